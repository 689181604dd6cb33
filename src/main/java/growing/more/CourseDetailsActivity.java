/*
 * Screen that fetches one course record by the courseId extra and fills five sections from it: a
 * header with image, name and a grade, subject and date line, then class resources, class records,
 * appraisals and a summary. onCreate only binds the views and starts getCourseRecord.
 * getCourseRecord shows a loading dialog, parses the reply and passes the model to
 * showCourseRecord, which hides each section whose data is empty. Taps on resources and records
 * come back through itemClick. itemClick turns the tapped item into a one-entry MyPhotoModel list
 * for the photo viewer, or opens LinkWebActivity for other resource file types.
 */
package growing.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.adapter.CourseSrcBehaveRecylcerview;
import growing.adapter.CourseSrcTypeRecyclerview;
import growing.common.BaseApplication;
import growing.common.HttpUtil;
import growing.common.RecycleViewItemData;
import growing.common.ScreenUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.browse.PhotoView;
import growing.common.method.ClassScheduleMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.CourseRecordDetailModel;
import growing.model.CoursewareFileModel;
import growing.model.MyPhotoModel;
import growing.model.RecordVideoList;
import growing.parentchildtask.model.PhotoModel;

import java.util.ArrayList;

/**
 * 课程详情：课程信息、课堂资源、课堂记录（照片、视频）、评价、课程总结（extra courseId 为课程记录ID）
 */
public class CourseDetailsActivity extends ToolBarActivity implements CourseSrcTypeRecyclerview.ItemClickInterface {

    private ImageView mImgCourse;
    private TextView mTvCourseName;
    private TextView mTvCourseInfo;
    private View mLlResources;
    private RecyclerView mRecyclerResources;
    private View mLlRecord;
    private RecyclerView mRecyclerRecord;
    private View mLlAppraise;
    private RecyclerView mRecyclerAppraise;
    private View mLlSummary;
    private TextView mTvSummary;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        if (mTxtTitle != null) {
            mTxtTitle.setText("课程详情");
        }
        mImgCourse = (ImageView) findViewById(R.id.img_course);
        mTvCourseName = (TextView) findViewById(R.id.tv_course_name);
        mTvCourseInfo = (TextView) findViewById(R.id.tv_course_info);
        mLlResources = findViewById(R.id.ll_course_resources);
        mRecyclerResources = (RecyclerView) findViewById(R.id.recycler_course_resources);
        mLlRecord = findViewById(R.id.ll_course_record);
        mRecyclerRecord = (RecyclerView) findViewById(R.id.recycler_course_record);
        mLlAppraise = findViewById(R.id.ll_course_appraise);
        mRecyclerAppraise = (RecyclerView) findViewById(R.id.recycler_course_appraise);
        mLlSummary = findViewById(R.id.ll_course_summary);
        mTvSummary = (TextView) findViewById(R.id.tv_course_summary);
        String courseId = getIntent().getStringExtra("courseId");
        // Without a courseId no request is made, and the page keeps its layout defaults.
        if (!TextUtils.isEmpty(courseId)) {
            getCourseRecord(courseId);
        }
    }

    private void getCourseRecord(String courseRecordId) {
        // The dialog opens in onStart and is closed in both onSuccess and onFailure, so it does
        // not stay up after either outcome.
        new HttpUtil().sendTokenGetAsyncRequest(ClassScheduleMethod.getGetSingleRecord(courseRecordId), new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoadingDialog();
                try {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        // Gson returns null for null or empty data, and showCourseRecord returns
                        // early in that case.
                        showCourseRecord(new Gson().fromJson(resultModel.getData(), CourseRecordDetailModel.class));
                    } else {
                        // A status other than 1 shows a toast. A malformed body is only logged and
                        // leaves the page as laid out.
                        BaseApplication.showStringMsgToast("获取课程详情失败");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoadingDialog();
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    private void showCourseRecord(CourseRecordDetailModel model) {
        if (model == null) {
            return;
        }
        // Falls back to the bundled default image when there is no theme path.
        if (!TextUtils.isEmpty(model.getThemePath())) {
            ImageLoader.getInstance().displayImage(model.getThemePath(), mImgCourse);
        } else {
            mImgCourse.setImageResource(R.drawable.course_defult);
        }
        mTvCourseName.setText(TextUtils.isEmpty(model.getCourseName()) ? "" : model.getCourseName());
        // Swaps the 'T' separator for a space, so a value shaped like yyyy-MM-ddTHH:mm:ss is shown
        // as yyyy-MM-dd HH:mm:ss.
        String date = TextUtils.isEmpty(model.getCourseRecordDate()) ? "" : model.getCourseRecordDate().replace("T", " ");
        // nonNull turns a missing grade or subject into an empty string, so the line never shows
        // the word null. The three parts are joined by two spaces.
        mTvCourseInfo.setText(nonNull(model.getGradeName()) + "  " + nonNull(model.getSubjectName()) + "  " + date);
        // Square cell size shared by both three-column grids: a third of the screen width minus
        // 20. For example, a screen 1080 wide gives cells of 340.
        int itemWidth = ScreenUtils.getScreenWidth(this) / 3 - 20;
        //课堂资源
        ArrayList<CoursewareFileModel> resList = model.getResList();
        // The section is hidden for a null or empty list, and the adapter is set only when there
        // is something to show.
        mLlResources.setVisibility(resList != null && resList.size() > 0 ? View.VISIBLE : View.GONE);
        if (resList != null && resList.size() > 0) {
            mRecyclerResources.setLayoutManager(new GridLayoutManager(this, 3));
            // The value returned by setInterface is what setAdapter receives. setInterface
            // registers this activity, whose itemClick then gets the taps.
            mRecyclerResources.setAdapter(new CourseSrcTypeRecyclerview<>(itemWidth, itemWidth, resList).setInterface(this));
        }
        //课堂记录：照片和视频
        ArrayList<RecycleViewItemData> recordList = new ArrayList<>();
        // Photos are added first with tag 0, then videos with tag 1, so the grid shows every photo
        // before any video.
        if (model.getRecordPhotoList() != null) {
            for (PhotoModel photoModel : model.getRecordPhotoList()) {
                recordList.add(new RecycleViewItemData<>(photoModel, 0));
            }
        }
        if (model.getRecordVideoList() != null) {
            for (RecordVideoList video : model.getRecordVideoList()) {
                recordList.add(new RecycleViewItemData<>(video, 1));
            }
        }
        // Hidden only when both the photo list and the video list are null or empty.
        mLlRecord.setVisibility(recordList.size() > 0 ? View.VISIBLE : View.GONE);
        if (recordList.size() > 0) {
            mRecyclerRecord.setLayoutManager(new GridLayoutManager(this, 3));
            mRecyclerRecord.setAdapter(new CourseSrcTypeRecyclerview<>(itemWidth, itemWidth, recordList).setInterface(this));
        }
        //评价
        boolean hasAppraise = model.getAppraiseList() != null && model.getAppraiseList().size() > 0;
        // hasAppraise covers both a null and an empty appraisal list before the linear-list
        // adapter is created.
        mLlAppraise.setVisibility(hasAppraise ? View.VISIBLE : View.GONE);
        if (hasAppraise) {
            mRecyclerAppraise.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerAppraise.setAdapter(new CourseSrcBehaveRecylcerview<>(model.getAppraiseList()));
        }
        //课程总结
        mLlSummary.setVisibility(TextUtils.isEmpty(model.getCourseSummary()) ? View.GONE : View.VISIBLE);
        // The visibility above treats null and empty alike; nonNull keeps setText from receiving
        // null.
        mTvSummary.setText(nonNull(model.getCourseSummary()));
    }

    /**
     * Maps null to an empty string and returns any other text unchanged, including an empty one.
     */
    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * 点击资源：照片、视频用大图浏览，其他文件打开网页
     *
     * @param mSelect 0 课堂资源 1 照片 2 课堂记录（照片或视频）
     */
    @Override
    public void itemClick(View view, Object obj, int mSelect, int position) {
        // One MyPhotoModel is filled from whichever of the three item types was tapped. isFileType
        // is assigned only for resources and videos; for record photos it keeps the value
        // MyPhotoModel starts with.
        MyPhotoModel photo = new MyPhotoModel();
        if (obj instanceof CoursewareFileModel) {
            CoursewareFileModel fileModel = (CoursewareFileModel) obj;
            // Resource types other than 0 and 1 open as a web page using the file's path and name.
            // Types 0 and 1 fall through to the viewer.
            if (fileModel.getFileType() != 0 && fileModel.getFileType() != 1) {
                startActivity(new Intent(this, LinkWebActivity.class)
                        .putExtra(LinkWebActivity.LINK_HTML_URL, fileModel.getFilePath())
                        .putExtra(LinkWebActivity.LINK_TITLE, fileModel.getFileName()));
                return;
            }
            photo.id = fileModel.getId();
            photo.photoPath = fileModel.getFilePath();
            photo.thumbnail = fileModel.getThumbnail();
            // Resource type 1 gets isFileType 1, the same value record videos get below; type 0
            // gets 0.
            photo.isFileType = fileModel.getFileType() == 1 ? 1 : 0;
        } else if (obj instanceof PhotoModel) {
            PhotoModel photoModel = (PhotoModel) obj;
            photo.id = photoModel.getId();
            photo.photoPath = photoModel.getPhotoPath();
            photo.thumbnail = photoModel.getThumbnail();
        } else if (obj instanceof RecordVideoList) {
            RecordVideoList video = (RecordVideoList) obj;
            photo.id = video.getId();
            // A video's mp4 URL goes into the photoPath slot, and isFileType 1 marks the entry as
            // a video.
            photo.photoPath = video.getMp4Url();
            photo.thumbnail = video.getThumbnail();
            photo.isFileType = 1;
        } else {
            // Any other kind of object is ignored, and no screen opens.
            return;
        }
        // The viewer receives a one-item list starting at index 0, so only the tapped item can be
        // browsed, not its neighbours.
        ArrayList<MyPhotoModel> photos = new ArrayList<>();
        photos.add(photo);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo_list_model", photos);
        // The extra keys are string literals, so they must stay in step with the names PhotoView
        // reads them by.
        bundle.putBoolean("TYPE_IS_ADD_WORKS_FILE", false);
        bundle.putInt("ImagePosition", 0);
        startActivity(new Intent(this, PhotoView.class).putExtras(bundle));
    }
}
