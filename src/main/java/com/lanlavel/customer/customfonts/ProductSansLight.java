/*
 * Text view set in the light TrueType asset; the font is applied at the end of every constructor
 * rather than through XML attributes.
 */
package com.lanlavel.customer.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanlavel.customer.utils.FontCache;

public class ProductSansLight extends AppCompatTextView {

    public ProductSansLight(Context context) {
        super(context);
        applyFont();
    }

    private void applyFont() {
        Typeface myTypeface = FontCache.getFont(getContext(), "fonts/product sans font/ProductSans-Light.ttf");

        setTypeface(myTypeface, Typeface.NORMAL);
    }

    /**
     * Layout inflation calls this two-argument constructor, so views declared in XML get the font
     * here, overriding any typeface their attributes set.
     */
    public ProductSansLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public ProductSansLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
}
