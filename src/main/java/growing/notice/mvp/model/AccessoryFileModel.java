/*
 * Holds one attachment as received, plus a local voicePlay flag that the adapter toggles to drive
 * the play animation; the type code decides how the attachment is shown and opened.
 */
package growing.notice.mvp.model;

import java.io.Serializable;

/**
 * 描述：通知/动态的附件（照片、视频、语音、链接、文件）
 * FileType：0 照片 1 视频 2 链接 3 语音 4 文件
 */
public class AccessoryFileModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 附件ID
     */
    private String Id;
    /**
     * 附件名称（链接时为标题）
     */
    private String FileName;
    /**
     * 附件地址（链接时为网址）
     */
    private String FilePath;
    /**
     * 附件大小
     */
    private long FileSize;
    /**
     * 附件类型
     */
    private int FileType;
    /**
     * 缩略图
     */
    private String Thumbnail;
    /**
     * 语音时长（秒）
     */
    private int FileSecond;
    /**
     * 语音是否正在播放（本地状态）
     */
    private transient boolean voicePlay;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public long getFileSize() {
        return FileSize;
    }

    /**
     * Callers read this as 1 for a preview video, 2 for a link and 3 for a voice row; other values
     * get file handling.
     */
    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public int getFileSecond() {
        return FileSecond;
    }

    /**
     * voicePlay is transient, so Java serialization skips it and a deserialized copy starts as not
     * playing.
     */
    public boolean isVoicePlay() {
        return voicePlay;
    }

    public void setVoicePlay(boolean voicePlay) {
        this.voicePlay = voicePlay;
    }
}
