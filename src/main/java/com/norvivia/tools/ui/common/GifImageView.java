/*
 * Plays a GIF by decoding it into a Movie and redrawing continuously. Each onDraw picks the frame
 * for the time elapsed since the first draw, scales it to the padded area, and invalidates again.
 * Without a usable movie it draws as a plain ImageView.
 */
package com.norvivia.tools.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

/**
 * 播放gif动画图片的视图
 */
@SuppressWarnings("deprecation")
public class GifImageView extends ImageView {
    private Movie movie;
    private long startTime = 0;

    public GifImageView(Context context) {
        super(context);
        // Movie drawing needs a software layer, because hardware-accelerated canvases do not
        // render it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置gif数据并开始播放
     */
    public void setGifImage(byte[] data) {
        if (data == null) {
            return;
        }
        movie = Movie.decodeByteArray(data, 0, data.length);
        startTime = 0;
        postInvalidate();
    }

    /**
     * 停止播放并释放gif
     */
    public void release() {
        movie = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Movie m = movie;
        if (m == null || m.width() <= 0 || m.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        // A zero duration falls back to 1000 ms so the modulo never divides by zero; at 2500 ms
        // elapsed with a 1000 ms duration the frame time is 500.
        int duration = m.duration() > 0 ? m.duration() : 1000;
        m.setTime((int) ((now - startTime) % duration));
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.scale((float) w / m.width(), (float) h / m.height());
        m.draw(canvas, 0, 0);
        canvas.restore();
        invalidate();
    }
}
