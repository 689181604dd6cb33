/*
 * Identifies one video both by the dynamic it belongs to and by its own id, and carries the new
 * Favorate int value. No range is enforced on that value.
 */
package growing.model;

/**
 * 视频收藏变化通知
 */
public class MyVideoModel {

    private String DynamicId;
    private String VideoId;
    private int Favorate;

    public String getDynamicId() {
        return DynamicId;
    }

    public void setDynamicId(String DynamicId) {
        this.DynamicId = DynamicId;
    }

    public String getVideoId() {
        return VideoId;
    }

    public void setVideoId(String VideoId) {
        this.VideoId = VideoId;
    }

    public int getFavorate() {
        return Favorate;
    }

    public void setFavorate(int Favorate) {
        this.Favorate = Favorate;
    }
}
