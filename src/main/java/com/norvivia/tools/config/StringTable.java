/*
 * Each method returns a fixed literal naming the default config, the key-hash prefix or one of the
 * caches; no state is kept.
 */
package com.norvivia.tools.config;

/**
 * 配置名称与缓存名称
 */
public class StringTable {
    public static String getDefaultName() {
        return "default";
    }

    /** 缓存键哈希的前缀 */
    public static String getKeySeed() {
        return "norvivia_key_";
    }

    public static String cache() {
        return "norvivia_cache1";
    }

    public static String cache2() {
        return "norvivia_cache2";
    }

    public static String cache3() {
        return "norvivia_cache3";
    }

    public static String imageLoader() {
        return "norvivia_images";
    }

    public static String cache5() {
        return "norvivia_cache5";
    }
}
