/*
 * Opens GalleryActivity with an "Images" extra that holds two URLs served by the test server, and
 * checks that it builds one thumbnail per URL.
 */
package com.lanlavel.customer.utils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void eachImageOfTheItemGetsAThumbnail() {
        String base = TestSupport.server().baseUrl();
        // as WaterAccessoriesAdapter joins them: each URL followed by "#"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("Images", base + "images/front.png#" + base + "images/back.png#");
        // The trailing "#" must not produce an empty third entry, so two URLs give exactly two
        // thumbnail views.
        GalleryActivity screen = TestSupport.open(GalleryActivity.class, intent);
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.thumbnails_ll)).getChildCount());
    }
}
