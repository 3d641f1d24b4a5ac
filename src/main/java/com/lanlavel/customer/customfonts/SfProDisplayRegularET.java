/*
 * Editable text field that shows its input in the regular OpenType asset of the display set,
 * applied at the end of every constructor.
 */
package com.lanlavel.customer.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.lanlavel.customer.utils.FontCache;

public class SfProDisplayRegularET extends AppCompatEditText {

    public SfProDisplayRegularET(Context context) {
        super(context);
        applyFont();
    }

    /**
     * Running after super means any typeface or textStyle given in XML attributes is replaced by
     * this one.
     */
    private void applyFont() {
        Typeface myTypeface = FontCache.getFont(getContext(), "fonts/sf pro display/SF-Pro-Display-Regular.otf");
        setTypeface(myTypeface, Typeface.NORMAL);
    }

    public SfProDisplayRegularET(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public SfProDisplayRegularET(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
}
