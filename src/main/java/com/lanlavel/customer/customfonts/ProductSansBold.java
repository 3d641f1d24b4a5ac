/*
 * Text view whose three constructors each end by applying the bold TrueType asset, covering views
 * made in code as well as views inflated from layout XML.
 */
package com.lanlavel.customer.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanlavel.customer.utils.FontCache;

public class ProductSansBold extends AppCompatTextView {

    public ProductSansBold(Context context) {
        super(context);
        applyFont();
    }

    /**
     * Typeface.NORMAL keeps the file's own weight with no synthetic bold or slant added by the
     * paint.
     */
    private void applyFont() {
        Typeface myTypeface = FontCache.getFont(getContext(), "fonts/product sans font/ProductSans-Bold.ttf");

        setTypeface(myTypeface, Typeface.NORMAL);
    }

    public ProductSansBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public ProductSansBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
}
