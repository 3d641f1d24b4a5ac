/*
 * Text view in the regular OpenType asset of the text set; all three constructors apply it after
 * super.
 */
package com.lanlavel.customer.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanlavel.customer.utils.FontCache;

public class SfProTextRegular extends AppCompatTextView {

    public SfProTextRegular(Context context) {
        super(context);
        applyFont();
    }

    private void applyFont() {
        Typeface myTypeface = FontCache.getFont(getContext(), "fonts/sf pro text/SF-Pro-Text-Regular.otf");
        setTypeface(myTypeface, Typeface.NORMAL);
    }

    /**
     * This constructor is the one inflation from XML takes, so the font set here overrides any
     * typeface in the layout attributes.
     */
    public SfProTextRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public SfProTextRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
}
