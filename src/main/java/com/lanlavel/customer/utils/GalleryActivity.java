/*
 * Shows an item's images from the URL list in the intent. The first URL goes into the large view,
 * and every URL, the first included, also gets a tappable thumbnail in the strip. All loading goes
 * through showImage, which uses Picasso with one placeholder for both loading and error.
 */
package com.lanlavel.customer.utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlavel.customer.R;
import com.squareup.picasso.Picasso;

/**
 * Shows an item's images: the "Images" extra holds their URLs, each followed by "#". The first is
 * shown large; tapping a thumbnail shows that one.
 */
public class GalleryActivity extends AppCompatActivity {

    ImageView back_iv, mainImage_iv;
    LinearLayout thumbnails_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        back_iv = findViewById(R.id.back_iv);
        mainImage_iv = findViewById(R.id.mainImage_iv);
        thumbnails_ll = findViewById(R.id.thumbnails_ll);
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // String.split drops trailing empty strings, so "a#b#" gives two URLs, a and b.
        String[] imageUrls = getIntent().getStringExtra("Images").split("#");
        showImage(imageUrls[0], mainImage_iv);
        for (final String imageUrl : imageUrls) {
            ImageView imageView = new ImageView(this);
            // The 150 by 150 size is in pixels and is not scaled by screen density.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
            showImage(imageUrl, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own loop URL, so a tap reloads that image into
                    // the large view.
                    showImage(imageUrl, mainImage_iv);
                }
            });
            // Thumbnails are appended in the order the URLs came in.
            thumbnails_ll.addView(imageView);
        }
    }

    private void showImage(String imageUrl, ImageView imageView) {
        Picasso.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.ic_place_holder_fifty_opacity)
                .error(R.drawable.ic_place_holder_fifty_opacity)
                .into(imageView);
    }
}
