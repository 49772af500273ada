package com.android.vgo4android.cache.base;

import java.io.Serializable;

/**
 * 可被缓存的对象，如果要被缓存，必须要继承此类
 */
public class BaseCacheObject implements Serializable
{
}
