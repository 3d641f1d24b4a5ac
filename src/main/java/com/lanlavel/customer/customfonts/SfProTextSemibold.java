/*
 * Text view in the semibold OpenType asset of the text set, applied by every constructor once
 * super has run.
 */
package com.lanlavel.customer.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanlavel.customer.utils.FontCache;

public class SfProTextSemibold extends AppCompatTextView {

    public SfProTextSemibold(Context context) {
        super(context);
        applyFont();
    }

    /**
     * The typeface is fetched through FontCache.getFont and set with normal style, so the paint
     * adds no synthetic bold or italic.
     */
    private void applyFont() {
        Typeface myTypeface = FontCache.getFont(getContext(), "fonts/sf pro text/SF-Pro-Text-Semibold.otf");
        setTypeface(myTypeface, Typeface.NORMAL);
    }

    public SfProTextSemibold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public SfProTextSemibold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
}
