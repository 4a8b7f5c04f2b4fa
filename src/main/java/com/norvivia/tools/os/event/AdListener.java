/*
 * An empty class with only a no-argument constructor and no state.
 */
package com.norvivia.tools.os.event;

/**
 * 库在初始化时登记、停止时注销的广告监听者
 */
public class AdListener {

    public AdListener() {
    }
}
