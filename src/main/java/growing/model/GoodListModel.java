/*
 * Holds one entry made of an id, the sender's id, name and photo, an IsTeacher flag and an add
 * date string, each behind a plain setter and getter.
 */
package growing.model;

public class GoodListModel {

    public void setId(String id) {
        Id = id;
    }

    public String getId() {
        return Id;
    }

    private String Id;

    public void setSenderId(String senderId) {
        SenderId = senderId;
    }

    public String getSenderId() {
        return SenderId;
    }

    private String SenderId;

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getSenderName() {
        return SenderName;
    }

    private String SenderName;

    public void setSenderPhoto(String senderPhoto) {
        SenderPhoto = senderPhoto;
    }

    public String getSenderPhoto() {
        return SenderPhoto;
    }

    private String SenderPhoto;

    /**
     * IsTeacher is an int rather than a boolean and starts at 0. The class gives its values no
     * meaning, so they follow whatever codes the data source uses.
     */
    public void setIsTeacher(int isTeacher) {
        IsTeacher = isTeacher;
    }

    public int getIsTeacher() {
        return IsTeacher;
    }

    private int IsTeacher;

    /**
     * AddDate is kept as unparsed text, so any ordering by it compares strings, not dates.
     */
    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    public String getAddDate() {
        return AddDate;
    }

    private String AddDate;
}
