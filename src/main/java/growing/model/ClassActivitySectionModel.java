/*
 * Describes one entry of a class activity's section list, with text content, a photo URL, an
 * OrderNum and an IsPhoto int, each stored exactly as set.
 */
package growing.model;

public class ClassActivitySectionModel {
    private String SectionId;
    private String Content;
    private String PhotoUrl;
    /**
     * OrderNum is only stored; nothing here sorts by it or checks for duplicates between sections.
     */
    private int OrderNum;
    private int IsPhoto;

    public void setSectionId(String sectionId) {
        SectionId = sectionId;
    }

    public String getSectionId() {
        return SectionId;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getContent() {
        return Content;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setIsPhoto(int isPhoto) {
        IsPhoto = isPhoto;
    }

    public int getIsPhoto() {
        return IsPhoto;
    }
}
