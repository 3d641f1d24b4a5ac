/*
 * Text view in the bold OpenType asset of the text set; every constructor ends by applying it.
 */
package com.lanlavel.customer.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanlavel.customer.utils.FontCache;

public class SfProTextBold extends AppCompatTextView {

    public SfProTextBold(Context context) {
        super(context);
        applyFont();
    }

    /**
     * The weight comes from the file itself, which is why the style passed is Typeface.NORMAL
     * rather than BOLD.
     */
    private void applyFont() {
        Typeface myTypeface = FontCache.getFont(getContext(), "fonts/sf pro text/SF-Pro-Text-Bold.otf");
        setTypeface(myTypeface, Typeface.NORMAL);
    }

    public SfProTextBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public SfProTextBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }
}
