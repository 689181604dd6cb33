/*
 * Pairs a view interface with a presenter interface for each V-course screen. A presenter method
 * takes the request parameters, and the view method of the same or a similar name receives the
 * parsed result. Every view extends IBaseLoadingView; LiveListPresenter and
 * VCourseDetailCommentPresenter call its onError with an empty message when a list request fails.
 * For paged lists, the boolean passed to the presenter is meant to come back in the view callback,
 * so the page knows which kind of load the result answers.
 */
package growing.v_course.mvp.presenter;

import com.eldevio.common.mvp.view.IBaseLoadingView;

import growing.notice.mvp.model.AddCommentModel;
import growing.notice.mvp.model.CommentModel;
import growing.v_course.mvp.model.AddAirPlayModel;
import growing.v_course.mvp.model.AddLessonViewModel;
import growing.v_course.mvp.model.LessonIndexModel;
import growing.v_course.mvp.model.LessonInfoModel;
import growing.v_course.mvp.model.LessonListModel;
import growing.v_course.mvp.model.LessonStudyModel;
import growing.v_course.mvp.model.LivingInfoModel;
import growing.v_course.mvp.model.LivingListModel;

import java.util.ArrayList;

/**
 * 班级V课各页面的 View、Presenter
 */
public interface IVCourseContract {

    /**
     * V课首页
     */
    interface IVCourseSetView extends IBaseLoadingView {
        /**
         * Receives the home data: study totals and today's live lessons.
         */
        void getGetLessonIndex(LessonIndexModel model);

        /**
         * Receives live room details requested through IVCourseSetPresenter.getLivingInfo.
         */
        void getLivingInfo(LivingInfoModel livingInfoModel);
    }

    interface IVCourseSetPresenter {
        void getGetLessonIndex(String userId);

        void getLivingInfo(String lessonId, String userId);
    }

    /**
     * 课程列表
     */
    interface IVCourseNewsView extends IBaseLoadingView {
        /**
         * isMore tells the page whether the list is a later page or the first one.
         */
        void geLessonList(ArrayList<LessonListModel> modelArrayList, boolean isMore);
    }

    interface IVCourseNewsPresenter {
        /**
         * pageIndex starts at 1 according to the URL builder's documentation.
         */
        void geLessonList(String userId, int pageIndex, int pageSize, boolean isLoadingMore);
    }

    /**
     * 直播列表
     */
    interface IVCourseLivingSetView extends IBaseLoadingView {
        /**
         * loadMore is the flag passed to getIVCourseLivingSetPresenter; LiveListPresenter returns
         * it unchanged.
         */
        void getIVCourseLivingSetView(ArrayList<LivingListModel> modelArrayList, boolean loadMore);

        void getLivingInfo(LivingInfoModel livingInfoModel);
    }

    interface IVCourseLivingSetPresenter {
        /**
         * An empty userId makes LiveListPresenter return without any callback.
         */
        void getIVCourseLivingSetPresenter(String userId, int pageIndex, int pageSize, boolean loadMore);

        /**
         * Both ids must be non-empty in LiveListPresenter, or no request is sent.
         */
        void getLivingInfo(String lessonId, String userId);
    }

    /**
     * 课程详情
     */
    interface ILiveCourseDetailView extends IBaseLoadingView {
        void getLessonDetail(LessonInfoModel lessonInfoModel);

        /**
         * @param isSuc         是否上传成功
         * @param studyRecordId 上传的学习记录的视频ID
         * @param isClose       上传后是否关闭页面
         */
        void postAddLessonView(boolean isSuc, String studyRecordId, boolean isClose);

        /**
         * Lets the detail page reach live room details without going through the list screens.
         */
        void getLivingInfo(LivingInfoModel livingInfoModel);
    }

    interface ILiveCourseDetailPresenter {
        void getLessonDetail(String lessonId, String userId);

        /**
         * The second overload adds isFinish alongside the same record.
         */
        void postAddLessonView(AddLessonViewModel addLessonViewModel);

        void postAddLessonView(AddLessonViewModel addLessonViewModel, boolean isFinish);

        /**
         * Uploads a cast record; postUpdateAirPlaySuccess takes the id of such a record to mark
         * that playback began.
         */
        void postAddAirPlayRecord(AddAirPlayModel addAirPlayModel);

        void postUpdateAirPlaySuccess(String id);

        void getLivingInfo(String lessonId, String userId);
    }

    /**
     * 本班学习情况
     */
    interface IVCourseClassLearningView extends IBaseLoadingView {
        /**
         * Receives the whole class progress object, including both student lists.
         */
        void getLessonStudentList(LessonStudyModel lessonStudyModel);
    }

    interface IVCourseClassLearningPresenter {
        /**
         * lessonType is put in the URL as given; lessonId and userId must be non-empty.
         */
        void getLessonStudentList(String lessonId, int lessonType, String userId);
    }

    /**
     * 课程评论
     */
    interface IVCourseDetailCommentView extends IBaseLoadingView {
        /**
         * isLoadMore is the flag given to getCommentList, returned unchanged.
         */
        void getCommentList(ArrayList<CommentModel> commentModels, boolean isLoadMore);

        void postAddComment(boolean isSuccess);

        /**
         * commentId and parentId come back with the result so the page can find the deleted
         * comment.
         */
        void postDelComment(boolean isSuccess, String commentId, String parentId);

        void postSetCommentGood(boolean isSuccess, String commentId);
    }

    /**
     * Paging is by cursor rather than page number: each request asks for comments after commentId.
     * onePageNum is a string.
     */
    interface IVCourseDetailCommentPresenter {
        /**
         * @param objectId   课程ID
         * @param userId     用户ID
         * @param orderType  排序方式
         * @param commentId  已加载的最后一条评论ID（第一页为空）
         * @param onePageNum 每页条数
         */
        void getCommentList(String objectId, String userId, int orderType, String commentId, String onePageNum, boolean isLoadMore);

        void postAddComment(AddCommentModel addCommentModel);

        /**
         * parentId is not sent to the server; it is only handed back in postDelComment.
         */
        void postDelComment(String commentId, String parentId, String userId);

        void postSetCommentGood(String commentId, String userId);
    }
}
