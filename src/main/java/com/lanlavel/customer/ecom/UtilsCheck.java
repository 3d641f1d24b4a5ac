/*
 * Builds snackbars that lead the user to CartActivity. showSnackBar adds a "Go To Cart" action to
 * a plain long snackbar and shows it. The two custom builders replace the snackbar's content with
 * the custom_snackbar layout (item image, title and cart icon) and return it unshown, so the
 * caller must call show(). They differ only in that the second passes serviceId to the cart as an
 * extra.
 */
package com.lanlavel.customer.ecom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.squareup.picasso.Picasso;

public class UtilsCheck {

    /**
     * myView is the anchor Snackbar.make uses to find a parent. mContext both starts CartActivity
     * and supplies the colours: white for the message and new_blue for the action.
     */
    public static  void showSnackBar(Context mContext, View myView, String message) {
        Snackbar snackbar = Snackbar
                .make(myView, message, Snackbar.LENGTH_LONG)
                .setAction("Go To Cart", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.startActivity(new Intent(mContext,CartActivity.class));
                    }
                });

// Changing action button text color
        snackbar.setActionTextColor(mContext.getResources().getColor(R.color.new_blue));


// Changing message TextView text color
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);

        snackbar.show();

    }


    /**
     * The snackbar text is empty because the inflated custom view, added at index 0, goes in front
     * of the default message and action views. myView is a CoordinatorLayout, so Snackbar.make
     * attaches to it and the cast of the layout params below holds.
     */
    public static Snackbar showSnackbar_custom(CoordinatorLayout myView, int duration, String imageUrl, String title, Context context){
        Snackbar snackbar = Snackbar.make(myView, "", duration);

        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.custom_snackbar, null);

        snackbar.getView().setBackgroundColor(Color.WHITE);
        // The rounded drawable replaces the white colour set just before as the view's background.
        snackbar.getView().setBackground(context.getResources().getDrawable(R.drawable.rounded_rect_snackbar));
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

        ImageView item_iv = customView.findViewById(R.id.item_iv);
        TextView title_tv_snackbar = customView.findViewById(R.id.title_tv_snackbar);
        ImageView cart_iv = customView.findViewById(R.id.cart_iv);
        cart_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                context.startActivity(new Intent(context,CartActivity.class));
            }
        });

        title_tv_snackbar.setText(title+"");
        // Picasso loads imageUrl into the item image asynchronously, showing the placeholder while
        // it loads and again if the load fails.
        Picasso.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.ic_place_holder_fifty_opacity)
                .error(R.drawable.ic_place_holder_fifty_opacity)
                .into(item_iv);
        CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams)snackbarLayout.getLayoutParams();
        // Margins and height are raw pixels: 15 px on the left, right and bottom, and a fixed
        // height of 100 px, with full width.
        params.setMargins(15, 0, 15, 15);
        float heightDp = 100;
        params.height = (int) heightDp;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;



        snackbarLayout.setLayoutParams(params);


        snackbarLayout.addView(customView, 0);
        return snackbar;

    }


    /**
     * Same build as showSnackbar_custom, but the cart icon starts CartActivity with the extra
     * "serviceId" set to serviceId.
     */
    public static Snackbar showSnackbar_custom_serviceId(CoordinatorLayout myView, int duration, String imageUrl, String title, Context context, final String serviceId){
        Snackbar snackbar = Snackbar.make(myView, "", duration);

        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.custom_snackbar, null);

        snackbar.getView().setBackgroundColor(Color.WHITE);
        snackbar.getView().setBackground(context.getResources().getDrawable(R.drawable.rounded_rect_snackbar));
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

        ImageView item_iv = customView.findViewById(R.id.item_iv);
        TextView title_tv_snackbar = customView.findViewById(R.id.title_tv_snackbar);
        ImageView cart_iv = customView.findViewById(R.id.cart_iv);
        cart_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent=new Intent(context,CartActivity.class);
                intent.putExtra("serviceId",serviceId);
                context.startActivity(intent);
            }
        });

        title_tv_snackbar.setText(title+"");
        Picasso.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.ic_place_holder_fifty_opacity)
                .error(R.drawable.ic_place_holder_fifty_opacity)
                .into(item_iv);
        CoordinatorLayout.LayoutParams params =(CoordinatorLayout.LayoutParams)snackbarLayout.getLayoutParams();
        params.setMargins(15, 0, 15, 15);
        float heightDp = 100;
        params.height = (int) heightDp;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;



        snackbarLayout.setLayoutParams(params);


        snackbarLayout.addView(customView, 0);
        return snackbar;

    }



}
