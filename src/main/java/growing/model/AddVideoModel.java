/*
 * Describes one video by id, name, path and shoot date, all as strings that are set and read
 * directly. ShootDate is not parsed or checked, so any text the caller gives, including null, is
 * kept and returned unchanged.
 */
package growing.model;

public class AddVideoModel {

    private String VideoId;
    private String VideoName;
    private String VideoPath;
    private String ShootDate;

    public void setVideoId(String value) {
        this.VideoId = value;
    }

    public String getVideoId() {
        return this.VideoId;
    }

    public void setVideoName(String value) {
        this.VideoName = value;
    }

    public String getVideoName() {
        return this.VideoName;
    }

    public void setVideoPath(String value) {
        this.VideoPath = value;
    }

    public String getVideoPath() {
        return this.VideoPath;
    }

    public void setShootDate(String value) {
        this.ShootDate = value;
    }

    public String getShootDate() {
        return this.ShootDate;
    }

}
