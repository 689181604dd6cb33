/*
 * A serializable holder for one blog section, with field names matching JSON keys for Gson;
 * EditMindActivity reads it to show sections and fills it in when publishing.
 */
package growing.home.studentBlog.model;

import java.io.Serializable;

/**
 * 美文的一段：文字、图片或视频（SectionType），按 OrderNum 排序
 */
public class AddSectionModel implements Serializable {

    /**
     * For a newly uploaded photo or video, this id is also the upload file id and the stem of its
     * server file name.
     */
    private String Id;
    private String BlogId;
    /**
     * Codes used by EditMindActivity: 1 text, 2 photo, 4 video.
     */
    private int SectionType;
    private String Content;
    /**
     * For uploaded media this is the server folder plus Id and extension; for example, a photo
     * becomes the blog folder plus "<Id>.jpg".
     */
    private String FilePath;
    /**
     * When present, the editor shows the thumbnail instead of FilePath.
     */
    private String Thumbnail;
    /**
     * 1-based, set at publish from the section's position in the editor.
     */
    private int OrderNum;
    /**
     * Set in "yyyy-MM-dd HH:mm:ss" form, only for new media sections.
     */
    private String AddDate;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getBlogId() {
        return BlogId;
    }

    public void setBlogId(String BlogId) {
        this.BlogId = BlogId;
    }

    public int getSectionType() {
        return SectionType;
    }

    public void setSectionType(int SectionType) {
        this.SectionType = SectionType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String FilePath) {
        this.FilePath = FilePath;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String Thumbnail) {
        this.Thumbnail = Thumbnail;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int OrderNum) {
        this.OrderNum = OrderNum;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }
}
