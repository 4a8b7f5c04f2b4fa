/*
 * Bitmap helpers. roundCorners masks a bitmap to a rounded rectangle, and decodeRoundedDrawable
 * decodes a file and wraps the rounded result in a drawable. compressToJpegBytes lowers the JPEG
 * quality until the bytes fit in 32768.
 */
package com.norvivia.tools.crypto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;

/**
 * bitmap
 */
public class BitmapUtils {
    public static Bitmap roundCorners(Bitmap source, int cornerRadius) {
        try {
            // The copy is ARGB_8888 so the area outside the rounded rectangle can stay
            // transparent.
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = (float) cornerRadius;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // Draws the opaque rounded shape first. Only the alpha of this color affects the
            // result.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps source pixels only where the shape was drawn, which cuts the corners
            // away.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            if (source != null) {
                // The source is recycled on success, so callers must not use it afterwards. On an
                // exception the untouched source is returned instead.
                source.recycle();
            }
            return output;
        } catch (Exception e) {
            return source;
        }
    }

    public static BitmapDrawable decodeRoundedDrawable(Context context, String path, int radius) {
        try {
            // If decoding fails, decodeFile returns null, roundCorners catches the resulting
            // exception and returns that null, and the drawable holds no bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
                    BitmapUtils.roundCorners(bitmap, radius));
            return drawable;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] compressToJpegBytes(Bitmap bm, final boolean needRecycle) {
        if (bm == null) {
            return null;
        }
        byte[] byteArray = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts above the limit so the loop runs at least once.
        long compressed = 100000L;
        final long MAX_SIZE = 32768L;
        int quality = 50;
        // Quality steps through 50, 40, ..., 0. If 50 gives 40 KB and 40 gives 30 KB, the
        // quality-40 bytes are returned. If even quality 0 stays over 32768 bytes, the next pass
        // sees -10 and returns null.
        while (compressed > MAX_SIZE) {
            if (quality < 0) {
                return null;
            }
            // 每次只保留当前质量的压缩结果
            baos.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
            byteArray = baos.toByteArray();
            compressed = byteArray.length;
        }
        if (needRecycle) {
            if (!bm.isRecycled()) {
                bm.recycle();
            }
        }
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;
    }
}
