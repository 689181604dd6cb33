/*
 * Mutable holder for a picked or server file, passed between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with the
 * same types, because the parcel carries no field names; each boolean travels as a single byte.
 */
package com.eldevio.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地或服务器文件模型（选择图片、视频返回的结果）
 */
public class FileModel implements Parcelable {
    //文件id
    private String fileId;
    //文件名
    private String fileName;
    //文件类型 0：图片 1：视频
    private int fileType;
    //文件路径
    private String filePath;
    //缩略图
    private String thumbnail;
    //视频时长（毫秒）
    private long videoTime;
    //文件大小
    private long fileLength;
    private int width;
    private int height;
    //是否是服务器资源
    private boolean serverSource;
    //是否选中
    private boolean select;
    //排序类型 1：排在前面的附件（语音、链接）
    private int sortType;
    //语音是否正在播放
    private boolean voicePlay;
    //拍摄日期
    private String shootDate;

    /**
     * Leaves strings null, numbers 0 and flags false until the setters fill them.
     */
    public FileModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must be added at
     * the same position in both methods, or every later field is read misaligned.
     */
    protected FileModel(Parcel in) {
        fileId = in.readString();
        fileName = in.readString();
        fileType = in.readInt();
        filePath = in.readString();
        thumbnail = in.readString();
        videoTime = in.readLong();
        fileLength = in.readLong();
        width = in.readInt();
        height = in.readInt();
        // Any non-zero byte reads as true, matching the 1 written for true.
        serverSource = in.readByte() != 0;
        select = in.readByte() != 0;
        sortType = in.readInt();
        voicePlay = in.readByte() != 0;
        // Strings may be null; Parcel's writeString and readString carry null through unchanged.
        shootDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileId);
        dest.writeString(fileName);
        // The int is written as is; no check limits it to the 0 and 1 file type values.
        dest.writeInt(fileType);
        dest.writeString(filePath);
        dest.writeString(thumbnail);
        dest.writeLong(videoTime);
        dest.writeLong(fileLength);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (serverSource ? 1 : 0));
        dest.writeByte((byte) (select ? 1 : 0));
        dest.writeInt(sortType);
        dest.writeByte((byte) (voicePlay ? 1 : 0));
        dest.writeString(shootDate);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild FileModel objects
     * from a parcel, so its name and modifiers must stay.
     */
    public static final Creator<FileModel> CREATOR = new Creator<FileModel>() {
        @Override
        public FileModel createFromParcel(Parcel in) {
            return new FileModel(in);
        }

        @Override
        public FileModel[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new FileModel[size];
        }
    };

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isServerSource() {
        return serverSource;
    }

    public void setServerSource(boolean serverSource) {
        this.serverSource = serverSource;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public boolean isVoicePlay() {
        return voicePlay;
    }

    public void setVoicePlay(boolean voicePlay) {
        this.voicePlay = voicePlay;
    }

    public String getShootDate() {
        return shootDate;
    }

    public void setShootDate(String shootDate) {
        this.shootDate = shootDate;
    }
}
