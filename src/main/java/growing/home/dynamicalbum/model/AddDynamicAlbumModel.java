/*
 * Carries the data for adding an album: id, title, template id, student id, user id, a public flag
 * and the list of photos, each behind a plain setter and getter.
 */
package growing.home.dynamicalbum.model;

import java.io.Serializable;
import java.util.List;

public class AddDynamicAlbumModel implements Serializable {
    private String Id;
    private String Title;
    private String TemplateId;
    private String StudentId;
    private String UserId;
    /**
     * Kept as an int, not a boolean; nothing here limits it to particular values.
     */
    private int IsPublic;
    /**
     * Each entry is an AddDAPhotoModel, which is also Serializable, so the whole album can be
     * serialized as long as the List object given is serializable too.
     */
    private List<AddDAPhotoModel> PhotoList;

    public void setId(String value) {
        this.Id = value;
    }

    public String getId() {
        return this.Id;
    }

    public void setTitle(String value) {
        this.Title = value;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setTemplateId(String value) {
        this.TemplateId = value;
    }

    public String getTemplateId() {
        return this.TemplateId;
    }

    public void setStudentId(String value) {
        this.StudentId = value;
    }

    public String getStudentId() {
        return this.StudentId;
    }

    public void setUserId(String value) {
        this.UserId = value;
    }

    public String getUserId() {
        return this.UserId;
    }

    public void setIsPublic(int value) {
        this.IsPublic = value;
    }

    public int getIsPublic() {
        return this.IsPublic;
    }

    /**
     * Stores the given list object itself, so later changes to that list show through
     * getPhotoList.
     */
    public void setPhotoList(List<AddDAPhotoModel> photoList) {
        this.PhotoList = photoList;
    }

    public List<AddDAPhotoModel> getPhotoList() {
        return this.PhotoList;
    }

}
