/*
 * Holds one class notice as six String fields with plain getters and setters; no value is parsed,
 * formatted or checked.
 */
package growing.model;

public class ClassNoticeModel {

    // 消息id
    private String NoticeId;
    // 发送时间
    private String ShowTime;
    // 内容
    private String Content;
    // 班级名称
    private String ClassName;
    // 发布作者
    private String SenderName;
    // 添加时间
    private String AddDate;

    /**
     * ShowTime and AddDate are separate Strings, so the displayed time is whatever was set, not
     * something derived from AddDate.
     */
    public String getNoticeId() {
        return NoticeId;
    }

    public void setNoticeId(String noticeId) {
        NoticeId = noticeId;
    }

    public String getShowTime() {
        return ShowTime;
    }

    public void setShowTime(String showTime) {
        ShowTime = showTime;
    }

    public String getContent() {
        return Content;
    }

    /**
     * Content is stored as given, with no length limit and no trimming.
     */
    public void setContent(String content) {
        Content = content;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

}
