/*
 * Plain serializable value object filled by PhoneImageDAL. Besides the file facts it carries
 * picker state, isSelect, which the DAL never sets.
 */
package growing.common.image;

import java.io.Serializable;

/**
 * A photo or video on the phone (MediaStore), as the pickers list and return it.
 */
public class PhoneImageModel implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances readable while the set of fields stays
     * the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * For files the MediaStore does not know, PhoneImageDAL puts the hash of the path here
     * instead.
     */
    private String id;    // MediaStore id
    private String name;    // 文件名
    private String photoPath;    // 本地路径
    /**
     * For photos, the same address as photoPath. For videos it is "" until a single-item lookup
     * makes a cover, and stays "" if that fails.
     */
    private String thumbnail;    // 缩略图路径
    private boolean isSelect;    // 是否选中
    /**
     * PhoneImageDAL sets this and fileType to the same value, 1 for a video.
     */
    private int isVideo;    // 1 视频，0 照片
    private int fileType;    // 0 照片，1 视频
    private String shootDate;    // 拍摄时间 yyyy-MM-dd HH:mm:ss
    /**
     * Filled only for photos, as a string, and "" when the MediaStore has none. It stays null for
     * files read straight from disk.
     */
    private String latitude;
    private String longitude;
    private long fileSize;    // 字节
    /**
     * It is 0 for photos and for videos described from the file alone.
     */
    private long fileTimeSize;    // 视频时长，毫秒
    private boolean fromEdit;    // 来自已保存的作品（编辑时）

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getShootDate() {
        return shootDate;
    }

    public void setShootDate(String shootDate) {
        this.shootDate = shootDate;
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

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileTimeSize() {
        return fileTimeSize;
    }

    public void setFileTimeSize(long fileTimeSize) {
        this.fileTimeSize = fileTimeSize;
    }

    public boolean isFromEdit() {
        return fromEdit;
    }
}
