package com.norvivia.tools.crypto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.norvivia.tools.core.util.codec.ByteUtils;

/**
 * LOGO
 */
public class LogoImageView extends ImageView {
    public LogoImageView(Context context) {
        super(context);
        try {
            byte[] decoded = ByteUtils.decodeString(EncryptedStrings.getDecryptedValue27());
            Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            setImageBitmap(bitmap);
        } catch (Throwable t) {
            try {
                setImageResource(17301560);
            } catch (Throwable throwable) {
            }
        } finally {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }
}
