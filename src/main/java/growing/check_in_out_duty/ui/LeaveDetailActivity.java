/*
 * Shows one leave request and lets the user call the contact, play an attached teacher voice clip,
 * or delete the request. The id comes in the LEAVE_ID extra and initData hands it to the
 * presenter. The presenter answers through getStudentLeaveRecordDetail, which fills the views and
 * stores phoneNumber, teacherAudioModel and the loaded leaveId for later clicks. Deletion passes a
 * popup menu and a confirmation dialog before the presenter is called. Its postDelStudentLeave
 * callback posts an EventBus event with the deleted id and closes the screen on success. Playback
 * is handed to one ItemVoicePlay that calls back startVoicePlay and stopVoicePlay to animate the
 * speaker icon.
 */
package growing.check_in_out_duty.ui;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.ItemClickListener;
import com.eldevio.common.phone.PhoneCallUtils;
import com.eldevio.common.utils.ClickUtils;
import com.eldevio.common.utils.DisplayUtils;
import com.eldevio.common.utils.ToastUtils;
import com.eldevio.common.widget.MenuPopWindow;
import growing.myview.MyAlertDialog;
import com.eldevio.common.widget.img.SourceUrlLintUtils;
import com.eldevio.medialibrary.ItemVoicePlay;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.check_in_out_duty.common.MVPBaseActivity;
import growing.check_in_out_duty.mvp.model.DelModel;
import growing.check_in_out_duty.mvp.model.StudentLeaveRecordDetailModel;
import growing.check_in_out_duty.mvp.model.TeacherAudioModel;
import growing.check_in_out_duty.mvp.presenter.ICheckInOutDutyContract;
import growing.check_in_out_duty.mvp.presenter.LeaveDetailPresenter;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.myview.ImageViewPlus;

/**
 * 请假详情页面
 */
public class LeaveDetailActivity extends MVPBaseActivity<ICheckInOutDutyContract.ICheckDutyLeaveDetailView,
        LeaveDetailPresenter> implements View.OnClickListener, ICheckInOutDutyContract.ICheckDutyLeaveDetailView,
        ItemVoicePlay.onItemVoicePlayListener {

    /**
     * Intent extra key under which the caller passes the id of the leave record to show.
     */
    public static final String LEAVE_ID = "LEAVE_ID";
    
    private RelativeLayout mReReturn;
    private TextView mTvTitle;
    private ImageView mImgEdit;
    private RelativeLayout mReEdit;
    private ImageViewPlus mImgStudentHeader;
    private TextView mTvStudentName;
    private TextView mTvStartDate;
    private LinearLayout mLlSelStartDate;
    private TextView mTvEndDate;
    private LinearLayout mLlEndDate;
    private TextView mTvLeaveTime;
    private TextView mTvLeaveType;
    private TextView mTvLeaveName;
    private TextView mTvLeavePhone;
    private LinearLayout mLlLeaveManPhone;
    private LinearLayout mLlLeaveIntro;
    private TextView mTvLeaveIntro;
    private ImageView mImgStartVoice;
    private TextView mTvVoiceTime;
    private ImageView mImgDel;
    private ImageView mImgCallPhoneType;
    private LinearLayout mLlTeacherWarn;
    private RelativeLayout mReVoiceWidget;

    /**
     * 请假id
     */
    private String leaveId;

    /**
     * 电话号码
     */
    private String phoneNumber;
    /**
     * Null when the record has no teacher audio, in which case voice taps are ignored.
     */
    private TeacherAudioModel teacherAudioModel;
    /**
     * Created on the first voice tap and reused after that; stopped on pause and dropped in
     * onDestroy.
     */
    private ItemVoicePlay itemVoicePlay;
    /**
     * Kept so a second tap on the header button closes the open menu instead of stacking another.
     */
    private MenuPopWindow menuPopWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_duty_leave_detail);
        initView();
        initData();
    }

    @Override
    protected LeaveDetailPresenter createPresenter() {
        LeaveDetailPresenter mPresenter = new LeaveDetailPresenter(this);
        // The view is attached before the presenter is returned, so results such as
        // getStudentLeaveRecordDetail have a target.
        mPresenter.attachView(this);
        return mPresenter;
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // Without extras leaveId stays null and the detail request is still made with null.
        if (extras != null) {
            leaveId = extras.getString(LEAVE_ID, "");
        }
        mPresenter.getStudentLeaveRecordDetail(leaveId);
    }

    private void initView() {
        mReReturn = findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("请假详情页");
        mImgEdit = findViewById(R.id.img_edit);
        // The header shows an edit icon, but tapping it opens the delete menu in onClick.
        mImgEdit.setImageResource(R.drawable.icon_black_edit);
        mReEdit = findViewById(R.id.re_edit);
        mReEdit.setVisibility(View.VISIBLE);
        mReEdit.setOnClickListener(this);
        mImgStudentHeader = findViewById(R.id.img_student_header);
        mTvStudentName = findViewById(R.id.tv_student_name);
        mTvStartDate = findViewById(R.id.tv_start_date);
        mLlSelStartDate = findViewById(R.id.ll_sel_start_date);
        mTvEndDate = findViewById(R.id.tv_end_date);
        mLlEndDate = findViewById(R.id.ll_end_date);
        mTvLeaveTime = findViewById(R.id.tv_leave_time);
        mTvLeaveType = findViewById(R.id.tv_leave_type);
        mTvLeaveName = findViewById(R.id.tv_leave_name);
        mTvLeavePhone = findViewById(R.id.tv_leave_phone);
        mLlLeaveManPhone = findViewById(R.id.ll_leave_man_phone);
        mTvLeaveIntro = findViewById(R.id.tv_leave_intro);
        mImgStartVoice = findViewById(R.id.img_start_voice);
        mTvVoiceTime = findViewById(R.id.tv_voice_time);
        mImgDel = findViewById(R.id.img_del);
        mLlLeaveManPhone.setOnClickListener(this);
        mImgCallPhoneType = findViewById(R.id.img_call_phone_type);
        mLlLeaveIntro = findViewById(R.id.ll_leave_intro);
        mLlTeacherWarn = findViewById(R.id.ll_teacher_warn);

        mReVoiceWidget = findViewById(R.id.re_voice_widget);
        mReVoiceWidget.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_return:
                finish();
                break;
            case R.id.re_edit:
                //删除假条
                if (menuPopWindow != null && menuPopWindow.isShowing()) {
                    menuPopWindow.dismiss();
                    return;
                }
                // A new popup is built on each opening, 90dp wide with the single entry 删除假条;
                // choosing it closes the menu and moves on to the confirmation in delLeave.
                menuPopWindow = new MenuPopWindow(this, this,
                        new ItemClickListener<String>() {
                            @Override
                            public void itemClick(String result) {
                                menuPopWindow.dismiss();
                                delLeave();
                            }
                        }, DisplayUtils.dp2px(LeaveDetailActivity.this, 90), LinearLayout.LayoutParams.WRAP_CONTENT
                        , "删除假条");
                menuPopWindow.showNougatApp(v, v, 30);
                break;
            case R.id.ll_leave_man_phone:
                //打电话
                if (!ClickUtils.isFastDoubleClick(R.id.ll_leave_man_phone)) {
                    //拔打电话
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        PhoneCallUtils.callPhone(this, phoneNumber);
                    }
                }
                break;
            case R.id.re_voice_widget:
                //播放声音
                if (teacherAudioModel != null) {
                    // Both branches load the id, url and play flag from the current
                    // teacherAudioModel; only the first creates the player and registers this
                    // activity as its listener, so registration happens once.
                    if (itemVoicePlay == null) {
                        itemVoicePlay = new ItemVoicePlay();
                        itemVoicePlay.setItemVoicePlayListener(this);
                        itemVoicePlay.setSourceId(teacherAudioModel.getId());
                        itemVoicePlay.setSourceUrl(teacherAudioModel.getFilePath());
                        itemVoicePlay.setVoicePlay(teacherAudioModel.isVoicePlay());
                    } else {
                        itemVoicePlay.setSourceId(teacherAudioModel.getId());
                        itemVoicePlay.setSourceUrl(teacherAudioModel.getFilePath());
                        itemVoicePlay.setVoicePlay(teacherAudioModel.isVoicePlay());
                    }
                    itemVoicePlay.voicePlay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除请假
     */
    private void delLeave() {
        new MyAlertDialog().showAlertDialog(this,"提示：", "确认删除该假条？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only after confirmation is the request built, from the current leaveId and the
                // signed-in user's id as the deleter; the result comes back through
                // postDelStudentLeave.
                DelModel model = new DelModel();
                model.setObjectId(leaveId);
                model.setDelById(GlobalVariable.getGlobalVariable().getCurrentUserId());
                mPresenter.postDelStudentLeave(model);
            }
        }).show();
    }

    @Override
    public void getStudentLeaveRecordDetail(StudentLeaveRecordDetailModel model) {
        // A null model changes nothing, so the views keep their layout defaults and the stored
        // phone number and audio stay as they were.
        if (model != null) {
            //头像
            ImageLoader.getInstance().displayImage(SourceUrlLintUtils.lintSourceUrl(model.getHeadPhoto(), mImgStudentHeader)
                    , mImgStudentHeader);
            //leaveId
            leaveId = model.getLeaveId();
            //名字
            String studentName = model.getStudentName();
            mTvStudentName.setText(TextUtils.isEmpty(studentName) ? "" : studentName);
            //开始日期
            String startDate = model.getStartDate();
            mTvStartDate.setText(!TextUtils.isEmpty(startDate) ? startDate : "");
            //结束时间
            String endDate = model.getEndDate();
            mTvEndDate.setText(!TextUtils.isEmpty(endDate) ? endDate : "");

            //请假的天数
            Double dayCount = model.getDayCount();
            // Drops the fraction when there is none: 2.0 days gives v = 0 and shows "2天", while
            // 1.5 gives v = 0.5 and shows "1.5天".
            double v = dayCount - dayCount.intValue();
            mTvLeaveTime.setText(v == 0 ? String.valueOf(dayCount.intValue()) : String.valueOf(dayCount));
            // Appended after either format so the day unit always follows the number.
            mTvLeaveTime.append("天");

            //请假理由类型
            String leaveType = model.getLeaveType();
            //具体的请假理由
            mTvLeaveType.setText(leaveType + ": " + model.getLeaveReason());

            //负责人名字
            String relationName = model.getRelationName();
            //电话号码
            phoneNumber = model.getPhoneNumber();
            // The call icon appears only when there is a number to dial, matching the check in
            // onClick.
            if (!TextUtils.isEmpty(phoneNumber)) {
                mImgCallPhoneType.setVisibility(View.VISIBLE);
            } else {
                mImgCallPhoneType.setVisibility(View.GONE);
            }

            mTvLeaveName.setText(TextUtils.isEmpty(relationName) ? "" : relationName);
            mTvLeavePhone.setText(!TextUtils.isEmpty(phoneNumber) ? phoneNumber : "");
            //是否显示
            if (!TextUtils.isEmpty(model.getLeaveDes())) {
                // The whole description row is hidden when there is no description, rather than
                // showing an empty text.
                mLlLeaveIntro.setVisibility(View.VISIBLE);
                mTvLeaveIntro.setText(!TextUtils.isEmpty(model.getLeaveDes()) ? model.getLeaveDes() : "");
            }else {
                mLlLeaveIntro.setVisibility(View.GONE);
            }

            //获取音频
            teacherAudioModel = model.getTeacherAudio();
            // The teacher-audio area appears only with a clip and shows its length in seconds, for
            // example 12 as "12s".
            if (teacherAudioModel != null) {
                mLlTeacherWarn.setVisibility(View.VISIBLE);
                int fileSecond = teacherAudioModel.getFileSecond();
                mTvVoiceTime.setText(fileSecond + "s");
            } else {
                mLlTeacherWarn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void postDelStudentLeave(boolean isSuccess, String objectId) {
        //删除请假记录
        if (isSuccess) {
            // Other screens subscribed on EventBus receive the deleted objectId under the type
            // TYPE_CHECK_DUTY_DEL_LEAVE, then this screen closes; on failure it stays open with a
            // toast.
            ToastUtils.shortToastMessage(this, "删除成功");
            //发送事件通知
            EventBus.getDefault().post(new EventData<>(objectId, "TYPE_CHECK_DUTY_DEL_LEAVE"));
            finish();
        }else {
            ToastUtils.shortToastMessage(this, "删除失败");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground, not only when it is destroyed.
        if (itemVoicePlay != null) {
            itemVoicePlay.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (itemVoicePlay != null) {
            itemVoicePlay.stop();
            // Cleared so the player is not kept after the activity ends.
            itemVoicePlay = null;
        }
    }

    /**
     * The loading and error hooks are empty, so presenter requests show no progress UI here and
     * reported errors are not displayed.
     */
    @Override
    public void showLoadingProgressDialog() {

    }

    @Override
    public void showLoadingProgressDialog(String msg) {

    }

    @Override
    public void hideLoadingProgressDialog() {

    }

    @Override
    public void onError(String Message) {

    }

    @Override
    public void startVoicePlay(String id) {
        //播放UI
        if (mImgStartVoice.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable) mImgStartVoice.getBackground();
            if (drawable != null) {
                drawable.start();
            }
        }
    }

    @Override
    public void stopVoicePlay(String id) {
        //停止播放UI
        if (mImgStartVoice.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable) mImgStartVoice.getBackground();
            if (drawable != null) {
                drawable.stop();
            }
        }
    }

    @Override
    public void clearAllVoicePlay() {

    }
}
