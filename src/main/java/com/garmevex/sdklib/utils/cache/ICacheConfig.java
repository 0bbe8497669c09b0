package com.garmevex.sdklib.utils.cache;

import java.io.File;

/**
 * 图片缓存配置
 */
public interface ICacheConfig {

    /**
     * 缓存目录，返回 null 时使用默认目录
     */
    File cacheDir();

}
