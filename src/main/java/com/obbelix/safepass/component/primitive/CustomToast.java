/*
 * Static helpers that create a Toast, show it at once and return it so the caller can cancel it;
 * the WithAttributes variants also paint the toast's view dark gray when one exists.
 */
package com.obbelix.safepass.component.primitive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

public class CustomToast extends Toast {
    /**
     * Builds a bare Toast with no view; the static helpers do not use this constructor.
     */
    public CustomToast(Context context) {
        super(context);
    }

    /**
     * Without a duration argument the toast uses LENGTH_LONG.
     */
    public static Toast makeAndShowText(Context context, String text) {
        // Lint's ShowToast check is silenced here; show() is called two lines below.
        @SuppressLint("ShowToast")
        Toast toast = Toast.makeText(context, text, LENGTH_LONG);
        toast.show();
        return toast;
    }

    public static Toast makeAndShowText(Context context, String text, int duration) {
        @SuppressLint("ShowToast")
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        return toast;
    }

    public static Toast makeAndShowTextWithAttributes(Context context, String text){
        @SuppressLint("ShowToast")
        Toast toast = Toast.makeText(context, text, LENGTH_LONG);

        // getView may return null for text toasts on newer platform releases, and the toast then
        // keeps its default look.
        View toastView = toast.getView();
        if (toastView != null) {
            toastView.setBackgroundColor(Color.DKGRAY);
        }

        toast.show();
        return toast;
    }

    public static Toast makeAndShowTextWithAttributes(Context context, String text, int duration){
        @SuppressLint("ShowToast")
        Toast toast = Toast.makeText(context, text, duration);

        View toastView = toast.getView();
        if (toastView != null) {
            toastView.setBackgroundColor(Color.DKGRAY);
        }

        toast.show();
        return toast;
    }
}
