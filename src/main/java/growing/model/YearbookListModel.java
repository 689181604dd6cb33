/*
 * Holds one graduation yearbook entry as a serializable bean with ten string fields and eight int
 * fields. Each field has one getter and one setter that read or assign it directly, with no
 * checks, copies or derived values, so callers get back exactly what was stored. Implementing
 * Serializable lets Java serialization write instances. No serialVersionUID is declared, so the
 * runtime computes one from the class shape, and adding, removing or retyping a field changes that
 * value.
 */
package growing.model;

import java.io.Serializable;

/**
 * 创建毕业留念册列表
 */

public class YearbookListModel implements Serializable{
    /**
     * Ids and names are kept as strings, so no numeric parsing or format check happens here, and
     * an unset one stays null.
     */
    private String YearbookId;          // 毕业留念册ID
    private String YearbookName;        // 毕业留念册名称
    private String YearName;            // 学年名称
    private String ClassName;           // 班级名称
    private String SemesterId;          // 学期ID
    private String SemesterName;        // 学期名称
    private String CoverImg;            // 封面图
    private String BookUrl;             // 预览URL
    /**
     * The status and count fields below are plain ints with no enforced range. An unset one reads
     * as 0, the Java default.
     */
    private int IsNew;                  // 是否最新状态
    private int IsVideoUpload;          // 视频小报是否转码成功
    private int EditNum;                // 编辑次数
    private int PhotoNum;               // 图片数
    private int VideoNum;               // 视频数
    private int PageNum;                // 当前几页
    private int IsPay;                  // 是否付款
    private String LastEditor;          // 最后编辑人
    /**
     * Kept as a string, so this class does no date parsing or time zone handling.
     */
    private String LastEditDate;        // 最终编辑时间
    /**
     * An int that defaults to 0; setIsStart stores any value unchanged.
     */
    private int IsStart;

    public int getIsStart() {
        return IsStart;
    }
    public void setIsStart(int isStart) {
        IsStart = isStart;
    }
    public String getYearbookId() {
        return YearbookId;
    }

    /**
     * Each setter's parameter differs from its field only in the case of the first letter, so the
     * plain assignment writes the field without needing this.
     */
    public void setYearbookId(String yearbookId) {
        YearbookId = yearbookId;
    }

    public String getYearbookName() {
        return YearbookName;
    }

    public void setYearbookName(String yearbookName) {
        YearbookName = yearbookName;
    }

    public String getYearName() {
        return YearName;
    }

    public void setYearName(String yearName) {
        YearName = yearName;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getSemesterId() {
        return SemesterId;
    }

    public void setSemesterId(String semesterId) {
        SemesterId = semesterId;
    }

    public String getSemesterName() {
        return SemesterName;
    }

    public void setSemesterName(String semesterName) {
        SemesterName = semesterName;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String coverImg) {
        CoverImg = coverImg;
    }

    public String getBookUrl() {
        return BookUrl;
    }

    public void setBookUrl(String bookUrl) {
        BookUrl = bookUrl;
    }

    public int getIsNew() {
        return IsNew;
    }

    public void setIsNew(int isNew) {
        IsNew = isNew;
    }

    public int getIsVideoUpload() {
        return IsVideoUpload;
    }

    public void setIsVideoUpload(int isVideoUpload) {
        IsVideoUpload = isVideoUpload;
    }

    public int getEditNum() {
        return EditNum;
    }

    public void setEditNum(int editNum) {
        EditNum = editNum;
    }

    public int getPhotoNum() {
        return PhotoNum;
    }

    public void setPhotoNum(int photoNum) {
        PhotoNum = photoNum;
    }

    public int getVideoNum() {
        return VideoNum;
    }

    public void setVideoNum(int videoNum) {
        VideoNum = videoNum;
    }

    public int getPageNum() {
        return PageNum;
    }

    public void setPageNum(int pageNum) {
        PageNum = pageNum;
    }

    public int getIsPay() {
        return IsPay;
    }

    public void setIsPay(int isPay) {
        IsPay = isPay;
    }

    public String getLastEditor() {
        return LastEditor;
    }

    public void setLastEditor(String lastEditor) {
        LastEditor = lastEditor;
    }

    public String getLastEditDate() {
        return LastEditDate;
    }

    public void setLastEditDate(String lastEditDate) {
        LastEditDate = lastEditDate;
    }


}
