/*
 * No-op download callbacks to override as needed. FileDownloadTask calls onStart and onProgress,
 * then onSuccess or onFailure, all on the main thread.
 */
package com.quanorel.seaweed.net;

public class DownloadListener {

    /**
     * 下载开始回调
     */
    public void onStart() {
    }

    /**
     * 进度回调
     * @param progress   progress 0~100
     */
    public void onProgress(int progress, long speed) {

    }

    /**
     * 下载成功回调
     *
     */
    public void onSuccess() {
    }

    /**
     * 下载失败回调
     *
     */
    public void onFailure() {
    }
}
