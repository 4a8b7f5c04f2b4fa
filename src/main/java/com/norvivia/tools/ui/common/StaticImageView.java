/*
 * Plain ImageView with only a context constructor, adding no behaviour of its own.
 */
package com.norvivia.tools.ui.common;

import android.content.Context;
import android.widget.ImageView;

/**
 * 显示静态广告图片的视图
 */
public class StaticImageView extends ImageView {
    public StaticImageView(Context context) {
        super(context);
    }
}
