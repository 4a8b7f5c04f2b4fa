package com.norvivia.tools.overlay;

/**
 * 广告状态监听
 */
public interface SpotListener {
    /** 广告展示失败 */
    void onShowFailed();

    /** 广告展示成功 */
    void onShowSuccess();

    /** 广告被关闭 */
    void onSpotClosed();

    /** 广告被点击 */
    void onSpotClicked();
}
