package com.garmevex.sdklib.comm;

public interface IContentFilter<T> {

    /**
     * 返回 true 表示需要该内容
     */
    boolean filter(T content);

}
