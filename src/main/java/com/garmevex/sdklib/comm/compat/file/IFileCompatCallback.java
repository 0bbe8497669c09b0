package com.garmevex.sdklib.comm.compat.file;

public interface IFileCompatCallback {

    /**
     * @param success 是否保存成功
     * @param path    保存的文件路径，失败或无路径时为空字符串
     */
    void onResult(boolean success, String path);

}
