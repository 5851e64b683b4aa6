package com.obbelix.safepass.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;

/**
 * Static bitmap helpers for template screenshots and list thumbnails.
 */
public class ImageEditor {
    /**
     * Width of the device screen the templates are designed for (540:1920). A screenshot wider
     * than this carries no detail the device can show.
     */
    private static final int DEVICE_SCREEN_WIDTH = 540;

    /**
     * Longest side of a list thumbnail.
     */
    private static final int THUMBNAIL_SIZE = 256;

    public static int ConvertDPtoPX(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Returns a new bitmap of a view's drawing cache, scaled down to the device screen width
     * (keeping the aspect ratio) when it is wider. The result never shares pixels with the
     * source, so it stays valid after the view drops its cache.
     */
    public static Bitmap compressBitmap(Bitmap source) {
        if (source.getWidth() > DEVICE_SCREEN_WIDTH) {
            int height = Math.max(1, Math.round((float) source.getHeight() * DEVICE_SCREEN_WIDTH / source.getWidth()));
            return Bitmap.createScaledBitmap(source, DEVICE_SCREEN_WIDTH, height, true);
        }
        return source.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Scales a picked image or video frame down so its longest side is THUMBNAIL_SIZE, keeping
     * the aspect ratio. A smaller bitmap is returned as it is.
     */
    public static Bitmap resizeImage(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int longest = Math.max(width, height);
        if (longest <= THUMBNAIL_SIZE) {
            return source;
        }
        float scale = (float) THUMBNAIL_SIZE / longest;
        return Bitmap.createScaledBitmap(source,
                Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)),
                true);
    }
}
