package com.norvivia.tools.listener;

import com.norvivia.tools.overlay.SpotListener;

/**
 * 插播广告回调：与弹窗广告相同的展示、失败、关闭、点击事件
 */
public interface BaseCallback extends SpotListener {

}
