/*
 * Holds one AR entry as four strings: an id, the image to recognize (ARImg), and the name and path
 * of the video tied to it. Each accessor pair reads or replaces one field, and all four start
 * null.
 */
package growing.model;

/**
 * AR 扫描文件：识别图片与对应的视频
 */
public class ARFileListModel {

    private String Id;
    private String ARImg;
    private String VideoName;
    private String VideoPath;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getARImg() {
        return ARImg;
    }

    public void setARImg(String ARImg) {
        this.ARImg = ARImg;
    }

    public String getVideoName() {
        return VideoName;
    }

    public void setVideoName(String VideoName) {
        this.VideoName = VideoName;
    }

    public String getVideoPath() {
        return VideoPath;
    }

    public void setVideoPath(String VideoPath) {
        this.VideoPath = VideoPath;
    }
}
