/*
 * Holds the six values of one uploaded photo, all as strings, latitude and longitude included; it
 * has setters only, so nothing in this class reads them back.
 */
package growing.parentchildtask.model;

/**
 * 亲子任务分享上传后的照片，随 AddTaskShareModel 一起提交。
 */
public class AddSharePhotoModel {

    private String PhotoId;
    private String PhotoName;
    private String PhotoPath;
    private String ShootDate;
    private String Latitude;
    private String Longitude;

    public void setPhotoId(String PhotoId) {
        this.PhotoId = PhotoId;
    }

    public void setPhotoName(String PhotoName) {
        this.PhotoName = PhotoName;
    }

    public void setPhotoPath(String PhotoPath) {
        this.PhotoPath = PhotoPath;
    }

    public void setShootDate(String ShootDate) {
        this.ShootDate = ShootDate;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }
}
