/*
 * Text view in the medium OpenType asset of the text set, applied at the end of each of its three
 * constructors.
 */
package com.lanlavel.customer.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanlavel.customer.utils.FontCache;

public class SfProTextMedium extends AppCompatTextView {

    public SfProTextMedium(Context context) {
        super(context);
        applyFont();
    }

    /**
     * The asset path points into the text set's folder, not the display set's, even though the
     * weight names overlap.
     */
    private void applyFont() {
        Typeface myTypeface = FontCache.getFont(getContext(), "fonts/sf pro text/SF-Pro-Text-Medium.otf");
        setTypeface(myTypeface, Typeface.NORMAL);
    }

    public SfProTextMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public SfProTextMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
}
