/*
 * Shows the details of one class plan and lets the user comment on a sign-in record by text or
 * voice. The plan ID from the intent drives an HTTP request whose parsed PlanInfoModel is handed
 * through mHandler to initPlanTitle, which fills the collapsing header, while three tab fragments
 * are built for the same ID. A pull-to-refresh repeats the request and appends a new fragment set
 * through the adapter. EventBus events posted by other components open the comment box and set the
 * shared reply state (signId, parentId, replyUsername, isReply, isClassDynamic). Sending posts a
 * comment and then broadcasts a refresh event.
 */
package growing.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.SpannableString;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.adapter.BabyPlanDetatilsFragmentAdapter;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.FaceHelper;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.PlanCheckCalendarDateDialogActivity;
import growing.common.PlayerUtils;
import growing.common.VoiceLocalRecorder;
import growing.common.method.BabyPlanMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.interflow.utils.EaseCommonUtils;
import growing.model.AddPlanSignCommentModel;
import growing.model.EventBusModel;
import growing.model.PlanInfoModel;
import growing.myview.CollapsibleTextView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

/**
 * Acts as its own click listener for the toolbar back area (ll_retrun) and sign area (ll_edit),
 * and as the app-bar offset listener that decides whether pull-to-refresh may start.
 */
public class BabyPlanDetailsActivity extends AppCompatActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = "babyPlanDetailsActivity";
    private TextView mTxtTitle; //toorbar 的标题栏
    private TextView mTxtPlanName; //计划名称
    private TextView mTxtPlanSE; //计划 的 开始起始时间
    private TextView mTxtPlanSchedule; //计划进度
    private ImageView mImgPlanStauts; //计划状态
    private ImageView mImgPlanIcon; //计划封面
    private Button mBtnIntro; //计划介绍
    private CollapsibleTextView mCtText; //计介绍信息
    private LinearLayout mLlPlanCheckUi; //底部 签到信息  都有没有签到， 登载小照片控制;
    private RelativeLayout mReCheckOne;
    private RelativeLayout mReCheckTwo;
    private RelativeLayout mReCheckThree;
    private ImageView mImgCheckOne;  //几个签到的小孩头像
    private ImageView mImgCheckTwo;
    private ImageView mImgCheckThree;
    private TextView mTxtAddPlanDeatils; //统计签到的小朋友个数
    private ViewPager mVp; //viepager 内容
    private TabLayout mTabLayout; //tabLayout
    private SwipeRefreshLayout mRefreshll; //刷新控制
    private AppBarLayout mAppBarLayout; //控制刷新监听
    /**
     * Read from the "CLASS_PLAN_ID" extra; stays null when the intent has no extras, in which case
     * no request is made and no tabs are built.
     */
    private String mPlanId; //传递过来的 计划ID 用于显示内容与获取网络数据

    /**
     * Assigned only by a successful load; onClick(ll_edit) reads it to fill the calendar intent,
     * so before the first load that intent carries no plan extras.
     */
    private PlanInfoModel mPlanModels; //用于获取页面title 信息
    private BabyPlanDetatilsFragmentAdapter mAdapter;
    private ProgressDialog mDialog;
    private PlayerUtils mUtils;

    //============评论模块　= ===========//
    private ImageView imgSwitchVoice;//语音切换键盘
    private TextView tvVoicePrompt; //长按录音
    private EditText etContent;//输入框
    private Button btnSend;//发送按钮
    private RelativeLayout rtComment;//输入框容器

    //录音动画、
    private RelativeLayout rtRecordVoiceLoading; //录音动画布局
    private ImageView imgVoiceList; //动画播放
    private AnimationDrawable animationDrawable; //动画drawable
    /**
     * Held only while a recording runs: acquired in startRecording, released in stopRecoding or
     * when starting fails.
     */
    private PowerManager.WakeLock mWakeLock;
    private VoiceLocalRecorder mVoiceRecorder;
    /**
     * True turns etContent into a hold-to-record surface; toggled by the switch icon and reset to
     * false whenever an event opens the comment box.
     */
    private boolean isVoice = false;//是否是语音模式
    /**
     * Sign record the comment belongs to; also sent as the id of the refresh event after a
     * successful comment.
     */
    private String signId;   //签到评论Id
    /**
     * Used only when isReply is true, copied into the text comment or passed to the voice upload.
     */
    private String parentId;  //被回复人id
    private String replyUsername;  //被回复人昵称
    private boolean isReply;      //是否是回复评论
    /**
     * Chooses the refresh event type after a successful comment: 11 when true (and then cleared),
     * 4 otherwise.
     */
    private boolean isClassDynamic; //是否是班级动态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; while registered, onEventMainThread receives
        // EventBusModel posts.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_plan_details);
        // Order matters: initViews assigns the view fields that initData, initSwipeRefresh and
        // initListencer use, and initData creates mVoiceRecorder and mWakeLock used by the touch
        // listener.
        initViews();
        initData();
        initSwipeRefresh();
        initListencer();


    }

    private void initData() {
        Bundle pBundle = getIntent().getExtras();
        if (pBundle != null) {
            mPlanId = pBundle.getString("CLASS_PLAN_ID");
            String currentChildId = GlobalVariable.getGlobalVariable().getCurrentChildId();
            String url = BabyPlanMethod.getPlanInfo(mPlanId, currentChildId);

            // false selects the progress dialog instead of the swipe spinner and skips appending
            // fragments.
            getNetPlanInfo(url, false);
            //根据传过来的计划ID 生成对应的Fragment
            if (mPlanId != null) {
                addViewPager(mPlanId);
            }
        }
        //语音
        mVoiceRecorder = new VoiceLocalRecorder();
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while held during recording.
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

    }

    //初始化监听器
    private void initListencer() {
        //整个回复评论布局
        rtComment.setOnClickListener(mListener);
        //切换语音输入、键盘输入
        imgSwitchVoice.setOnClickListener(mListener);
        //发送
        btnSend.setOnClickListener(mListener);
        //按钮长按录音
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Recording is driven only in voice mode; returning false in every case still lets
                // the EditText handle the events itself.
                if (isVoice) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN://按下

                            // The overlay and animation are shown even if startRecording returns
                            // early for lack of storage; exceptions here are swallowed and the
                            // overlay stays until UP or CANCEL.
                            rtRecordVoiceLoading.setVisibility(View.VISIBLE);
                            try {
                                startRecording();
                                animationDrawable.start();
                            } catch (Exception e) {
                            }
                            break;
                        case MotionEvent.ACTION_UP://抬起
                            try {
                                // stopRecoding returns the recorded length in seconds, or FILE_INVALID
                                // when recording is not permitted. Only another positive length
                                // counts as a finished recording. Any other result, or an
                                // exception, shows a message instead.
                                voiceLength = stopRecoding();
                                if (voiceLength == VoiceLocalRecorder.FILE_INVALID) {
                                    Toast.makeText(BabyPlanDetailsActivity.this, R.string.Recording_without_permission, Toast.LENGTH_SHORT).show();
                                } else if (voiceLength > 0) {
                                    onVoiceRecordComplete(getVoiceFilePath(), voiceLength);
                                } else {
                                    Toast.makeText(BabyPlanDetailsActivity.this, R.string.The_recording_time_is_too_short, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(BabyPlanDetailsActivity.this, "录制时间太短", Toast.LENGTH_SHORT).show();
                            }
                            rtRecordVoiceLoading.setVisibility(View.GONE);
                            animationDrawable.stop();
                            break;
                        // A cancelled gesture stops the recorder and deletes the file, so nothing
                        // is uploaded.
                        case MotionEvent.ACTION_CANCEL:
                            try {
                                stopRecoding();
                                mVoiceRecorder.delRecording();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            rtRecordVoiceLoading.setVisibility(View.GONE);
                            animationDrawable.stop();
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 下拉刷新 监听
     *
     * @param appBarLayout
     * @param verticalOffset
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Refresh is allowed only when the app bar is fully expanded; for example an offset of
        // -120 after scrolling disables it, so a downward drag first expands the header instead of
        // refreshing.
        mRefreshll.setEnabled(verticalOffset == 0);
    }

    /**
     * 下拉刷新相关初始化
     */
    private void initSwipeRefresh() {
        mAppBarLayout.addOnOffsetChangedListener(this);
        mRefreshll.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The current child ID is read again on each refresh, and true makes
                // getNetPlanInfo use the swipe spinner and append a new fragment set.
                String currentChildId = GlobalVariable.getGlobalVariable().getCurrentChildId();
                String url = BabyPlanMethod.getPlanInfo(mPlanId, currentChildId);
                getNetPlanInfo(url, true);
            }
        });
        // The spinner scales in, starting at -20 px and resting at 100 px from the top.
        mRefreshll.setProgressViewOffset(true, -20, 100);
        mRefreshll.setColorSchemeResources(R.color.color_menu, R.color.color_menu);
    }

    /**
     * 初始化计划Title信息
     */
    private void initPlanTitle(PlanInfoModel model) {
        // A null model leaves the header exactly as it was.
        if (model == null) {
            return;
        }
        String planName = model.getPlanName();
        // Both the toolbar title and the header name fall back to "计划详情" when the plan has no
        // name.
        mTxtTitle.setText(planName != null ? planName : "计划详情");
        mTxtPlanName.setText(planName == null ? "计划详情" : planName);

        String planIcon = model.getPlanBanner();
        ImageLoader.getInstance().displayImage(planIcon == null ? "" : planIcon, mImgPlanIcon);

        //计划 进度信息
        int schedule = model.getContinueDays(); //计划进度值
        int planSuccessDay = model.getInsistDays();  //计划成功多少天
        // Progress text is set only for a non-zero continueDays; e.g. 5 and 3 give "计划第5天, 已坚持3天",
        // 5 and 0 give "计划第5天", and 0 leaves any earlier text unchanged.
        if (schedule != 0) {
            if (planSuccessDay != 0) {
                mTxtPlanSchedule.setText("计划第" + schedule + "天, " + "已坚持" + planSuccessDay + "天");
            } else {
                mTxtPlanSchedule.setText("计划第" + schedule + "天");
            }
        }
        //计划状态颜色
        int planStatus = model.getPlanStatus();
        // Status 0, 1 and 2 map to green, red and orange; any other value keeps the previous
        // image.
        if (planStatus == 0) {
            mImgPlanStauts.setImageResource(R.drawable.plan_status_green);
        } else if (planStatus == 1) {
            mImgPlanStauts.setImageResource(R.drawable.plan_status_red);
        } else if (planStatus == 2) {
            mImgPlanStauts.setImageResource(R.drawable.plan_status_orange);
        }
        //计划时间
        String startDate = model.getStartDate();
        String endDate = model.getEndDate();
        int schduleTime = model.getTotalDays();
        // The range is shown only when both dates exist and totalDays is non-zero; the 'T'
        // separator is replaced by a space, the date is parsed with the yyyy-MM-dd pattern, and it
        // is reformatted as MM-dd, giving "计划时间: MM-dd-MM-dd ,共N天".
        if (startDate != null && endDate != null && schduleTime != 0) {
            startDate = startDate.replace("T", " ");
            endDate = endDate.replace("T", " ");
            String sTime = DateUtil.dateToString(DateUtil.stringtoDate(startDate, "yyyy-MM-dd"), "MM-dd");
            String eTime = DateUtil.dateToString(DateUtil.stringtoDate(endDate, "yyyy-MM-dd"), "MM-dd");
            mTxtPlanSE.setText("计划时间: " + sTime + "-" + eTime + " ,共" + schduleTime + "天");
        }
        String introText = model.getPlanIntro();
        // The intro button appears only for a non-null intro, whose text FaceHelper turns into a
        // SpannableString for the collapsible view.
        if (introText != null) {
            mBtnIntro.setVisibility(View.VISIBLE);
            introText = introText == null ? "" : introText;
            SpannableString dynamicString = FaceHelper.getDynamicTextAndFace(introText, this);
            mCtText.setDesc(dynamicString);
        } else {
            mBtnIntro.setVisibility(View.GONE);
        }

        //签到小朋友头像信息
        ArrayList<String> checkList = model.getStudentHeaderList();
        // Up to three avatar slots are filled in list order; unused slots become INVISIBLE,
        // keeping their space. Only for more than three entries is the count text set, and it uses
        // getSignStudentNum rather than the list size, e.g. a list of 5 with signStudentNum 12
        // shows three avatars and "等12位".
        if (checkList != null && checkList.size() > 0) {
            mLlPlanCheckUi.setVisibility(View.VISIBLE);
            int checkSize = checkList.size();

            if (checkSize == 1) {
                addImgCheck(mImgCheckOne, checkList.get(0));
                mReCheckOne.setVisibility(View.VISIBLE);
                mReCheckTwo.setVisibility(View.INVISIBLE);
                mReCheckThree.setVisibility(View.INVISIBLE);
            } else if (checkSize == 2) {
                addImgCheck(mImgCheckOne, checkList.get(0));
                addImgCheck(mImgCheckTwo, checkList.get(1));
                mReCheckOne.setVisibility(View.VISIBLE);
                mReCheckTwo.setVisibility(View.VISIBLE);
                mReCheckThree.setVisibility(View.INVISIBLE);
            } else if (checkSize == 3) {
                addImgCheck(mImgCheckOne, checkList.get(0));
                addImgCheck(mImgCheckTwo, checkList.get(1));
                addImgCheck(mImgCheckThree, checkList.get(2));
                mReCheckOne.setVisibility(View.VISIBLE);
                mReCheckTwo.setVisibility(View.VISIBLE);
                mReCheckThree.setVisibility(View.VISIBLE);
            } else if (checkSize > 3) {
                addImgCheck(mImgCheckOne, checkList.get(0));
                addImgCheck(mImgCheckTwo, checkList.get(1));
                addImgCheck(mImgCheckThree, checkList.get(2));
                mReCheckOne.setVisibility(View.VISIBLE);
                mReCheckTwo.setVisibility(View.VISIBLE);
                mReCheckThree.setVisibility(View.VISIBLE);
                int signStudentNum = model.getSignStudentNum();
                mTxtAddPlanDeatils.setText(".....等" + signStudentNum + "位小朋友已经签到");
            }
        } else {
            // A null or empty avatar list hides the whole sign-in row.
            mLlPlanCheckUi.setVisibility(View.GONE);
        }
    }

    /**
     * 获取网络计划信息
     *
     * @param url 地址
     */
    private void getNetPlanInfo(@NonNull String url, final boolean isRefresh) {
        // With a null url no request is sent and no indicator is shown.
        if (url == null) {
            return;
        }

        HttpUtil http = new HttpUtil();
        // onStart shows one indicator (spinner on refresh, dialog otherwise), and onSuccess and
        // onFailure each hide that same indicator.
        http.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if (isRefresh) {
                    mRefreshll.setRefreshing(true);
                } else {
                    showLoadingDialog();
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> httpResult) {
                if (isRefresh) {
                    mRefreshll.setRefreshing(false);
                } else {
                    closeLoadingDialog();
                }

                // The trimmed body is parsed into an HttpResultModel; only status 1 continues, and
                // its data string is deserialized by Gson into PlanInfoModel.
                String retrunJSON = httpResult.result.trim();
                if (retrunJSON != null) {
                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(retrunJSON);
                    if (model != null) {
                        if (model.getResponseStatus() == 1) {
                            Gson gson = new Gson();
                            mPlanModels = gson.fromJson(model.getData(), new TypeToken<PlanInfoModel>() {
                            }.getType());
                            if (mPlanModels != null) {
                                // Delivered through mHandler with what = 1, where MyHandler passes
                                // it to initPlanTitle.
                                Message messge = new Message();
                                messge.what = 1;
                                messge.obj = mPlanModels;
                                mHandler.sendMessage(messge);
                            }
                            //刷新多加一个 Fragment
                            if (isRefresh) {
                                addPagerItem(mPlanId);
                            }
                        } else {
                            Log.i(TAG, "onSuccess: 网络数据异常");
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (isRefresh) {
                    mRefreshll.setRefreshing(false);
                } else {
                    closeLoadingDialog();
                }
                // Any request failure ends with the generic network toast after the indicator is
                // hidden.
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * 用来做页面加载工作
     *
     * @param planId
     */
    private void addViewPager(String planId) {
        // Fragment order must match the title array below: index 0 "我的签到", 1 "班级签到", 2 "签到统计".
        ArrayList<Fragment> lst = new ArrayList<>();
        lst.add(PlanMyCheckFragment.getInstence(planId));
        lst.add(PlanClassDynamicFragment.getInstence(planId));
        lst.add(BabyPlanCheckFragment.getInstence(planId));

        String[] tabee = {"我的签到", "班级签到", "签到统计"};
        mAdapter = new BabyPlanDetatilsFragmentAdapter(getSupportFragmentManager(), lst, tabee);
        mVp.setAdapter(mAdapter);
        // Tabs are bound to the pager and filled from the adapter titles; an offscreen limit of 3
        // pages on each side keeps all three fragments alive.
        mTabLayout.setupWithViewPager(mVp, true);
        mTabLayout.setTabsFromPagerAdapter(mAdapter);
        mVp.setOffscreenPageLimit(3); //预加载个数
    }

    //用于刷新重新添加Fragment
    private void addPagerItem(String planId) {
        // Builds a fresh set of three fragments for the same plan and hands it to the adapter's
        // addBayPlanFragment; nothing is built when planId is null.
        if (planId == null) {
            return;
        }
        ArrayList<Fragment> lst = new ArrayList<>();
        lst.add(PlanMyCheckFragment.getInstence(planId));
        lst.add(PlanClassDynamicFragment.getInstence(planId));
        lst.add(BabyPlanCheckFragment.getInstence(planId));

        if (mAdapter != null && mVp != null) {
            mAdapter.addBayPlanFragment(lst);
        }
    }


    /**
     * Holds the activity through a WeakReference so a queued message does not keep a finished
     * activity reachable; only messages with what == 1 are acted on, by casting the referent back
     * and calling initPlanTitle.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            BabyPlanDetailsActivity activity = (BabyPlanDetailsActivity) reference.get();
            if (msg.what == 1) {
                PlanInfoModel model = (PlanInfoModel) msg.obj;
                activity.initPlanTitle(model);

            }


        }
    }

    /**
     * Created during field initialization, before onCreate; the no-argument Handler constructor
     * binds it to the Looper of the constructing thread.
     */
    private Handler mHandler = new MyHandler(this);

    private void initViews() {
        //toolbar 标题构成
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_tool_bar);
        setSupportActionBar(toolbar);
        ((LinearLayout) findViewById(R.id.ll_retrun)).setOnClickListener(this);
        mTxtTitle = (TextView) findViewById(R.id.ll_text);
        mTxtTitle.setTextSize(16);
        mTxtTitle.setTextColor(Color.parseColor("#ffffff"));
        // The activity title is shown first, until a loaded plan replaces it with the plan name.
        mTxtTitle.setText(getTitle() != null ? getTitle() : "计划详情");
        LinearLayout llSign = (LinearLayout) findViewById(R.id.ll_edit);
        // The "签到" label is built in code and added to ll_edit; clicks anywhere on that container
        // reach onClick.
        TextView mTextSign = new TextView(BabyPlanDetailsActivity.this);
        LinearLayout.LayoutParams signLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTextSign.setLayoutParams(signLP);
        mTextSign.setTextSize(16);
        mTextSign.setText("签到");
        mTextSign.setTextColor(Color.parseColor("#ffffff"));
        llSign.addView(mTextSign, signLP);
        llSign.setOnClickListener(this);

        mRefreshll = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        //appBar 计划信息
        mImgPlanIcon = (ImageView) findViewById(R.id.img_plan_cover);
        mTxtPlanName = (TextView) findViewById(R.id.txt_plan_name);
        mTxtPlanSE = (TextView) findViewById(R.id.txt_plan_s_e);
        mTxtPlanSchedule = (TextView) findViewById(R.id.txt_plan_schedule);
        mImgPlanStauts = (ImageView) findViewById(R.id.img_plan_status);
        mBtnIntro = (Button) findViewById(R.id.btn_intro);
        mCtText = (CollapsibleTextView) findViewById(R.id.ct_txt);
        mLlPlanCheckUi = (LinearLayout) findViewById(R.id.ll_check_child);
        mReCheckOne = (RelativeLayout) findViewById(R.id.re_check_one);
        mReCheckTwo = (RelativeLayout) findViewById(R.id.re_check_two);
        mReCheckThree = (RelativeLayout) findViewById(R.id.re_check_three);

        mImgCheckOne = (ImageView) findViewById(R.id.img_check_one);
        mImgCheckTwo = (ImageView) findViewById(R.id.img_check_two);
        mImgCheckThree = (ImageView) findViewById(R.id.img_check_three);
        mTxtAddPlanDeatils = (TextView) findViewById(R.id.txt_add_plan_child);
        /*tablayout初始化显示*/
        mVp = (ViewPager) findViewById(R.id.vp);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);

        //评论模块
        imgSwitchVoice = (ImageView) findViewById(R.id.switch_voice_keyboard);
        etContent = (EditText) findViewById(R.id.et_sign_comment);
        btnSend = (Button) findViewById(R.id.btn_sign_comment_send);
        rtComment = (RelativeLayout) findViewById(R.id.ll_sign_comment_bg);
        tvVoicePrompt = (TextView) findViewById(R.id.tv_sign_voice_bg);

        rtRecordVoiceLoading = (RelativeLayout) findViewById(R.id.rt_show_voice_record);
        imgVoiceList = (ImageView) findViewById(R.id.img_voice_animation_list);
        // The layout's image must carry an AnimationDrawable, otherwise this cast throws and
        // onCreate fails.
        animationDrawable = (AnimationDrawable) imgVoiceList.getDrawable();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_retrun:
                finish();
                break;
            case R.id.ll_edit:
                Log.i(TAG, "onClick: 点击签到！！！");
                Intent calendarIntent = new Intent(this, PlanCheckCalendarDateDialogActivity.class);
                // SINGLE_TOP avoids a second copy when the calendar is already on top; extras are
                // added only once mPlanModels has loaded, with 'T' in the dates replaced by a
                // space.
                calendarIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (mPlanModels != null) {
                    String planStartDate = mPlanModels.getStartDate();
                    String planEndDate = mPlanModels.getEndDate();
                    int planInsisDay = mPlanModels.getInsistDays();
                    int planTodayIsCheck = mPlanModels.getIsTodaySign();
                    if (planStartDate != null) {
                        calendarIntent.putExtra("planStartDate", planStartDate.replace("T", " "));
                    }
                    if (planEndDate != null) {
                        calendarIntent.putExtra("planEndDate", planEndDate.replace("T", " "));
                    }
                    calendarIntent.putExtra("planInsisDay", planInsisDay);
                    calendarIntent.putExtra("planTodayIsCheck", planTodayIsCheck);
                    calendarIntent.putExtra("plan_class_id", mPlanModels.getClassPlanId());
                }
                startActivity(calendarIntent);
                break;
        }
    }

    /**
     * 显示签到头像
     *
     * @param imgView 图片对象
     * @param url     图片的URl
     */
    private void addImgCheck(ImageView imgView, @NonNull String url) {
        // A null target view is ignored; otherwise ImageLoader loads the URL asynchronously into
        // it.
        if (imgView == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(url, imgView);
    }

    public void showLoadingDialog() {
        // One dialog is reused across loads; the back key can cancel it, but a touch outside
        // cannot.
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载请稍后...");
        mDialog.setCancelable(true);
        mDialog.show();
    }

    /**
     * 取消动态框
     */
    public void closeLoadingDialog() {
        // Does nothing if the dialog was never created.
        if (mDialog != null)
            mDialog.dismiss();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed before the window goes away.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        if (mUtils == null) {
            mUtils = new PlayerUtils();
        }
        mUtils.stop();
        mUtils = null;
    }


    //======计划签到评论部分===

    /**
     * 增加评论
     */
    private void addPlanSignComment(final AddPlanSignCommentModel model, final boolean isVoice) {
        // The model is serialized by Gson and sent as a UTF-8 JSON body to the URL from
        // BabyPlanMethod.addPlanSignComment().
        HttpUtil httpUtil = new HttpUtil();

        String json = new Gson().toJson(model);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }

        httpUtil.sendSignPostAsyncRequest(BabyPlanMethod.addPlanSignComment(), params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // Success requires status 1 and data exactly "true"; every other path shows
                // "评论失败". The isVoice used below is the parameter, not the field: true only for
                // calls from onVoiceRecordComplete, and then the local recording is deleted on
                // every outcome, including network failure.
                HttpResultModel retrunModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (retrunModel != null && retrunModel.getResponseStatus() == 1) {
                    if (retrunModel.getData() != null && !retrunModel.getData().isEmpty()) {
                        if (retrunModel.getData().equals("true")) {//评论成功
                            BaseApplication.showStringMsgToast("评论成功");
                            // On success the box is hidden, the keyboard closed, and an
                            // EventBusModel of type 11 or 4 carrying signId is posted for
                            // listeners to refresh that sign record.
                            rtComment.setVisibility(View.GONE);
                            KeyBoardUtils.closeKeybord(etContent, BabyPlanDetailsActivity.this);
                            EventBusModel eventModel = new EventBusModel();
                            if (isClassDynamic) {
                                isClassDynamic = false;
                                eventModel.setType(11);
                            } else {
                                eventModel.setType(4);
                            }
                            //通知刷新
                            eventModel.setId(signId);
                            EventBus.getDefault().post(eventModel);
                            //如果是语音，删除录音文件
                            if (isVoice) {
                                mVoiceRecorder.delRecording();
                            }
                        } else {
                            BaseApplication.showStringMsgToast("评论失败");
                            if (isVoice) {
                                mVoiceRecorder.delRecording();
                            }
                        }
                    } else {
                        BaseApplication.showStringMsgToast("评论失败");
                        if (isVoice) {
                            mVoiceRecorder.delRecording();
                        }
                    }
                } else {
                    BaseApplication.showStringMsgToast("评论失败");
                    if (isVoice) {
                        mVoiceRecorder.delRecording();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                if (isVoice) {
                    mVoiceRecorder.delRecording();
                }
            }
        });
    }


    // 录音

    /**
     * 录音
     */
    private void startRecording() {

        // Without external storage it returns before the wake lock is taken, so the later
        // stopRecoding has nothing to release.
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(this, R.string.Send_voice_need_sdcard_support, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The lock is taken before recording starts; if starting throws, the lock is released,
            // the partial recording discarded and a failure toast shown.
            mWakeLock.acquire();
            mVoiceRecorder.startRecording(this);
        } catch (Exception e) {
            e.printStackTrace();
            if (mWakeLock.isHeld())
                mWakeLock.release();
            if (mVoiceRecorder != null)
                mVoiceRecorder.discardRecording();
            Toast.makeText(this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Public and called on both ACTION_UP and ACTION_CANCEL; it releases the wake lock only if
     * held, so it is harmless after a failed start.
     */
    public int stopRecoding() {
        if (mWakeLock.isHeld())
            mWakeLock.release();
        return mVoiceRecorder.stopRecoding();
    }


    public String getVoiceFilePath() {
        return mVoiceRecorder.getVoiceFilePath();
    }


    /**
     * Upload is delegated to BabySignDetailsActivity.uploadVoiceComment with the current sign and
     * reply state; its callback returns the built model, which is posted with isVoice true so the
     * file is deleted afterwards.
     */
    public void onVoiceRecordComplete(String filePath, int length) {
        BabySignDetailsActivity.uploadVoiceComment(mVoiceRecorder, filePath, length, signId, isReply, parentId, replyUsername,
                new BabySignDetailsActivity.VoiceCommentSender() {
                    @Override
                    public void send(AddPlanSignCommentModel model) {
                        addPlanSignComment(model, true);
                    }
                });
    }

    /**
     * Set on ACTION_UP from stopRecoding and then passed to onVoiceRecordComplete.
     */
    private int voiceLength;//录音秒数

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics are timed between this call and the matching one in onPause.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Type 3 opens the box for a sign comment and type 10 for a class-dynamic one, both with
     * signId from getId and no reply; type 12 opens it as a class-dynamic reply, taking signId
     * from getSignId and the parent from getId. Other types are ignored.
     */
    public void onEventMainThread(EventBusModel model) {
        if (model.getType() == 3) {
            isClassDynamic = false;
            setCommentEdittext(model);
            isReply = false;
        } else if (model.getType() == 10) {
            isClassDynamic = true;
            setCommentEdittext(model);
            isReply = false;
        } else if (model.getType() == 12) {
            isClassDynamic = true;
            replyUsername = model.getName();
            parentId = model.getId();
            signId = model.getSignId();
            isReply = true;
            rtComment.setVisibility(View.VISIBLE);
            tvVoicePrompt.setVisibility(View.GONE);
            imgSwitchVoice.setImageResource(R.drawable.comment_voice_icon);
            etContent.setBackgroundResource(R.drawable.bg_edittext);
            isVoice = false;
            etContent.setText("");
            etContent.setInputType(InputType.TYPE_CLASS_TEXT);
            etContent.setHint("回复" + replyUsername);
        }
    }

    /**
     * 设置各种状态
     */
    private void setCommentEdittext(EventBusModel model) {
        // Resets the box to text mode: voice prompt hidden, voice icon shown, text cleared, text
        // input restored and hint emptied.
        signId = model.getId();
        rtComment.setVisibility(View.VISIBLE);
        tvVoicePrompt.setVisibility(View.GONE);
        imgSwitchVoice.setImageResource(R.drawable.comment_voice_icon);
        etContent.setBackgroundResource(R.drawable.bg_edittext);
        isVoice = false;
        etContent.setText("");
        etContent.setInputType(InputType.TYPE_CLASS_TEXT);
        etContent.setHint("");
    }

    /**
     * Handles the three comment-area views: the voice/keyboard switch, the dimmed background and
     * the send button.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.switch_voice_keyboard://切换语音输入 键盘输入
                    // Voice mode sets TYPE_NULL so no soft keyboard opens and touches go to the
                    // recorder; going back to text restores text input and, for a reply, the "回复"
                    // hint.
                    if (isVoice) {
                        isVoice = false;
                        imgSwitchVoice.setImageResource(R.drawable.comment_voice_icon);
                        etContent.setBackgroundResource(R.drawable.bg_edittext);
                        tvVoicePrompt.setVisibility(View.GONE);
                        etContent.setFocusable(true);
                        etContent.setInputType(InputType.TYPE_CLASS_TEXT);
                        if (isReply) {
                            etContent.setHint("回复" + replyUsername);
                        }

                    } else {
                        isVoice = true;
                        imgSwitchVoice.setImageResource(R.drawable.keyboardss_icon);
                        etContent.setBackgroundResource(R.drawable.bg_edittext_voice);
                        tvVoicePrompt.setVisibility(View.VISIBLE);
                        etContent.setInputType(InputType.TYPE_NULL);
                        if (isReply) {
                            etContent.setHint("");
                        }
                        KeyBoardUtils.closeKeybord(etContent, BabyPlanDetailsActivity.this);
                    }
                    break;
                // Tapping the background hides the box and clears isClassDynamic, while signId and
                // the reply fields remain until the next event.
                case R.id.ll_sign_comment_bg://点击背景关闭评论框
                    if (rtComment.getVisibility() == View.VISIBLE) {
                        rtComment.setVisibility(View.GONE);
                        KeyBoardUtils.closeKeybord(etContent, BabyPlanDetailsActivity.this);
                        isClassDynamic = false;
                    }
                    break;
                case R.id.btn_sign_comment_send://发送
                    // In voice mode this button does nothing, because voice comments are sent on
                    // finger release. Text that is empty after trimming is rejected; otherwise the
                    // comment gets the current user and child, a random UUID as commentId and
                    // signId, plus parent and username only in reply mode.
                    String commentText = etContent.getText().toString().trim();
                    if (!isVoice) {
                        if (commentText.isEmpty()) {
                            BaseApplication.showStringMsgToast("评论不能为空");
                            return;
                        }
                        AddPlanSignCommentModel model = new AddPlanSignCommentModel();
                        String currentChildId = GlobalVariable.getGlobalVariable().getCurrentChildId();
                        model.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                        model.setStudentId(currentChildId);
                        model.setCommentId(UUID.randomUUID().toString());
                        model.setContent(commentText);
                        model.setSignId(signId);
                        if (isReply) {
                            model.setParentId(parentId);
                            model.setReplayUsername(replyUsername);
                        }
                        addPlanSignComment(model, false);
                    }

                    break;
            }
        }
    };
}
