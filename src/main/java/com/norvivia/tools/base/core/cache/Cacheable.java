package com.norvivia.tools.base.core.cache;

/**
 * 可缓存对象：以字符串形式保存和恢复，带缓存键和有效期
 */
public interface Cacheable {
    /**
     * 序列化
     * @return 保存用的字符串，失败返回null
     */
    String serialize();

    /**
     * 从字符串恢复
     * @param str serialize的结果
     * @return 是否成功
     */
    boolean deserialize(String str);

    /**
     * @return 缓存有效时间(毫秒)
     */
    long getValidCacheTime_ms();

    /**
     * @return 缓存键
     */
    String getCacheKey();
}
