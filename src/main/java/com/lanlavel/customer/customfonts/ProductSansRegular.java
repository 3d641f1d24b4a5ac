/*
 * Text view in the regular TrueType asset, set from each constructor so the font is the same
 * whether the view is created in code or inflated.
 */
package com.lanlavel.customer.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanlavel.customer.utils.FontCache;

public class ProductSansRegular extends AppCompatTextView {

    public ProductSansRegular(Context context) {
        super(context);
        applyFont();
    }

    private void applyFont() {
        // The asset path must match a file under the app's assets folder; the typeface comes back
        // from FontCache.getFont.
        Typeface myTypeface = FontCache.getFont(getContext(), "fonts/product sans font/ProductSans-Regular.ttf");

        setTypeface(myTypeface, Typeface.NORMAL);
    }

    public ProductSansRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public ProductSansRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
}
