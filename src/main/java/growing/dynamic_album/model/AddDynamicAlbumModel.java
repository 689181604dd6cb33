/*
 * Carries what is needed to create a dynamic album: title, template id, owning student, creating
 * user, the public flag and the photo list, all stored and returned unchanged through accessors.
 * Because it is Serializable and its list elements are AddDAPhotoModel objects, which are
 * Serializable too, the whole album can be serialized together with its photos.
 */
package growing.dynamic_album.model;

import java.io.Serializable;
import java.util.List;

/**
 * 新增动态相册实体
 */
public class AddDynamicAlbumModel implements Serializable {
    private String Id;               //相册Id
    private String Title;            //相册名称
    private String TemplateId;           //相册模板id
    private String StudentId;        //所属学生Id
    private String UserId;           //相册创建人id
    /**
     * An int flag rather than a boolean; nothing here limits its values, and it defaults to 0.
     */
    private int IsPublic;         //是否发表公开相册到动态

    private List<AddDAPhotoModel> PhotoList;

    public void setId(String id) {
        Id = id;
    }

    public String getId() {
        return Id;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTitle() {
        return Title;
    }

    public void setTemplateId(String templateId) {
        TemplateId = templateId;
    }

    public String getTemplateId() {
        return TemplateId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setIsPublic(int isPublic) {
        IsPublic = isPublic;
    }

    public int getIsPublic() {
        return IsPublic;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getPhotoList.
     */
    public void setPhotoList(List<AddDAPhotoModel> photoList) {
        PhotoList = photoList;
    }

    public List<AddDAPhotoModel> getPhotoList() {
        return PhotoList;
    }
}
