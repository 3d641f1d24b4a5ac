/*
 * Caches one Typeface per asset path in a single process-wide map, so each font file is parsed
 * only once. getFont is synchronized because every caller shares that HashMap.
 */
package com.lanlavel.customer.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each font from assets once and hands out the same Typeface afterwards.
 */
public class FontCache {

    private static final HashMap<String, Typeface> fontCache = new HashMap<>();

    public static synchronized Typeface getFont(Context context, String assetPath) {
        Typeface typeface = fontCache.get(assetPath);
        // On a miss the font is loaded through this context's assets. Later calls with any context
        // get that same Typeface.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            fontCache.put(assetPath, typeface);
        }
        return typeface;
    }
}
