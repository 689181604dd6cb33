/*
 * Holds one courseware page's id and the addresses of its cover image and cover thumbnail.
 */
package growing.model;

/**
 * 课件页（课件资源页以 Serializable 列表随 Intent 传递）
 */
public class CoursewarePageModel implements java.io.Serializable {

    /**
     * All three fields are strings, which are serializable, so writing the object out needs no
     * custom code.
     */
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
