package growing.model;

/**
 * 课件页
 */
public class CoursewarePageModel {

    private String Id;
    private String CoverImage;
    private String CoverThumbnail;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getCoverImage() {
        return CoverImage;
    }

    public void setCoverImage(String CoverImage) {
        this.CoverImage = CoverImage;
    }

    public String getCoverThumbnail() {
        return CoverThumbnail;
    }

    public void setCoverThumbnail(String CoverThumbnail) {
        this.CoverThumbnail = CoverThumbnail;
    }
}
