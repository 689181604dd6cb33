package growing.notice.mvp.presenter;

/**
 * 描述：记录接口
 *
 */
public interface INoticeDynamicPresenter {
    /**
     * 获取多个记录
     * @param userId 当前用户ID
     * @param beginRowId 开始行ID
     * @param showCount 分页数量
     */
    void getNoticeList(String userId, String beginRowId, String showCount, boolean isLoading);

    /**
     * 获取单个记录
     * @param objectId 点赞ID
     * @param currentUserId 用户ID
     */
    void getSingleNotice(String objectId, String currentUserId);

    /**
     * 获取一个成长相册点赞
     * @param growingId 成长相册ID
     * @param currentUserId 用户ID
     */
    void getGrowingNotice(String growingId, String currentUserId);
}
