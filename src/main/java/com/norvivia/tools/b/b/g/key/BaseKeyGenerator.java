package com.norvivia.tools.b.b.g.key;

/**
 * 缓存键生成抽象类
 */
public abstract class BaseKeyGenerator implements KeyGenerator {}
