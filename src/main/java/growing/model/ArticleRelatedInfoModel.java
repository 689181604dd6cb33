/*
 * Holds one related article or video for a topic: its id, title, summary, cover image and view
 * count. The setters are listed before the getters.
 */
package growing.model;

/**
 * 话题的相关文章或视频（ArticleTopicInfoModel 的 articleList / videoList 的一项）
 */
public class ArticleRelatedInfoModel {
    private String id;
    private String title;
    private String summary;
    // 封面
    private String coverImg;
    /**
     * viewNum is an int, so it reads 0 until set and tops out at 2,147,483,647.
     */
    private int viewNum;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public int getViewNum() {
        return viewNum;
    }
}
