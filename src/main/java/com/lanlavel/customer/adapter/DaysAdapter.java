/*
 * Shows day names as toggles and stores the selected days as one comma-joined string. Each bind
 * rebuilds selectedDays from the selected flag of every DayModel and colours the row. Tapping a
 * day name flips that model's flag, recolours the row and adds or removes the day in the shared
 * list. It then saves the joined list to PreferencesManager and to the model, and shows it in a
 * toast.
 */
package com.lanlavel.customer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlavel.customer.R;
import com.lanlavel.customer.setter.DayModel;
import com.lanlavel.customer.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class DaysAdapter extends RecyclerView.Adapter<DaysAdapter.DaysViewHolder> {

    public Context context;

    /**
     * Shared by all rows and replaced on every bind, so a click edits the list built by the most
     * recent bind, not a list of its own row.
     */
    List<String> selectedDays;
      List<DayModel> days;
      public DaysAdapter(Context context, List<DayModel> days){
        this.context = context;
          this.days = days;

    }

    @Override
    public int getItemCount() {
        return this.days.size();
    }


    class DaysViewHolder extends RecyclerView.ViewHolder   {



        public TextView dayNameView;
        View rowView;
        public DaysViewHolder(View itemView){
            super(itemView);
            rowView = itemView;
            itemView.setTag(itemView);
            dayNameView = (TextView) itemView.findViewById(R.id.day_name);
        }
    }



    @Override
    public void onBindViewHolder( final DaysViewHolder holder, int position) {
        final DayModel dayModel = days.get(position);
       holder.dayNameView.setText(dayModel.getDay());

        selectedDays= new ArrayList<String>();


        // Scans every day, not only this one, so the list holds all selected days in list order;
        // for example, Mon and Wed selected gives [Mon, Wed].
        for(int i = 0; i<days.size(); i++) {
            if(days.get(i).isSelected()){
                selectedDays.add(days.get(i).getDay());
            }
        }
        // Colours are set on every bind because holders are recycled. Selected rows get a cyan
        // background with dark text, the others a dark background with white text.
        holder.rowView.setBackgroundColor(dayModel.isSelected() ? Color.rgb(73,216,232) : Color.rgb(66,84,96));
        holder.dayNameView.setTextColor(dayModel.isSelected() ? Color.rgb(66,84,96) : Color.WHITE);

        holder.dayNameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // The model holds the selected state; the row colours are recomputed from it right
                // after the flip.
                dayModel.setSelected(!dayModel.isSelected());
                holder.rowView.setBackgroundColor(dayModel.isSelected() ? Color.rgb(73,216,232) : Color.rgb(66,84,96));
                holder.dayNameView.setTextColor(dayModel.isSelected() ? Color.rgb(66,84,96) : Color.WHITE);


               if(dayModel.isSelected()){
                   selectedDays.add(dayModel.getDay());
                   saveDeliveryDays(selectedDays);

               }

               // Removal goes by day name: List.remove(Object) deletes the first equal string and
               // changes nothing if the name is absent.
               if(!dayModel.isSelected()){
                   selectedDays.remove(dayModel.getDay());
                   saveDeliveryDays(selectedDays);

               }

            }

            private void saveDeliveryDays(List<String> selectedDays){
                // Joins with commas and no spaces, so [Mon, Wed] becomes "Mon,Wed"; an empty list
                // gives an empty string. The same value is stored in preferences and on the tapped
                // model.
                final String deliveryDays = TextUtils.join(",", selectedDays);
                PreferencesManager.getInstance(context).setDELIVERY_DAYS(deliveryDays);
                dayModel.setDelivery_days(deliveryDays);
               Toast.makeText(context, dayModel.getDelivery_days(), Toast.LENGTH_SHORT).show();

            }
        });




    }

    @Override
    public DaysViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.day_layout, parent ,false);
        return new DaysViewHolder(itemView) {
            public String toString() {
                return super.toString();
            }
        };
    }

}
