/*
 * Sets an image loaded by BitmapLoader, or the fallback resource when loading throws or yields
 * null. Failures in either step are swallowed, so construction does not throw from them.
 */
package com.norvivia.tools.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norvivia.tools.core.util.system.BitmapLoader;

/**
 * Shows an embedded picture, or the given resource when the picture cannot be read.
 */
public class FallbackImageView extends ImageView {
    public FallbackImageView(Context context, String image, int fallbackResId) {
        super(context);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapLoader.load(image);
        } catch (Throwable t) {
        }
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            try {
                // A bad resource id also leaves the view empty rather than throwing.
                setImageResource(fallbackResId);
            } catch (Throwable t) {
            }
        }
    }
}
