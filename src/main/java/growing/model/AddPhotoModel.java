/*
 * Describes one photo: its id, name and path, where and when it was shot, and its size. It can be
 * built empty and filled by setters, or filled all at once by the seven-argument constructor.
 */
package growing.model;

/**
 * 心情中的一张照片
 */
public class AddPhotoModel {

    private String PhotoId;
    private String PhotoName;
    private String PhotoPath;
    /**
     * The coordinates and the shoot date are strings, so no parsing or range check happens here.
     */
    private String Longitude;
    private String Latitude;
    private String ShootDate;
    /**
     * A long, so sizes over 2 GB fit; it reads 0 when the empty constructor is used and no setter
     * follows.
     */
    private long FileSize;

    public AddPhotoModel() {
    }

    /**
     * Copies each argument straight into its field. Longitude comes before latitude, and because
     * both are strings, a swapped pair compiles without warning.
     */
    public AddPhotoModel(String photoId, String photoName, String photoPath, String longitude, String latitude,
                         String shootDate, long fileSize) {
        this.PhotoId = photoId;
        this.PhotoName = photoName;
        this.PhotoPath = photoPath;
        this.Longitude = longitude;
        this.Latitude = latitude;
        this.ShootDate = shootDate;
        this.FileSize = fileSize;
    }

    public String getPhotoId() {
        return PhotoId;
    }

    public void setPhotoId(String PhotoId) {
        this.PhotoId = PhotoId;
    }

    public String getPhotoName() {
        return PhotoName;
    }

    public void setPhotoName(String PhotoName) {
        this.PhotoName = PhotoName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String PhotoPath) {
        this.PhotoPath = PhotoPath;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public String getShootDate() {
        return ShootDate;
    }

    public void setShootDate(String ShootDate) {
        this.ShootDate = ShootDate;
    }

    public long getFileSize() {
        return FileSize;
    }

    public void setFileSize(long FileSize) {
        this.FileSize = FileSize;
    }
}
