/*
 * Text view that switches to the bundled black-weight TrueType asset, fetched through FontCache,
 * at the end of each of its three constructors, so code-built and inflated views look the same.
 */
package com.lanlavel.customer.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanlavel.customer.utils.FontCache;

public class ProductSansBlackRegular extends AppCompatTextView {

    public ProductSansBlackRegular(Context context) {
        super(context);
        applyFont();
    }

    /**
     * Runs after super, so it replaces any typeface that fontFamily or textStyle in the layout XML
     * had set.
     */
    private void applyFont() {
        Typeface myTypeface = FontCache.getFont(getContext(), "fonts/product sans font/ProductSans-Black.ttf");
        setTypeface(myTypeface, Typeface.NORMAL);
    }

    public ProductSansBlackRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public ProductSansBlackRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
}
