package growing.familytasks.mvp.presenter;

import growing.familytasks.mvp.model.AddHomeworkSignModel;

/**
 * Homework screen operations. None returns a value: each result, or an error message, reaches the
 * view. Page numbers and state are ints here, whereas the comment interface passes paging as
 * strings.
 */
public interface IFamilyTaskPresenter {

    /**
     * 今日作业列表Api调用
     * @param token
     */
    void getTodayHomeworkList(String token);

    /**
     * 打卡列表Api调用
     * @param token
     * @param workId
     * @param date
     * @param state
     * @param searchKey
     * @param pageIndex
     * @param isLoadingMore
     */
    void getHomeworkSignList(String token, String workId, String date, int state, String searchKey, int pageIndex, final boolean isLoadingMore);

    /**
     * 作业列表Api调用
     * @param token
     * @param pageNum
     * @param pageSize
     * @param isLoadingMore
     */
    void getHomeworkList(String token, int pageNum, int pageSize, final boolean isLoadingMore);

    /**
     * 获取作业详情
     * @param token
     * @param workId
     */
    void getHomeworkInfo(String token, String workId);

    /**
     * 获取作业打卡详情
     * @param token
     * @param workId
     * @param signId
     */
    void getHomeworkSignInfo(String token, String workId, String signId);

    /**
     * 添加作业打卡
     * @param addHomeworkSignModel
     */
    void addHomeWorkSign(AddHomeworkSignModel addHomeworkSignModel);

    /**
     * 作业签到圈选学生
     * @param token
     * @param workId
     */
    void getSignStudentList(String token, String workId);

    /**
     *删除作业
     * @param signId
     */
    void postDelHomework(String signId);
}
