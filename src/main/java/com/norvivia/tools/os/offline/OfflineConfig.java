/*
 * A single public, mutable static flag that stays false until some code sets it.
 */
package com.norvivia.tools.os.offline;

/**
 * 离线模式开关：开启时积分墙页面等到离线准备完成后才加载
 */
public class OfflineConfig {
    public static boolean enabled = false;
}
