/*
 * Text view set in the heavy OpenType asset of the display set; every constructor finishes by
 * applying it.
 */
package com.lanlavel.customer.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanlavel.customer.utils.FontCache;

public class SfProDisplayHeavy extends AppCompatTextView {

    public SfProDisplayHeavy(Context context) {
        super(context);
        applyFont();
    }

    private void applyFont() {
        Typeface myTypeface = FontCache.getFont(getContext(), "fonts/sf pro display/SF-Pro-Display-Heavy.otf");
        setTypeface(myTypeface, Typeface.NORMAL);
    }

    /**
     * Inflation from XML comes through here, and applyFont runs after super, so it wins over any
     * fontFamily in the layout.
     */
    public SfProDisplayHeavy(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public SfProDisplayHeavy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
}
