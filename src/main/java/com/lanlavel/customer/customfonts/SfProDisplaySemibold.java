/*
 * Text view in the semibold OpenType asset of the display set; each constructor calls applyFont
 * after super.
 */
package com.lanlavel.customer.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanlavel.customer.utils.FontCache;

public class SfProDisplaySemibold extends AppCompatTextView {

    public SfProDisplaySemibold(Context context) {
        super(context);
        applyFont();
    }

    /**
     * FontCache.getFont supplies the typeface for this asset path, and setting it with normal
     * style keeps the file's own semibold weight unchanged.
     */
    private void applyFont() {
        Typeface myTypeface = FontCache.getFont(getContext(), "fonts/sf pro display/SF-Pro-Display-Semibold.otf");
        setTypeface(myTypeface, Typeface.NORMAL);
    }

    public SfProDisplaySemibold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public SfProDisplaySemibold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
}
