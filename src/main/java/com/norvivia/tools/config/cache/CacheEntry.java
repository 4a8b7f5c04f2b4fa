package com.norvivia.tools.config.cache;

/**
 * Settings entry held by config.model.ConfigItem; only its type is used.
 */
public class CacheEntry {
}
