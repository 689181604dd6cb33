/*
 * Describes one yearbook entry: its id, name, semester, class, cover and published address. Two
 * integer status fields record whether making has started and how far video upload and submission
 * have gone.
 */
package growing.model;

/**
 * It is not Serializable and has only the default constructor, so instances are built by calling
 * setters; strings stay null and ints 0 until set.
 */
public class YearBookList {

    /**
     * YearbookId : 年鉴Id
     * YearbookName : 年鉴名称
     * SemesterId : 学期Id
     * SemesterName : 学期名称
     * ClassId : 班级Id
     * IsStartMake : 是否开始制作
     * IsVideoUpload : 是否已上传视频{0:未上传 1:已上传 2:已提交年鉴{3:已发布未提交}}
     * CoverImg : 封面图片
     * BookUrl : 发布后的年鉴地址
     */

    private String YearbookId;
    private String YearbookName;
    private String ClassId;
    private String SemesterId;
    private String SemesterName;
    private String CoverImg;
    private String BookUrl;
    private int IsStartMake;
    /**
     * IsVideoUpload holds several states in one int rather than a flag, so code must compare it
     * against specific codes; its default 0 matches the not-uploaded code listed above.
     */
    private int IsVideoUpload;

    public void setYearbookId(String YearbookId) {
        this.YearbookId = YearbookId;
    }

    public String getYearbookId() {
        return YearbookId;
    }

    public void setYearbookName(String YearbookName) {
        this.YearbookName = YearbookName;
    }

    public String getYearbookName() {
        return YearbookName;
    }

    public void setClassId(String ClassId) {
        this.ClassId = ClassId;
    }

    public String getClassId() {
        return ClassId;
    }

    public void setSemesterId(String SemesterId) {
        this.SemesterId = SemesterId;
    }

    public String getSemesterId() {
        return SemesterId;
    }

    public void setSemesterName(String SemesterName) {
        this.SemesterName = SemesterName;
    }

    public String getSemesterName() {
        return SemesterName;
    }

    public void setCoverImg(String CoverImg) {
        this.CoverImg = CoverImg;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setBookUrl(String BookUrl) {
        this.BookUrl = BookUrl;
    }

    public String getBookUrl() {
        return BookUrl;
    }

    public void setIsStartMake(int IsStartMake) {
        this.IsStartMake = IsStartMake;
    }

    public int getIsStartMake() {
        return IsStartMake;
    }

    public void setIsVideoUpload(int isVideoUpload) {
        IsVideoUpload = isVideoUpload;
    }

    public int getIsVideoUpload() {
        return IsVideoUpload;
    }

}
