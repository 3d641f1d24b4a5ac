/*
 * Lists subscribed companies by name in a RecyclerView and reacts to a tap on a company. The tap
 * stores the company id as the client id in PreferencesManager. It then sends two WebService
 * requests through the hosting DashboardActivity: one fetches the company's water types with the
 * id in the URL path, and one posts the id to get the company's drivers. The adapter's context
 * must therefore be a DashboardActivity. Each holder's click goes through an ItemClickListener
 * that onBindViewHolder installs for the company bound to it.
 */
package com.lanlavel.customer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.setter.SubscribedCompanySetterClass;
import com.lanlavel.customer.utils.ItemClickListener;
import com.lanlavel.customer.utils.ItemTouchHelperViewHolder;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;
import com.lanlavel.customer.webservice.OnTaskCompleted;
import com.lanlavel.customer.webservice.WebService;

import java.util.HashMap;

import org.json.JSONObject;

public class SubscribedComapnyAdapter extends RecyclerView.Adapter<SubscribedComapnyAdapter.CompanyViewHolder> implements OnTaskCompleted{
    public Context context;
    HashMap<Integer, SubscribedCompanySetterClass> companies;
    public HashMap<String, String> postDataParams = null;
    LinearLayout companyLayout;
    /**
     * Each CompanyViewHolder constructor assigns this field, so it refers to the nested
     * RecyclerView of the most recently created row.
     */
    RecyclerView recyclerView;

    public SubscribedComapnyAdapter(Context context, HashMap<Integer, SubscribedCompanySetterClass> companies, int adapterPosition, LinearLayout companyLayout) {
        Bundle bundle = new Bundle();
        this.context = context;
        this.companies = companies;
        this.companyLayout = companyLayout;
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    @Override
    public void onBindViewHolder(final CompanyViewHolder holder, int position) {

        // Companies are looked up by position, so the map's keys must run from 0 to size minus
        // one.
        final SubscribedCompanySetterClass company = this.companies.get(position);
        holder.companyName.setText(company.getCompanyName());

        // A new listener is installed on every bind and captures that bind's company, so a
        // recycled holder acts on the company it currently shows.
        holder.setItemClickListener(new ItemClickListener() {
            public void onClick(View view, int adapterPosition, boolean isLongClick) {
                String companyId = company.getCompanyId();
                Log.d("companyId","->"+companyId);
                // The client id is saved before the try block, so it stays stored even if a
                // request below fails.
                PreferencesManager.getInstance(context).setCLIENT_ID(companyId);
                // The DashboardActivity casts in both request helpers run inside this try, so a
                // context of another type ends in a logged ClassCastException instead of a crash.
                try {
                    Log.d("comapnyId","->"+companyId);
                    loadSubscribedWaterTypes(companyId);
                    subscribeCompanyDriver(companyId);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives the company id from the click handler and posts it under the key clientId;
     * postDataParams is replaced on each call.
     */
    private void subscribeCompanyDriver(String companyName) {
        this.postDataParams = new HashMap<>();
        this.postDataParams.put("clientId", companyName);
        new WebService((DashboardActivity) this.context, this.postDataParams, "SubscribedCompanyDriver").execute(new String[]{AppConstants.BASE_URL + AppConstants.SUBSCRIBE_COMPANY_DRIVER});
    }

    /**
     * Appends the company id as the last path segment of the water-type URL and sends no post
     * parameters.
     */
    private void loadSubscribedWaterTypes(String companyName){
        new WebService((DashboardActivity)context,null,"callSubscribedComapanyWaterType").execute(
                AppConstants.BASE_URL+AppConstants.GET_SUBSCRIBED_COMPANY_WATER_TYPE+"/"+companyName);
    }

    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribed_company_name, null);
        CompanyViewHolder companyViewHolder = new CompanyViewHolder(v) {
            public String toString() {
                return super.toString();
            }
        };
        return companyViewHolder;
    }

    @Override
    public void onTaskCompleted(JSONObject jsonObject, String response, String fun) throws Exception {

    }

    /**
     * Holds one company row; the whole row view is the click target and forwards taps, with their
     * adapter position, to the listener given to setItemClickListener.
     */
    class CompanyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchHelperViewHolder {
        TextView companyName;
        public ImageView companyImage;
        private ItemClickListener clickListener;
        public LinearLayout waterTypeLayout;

        public void onItemSelected() {
            this.itemView.setBackgroundColor(Color.RED);
        }

        public void onItemClear() {
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        public void onClick(View v) {
            this.clickListener.onClick(v, getAdapterPosition(), false);
        }

        public CompanyViewHolder(View view) {
            super(view);
            view.setTag(view);
            view.setOnClickListener(this);
            this.companyImage = (ImageView) view.findViewById(R.id.companyImage);
            this.companyName = (TextView) view.findViewById(R.id.companyName);
            this.waterTypeLayout = (LinearLayout) view.findViewById(R.id.subscribeWaterTypeLinear);
            recyclerView = (RecyclerView)view.findViewById(R.id.subscribeWatetTypeRecyler);
        }
    }
}
