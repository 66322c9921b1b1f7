package com.cs.master.callback;

public interface CSMasterDownCallback {
    /**
     * 下载进度(已下载字节数), 下载完成时为文件路径
     */
    void onSuccess(String result);
}
