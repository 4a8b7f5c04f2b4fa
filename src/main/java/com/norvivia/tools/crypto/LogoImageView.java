/*
 * Image view that shows a bitmap loaded through BitmapLoader and falls back to the platform close
 * icon if loading throws. It always crops to fill.
 */
package com.norvivia.tools.crypto;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norvivia.tools.core.util.system.BitmapLoader;

/**
 * LOGO
 */
public class LogoImageView extends ImageView {
    public LogoImageView(Context context) {
        super(context);
        try {
            Bitmap bitmap = BitmapLoader.load(EncryptedStrings.getDecryptedValue27());
            setImageBitmap(bitmap);
        } catch (Throwable t) {
            try {
                setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            } catch (Throwable throwable) {
            }
        } finally {
            // Runs in finally so the scale type is set whichever image ended up shown.
            setScaleType(ScaleType.CENTER_CROP);
        }
    }
}
