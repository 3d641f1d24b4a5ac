/*
 * Editable text field, not a plain label, that shows its input in the regular TrueType asset,
 * applied from each constructor.
 */
package com.lanlavel.customer.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.lanlavel.customer.utils.FontCache;

public class ProductSansRegularEt extends AppCompatEditText {

    public ProductSansRegularEt(Context context) {
        super(context);
        applyFont();
    }

    private void applyFont() {
        // It loads the same asset path as the regular text view, so typed text matches labels that
        // use that class.
        Typeface myTypeface = FontCache.getFont(getContext(), "fonts/product sans font/ProductSans-Regular.ttf");

        setTypeface(myTypeface, Typeface.NORMAL);
    }

    public ProductSansRegularEt(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public ProductSansRegularEt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
}
