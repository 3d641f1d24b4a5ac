/*
 * Shows a full-screen dialog with a large image above a horizontal strip of thumbnails, all loaded
 * from URLs through Picasso. Callers fill the URL list with setImageUrl before the dialog shows.
 * onCreateView then restores the list from saved state after recreation, builds the adapter over
 * that same list and calls setGalleryLayout, which loads the first URL into the large image.
 * Tapping a thumbnail loads the URL at that position into the large image, and the back button
 * dismisses the dialog. onSaveInstanceState writes the list under one key so a recreated dialog
 * can read it back.
 */
package com.lanlavel.customer.ecom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GalleryDialog extends DialogFragment {

    private static final String TAG = "GalleryDialog";

    /**
     * Bundle key under which onSaveInstanceState stores the URL list and onCreateView reads it
     * back.
     */
    private static final String KEY_IMAGE_URLS = "imageUrlList";

    ImageView back_iv;

    ImageView mainImage_iv;

    Gallery simpleGallery;
    /**
     * Built fresh in each onCreateView over imageUrlList itself, not over a copy.
     */
    CustomGalleryAdapter customGalleryAdapter;

    /**
     * This list is filled by setImageUrl, or from saved state when the fragment is recreated. The
     * adapter is given this same list instance, so
     * additions show after notifyDataSetChanged.
     */
    List<String> imageUrlList = new ArrayList<>();


    /**
     * Runs at the end of onCreateView, after the adapter is set. The list must hold at least one
     * URL by then, because the first entry is loaded into the large image at once. With two URLs,
     * the first shows large and both appear as thumbnails.
     */
    private void setGalleryLayout() {
        customGalleryAdapter.notifyDataSetChanged();
        // Gap between thumbnails, in pixels.
        simpleGallery.setSpacing(10);
        simpleGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // Position i indexes imageUrlList directly, which holds because the adapter shows
                // that same list in order.
                Picasso.with(getContext()).load(imageUrlList.get(i)).placeholder(R.drawable.ic_place_holder_fifty_opacity).error(R.drawable.ic_place_holder_fifty_opacity).into(mainImage_iv);
            }

        });

        Picasso.with(getContext())
                .load(imageUrlList.get(0))
                .placeholder(R.drawable.ic_place_holder_fifty_opacity)
                .error(R.drawable.ic_place_holder_fifty_opacity)
                .into(mainImage_iv);



    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_gallery, container, false);

        back_iv = v.findViewById(R.id.back_iv);
        mainImage_iv = v.findViewById(R.id.mainImage_iv);

        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });


        simpleGallery = v.findViewById(R.id.simpleGallery);

        // Restores only into an empty list, so URLs already added through setImageUrl are not
        // appended a second time.
        if (savedInstanceState != null && imageUrlList.isEmpty()) {
            ArrayList<String> savedUrls = savedInstanceState.getStringArrayList(KEY_IMAGE_URLS);
            if (savedUrls != null) {
                imageUrlList.addAll(savedUrls);
            }
        }

        customGalleryAdapter = new CustomGalleryAdapter(getActivity(),
                imageUrlList);
        simpleGallery.setAdapter(customGalleryAdapter);


        setGalleryLayout();

        return v;
    }

    /**
     * Appends the non-null entries of the given list to the dialog's own list, in order. Null
     * entries are skipped and nothing already there is removed, so a second call adds to the
     * first; for example, [a, null, b] adds a and b.
     */
    public void setImageUrl(List<String> imageUrlList) {
        Log.d(TAG, "setImageUrl: imageUrlList: " + (this.imageUrlList.toString()));

        for (int i = 0; i < imageUrlList.size(); i++) {
            if (imageUrlList.get(i) != null) {
                this.imageUrlList.add(imageUrlList.get(i));
            }

        }


        Log.d(TAG, "setImageUrl: imageUrlList: " + (this.imageUrlList.toString()));

    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into a new ArrayList because putStringArrayList takes an ArrayList, while the
        // field is declared as a List.
        outState.putStringArrayList(KEY_IMAGE_URLS, new ArrayList<>(imageUrlList));
    }

    @Override
    public int getTheme() {
        // Style resource used in place of the default dialog theme.
        return R.style.FullScreenDialgNew;
    }


    /**
     * Feeds the thumbnail strip. getCount follows the shared list's size, so notifyDataSetChanged
     * picks up URLs added to that list.
     */
    public class CustomGalleryAdapter extends BaseAdapter {
        private Context context;
        private List<String> images;

        public CustomGalleryAdapter(Context context, List<String> images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            // Builds a new ImageView on every call and reads the URL from the outer imageUrlList,
            // which is the same instance as images.
            ImageView imageView = new ImageView(context);

            Picasso.with(getContext())
                    .load(imageUrlList.get(index))
                    .placeholder(R.drawable.ic_place_holder_fifty_opacity)
                    .error(R.drawable.ic_place_holder_fifty_opacity)
                    .into(imageView);
            // Each thumbnail is sized 150 by 150 pixels.
            imageView.setLayoutParams(new Gallery.LayoutParams(150, 150)) ;

            return imageView;
        }


    }


}
