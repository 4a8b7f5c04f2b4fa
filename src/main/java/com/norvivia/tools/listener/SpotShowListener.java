package com.norvivia.tools.listener;

/**
 * 以Activity方式显示的插播广告的回调
 */
public interface SpotShowListener extends BaseCallback {

}
