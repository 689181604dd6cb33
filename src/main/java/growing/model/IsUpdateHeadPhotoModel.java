/*
 * Holds an int status for whether a head photo may be uploaded, together with a list of reason
 * strings. Field names are capitalised as written, which matters to any name-based JSON mapping.
 */
package growing.model;

import java.util.List;

public class IsUpdateHeadPhotoModel {
    // 是否能上传头像状态
    private int IsUpdateHeadPhoto;
    //  原因
    private List<String> ReasonList;

    public int getIsUpdateHeadPhoto() {
        return IsUpdateHeadPhoto;
    }

    public void setIsUpdateHeadPhoto(int isUpdateHeadPhoto) {
        IsUpdateHeadPhoto = isUpdateHeadPhoto;
    }

    public List<String> getReasonList() {
        return ReasonList;
    }

    public void setReasonList(List<String> reasonList) {
        ReasonList = reasonList;
    }
}
