/*
 * Extends File, so the model itself names the original path, while a compressed copy, once set,
 * stands in for it in length() and piece reads. Callers read pieces with getFileByte, learn from
 * pieceLast whether a piece ends the file, and keep the next offset in offset. Server ids, paths,
 * state and metadata are plain fields that callers set.
 */
package com.ejiang.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 一个待上传的本地文件及其上传信息：服务器保存位置、分片进度和状态。
 * 文件按 PIECE_SIZE 分片读取；若设置了压缩文件（compressUrl），上传和长度都以压缩文件为准。
 */
public class UploadFileModel extends File {

    /** 每片的字节数 */
    public static final int PIECE_SIZE = 512 * 1024;

    /**
     * The batch id passed back through every HttpUploadCallBack call.
     */
    private String batchdId;
    private String serverId;
    private String serverName;
    /**
     * The relative save path, which HttpURLUploadPiece URI-encodes into the first placeholder of
     * the upload URL.
     */
    private String serverSavePath;
    /**
     * May be a format string with %s placeholders, which are filled for each piece.
     */
    private String uploadUrl;
    private boolean isVideo;
    /** 纪念册页类型（E_PageType 的 ordinal），-1 表示不是纪念册素材 */
    private int upladType = -1;
    /** 0 照片，1 视频，3/4 文档 */
    private int fileType;
    private String isWaitWifi;
    /**
     * New models start in the first state.
     */
    private UploadState uploadState = UploadState.准备上传;
    /**
     * Byte offset of the next piece; HttpURLUploadPiece puts it in the URL as the piece offset.
     */
    private long offset;
    private long progressLength;
    /**
     * Set by getFileByte, so it describes the most recent piece read, not the file as a whole.
     */
    private boolean pieceLast;
    /**
     * Path of the compressed copy; null, empty or the original's own path means none.
     */
    private String compressUrl;
    private int compressProgress;
    private String videoThumbnail;
    private String videoYearBookPath;
    private String latitude;
    private String longitude;
    private String shootDate;

    public UploadFileModel(String path) {
        super(path);
    }

    /**
     * 上传的实际文件：压缩后的文件，未压缩时为原文件
     */
    private File getUploadFile() {
        // Setting compressUrl to the original path has no effect, so reads fall back to the
        // original file.
        if (compressUrl != null && compressUrl.length() > 0 && !compressUrl.equals(getPath())) {
            return new File(compressUrl);
        }
        return new File(getPath());
    }

    /**
     * 上传文件的长度（设置了压缩文件时为压缩文件的长度）
     */
    @Override
    public long length() {
        // Offsets compared with this length count the same bytes getFileByte reads, e.g. a 3 MB
        // photo compressed to 400 KB reports the smaller size.
        return getUploadFile().length();
    }

    /**
     * 从 offset 起读取一片。读到文件末尾的那一片把 pieceLast 置为 true；offset 已在末尾时返回空数组并置 pieceLast。
     * 读取失败返回 null。
     */
    public byte[] getFileByte(long offset) {
        File file = getUploadFile();
        RandomAccessFile raf = null;
        try {
            // Each call opens the file, seeks and closes it again, so no handle stays open between
            // pieces.
            raf = new RandomAccessFile(file, "r");
            long total = raf.length();
            if (offset >= total) {
                pieceLast = true;
                return new byte[0];
            }
            // The last piece is the remainder: a 1,200,000-byte file gives 524,288, 524,288 and
            // 151,424 bytes at offsets 0, 524,288 and 1,048,576.
            int size = (int) Math.min(PIECE_SIZE, total - offset);
            byte[] buffer = new byte[size];
            raf.seek(offset);
            // readFully throws if the file shrank after its length was read; that path returns
            // null.
            raf.readFully(buffer);
            // At offset 1,048,576 with size 151,424 the end reaches 1,200,000, so pieceLast
            // becomes true.
            pieceLast = offset + size >= total;
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
            // On failure pieceLast keeps the value from the previous read.
            return null;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 扩展名（不含点），没有扩展名时为空串
     */
    public String getExtensionFile() {
        String name = getName();
        int index = name.lastIndexOf('.');
        // Only the last dot counts: photo.tar.gz gives gz, and a name ending in a dot gives an
        // empty string.
        return index < 0 ? "" : name.substring(index + 1);
    }

    public String getBatchdId() {
        return batchdId;
    }

    public void setBatchdId(String batchdId) {
        this.batchdId = batchdId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerSavePath() {
        return serverSavePath;
    }

    public void setServerSavePath(String serverSavePath) {
        this.serverSavePath = serverSavePath;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public int getUpladType() {
        return upladType;
    }

    /**
     * Returns the same field as getUpladType under the other spelling.
     */
    public int getUploadType() {
        return upladType;
    }

    public void setUpladType(int upladType) {
        this.upladType = upladType;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getIsWaitWifi() {
        return isWaitWifi;
    }

    public void setIsWaitWifi(String isWaitWifi) {
        this.isWaitWifi = isWaitWifi;
    }

    public UploadState getUploadState() {
        return uploadState;
    }

    public void setUploadState(UploadState uploadState) {
        this.uploadState = uploadState;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getProgressLength() {
        return progressLength;
    }

    public void setProgressLength(long progressLength) {
        this.progressLength = progressLength;
    }

    public boolean isPieceLast() {
        return pieceLast;
    }

    public void setPieceLast(boolean pieceLast) {
        this.pieceLast = pieceLast;
    }

    public String getCompressUrl() {
        return compressUrl;
    }

    public void setCompressUrl(String compressUrl) {
        this.compressUrl = compressUrl;
    }

    public int getCompressProgress() {
        return compressProgress;
    }

    public void setCompressProgress(int compressProgress) {
        this.compressProgress = compressProgress;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getVideoYearBookPath() {
        return videoYearBookPath;
    }

    public void setVideoYearBookPath(String videoYearBookPath) {
        this.videoYearBookPath = videoYearBookPath;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getShootDate() {
        return shootDate;
    }

    public void setShootDate(String shootDate) {
        this.shootDate = shootDate;
    }
}
