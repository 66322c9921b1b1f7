/*
 * Download listener; CSDownloadGame opens the installer when onSuccess receives an existing file
 * path.
 */
package com.cs.master.callback;

public interface CSMasterDownCallback {
    /**
     * 下载进度(已下载字节数), 下载完成时为文件路径
     */
    void onSuccess(String result);

    /**
     * 下载失败(网络或存储错误)
     */
    void onFailed(String error);
}
