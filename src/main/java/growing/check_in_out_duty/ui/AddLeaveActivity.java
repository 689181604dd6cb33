/*
 * Builds and submits a leave request for the current child, using the child, school, class and
 * user ids taken from GlobalVariable. The screen opens with the start set to today morning and the
 * end to today afternoon. It asks the presenter for the reason list of the selected leave type and
 * turns the results into selectable chips. On submit it checks the dates and reason, fills an
 * AddStudentLeaveModel from the shared fields startDate, endDate, startTime, endTime, leaveType
 * and leaveReson, and hands it to the presenter. The presenter answers through
 * postAddStudentLeave, whose status string picks a toast; on success an event is posted and the
 * screen closes.
 */
package growing.check_in_out_duty.ui;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frmanba.dingdingcalendarview.DingCalendarViewDialogFragment;
import com.norrovio.R;
import com.eldevio.common.utils.ClickUtils;
import com.eldevio.common.utils.ToastUtils;
import growing.common.FlowLayout;
import com.eldevio.common.widget.img.SourceUrlLintUtils;
import com.eldevio.common.utils.DisplayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.check_in_out_duty.common.MVPBaseActivity;
import growing.check_in_out_duty.mvp.model.AddStudentLeaveModel;
import growing.model.DicModel;
import growing.check_in_out_duty.mvp.presenter.AddDutyPresenter;
import growing.check_in_out_duty.mvp.presenter.ICheckInOutDutyContract;
import growing.common.DateUtil;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.myview.ImageViewPlus;
import growing.workscamera.DisplayUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * 添加请假活动
 */

public class AddLeaveActivity extends MVPBaseActivity<ICheckInOutDutyContract.IAddDutyLeaveView,AddDutyPresenter>
        implements View.OnClickListener ,ICheckInOutDutyContract.IAddDutyLeaveView{
    /**
     * Rows used only as tap targets; onClick tells them apart by view id.
     */
    private RelativeLayout

            mReReturn,              //返回
            mReEdit,                //提交
            mReStartDate,           //开始时间
            mReEndDate              //结束时间

            ;

    private ImageView mImgEdt;

    private TextView mTvTitle,                  //标题
            mTvEdit,                  //编辑 提交
            mTvStartDate,                 //开始时间
            mTvEndDate,                 //结束时间
            mTvStudentName                 //学生名称
            ;

    private ImageViewPlus mImgStudentHeader; //学生头像
    private EditText mEditLeaveTime, //请假时长
            mEditLeaveIntro   //请假简介
            ;

    private Button mBtnSickLeave, //病假
            mBtnThingsLeave //事假
            ;


    private FlowLayout mFlowLayoutLeaveType;
    /**
     * Half-day flags, 0 for morning and 1 for afternoon; they seed the calendar dialog through
     * setTypePm and are sent as-is in the model, and a label shows "下午" only for 1.
     */
    private int startTime; //0 : 开始时间默认为上午 ,1 开始时间为下午
    private int endTime; //0 : 结束时间为上午 ,1 结束时间默认为下午

    /**
     * Bare date strings in the "yyyy年MM月dd日" pattern, with no half-day suffix; the dialogs parse
     * them back with that same pattern, so any other format makes the dialog fail to open.
     */
    private String startDate,endDate;


    /**
     * 0 for things leave (事假), 1 for sick leave; sent as a string to getLeaveReasonList and as an
     * int in the model, and 0 matches the things-leave button that initView preselects.
     */
    private int leaveType = 0;

    /**
     *
     * 请假原因默认为 其他 ，
     */
    private String leaveReson;
    /**
     * initView has to run before initData, because initData writes to mImgStudentHeader and
     * mTvStudentName, which are null until initView looks them up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_duty_leave);
        initView();
        initData();
    }

    /**
     * Fills the student area and starts the first reason-list request; leaveReson stays null until
     * that list arrives and holds "其他" or the user taps a chip.
     */
    private void initData() {
        //初始化学生信息，从全局变量获取
        String currentChildHeader = GlobalVariable.getGlobalVariable().getCurrentChildHeader();
        // An empty or null header url falls back to the bundled default image instead of asking
        // ImageLoader to load nothing.
        if(!TextUtils.isEmpty(currentChildHeader)){
            ImageLoader.getInstance().displayImage(SourceUrlLintUtils.lintSourceUrl(currentChildHeader, mImgStudentHeader), mImgStudentHeader);
        }else {
            mImgStudentHeader.setImageResource(R.drawable.icon_login_default_header);
        }


        String currentChildName = GlobalVariable.getGlobalVariable().getCurrentChildName();
        mTvStudentName.setText(TextUtils.isEmpty(currentChildName) ? "":currentChildName);



        // The reply comes back through getLeaveReasonList; until it does, submit stops at the
        // "请选择请假类型" toast because leaveReson is still empty.
        mPresenter.getLeaveReasonList(GlobalVariable.getGlobalVariable().getCurrentSchoolId(),leaveType + "");

    }

    /**
     * Builds the presenter around this activity and attaches this view to it before returning it.
     */
    @Override
    protected AddDutyPresenter createPresenter() {
        AddDutyPresenter mAddDutyPresenter = new AddDutyPresenter(this);
        mAddDutyPresenter.attachView(this);
        return mAddDutyPresenter;
    }

    private void initView() {
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("请假");
        mTvEdit = (TextView) findViewById(R.id.tv_edit);
        mTvEdit.setText("提交");
        mTvEdit.setTextColor(Color.parseColor("#5AC46C"));
        mImgEdt = (ImageView) findViewById(R.id.img_edt);
        mReEdit = (RelativeLayout) findViewById(R.id.re_edit);
        mReEdit.setVisibility(View.VISIBLE);
        mReEdit.setOnClickListener(this);
        mTvStartDate = (TextView) findViewById(R.id.tv_start_date);
        mTvEndDate = (TextView) findViewById(R.id.tv_end_date);
        mImgStudentHeader = (ImageViewPlus) findViewById(R.id.img_student_header);
        mTvStudentName = (TextView) findViewById(R.id.tv_student_name);
        mBtnThingsLeave = (Button) findViewById(R.id.btn_things_leave);
        mBtnThingsLeave.setOnClickListener(this);
        mBtnSickLeave = (Button) findViewById(R.id.btn_sick_leave);
        mBtnSickLeave.setOnClickListener(this);

        // Things leave is preselected so the buttons agree with the default leaveType of 0.
        mBtnThingsLeave.setSelected(true);
        mBtnSickLeave.setSelected(false);

        mFlowLayoutLeaveType = (FlowLayout) findViewById(R.id.flow_layout_leave_type);
        mEditLeaveTime = (EditText) findViewById(R.id.edit_leave_time);
        mEditLeaveIntro = (EditText) findViewById(R.id.edit_leave_intro);
        mReStartDate = (RelativeLayout) findViewById(R.id.re_start_date);
        mReStartDate.setOnClickListener(this);
        mReEndDate = (RelativeLayout) findViewById(R.id.re_end_date);
        mReEndDate.setOnClickListener(this);


        // The field keeps only the date while the label gets " 上午" appended; the fields are what
        // get submitted, the labels are display only.
        startDate = DateUtil.getCurrDate("yyyy年MM月dd日");
        mTvStartDate.setText(DateUtil.getCurrDate("yyyy年MM月dd日") + " 上午");
        startTime = 0;

        endDate = DateUtil.getCurrDate("yyyy年MM月dd日");
        mTvEndDate.setText(DateUtil.getCurrDate("yyyy年MM月dd日") + " 下午");
        endTime = 1;



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_edit://提交
                // ClickUtils tracks repeat taps by the re_edit id; when it reports a fast repeat
                // the tap is dropped, so one quick double tap does not send two requests.
                if(ClickUtils.isFastDoubleClick(R.id.re_edit)){
                    return;
                }

                // initView fills both dates, so these checks only fail if a dialog callback stored
                // an empty string.
                if(TextUtils.isEmpty(startDate)){
                    ToastUtils.shortToastMessage(this,"请选择开始时间");
                    return;
                }

                if(TextUtils.isEmpty(endDate)){
                    ToastUtils.shortToastMessage(this,"请选择结束时间");
                    return;
                }

                // The description is optional and may be empty; only the dates and the reason are
                // required.
                String leaveInfo = mEditLeaveIntro.getText().toString();

                if(TextUtils.isEmpty(leaveReson)){
                    ToastUtils.shortToastMessage(this,"请选择请假类型");
                    return;
                }
                AddStudentLeaveModel mAddStudentLeaveModel = new AddStudentLeaveModel();

                // Each submit that passes the checks gets a fresh random id, so a second tap after
                // the repeat window builds a distinct request.
                mAddStudentLeaveModel.setId(UUID.randomUUID().toString());
                mAddStudentLeaveModel.setLeaveDes(leaveInfo);
                mAddStudentLeaveModel.setLeaveType(leaveType);
                //请假原因
                mAddStudentLeaveModel.setLeaveReason(leaveReson);
                //开始时间
                mAddStudentLeaveModel.setStartDate(startDate);
                //结束时间
                mAddStudentLeaveModel.setEndDate(endDate);

                mAddStudentLeaveModel.setSchoolId(GlobalVariable.getGlobalVariable().getCurrentSchoolId());
                mAddStudentLeaveModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                mAddStudentLeaveModel.setClassId(GlobalVariable.getGlobalVariable().getCurrentClassId());
                mAddStudentLeaveModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());

                mAddStudentLeaveModel.setStartTime(startTime);
                mAddStudentLeaveModel.setEndTime(endTime);

                // No result is returned here; the outcome arrives later through
                // postAddStudentLeave.
                mPresenter.postAddStudentLeave(mAddStudentLeaveModel);




                break;
            case R.id.re_return://返回
                finish();
                break;

            case R.id.re_start_date://开始时间
                selStartTime();
                break;
            case R.id.re_end_date://结束时间

                selEndTime();

                break;
            case R.id.btn_sick_leave:
                //病假
                leaveType = 1;
                mBtnThingsLeave.setSelected(false);
                mBtnSickLeave.setSelected(true);
                // Switching the type clears the reason and its chips, then reloads the reason
                // chips. leaveReson is set again if the new list has "其他" or a chip is tapped.
                leaveReson = null;
                mFlowLayoutLeaveType.removeAllViews();
                mPresenter.getLeaveReasonList(GlobalVariable.getGlobalVariable().getCurrentSchoolId(),leaveType + "");

                break;
            case R.id.btn_things_leave:
                //事假
                leaveType = 0;
                mBtnThingsLeave.setSelected(true);
                mBtnSickLeave.setSelected(false);
                leaveReson = null;
                mFlowLayoutLeaveType.removeAllViews();
                mPresenter.getLeaveReasonList(GlobalVariable.getGlobalVariable().getCurrentSchoolId(),leaveType + "");

                break;
            default:
                break;
        }
    }



    /**
     * 选择开始时间
     */
    private void selStartTime(){
        // Rebuilds a Calendar from the stored startDate so the dialog opens on the date already
        // chosen; the DateUtil parts replace the year, month and day of the current instant.
        try {
            DingCalendarViewDialogFragment dialogFragment = new DingCalendarViewDialogFragment();

            Date currDate = DateUtil.stringtoDate(this.startDate, "yyyy年MM月dd日");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR,DateUtil.getYear(currDate));
            // Calendar months start at 0, so the DateUtil month is lowered by one; a value of 3
            // sets Calendar.MARCH, which is 2.
            calendar.set(Calendar.MONTH,DateUtil.getMonth(currDate) - 1);
            calendar.set(Calendar.DATE,DateUtil.getDay(currDate));
            dialogFragment.setSelectedCalender(calendar);
            // Passes the current half-day so the dialog opens with morning or afternoon already
            // chosen.
            dialogFragment.setTypePm(startTime);


            dialogFragment.setSelTimeListener(new DingCalendarViewDialogFragment.OnSelTimeListener() {
                @Override
                public void selTimeCallBack(String time,int timeType) {
                    // The callback keeps the raw time string as startDate, then parses and
                    // reformats it for the label; unlike initView, no space goes between the date
                    // and the half-day here.
                    startTime = timeType;
                    startDate = time;
                    Date date = DateUtil.stringtoDate(time, "yyyy年MM月dd日");
                    String dateStr = DateUtil.dateToString(date, "yyyy年MM月dd日");

                    mTvStartDate.setText(dateStr + "" + (startTime == 1 ? "下午":"上午"));

                }
            });


            dialogFragment.show(getSupportFragmentManager(), "dialogFragment");

        } catch (Exception e) {
            // Any exception, for example a parse failure of startDate, is only printed, and the
            // dialog is not shown.
            e.printStackTrace();
        }

    }


    /**
     * 选择结束时间
     */
    private void selEndTime(){

        try {
            // Same flow as selStartTime, but reading and writing endDate, endTime and the end
            // label.
            DingCalendarViewDialogFragment dialogFragment = new DingCalendarViewDialogFragment();

            Date currDate = DateUtil.stringtoDate(this.endDate, "yyyy年MM月dd日");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR,DateUtil.getYear(currDate));
            calendar.set(Calendar.MONTH,DateUtil.getMonth(currDate) - 1);
            calendar.set(Calendar.DATE,DateUtil.getDay(currDate));
            dialogFragment.setSelectedCalender(calendar);
            dialogFragment.setTypePm(endTime);


            dialogFragment.setSelTimeListener(new DingCalendarViewDialogFragment.OnSelTimeListener() {
                @Override
                public void selTimeCallBack(String time,int timeType) {
                    // The new end value is not compared with the start here; ordering is reported
                    // back by the server status "1" or "3" after submit.
                    endTime =  timeType;
                    endDate = time;
                    Date date = DateUtil.stringtoDate(time, "yyyy年MM月dd日");
                    String dateStr = DateUtil.dateToString(date, "yyyy年MM月dd日");

                    mTvEndDate.setText(dateStr + "" + (endTime == 1 ? "下午":"上午"));

                }
            });

            dialogFragment.show(getSupportFragmentManager(), "dialogFragment");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 开始时间 和结束时间 相减获取 时长
     */
    private void lintTimeLong(){

        String startDateStr = mTvStartDate.getText().toString();
        String endDateStr = mTvEndDate.getText().toString();


        if(TextUtils.isEmpty(startDateStr) || TextUtils.isEmpty(endDateStr)){
            return;
        }

        Date startDate = DateUtil.stringtoDate(startDateStr, "yyyy-MM-dd HH:mm");
        long startTime = startDate.getTime();

        Date endDate = DateUtil.stringtoDate(endDateStr, "yyyy-MM-dd HH:mm");
        long endTime = endDate.getTime();


        mEditLeaveTime.setText(DateUtil.getTransfromationTime(startTime, endTime));


    }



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
    public void onError(String message) {

    }

    /**
     * Maps the status string to an int code, then the code to a toast; an unknown string leaves
     * code at -1, so nothing is shown and the screen stays open. For example "2" gives code 2, the
     * duplicate-leave toast, and no finish.
     */
    @Override
    public void postAddStudentLeave(String status) {
        int code = -1;
        switch (status){
            case "0"://提交成功
                code = 0;
                break;

            case "1"://开始日期大于结束日期
                code = 1;
                break;

            case "2"://重复请假
                code = 2;
                break;

            case "3"://开始时间大于结束时间
                code = 3;
                break;

            case "4"://稍后重试
                code = 4;
                break;


            default:
                break;

        }

        switch (code){
            case 0:
                ToastUtils.shortToastMessage(this,"提交成功");
                //发送添加请假事件
                EventBus.getDefault().post(new EventData<String>("TYPE_CHECK_DUTY_ADD_LEAVE"));
                this.finish();
                break;
            case 1:
                ToastUtils.shortToastMessage(this,"开始日期大于结束日期");
                break;
            case 2:
                ToastUtils.shortToastMessage(this,"重复请假");
                break;
            case 3:
                ToastUtils.shortToastMessage(this,"开始时间大于结束时间");
                break;
            case 4:
                ToastUtils.shortToastMessage(this,"稍后重试");
                break;
        }

    }



    /**
     * Presenter callback for the reason list; it only forwards to initLeaveType.
     */
    @Override
    public void getLeaveReasonList(ArrayList<DicModel> leaveReasonList) {
        initLeaveType(leaveReasonList);
    }


    /**
     * leaveReasonList
     * @param leaveReasonList 请假类型  从字典表中
     */
    private void initLeaveType(ArrayList<DicModel> leaveReasonList){
        // A null or empty list returns before removeAllViews. The flow layout and leaveReson
        // are left as they are.
        if(leaveReasonList == null || leaveReasonList.size() <= 0){
            return;
        }

        // Clears any chips still shown before rebuilding, so a repeated reply does not stack a
        // second set.
        mFlowLayoutLeaveType.removeAllViews();

        mFlowLayoutLeaveType.setmHorizontalSpacing(DisplayUtils.Dp2Px(this,6f));
        mFlowLayoutLeaveType.setmVerticalSpacing(DisplayUtils.Dp2Px(this,5f));

        // One shared LayoutParams gives every chip wrap-content width and a fixed 25dp height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.Dp2Px(this,25f));


        for(DicModel item : leaveReasonList){
            String dicName = item.getDicName();

            final TextView textView = new TextView(this);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setPadding(DisplayUtil.dip2px(this,6f),DisplayUtil.dip2px(this,4f),
                    DisplayUtil.dip2px(this,6f),DisplayUtil.dip2px(this,4f));
            textView.setBackgroundResource(R.drawable.selector_check_duty_add_leave_type_status);

            textView.setTextSize(13f);
            textView.setGravity(Gravity.CENTER);
            textView.setText(dicName);
            // The tag holds the reason name; the click handler matches chips by comparing tags
            // with the tapped chip's text.
            textView.setTag(dicName);
            mFlowLayoutLeaveType.addView(textView,layoutParams);
            //设置默认选中
            if(//请假类型  传入为默认  然后选取背景
                    "其他".equals(dicName)){
                textView.setSelected(true);
                textView.setTextColor(Color.parseColor("#ffffff"));

                leaveReson = textView.getText().toString();

            }


            // Walks every chip: those whose tag equals the tapped text are selected and turned
            // white, all others are reset to grey. If two chips share a name both are selected,
            // and leaveReson ends up with the last match. Children without a String tag are left
            // untouched.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String clickTag = textView.getText().toString();
                    int childCount = mFlowLayoutLeaveType.getChildCount();
                    for(int i = 0 ; i < childCount ; i++){
                        TextView childAt = (TextView) mFlowLayoutLeaveType.getChildAt(i);
                        if(childAt.getTag() instanceof String){
                            String tag = (String) childAt.getTag();
                            if(tag.equals(clickTag)){
                                childAt.setSelected(true);
                                childAt.setTextColor(Color.parseColor("#ffffff"));
                                leaveReson = childAt.getText().toString();
                            }else{
                                childAt.setSelected(false);
                                childAt.setTextColor(Color.parseColor("#333333"));

                            }
                        }
                    }
                }
            });
        }
    }


}
