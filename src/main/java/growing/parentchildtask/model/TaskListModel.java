/*
 * Read-only model of one parent-child task from the task list API. ParentChildTaskMoreActivity
 * builds lists of it with Gson, which fills the private fields by name, so each field name has to
 * match its JSON key.
 */
package growing.parentchildtask.model;

import java.util.List;

/**
 * 亲子任务 / 家庭任务
 * IsSign : 0 未签到，1 已签到
 * SignNum : 已完成人数；UserHeaderList : 已完成孩子的头像
 */
public class TaskListModel {

    private String Id;
    private String Title;
    private String TypeName;
    private String CoverImg;
    private String LinkUrl;
    private String SignId;
    /**
     * May carry a time after a 'T'. The list shows it with that T replaced by a space, and only
     * its first ten characters are matched against today's yyyy-MM-dd.
     */
    private String TaskDate;
    private String ActivityTypeId;
    private int IsSign;
    private int SignNum;
    private int InsistDays;
    private List<String> UserHeaderList;

    public String getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getTypeName() {
        return TypeName;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public String getSignId() {
        return SignId;
    }

    public String getTaskDate() {
        return TaskDate;
    }

    public String getActivityTypeId() {
        return ActivityTypeId;
    }

    public int getIsSign() {
        return IsSign;
    }

    public int getSignNum() {
        return SignNum;
    }

    public int getInsistDays() {
        return InsistDays;
    }

    public List<String> getUserHeaderList() {
        return UserHeaderList;
    }
}
