/*
 * Holds one class activity: title, sender name and id, add date, display time, a list of sections
 * and an IsManage int, all set and read through plain accessors.
 */
package growing.model;

import java.util.ArrayList;

public class ClassActivityModel {
    private String Title;
    private String SenderName;
    private String AddDate;
    private String SenderId;
    private String ShowTime;
    /**
     * SectionList stays null until set and keeps the caller's reference. Its order is the list's
     * own order, since nothing here sorts by each section's OrderNum.
     */
    private ArrayList<ClassActivitySectionModel> SectionList;
    /**
     * IsManage is an int with no range check, so any value is stored as given.
     */
    private int IsManage;

    public void setTitle(String title) {
        Title = title;
    }

    public String getTitle() {
        return Title;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setSenderId(String senderId) {
        SenderId = senderId;
    }

    public String getSenderId() {
        return SenderId;
    }

    public void setShowTime(String showTime) {
        ShowTime = showTime;
    }

    public String getShowTime() {
        return ShowTime;
    }

    public void setSectionList(ArrayList<ClassActivitySectionModel> sectionList) {
        SectionList = sectionList;
    }

    public ArrayList<ClassActivitySectionModel> getSectionList() {
        return SectionList;
    }

    public void setIsManage(int isManage) {
        IsManage = isManage;
    }

    public int getIsManage() {
        return IsManage;
    }
}
