/*
 * Lists accessories for the user to choose from. Each row shows the item's image, name, scrollable
 * description and price, with buttons to step a quantity and a checkbox to select it. Ticked items
 * and their quantities live in the static selectedItems map, keyed by item id. That map is shared
 * by every adapter instance and outlives row recycling, so the selection survives rebinding and
 * can be read outside the list. Binding also joins the item's image URLs with '#', stores the
 * result on the model, and opens a gallery with it when the image area is tapped.
 */
package com.lanlavel.customer.waterAccessories;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.DialogManager;
import com.lanlavel.customer.utils.GalleryActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WaterAccessoriesAdapter extends RecyclerView.Adapter<WaterAccessoriesAdapter.MyHolder> {

    private ArrayList<WaterAccessoriesModel> accessoriesList;
    private Context context;
    /**
     * Maps item id to quantity text for each ticked item, in the order the items were ticked. The
     * quantity buttons only update ids that are already present.
     */
    public static LinkedHashMap<Integer, String> selectedItems = new LinkedHashMap<>();


    public WaterAccessoriesAdapter(Context context, ArrayList<WaterAccessoriesModel> cardslist) {
        this.context = context;
        accessoriesList = cardslist;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (accessoriesList != null && accessoriesList.size() > 0) {
            return accessoriesList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        WaterAccessoriesModel model = accessoriesList.get(position);
        holder.bind(model);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_water_accessories_cardview, parent, false);
        return new MyHolder(view);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView prodImg;
        private TextView productNameTv, descriptionTv, actualPriceTv, discoucntedPriceTv, decreamentTv, quantityTv, increamentTv;
        private CheckBox selectItemCb;
        private LinearLayout imageLL;


        public MyHolder(@NonNull View itemView) {
            super(itemView);

            imageLL = itemView.findViewById(R.id.wai_imageLL);
            prodImg = itemView.findViewById(R.id.wai_prodImg);
            productNameTv = itemView.findViewById(R.id.wai_prodNameTv);
            descriptionTv = itemView.findViewById(R.id.wai_descriptionTv);
            actualPriceTv = itemView.findViewById(R.id.wai_actualPriceTv);
            discoucntedPriceTv = itemView.findViewById(R.id.wai_discountedPriceTv);
            decreamentTv = itemView.findViewById(R.id.wai_decreaseTv);
            quantityTv = itemView.findViewById(R.id.wai_quantityTv);
            increamentTv = itemView.findViewById(R.id.wai_increaseTv);
            selectItemCb = itemView.findViewById(R.id.wai_checkbox);

            // Inside a scrolling list, an ancestor would otherwise take the description's drags.
            // Asking the parent chain not to intercept lets the text scroll, and returning false
            // still passes the event to the TextView.
            descriptionTv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            // Without a scrolling movement method, long description text would not scroll inside
            // its box.
            descriptionTv.setMovementMethod(new ScrollingMovementMethod());

        }

        void bind(final WaterAccessoriesModel waterAccessoriesModel) {
            //Loading Image
            String name = context.getString(R.string.name_dynamic).replace("$", waterAccessoriesModel.getName());
            Picasso.with(context).load(waterAccessoriesModel.getFrontImageUrl())
                    .placeholder(R.drawable.ic_place_holder_fifty_opacity)
                    .error(R.drawable.ic_place_holder_fifty_opacity)
                    .into(prodImg);
            productNameTv.setText(name);
            descriptionTv.setText(waterAccessoriesModel.getDescription());

            // When this check passes, the discounted price is shown in bold and the actual price
            // is struck through. For actual price 100 and discount 20, that gives a bold "₹ 80.0"
            // and a struck-through "₹ 100".
            if (CommonUtilities.isValidStr(String.valueOf(waterAccessoriesModel.getDiscount()))) {
                double discountedPrice = waterAccessoriesModel.getActualPrice() - waterAccessoriesModel.getDiscount();

                SpannableString boldSpan = new SpannableString("\u20B9 " + discountedPrice);
                boldSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, boldSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                discoucntedPriceTv.setText(boldSpan);
                discoucntedPriceTv.setVisibility(View.VISIBLE);

                SpannableString spanStrike = new SpannableString("\u20B9 " + waterAccessoriesModel.getActualPrice());
                spanStrike.setSpan(new StrikethroughSpan(), 0, spanStrike.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                actualPriceTv.setText(spanStrike);

            } else {

                // Holders are reused, so the discounted view is cleared and hidden here; otherwise
                // a row that last showed a discounted item would keep its bold price.
                discoucntedPriceTv.setText("");
                discoucntedPriceTv.setVisibility(View.GONE);

                actualPriceTv.setText("\u20B9 " + waterAccessoriesModel.getActualPrice());
            }

            // Tags the clickable views with the model. The image area's tag is replaced further
            // down by the joined image string.
            imageLL.setTag(waterAccessoriesModel);
            increamentTv.setTag(waterAccessoriesModel);
            decreamentTv.setTag(waterAccessoriesModel);
            selectItemCb.setTag(waterAccessoriesModel);

            String frontImage = "";
            String backImage = "";
            String side1Image = "";
            String side2Image = "";

            // Each URL is kept, trimmed, only if isValidStr accepts it; otherwise that slot stays
            // empty and is skipped when joining.
            if (CommonUtilities.isValidStr(waterAccessoriesModel.getFrontImageUrl())) {
                frontImage = waterAccessoriesModel.getFrontImageUrl().trim();
            }

            if (CommonUtilities.isValidStr(waterAccessoriesModel.getBackImageUrl())) {
                backImage = waterAccessoriesModel.getBackImageUrl().trim();
            }

            if (CommonUtilities.isValidStr(waterAccessoriesModel.getSide1ImageUrl())) {
                side1Image = waterAccessoriesModel.getSide1ImageUrl().trim();
            }

            if (CommonUtilities.isValidStr(waterAccessoriesModel.getSide2ImageUrl())) {
                side2Image = waterAccessoriesModel.getSide2ImageUrl().trim();
            }

            // Each kept URL is followed by '#', in front, back, side1, side2 order. For example,
            // front "a.jpg" and side1 "c.jpg" give "a.jpg#c.jpg#". With no URLs the result is
            // empty.
            StringBuilder builder = new StringBuilder();
            if (!frontImage.isEmpty()) {
                builder.append(frontImage);
                builder.append("#");
            }
            if (!backImage.isEmpty()) {
                builder.append(backImage);
                builder.append("#");
            }
            if (!side1Image.isEmpty()) {
                builder.append(side1Image);
                builder.append("#");
            }
            if (!side2Image.isEmpty()) {
                builder.append(side2Image);
                builder.append("#");
            }

            waterAccessoriesModel.setImagesArray(builder.toString());

            // The click handler reads this tag rather than the model, so it must be set here
            // during binding.
            imageLL.setTag(waterAccessoriesModel.getImagesArray());

            imageLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Passes the joined string to the gallery as the "Images" extra; if isValidStr
                    // rejects it, a toast is shown instead.
                    if (CommonUtilities.isValidStr(imageLL.getTag().toString())) {
                        Intent intent = new Intent(context, GalleryActivity.class);
                        intent.putExtra("Images", imageLL.getTag().toString());
                        context.startActivity(intent);
                    } else {
                        DialogManager.showToast(context, "No Images Available");
                    }
                }
            });


            // When its row is rebound, a ticked item gets back its stored quantity. Any other item
            // starts at "1", so a quantity stepped on an unticked item is lost on rebind.
            String storedQuantity = selectedItems.get(waterAccessoriesModel.getId());
            quantityTv.setText(storedQuantity != null ? storedQuantity : "1");

            //Incrementing the Quantity
            increamentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the quantity from the view's text, which this code only ever sets to
                    // digits. Stepping up stops at 50, so 50 stays 50.
                    int quantity = Integer.valueOf(quantityTv.getText().toString().trim());
                    if (quantity < 50) {
                        quantity++;
                    }
                    quantityTv.setText(String.valueOf(quantity));

                    // Only a ticked item's map entry is updated; an unticked item keeps its count
                    // only in the view until it is ticked.
                    if (selectedItems.containsKey(waterAccessoriesModel.getId())) {
                        selectedItems.put(waterAccessoriesModel.getId(), quantityTv.getText().toString());
                    }
                }
            });

            //Decreamenting the quantity
            decreamentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int quantity = Integer.valueOf(quantityTv.getText().toString().trim());
                    // Stepping down stops at 1, so the shown quantity never drops below it.
                    if (quantity != 1) {
                        quantity--;
                    }
                    quantityTv.setText(String.valueOf(quantity));
                    if (selectedItems.containsKey(waterAccessoriesModel.getId())) {
                        selectedItems.put(waterAccessoriesModel.getId(), quantityTv.getText().toString());
                    }
                }
            });

            // Clearing the listener before setChecked keeps a recycled holder's earlier listener,
            // which belongs to another item, from firing and changing that item's entry.
            selectItemCb.setOnCheckedChangeListener(null);
            selectItemCb.setChecked(selectedItems.containsKey(waterAccessoriesModel.getId()));
            selectItemCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking stores the quantity currently shown, once; unticking removes the id.
                    // The setChecked calls here repeat the state the box already has.
                    if (isChecked) {
                        selectItemCb.setChecked(true);
                        if (!selectedItems.containsKey(waterAccessoriesModel.getId())) {
                            selectedItems.put(waterAccessoriesModel.getId(), quantityTv.getText().toString());
                        }
                    } else {
                        selectItemCb.setChecked(false);
                        if (selectedItems.containsKey(waterAccessoriesModel.getId())) {
                            selectedItems.remove(waterAccessoriesModel.getId());
                        }
                    }
                }
            });


        }
    }
}
