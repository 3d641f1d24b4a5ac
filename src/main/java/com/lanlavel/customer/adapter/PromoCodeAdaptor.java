/*
 * Shows a list of promo codes as radio-button rows and lets the user pick at most one. Each row
 * shows a code's water types, description and code. Tapping a row's radio button checks the water
 * type stored in PreferencesManager against the code's comma-separated water types. On a match,
 * that row becomes the selected one, stored promo data is cleared and the tapped code and its
 * value are saved; otherwise a modal error dialog names the stored water type. The selection lives
 * only in selectedPosition, so each redraw reads it to decide which button is checked.
 */
package com.lanlavel.customer.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.setter.PromoCodeSetter;
import com.lanlavel.customer.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PromoCodeAdaptor extends ArrayAdapter<PromoCodeSetter> {
    public Activity context;
    private List<PromoCodeSetter> promoCodes ;
    /**
     * Index of the checked row, or -1 while none is checked; getView compares every row against
     * it.
     */
    private int selectedPosition = -1;

    public PromoCodeAdaptor(Activity context, List<PromoCodeSetter> promoCodes) {
        super(context,R.layout.activity_avail_promocode_list,promoCodes);
        this.context = context;
        this.promoCodes = promoCodes;
    }
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Builds a fresh row from the layout on each call, with no parent, so the row's views and
        // click listener are set up from scratch every time.
        View rowView = inflater.inflate(R.layout.activity_avail_promocode_list,null,true);

        RadioButton radioButton = (RadioButton)rowView.findViewById(R.id.rad_btn);
        TextView promoValue = (TextView)rowView.findViewById(R.id.promoCodeValue);
        TextView promoDescription = (TextView)rowView.findViewById(R.id.promoDescription);
        TextView promoCodeTextView = (TextView)rowView.findViewById(R.id.promoCode);

        final PromoCodeSetter promoCode = promoCodes.get(position);
        final String waterTypes = promoCode.getWaterTypes();

        promoValue.setText(waterTypes);
        promoDescription.setText(promoCode.getDescription());
        promoCodeTextView.setText(promoCode.getPromoCode());

        // Checking only the row whose index equals selectedPosition keeps the choice single once
        // notifyDataSetChanged redraws the rows.
        radioButton.setChecked(position == selectedPosition);
        // The row index is kept as the button's tag and read back on click to set
        // selectedPosition.
        radioButton.setTag(position);

        radioButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                boolean flag = false;
                PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
                String str = preferencesManager.getWATERTYPE().toString();
                // A piece matches only if it equals the stored water type ignoring case, with no
                // trimming. So "RO,Mineral" matches a stored "ro", but the piece " Mineral" from
                // "RO, Mineral" would not match "Mineral".
                String s[]=waterTypes.split(",");

                List<String> waterTypeList = new ArrayList<>();
                waterTypeList = Arrays.asList(s);

                for(String str1 : waterTypeList){
                    if(str1.equalsIgnoreCase(str)){
                        flag =true;
                        break;
                    }
                }

                if(flag){
                    // v is the radio button itself, so findViewById returns it and the tag read
                    // here is this row's position.
                    selectedPosition = (Integer)v.findViewById(R.id.rad_btn).getTag();
                    notifyDataSetChanged();
                    PreferencesManager manager = new PreferencesManager(context);
                    String promoCodeValue = manager.getPromoCode();
                    String PromoCodeValuePercentage = manager.getPromoCode();

                    // Stored promo data is cleared only when the values read back are non-empty;
                    // the new code is saved afterwards either way.
                    if(!promoCodeValue.isEmpty() && !PromoCodeValuePercentage.isEmpty()) {
                        manager.clearPromocodes();
                    }
                    savePromoCode(position);
                } else {
                    showMessageDialog("ERROR", "This offer is not applicable for the "+str);
                }
            }
        });
        return rowView;
    }

    /**
     * Writes the row's code and its value to preferences; the caller's position must be a valid
     * index into promoCodes.
     */
    private void savePromoCode(int position) {
        PreferencesManager manager = new PreferencesManager(context);
        String promoCode = promoCodes.get(position).getPromoCode();
        String promoCodePercentage = promoCodes.get(position).getPromoCodeValue();

        manager.setPromoCode(promoCode);
        manager.setPromoCodeValue(promoCodePercentage);
    }

    /**
     * Shows a title-less modal dialog from its own layout with the given title and message, sized
     * to its content and centred. Because it is not cancelable, only the OK button closes it.
     */
    private void showMessageDialog(String title, String message){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = layoutInflater.inflate(R.layout.unlock_dialog, null);

        TextView textTitle = (TextView) dialogView.findViewById(R.id.title);
        textTitle.setText(title);
        textTitle.setTextSize((float) 15);
        TextView messageBody = (TextView) dialogView.findViewById(R.id.dialogBody);
        messageBody.setText(message);
        messageBody.setTextSize((float) 15);
        messageBody.setTextColor(Color.rgb(66, 84, 96));

        dialog.setContentView(dialogView);

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.setCancelable(false);
        dialog.show();

        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
