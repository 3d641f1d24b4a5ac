/*
 * Static helpers: a string store over one SharedPreferences file, a text check, title-casing,
 * status bar dimming and keyboard hiding. The store methods open the file on each call and write
 * with apply, so a value set here can be read at once in this process while the disk write
 * finishes in the background.
 */
package com.lanlavel.customer.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Static helpers shared by the screens. The string store uses the "UserPrefereces" file, the one
 * that also holds the "isLogin" flag, so clearPreference on logout ends the session as well.
 */
public class CommonUtilities {

    private static final String PREFERENCES_NAME = "UserPrefereces";

    /**
     * Returns the stored string, or "" when the key was never set.
     */
    public static String getPreference(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setPreference(Context context, String key, String value) {
        // apply reports no failed disk write, and the new value is visible to getPreference
        // immediately.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Removes every stored value, the login flag and the user's number and name included.
     */
    public static void clearPreference(Context context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static boolean isOnline(Context context) {
        return CheckInternetConnection.isConnected(context);
    }

    /**
     * False for null, blank, "null" and "0". Callers pass numbers through String.valueOf, so a
     * zero discount or promo value counts as absent.
     */
    public static boolean isValidStr(String value) {
        if (value == null) {
            return false;
        }
        String trimmed = value.trim();
        // Trimming first means " 0 " and " NULL " also give false, while "00" and "0.0" give true.
        return !trimmed.isEmpty() && !trimmed.equalsIgnoreCase("null") && !trimmed.equals("0");
    }

    /**
     * Capitalises the first letter of each space-separated word and lowercases the rest, e.g.
     * "JOHN  doe" gives "John  Doe". Null is returned as is.
     */
    public static String convertTitleCase(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(value.length());
        boolean startOfWord = true;
        // The whole string is lowercased with the default locale before the loop, so only the
        // letter after each whitespace run is raised.
        for (char c : value.toLowerCase().toCharArray()) {
            // Any whitespace, tabs and newlines included, starts a new word, and runs of it are
            // copied unchanged.
            if (Character.isWhitespace(c)) {
                startOfWord = true;
            } else if (startOfWord) {
                c = Character.toTitleCase(c);
                startOfWord = false;
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * Dims the status bar icons (low-profile mode) or brings them back.
     */
    public static void setStatusBarDim(boolean dim, Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Reads the current flags and flips only the low-profile bit, so any other system UI flags
        // already set stay as they were.
        int flags = decorView.getSystemUiVisibility();
        if (dim) {
            flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's token is used, so the hide request still
            // names this window.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was opened by the user or by the app.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
