/*
 * Resolves drawables through AppCompatResources, which can also inflate vector drawables on older
 * platform versions, and can return a tinted copy.
 */
package com.lanlavel.customer.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;

/**
 * Loads drawables, vector ones included, optionally tinted with a colour resource.
 */
public class VectorDrawableUtils {

    public static Drawable getDrawable(Context context, int drawableRes) {
        return AppCompatResources.getDrawable(context, drawableRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes, int colorRes) {
        // mutate gives this drawable its own state, so the tint does not change other users of the
        // same resource; wrap lets DrawableCompat tint it on older versions.
        Drawable drawable = DrawableCompat.wrap(getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        return drawable;
    }
}
