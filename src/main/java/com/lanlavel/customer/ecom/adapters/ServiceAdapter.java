/*
 * Shows service cards, each with a name and image, and card_type picks both the layout and the
 * click behaviour. "service_card" uses the category card, and any other value, "" included, uses
 * the partner card. Tapping a card whose type is not "partnered_card" opens GroceryDashboard with
 * the Service as an extra when GlobalVariables.customerSetterClass is set; otherwise it asks the
 * MainDashboard host to open its location screen.
 */
package com.lanlavel.customer.ecom.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.GroceryDashboard;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.ecom.models.Service;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.MyViewHolder> {
    private static final String TAG = "ServiceAdapter";

    private List<Service> serviceList;
    private Context mContext;
    String card_type;
    int[] mResources = {};

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title_tv;
        public ImageView cat_img;
        public CardView cat_Cv;

        public MyViewHolder(View view) {
            super(view);
            title_tv = view.findViewById(R.id.title_tv);
            cat_img = view.findViewById(R.id.imageView);
            cat_Cv = view.findViewById(R.id.cat_Cv);
        }
    }


    public ServiceAdapter(List<Service> serviceList, Context mContext, String card_type) {
        this.serviceList = serviceList;
        this.mContext = mContext;
        this.card_type = card_type;
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Service service = serviceList.get(position);

        holder.title_tv.setText(service.getName());

        // loading item imag(s)
        if(!service.getImageUrl().equals("")){
            Picasso.with(mContext)
                    .load(service.getImageUrl())
                    .placeholder(R.drawable.ic_place_holder_fifty_opacity)
                    .error(R.drawable.ic_place_holder_fifty_opacity)
                    .into(holder.cat_img);
        } else {
            Picasso.with(mContext).cancelRequest(holder.cat_img);
            holder.cat_img.setImageDrawable(null);
        }

        holder.cat_Cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: called");

                if(!card_type.equals("partnered_card")){
                    // Without customerSetterClass the tap goes to location selection instead, and
                    // the cast requires the host to be MainDashboard.
                    if(GlobalVariables.customerSetterClass!=null){
                        Intent intent = new Intent(mContext, GroceryDashboard.class);
                        // putExtra with an object accepts only Serializable or Parcelable types,
                        // so Service must be one of them to compile.
                        intent.putExtra("Service", service);
                        mContext.startActivity(intent);
                    }
                    else  {
                        ((MainDashboard) mContext).openLocationActivity();
                    }
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The "" branch and the final else inflate the same partner layout.
        if(card_type.equals("")){
            view= LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_exclusice_partner, parent, false);
        }
        else {
            if(card_type.equals("service_card")){
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cardview_category, parent, false);
            }
            else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cardview_exclusice_partner, parent, false);
            }
        }

        return new MyViewHolder(view);
    }
}
