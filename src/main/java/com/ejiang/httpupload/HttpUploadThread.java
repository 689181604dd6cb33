/*
 * Base for upload threads: run hands over to the subclass method, and isStopUpload sets a volatile
 * flag that the subclass polls between steps.
 */
package com.ejiang.httpupload;

/**
 * 上传线程的基类。子类在 HttpURLUploadThreadMethod 中上传，并在各步检查 isStop。
 */
public abstract class HttpUploadThread extends Thread {

    /** 已要求停止上传 */
    protected volatile boolean isStop = false;
    /** 视频线程在单独的队列中执行 */
    private boolean isVideo = false;

    @Override
    public void run() {
        HttpURLUploadThreadMethod();
    }

    public abstract void HttpURLUploadThreadMethod();

    /**
     * 停止上传：线程在下一次检查时取消并回报 取消上传
     */
    public void isStopUpload() {
        // The volatile write becomes visible to the running upload thread without any lock.
        isStop = true;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
