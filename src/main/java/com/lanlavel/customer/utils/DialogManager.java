/*
 * Builds toasts and AlertDialogs. Every button listener comes from okListener or cancelListener,
 * which pass the clicked button, or for the text popup its field, to the DialogManagerCallBack.
 * The dialog closes itself after the click. The callback must not be null, because both listeners
 * call it without a check.
 */
package com.lanlavel.customer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Toasts and popups. The popups hand the clicked button to the callback, except the text popup,
 * whose OK hands over its text field with the typed text (trimmed) as the field's tag. The last
 * flag of a popup says whether back or a touch outside may close it.
 */
public class DialogManager {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Two buttons: yes calls onOkClick, no calls onCancelClick.
     */
    public static void showConfirmPopup(Activity activity, DialogManagerCallBack callBack, String title,
                                        String message, String yes, String no, boolean cancelable) {
        // With cancelable false, neither back nor a touch outside closes the dialog, so the user
        // must choose a button.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, okListener(callBack, null))
                .setNegativeButton(no, cancelListener(callBack))
                .setCancelable(cancelable)
                .show();
    }

    /**
     * One button, labelled ok, that calls onOkClick. The cancel label goes unused.
     */
    public static void showSingleBtnPopup(Activity activity, DialogManagerCallBack callBack, String title,
                                          String message, String ok, String cancel, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, okListener(callBack, null))
                .setCancelable(cancelable)
                .show();
    }

    /**
     * A text field (hint, prefilled text, at most maxLength characters) and one OK button. Back
     * closes it without a callback. The cancel label goes unused.
     */
    public static void showSingleBtnEditTxtPopup(Activity activity, DialogManagerCallBack callBack, String title,
                                                 String hint, String text, int maxLength, String ok, String cancel) {
        EditText input = new EditText(activity);
        input.setHint(hint);
        // The length filter is set before setText, so prefilled text longer than maxLength is cut
        // to maxLength.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        input.setText(text);
        // Built without setCancelable, so back or a touch outside closes it and no callback runs.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(ok, okListener(callBack, input))
                .show();
    }

    private static DialogInterface.OnClickListener okListener(final DialogManagerCallBack callBack, final EditText input) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the positive-button constant, so getButton returns the OK button that
                // was pressed.
                View view = ((AlertDialog) dialog).getButton(which);
                if (input != null) {
                    // The trimmed text goes into the tag so the callback can read it from the view
                    // it receives: "  abc " arrives as "abc", while the field's own text keeps the
                    // spaces.
                    input.setTag(input.getText().toString().trim());
                    view = input;
                }
                callBack.onOkClick(view);
            }
        };
    }

    private static DialogInterface.OnClickListener cancelListener(final DialogManagerCallBack callBack) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hands the negative button to onCancelClick.
                callBack.onCancelClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
