/*
 * Text view that draws the bold TrueType asset slanted to italic, applied from every constructor.
 */
package com.lanlavel.customer.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanlavel.customer.utils.FontCache;

public class ProductSansBoldItalic extends AppCompatTextView {

    public ProductSansBoldItalic(Context context) {
        super(context);
        applyFont();
    }

    private void applyFont() {
        // This is the same file as the plain bold view. Asking for Typeface.ITALIC below makes
        // TextView turn on a synthetic slant in the paint when the loaded typeface lacks that
        // style.
        Typeface myTypeface = FontCache.getFont(getContext(), "fonts/product sans font/ProductSans-Bold.ttf");
        setTypeface(myTypeface, Typeface.ITALIC);
    }

    public ProductSansBoldItalic(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public ProductSansBoldItalic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
}
