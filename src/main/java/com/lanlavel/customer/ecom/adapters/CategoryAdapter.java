/*
 * Shows product categories as cards with a name and an image loaded by Picasso, and lets a caller
 * replace the shown list through filterList. The adapter keeps the list handed to its constructor
 * until the first filter call swaps in its own copy.
 */
package com.lanlavel.customer.ecom.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.models.Category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter  extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {


    private List<Category> catList;
    private Context mContext;

    public CategoryAdapter(List<Category> catList,Context mContext) {
        this.catList = catList;
        this.mContext = mContext;

    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title_tv;
        public ImageView cat_img;
        public CardView cat_Cv;


        public MyViewHolder(View view) {
            super(view);
            title_tv = (TextView) view.findViewById(R.id.title_tv);
            cat_img = (ImageView) view.findViewById(R.id.imageView);
            cat_Cv = (CardView) view.findViewById(R.id.cat_Cv);

        }
    }

    /**
     * Copies the filtered categories into a fresh ArrayList, so later changes to the caller's list
     * don't reach the adapter, then redraws all rows; an empty list shows no cards.
     */
    public void filterList(ArrayList<Category> filteredCatList) {
        catList = new ArrayList<>();
        catList.addAll(filteredCatList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return catList.size();
    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Category category = catList.get(position);
        holder.title_tv.setText(category.getName());

        // The same placeholder covers both loading and failed loads, and calling into again on a
        // recycled ImageView replaces that view's earlier Picasso request.
        Picasso.with(mContext)
                .load(category.getImage())
                .placeholder(R.drawable.ic_place_holder_fifty_opacity)
                .error(R.drawable.ic_place_holder_fifty_opacity)
                .into(holder.cat_img);



    }

    @Override
    public CategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the view itself; parent is
        // passed so its layout params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_category, parent, false);

        return new CategoryAdapter.MyViewHolder(itemView);
    }
    int mResources[] = {};
}
