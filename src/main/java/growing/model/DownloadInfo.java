/*
 * Tracks one download: the source address, file name and save path, how far it has got against the
 * file's length, its state, and the xUtils handler for it.
 */
package growing.model;

import java.io.File;

import com.lidroid.xutils.http.HttpHandler;

/**
 * 一个下载任务：地址、保存位置、进度和状态（由 DownloadManager 维护）
 */
public class DownloadInfo {

    private String downloadUrl;
    private String fileName;
    private String fileSavePath;
    /**
     * Both counts start at 0. A share is progress divided by fileLength, so 512 of 2048 gives 25
     * percent, while a fileLength still at 0 gives no ratio.
     */
    private long progress;
    private long fileLength;
    /**
     * state is null until set; it holds no HttpHandler.State value before then.
     */
    private HttpHandler.State state;
    /**
     * A handler for a download whose result is a File; null until one is set.
     */
    private HttpHandler<File> handler;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }
}
