/*
 * Main screen after login: it hosts five tab fragments in one container and switches between them
 * by hiding every created fragment and then adding or showing the chosen one in a single
 * transaction. On create it binds and starts the chat service, registers the push token, resumes
 * image downloads on Wi-Fi, and acts on a pending push stored in global variables. One second
 * after start, a handler message resumes every locally saved, unfinished upload. EventBus events
 * update the unread badge and the pay banner. A broadcast refreshes the "new product" dot. Two
 * back presses within two seconds stop uploads and downloads and finish the activity.
 */
package growing.home;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ejiang.common.UploadFileModel;
import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;
import com.huawei.hms.api.HuaweiApiClient;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import growing.article.EducationFragment;
import growing.babycenter.ui.BabyCenterFragment;
import growing.base.BaseAppCompatActivity;
import growing.common.BaseApplication;
import growing.common.EventData;
import growing.common.GetResourcesUtils;
import growing.common.GlobalVariable;
import growing.common.NetConnectUtils;
import growing.common.SPUtils;
import growing.common.method.GrowingUrlMethod;
import growing.download.DownloadManager;
import growing.download.DownloadService;
import growing.home.login.SaveUserInfo;
import growing.interflow.ChatBinderInterface;
import growing.interflow.ChatService;
import growing.interflow.ui.InterFlowConversationFragment;
import growing.model.AddMoodModel;
import growing.model.MainMessageModel;
import growing.more.MoreActivity;
import growing.mybroadcastreceiver.GrowingBroadUIRefreshCastReceiver;
import growing.push.PushDistributeUtils;
import growing.push.PushHelper;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.UploadFileDal;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.HttpUploadManage;
import growing.upload.httpupload.UploadResourcesType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * “成长记录册”主界面
 */
public class GrowingMainActivity extends BaseAppCompatActivity implements
        OnClickListener {

    private static final String TAG = "growing.home.GrowingMainActivity";

    /**
     * Null until onServiceConnected runs; it holds the binder cast to ChatBinderInterface, and a
     * disconnect leaves the field unchanged.
     */
    public ChatBinderInterface mChatBinderInterface;
    /**
     * Static handle to the running screen, set in onCreate and cleared on the double-back exit, so
     * code elsewhere can reach this activity while it is active.
     */
    public static AppCompatActivity instance;

    /**
     * Static client that this class only disconnects in onDestroy, and only when it is non-null.
     */
    public static HuaweiApiClient mHuaweiClient = null;
    private GrowingBroadUIRefreshCastReceiver mReceiver;

    private LinearLayout llTabHome;
    private LinearLayout llTabArticle;
    private LinearLayout llTabAlbum;
    private LinearLayout llTabMore;
    private LinearLayout llTabCommunication;

    private ImageButton btnImgHome;
    private ImageButton btnImgArticle;
    private ImageButton btnImgAlbum;
    private ImageButton btnImgMore;
    private ImageButton btnImgCommunication;

    private TextView tvHome;
    private TextView tvArticle;
    private TextView tvAlbum;
    private TextView tvMore;
    private TextView tvCommunication;
    /**
     * Static unread badge shared across instances; onEventMainThread(MainMessageModel) updates it
     * with type 0 events.
     */
    private static TextView tv_num;

    /**
     * Tab fragments are created lazily by setSelect and then kept; a null field means that tab has
     * not been added to the container yet.
     */
    private Fragment mTabHome;
    private Fragment mTabCommunication;
    private Fragment mTabArticle;
    private Fragment mTabBabyConter;
    private Fragment mTabMore;
    /**
     * 下载
     */
    private DownloadManager downloadManager;

    /**
     * 更多默认个红色小点
     */
    private TextView mTxtMore;

    /**
     * Pay banner: type 1 message events show or hide it, and tapping pay or close hides it.
     */
    private RelativeLayout rtHomePay;
    private ImageButton imgClosePay, imgPay;

    /**
     * 标识是否在HomeActivity的首页上
     */
    private boolean isChildFragmentHome;

    /**
     * Used only to post the delayed upload message; the upload work itself runs in MyHandler on
     * the looper the handler was created on. It is shut down and nulled in onDestroy.
     */
    private ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mChatBinderInterface = (ChatBinderInterface) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: EventBus registration and the view setup come before setSelect and
        // initPush, because those use the fields that initView fills.
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_growing_main);
        // Set before any tab is created, so a fragment can read it during its own setup.
        instance = this;
        // initView must run before initEvent and setSelect(0), since both use the views it looks
        // up.
        initView();
        initEvent();
        // 选中第一个tab
        setSelect(0);

        initPush();

        imgPay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The payment screen opens only when there is a network; otherwise the network
                // error toast shows and the banner stays.
                if (NetConnectUtils.isConnected(GrowingMainActivity.this)) {
                    Intent intent = new Intent();
                    intent.setClass(GrowingMainActivity.this,
                            WXPayEntryActivity.class);
                    // SINGLE_TOP reuses the payment activity if it is already on top instead of
                    // stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    rtHomePay.setVisibility(View.GONE);
                } else {
                    BaseApplication.showErrorNetworkToast();
                }
            }
        });
        imgClosePay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rtHomePay.setVisibility(View.GONE);
            }
        });

        // 清除所有通知
        NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The system service is checked for null before all of this app's notifications are
        // cancelled.
        if (mNM != null) {
            mNM.cancelAll();
        }
        //开启图片下载服务
        downloadManager = DownloadService
                .getDownloadManager(getApplicationContext());
        // Queued image downloads resume only when the app flag reports Wi-Fi and the download list
        // is not empty.
        if (BaseApplication.S_IsWifiConnection
                && (downloadManager.getDownloadInfoListCount() > 0)) {

            downloadManager.downloadImg();
        }

        // The background thread only schedules message 0 one second later. The database reads and
        // uploads in handleMessage run on the handler's looper, which is the main thread here.
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //通知上传
                uploadHandler.sendEmptyMessageDelayed(0, 1000);
            }
        });

        // Runs last, so the tabs and push registration exist before any push navigation opens
        // another screen.
        initPushDistribute();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 记录home页面
        StatService.onResume(this);
        // Called on every resume, not just once at creation.
        SaveUserInfo.getInfoForError(BaseApplication.getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending upload message so handleMessage does not run after this activity is
        // gone.
        uploadHandler.removeMessages(0);
        if(mConnection != null) {
            // Pairs with bindService in initView; mConnection is assigned at construction, so the
            // guard always passes.
            unbindService(mConnection);
        }
        // stop chat service
        stopService(new Intent(this, ChatService.class));
        EventBus.getDefault().unregister(this);
        unRegisterReceiver();
        if (mHuaweiClient != null) {
            mHuaweiClient.disconnect();
        }
        // Nulled after shutdown, so nothing can submit work to the executor after destroy.
        singleThreadPool.shutdown();
        singleThreadPool = null;
    }

    private void initPushDistribute() {
        // The pending push is read and then reset to type 0 and empty ids, so it is handled only
        // once. Type 0 matches no branch below and does nothing.
        int type = GlobalVariable.getGlobalVariable().getPushType();
        String ids = GlobalVariable.getGlobalVariable().getPushIds();
        GlobalVariable.getGlobalVariable().setPushType(0);
        GlobalVariable.getGlobalVariable().setPushIds("");
        String childid = null;
        // 根据ids切换学生
        if (type != 18&&type!=17) {// 18:聊天和17：评论不切换学生，留在当前学生头像处即可
            try {
                if (TextUtils.isEmpty(ids)) {
                    return;
                }
                childid = PushDistributeUtils.getInstance(GrowingMainActivity.this).getOneId(ids);
                if (TextUtils.isEmpty(childid)) {
                    return;
                }

                String currentChildId = GlobalVariable.getGlobalVariable().getCurrentChildId();

                // Switches student only when the push targets a different child. A null current id
                // throws here, and the catch below logs it and returns.
                if (!currentChildId.equals(childid)) {
                    PushDistributeUtils.getInstance(GrowingMainActivity.this).switchStudent(childid);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            // Dispatch by push type. Most targets take getTwoId(ids, type); types 1, 2, 5 and 15
            // also pass childid, and type 19 uses getOneId. For example, type 6 with a non-empty
            // ids string first switches to the child from the first id, then opens course details
            // with the second id. Unlisted types do nothing.
            if (type == 1|| type == 2 || type == 5) {
                PushDistributeUtils.getInstance(GrowingMainActivity.this)
                        .goToDynamic(childid,
                                PushDistributeUtils.getInstance(GrowingMainActivity.this).getTwoId(ids, type), type);
            } else if (type == 6) {
                // 课程详情
                PushDistributeUtils.getInstance(GrowingMainActivity.this)
                        .goToCourseInfoUi(PushDistributeUtils.getInstance(GrowingMainActivity.this).getTwoId(ids, type));
            } else if (type == 7) {
                // 绘本详情
                PushDistributeUtils.getInstance(GrowingMainActivity.this)
                        .goToDrawBookUi(PushDistributeUtils.getInstance(GrowingMainActivity.this).getTwoId(ids, type));
            } else if (type == 8) {
                // 每周推荐
                PushDistributeUtils.getInstance(GrowingMainActivity.this)
                        .goToWeeklyUi(PushDistributeUtils.getInstance(GrowingMainActivity.this).getTwoId(ids, type));
            } else if (type == 14) {
                // 任务
                PushDistributeUtils.getInstance(GrowingMainActivity.this)
                        .goToClassDeedsUi(PushDistributeUtils.getInstance(GrowingMainActivity.this).getTwoId(ids, type));
            } else if (type == 15) {
                // 晒娃
                PushDistributeUtils.getInstance(GrowingMainActivity.this)
                        .goToWorksUi(childid,
                                PushDistributeUtils.getInstance(GrowingMainActivity.this).getTwoId(ids, type));
            } else if (type == 16) {
                // 小任务
                PushDistributeUtils.getInstance(GrowingMainActivity.this)
                        .goToFamilyTasksUi(PushDistributeUtils.getInstance(GrowingMainActivity.this).getTwoId(ids, type));
            } else if (type == 18) {
                // 聊天
                PushDistributeUtils.getInstance(GrowingMainActivity.this)
                        .goToChatUi(PushDistributeUtils.getInstance(GrowingMainActivity.this).getTwoId(ids, type));
            }   else if (type == 19) {
                // 育儿百科
                PushDistributeUtils.getInstance(GrowingMainActivity.this)
                        .goToParentingArticlesUi(PushDistributeUtils.getInstance(GrowingMainActivity.this).getOneId(ids));
            }else if (type == 17) {
                // 评论
                PushDistributeUtils.getInstance(GrowingMainActivity.this)
                        .goToCommentUi(PushDistributeUtils.getInstance(GrowingMainActivity.this).getTwoId(ids, type));
            }
        } catch (AndroidRuntimeException e) {
            // A runtime error from starting the target screen is only logged, so the main screen
            // still opens.
            e.printStackTrace();
        }
    }

    //注册推送
    private void initPush() {
        // Reads the saved push token from shared preferences; the file and key names come from
        // string resources, and the token defaults to "" when none is stored. The
        // TYPE_PUSH_TOKEN_ID event calls this again, so a token that arrives later is still
        // registered.
        String pushToken = (String) SPUtils.get(BaseApplication.getContext(), GetResourcesUtils.getResourcesString(BaseApplication.getContext(), R.string.key_push_token_info), GetResourcesUtils.getResourcesString(BaseApplication.getContext(), R.string.key_push_token_id), "");
        String pushUrl = GrowingUrlMethod.registPushUrl();
        PushHelper.getInstance().registPush(pushUrl, pushToken, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化控件
     */
    private void initView() {

        llTabHome = (LinearLayout) findViewById(R.id.id_tab_home);
        llTabArticle = (LinearLayout) findViewById(R.id.id_tab_article);
        llTabCommunication = (LinearLayout) findViewById(R.id.id_tab_communication);
        llTabAlbum = (LinearLayout) findViewById(R.id.id_tab_album);
        llTabMore = (LinearLayout) findViewById(R.id.id_tab_more);

        btnImgHome = (ImageButton) findViewById(R.id.id_tab_home_img);
        btnImgArticle = (ImageButton) findViewById(R.id.id_tab_article_img);
        btnImgCommunication = (ImageButton) findViewById(R.id.id_tab_communication_img);
        btnImgAlbum = (ImageButton) findViewById(R.id.id_tab_album_img);
        btnImgMore = (ImageButton) findViewById(R.id.id_tab_more_img);

        tvHome = (TextView) findViewById(R.id.tv_tab_home);
        tvArticle = (TextView) findViewById(R.id.tv_tab_article);
        tvCommunication = (TextView) findViewById(R.id.tv_tab_communication);
        tvAlbum = (TextView) findViewById(R.id.tv_tab_album);
        tvMore = (TextView) findViewById(R.id.tv_tab_more);
        tv_num = (TextView) findViewById(R.id.tv_num);
        mTxtMore = (TextView) findViewById(R.id.tv_more);
        // Made visible first; NewAppInforItem then hides it if the flag is already set.
        mTxtMore.setVisibility(View.VISIBLE);
        NewAppInforItem(mTxtMore);
        // This overload takes a TextView and is distinct from Context.registerReceiver; the
        // listener it installs updates this dot.
        registerReceiver(mTxtMore);

        rtHomePay = (RelativeLayout) findViewById(R.id.rt_home_pay);
        imgClosePay = (ImageButton) findViewById(R.id.img_home_close_pay);
        imgPay = (ImageButton) findViewById(R.id.btn_home_img_pay);

        // Bound, then also started, so the service outlives the binding until stopService runs in
        // onDestroy.
        Intent intent = new Intent(this, ChatService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        startService(intent);
    }

    private void registerReceiver(final TextView txt) {
        mReceiver = new GrowingBroadUIRefreshCastReceiver();
        // 注册界面刷新广播接收器
        IntentFilter filter = new IntentFilter("GrowingUiRefrech");
        registerReceiver(mReceiver, filter);

        mReceiver.setSetYearBookNewAppLinstenser(new GrowingBroadUIRefreshCastReceiver.setYearBookNewAppLinstenser() {
            @Override
            public void yearBookNewAppLinstenterRefresh(boolean is) {
                // A refresh with false is ignored. With true, the stored flag is read again: true
                // hides the dot, and false or unset shows it.
                if (is) {
                    boolean isClick = (boolean) SPUtils.get(GrowingMainActivity.this, GetResourcesUtils.getResourcesString(GrowingMainActivity.this, R.string.key_new_app_info), GetResourcesUtils.getResourcesString(GrowingMainActivity.this, R.string.key_new_app_info_year_book), false);
                    if (isClick) {
                        txt.setVisibility(View.GONE);
                    } else {
                        txt.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void unRegisterReceiver() {
        // Guards against onDestroy running before initView assigned the receiver.
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * 成长册新产品
     */
    private void NewAppInforItem(TextView view) {
        // The visibility depends only on the stored boolean: true hides the dot, and false or no
        // value (the default is false) keeps it visible.
        view.setVisibility(View.VISIBLE);
        boolean isClick = (boolean) SPUtils.get(this, GetResourcesUtils.getResourcesString(this, R.string.key_new_app_info), GetResourcesUtils.getResourcesString(this, R.string.key_new_app_info_year_book), false);
        if (isClick) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EventBus calls methods with this name on the main thread and chooses between the two
     * overloads by the event's class. Only the TYPE_PUSH_TOKEN_ID string starts a new push
     * registration.
     */
    public void onEventMainThread(EventData<String> event) {
        if (event == null) {
            return;
        }
        if ("TYPE_PUSH_TOKEN_ID".equals(event.getStrNet())) {
            initPush();
        }
    }

    /**
     * 通知数量的显示
     */
    public void onEventMainThread(MainMessageModel model) {
        // Type 0 sets the unread badge: 0 hides it, 1 to 98 shows the number, and 99 or more shows
        // "99+". For example, 98 shows "98" and 120 shows "99+". Type 1 shows the pay banner when
        // what is 0 and hides it otherwise. Other types change nothing.
        if (model.getType() == 0) {
            int num = model.getWhat();
            if (num == 0) {
                tv_num.setVisibility(View.GONE);
            } else {
                if (num < 99) {
                    tv_num.setVisibility(View.VISIBLE);
                    tv_num.setText(num + "");
                } else {
                    tv_num.setVisibility(View.VISIBLE);
                    tv_num.setText("99+");
                }
            }
        } else if (model.getType() == 1) {
            if (model.getWhat() == 0) {
                rtHomePay.setVisibility(View.VISIBLE);
            } else {
                rtHomePay.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 初始化事件
     */
    private void initEvent() {

        // All five tabs share this activity's onClick, which tells them apart by view id.
        llTabHome.setOnClickListener(this);
        llTabArticle.setOnClickListener(this);
        llTabCommunication.setOnClickListener(this);
        llTabAlbum.setOnClickListener(this);
        llTabMore.setOnClickListener(this);
    }

    /**
     * 根据参数指定选择哪个tab
     */
    public void setSelect(int i) {

        // Indexes: 0 home, 1 communication, 2 article, 3 baby center, 4 more. This order differs
        // from the layout ids, so onClick maps each id to its index.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Every created fragment is hidden in the same transaction, so only the chosen one is
        // visible after the commit. An index outside 0 to 4 commits with all tabs hidden.
        hideFragment(transaction);

        switch (i) {
            case 0://首页
                isBabyCenter(false);
                if (mTabHome == null) {
                    mTabHome = new HomeActivity();
                    transaction.add(R.id.id_content, mTabHome);
                } else {
                    transaction.show(mTabHome);
                }
                // Only the chosen tab is lit here. Dimming the other tabs is done by resetImgs in
                // onClick, so a direct call to setSelect leaves the previously lit tab lit.
                btnImgHome.setImageResource(R.drawable.home_home_click);
                tvHome.setSelected(true);
                break;
            case 1://互动
                isBabyCenter(false);
                if (mTabCommunication == null) {
                    mTabCommunication = new InterFlowConversationFragment();
                    transaction.add(R.id.id_content, mTabCommunication);
                } else {
                    transaction.show(mTabCommunication);
                }
                btnImgCommunication.setImageResource(R.drawable.home_chat_click);
                tvCommunication.setSelected(true);


                break;
            case 2://育儿
                isBabyCenter(false);
                if (mTabArticle == null) {
                    mTabArticle = new EducationFragment();
                    transaction.add(R.id.id_content, mTabArticle);
                } else {
                    transaction.show(mTabArticle);
                }
                btnImgArticle.setImageResource(R.drawable.home_education_click);
                tvArticle.setSelected(true);

                break;
            case 3://成长册
                // The baby center is the only tab that gets the colored status bar; every other
                // tab passes false.
                isBabyCenter(true);
                if (mTabBabyConter == null) {
                    mTabBabyConter = new BabyCenterFragment();
                    transaction.add(R.id.id_content, mTabBabyConter);
                } else {
                    transaction.show(mTabBabyConter);
                }
                btnImgAlbum.setImageResource(R.drawable.home_baby_click);
                tvAlbum.setSelected(true);

                break;
            case 4://更多
                isBabyCenter(false);
                if (mTabMore == null) {
                    mTabMore = new MoreActivity();
                    transaction.add(R.id.id_content, mTabMore);
                } else {
                    transaction.show(mTabMore);
                }
                btnImgMore.setImageResource(R.drawable.home_more_click);
                tvMore.setSelected(true);

                break;
            default:
                break;
        }
        // This commit still goes through after the state has been saved; the change may then be
        // missing if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    //点击首页刷新数据
    private void showHomeRes() {
        Intent intent = new Intent();
        // The receiver must listen for exactly this action string; the "puth" extra carries a
        // fixed text value.
        intent.setAction("growing.mybroadcastreceiver.HomeRefechBoradCastreceiver");
        intent.putExtra("puth", "刷新");
        sendBroadcast(intent);
    }

    //成长册的状态栏
    private void isBabyCenter(boolean baby) {
        //其他的页面全部是白的，成长册是彩色的
        if (baby) {
            // The status bar color changes only on API 23 (Android 6.0) and above. Older devices
            // keep their default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(Color.parseColor("#58C06A"));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Only fragments that already exist are hidden, so the first selection of a tab hides
        // nothing it has not created.
        if (mTabHome != null) {
            transaction.hide(mTabHome);
        }
        if (mTabCommunication != null) {
            transaction.hide(mTabCommunication);
        }
        if (mTabArticle != null) {
            transaction.hide(mTabArticle);
        }
        if (mTabBabyConter != null) {
            transaction.hide(mTabBabyConter);
        }
        if (mTabMore != null) {
            transaction.hide(mTabMore);
        }
    }

    @Override
    public void onClick(View v) {
        // Icons and labels are dimmed first, and setSelect then lights the chosen tab.
        resetImgs();
        switch (v.getId()) {
            case R.id.id_tab_home:
                /**
                 * 当且仅当onClick来自mTabHome时才能请求刷新首页界面
                 * */
                if (!isChildFragmentHome) {
                    showHomeRes();
                }
                isChildFragmentHome = false;
                break;
            case R.id.id_tab_article:
            case R.id.id_tab_album:
            case R.id.id_tab_communication:
            case R.id.id_tab_more:
                //标识点击别的模块时不在首页
                isChildFragmentHome=true;
                break;
        }
        switch (v.getId()) {
            case R.id.id_tab_home:
                setSelect(0);
                break;
            case R.id.id_tab_article:
                setSelect(2);
                break;
            case R.id.id_tab_album:
                setSelect(3);
                break;
            case R.id.id_tab_communication:
                setSelect(1);
                break;
            case R.id.id_tab_more:
                setSelect(4);
                break;
            default:
                break;
        }


    }

    /**
     * 切换图片至暗色
     */
    private void resetImgs() {
        btnImgHome.setImageResource(R.drawable.home_home);
        btnImgCommunication.setImageResource(R.drawable.home_chat);
        btnImgArticle.setImageResource(R.drawable.home_education);
        btnImgAlbum.setImageResource(R.drawable.home_baby);
        btnImgMore.setImageResource(R.drawable.home_more);
        tvHome.setSelected(false);
        tvCommunication.setSelected(false);
        tvArticle.setSelected(false);
        tvAlbum.setSelected(false);
        tvMore.setSelected(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Counts back presses inside a two-second window. Press at 0 s sets it to 1 and shows the
     * toast; a press at 1.5 s reaches 2 and exits. If the second press comes at 2.5 s, the reset
     * at 2 s has already run, so it only counts as 1 again.
     */
    int backNum=0;
    @Override
    public void onBackPressed() {
        backNum++;
        if(backNum ==2){
            // Before finishing, the upload thread is stopped, its queue and id list are cleared,
            // and all downloads are stopped. A database error while stopping downloads is only
            // logged.
            HttpUploadManage.getInstance(this).stopUploadThread();
            HttpUploadManage.getInstance(this).uploadList.clear();
            HttpUploadManage.getInstance(this).uploadIdList.clear();
            try {
                downloadManager.stopAllDownload();
            } catch (DbException e) {
                e.printStackTrace();
            }
            // These application flags and cleared toast references record the exit for other
            // screens; the static instance is cleared before finish.
            BaseApplication.IsSwitchStuedntClass = true;
            BaseApplication.IsQuit = true;
            BaseApplication.baseErrorToast = null;
            BaseApplication.baseResIdToast = null;
            BaseApplication.baseStringToast = null;
            instance = null;
            finish();
        }else{
            BaseApplication.showStringMsgToast("再按一次退出程序");
            // Each first press posts its own reset on the upload handler. That runnable is not
            // covered by removeMessages(0) in onDestroy.
            uploadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backNum = 0;
                }
            },2000);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new MyHandler(this);

    /**
     * A static nested class holding the activity only through a weak reference means a pending
     * message does not keep the activity strongly reachable.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> weakReference;

        public MyHandler(Context context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // May be null if the activity has already been collected; it is passed on unchecked.
            Context mContext = weakReference.get();
            // Each block below reads one category of unfinished local records. A record that still
            // has files resumes its file upload; a record with no files left submits its entry
            // directly, using the category's own add method and moodId.
            if (msg.what == 0) {
                //通知修改
                ArrayList<AddMoodModel> unfinishedList = new UploadSqliteDAL(mContext).UnUpdateData();
                for (AddMoodModel model : unfinishedList) {
                    if (model.fileList.size() > 0) {
                        HttpUploadDAL.UploadUnfinisheMoodInfo(mContext, model);
                    } else {
                        new UploadFileDal().AddMood(model.moodId);
                    }
                }
                // 入园介绍修改视频
                unfinishedList = new UploadSqliteDAL(mContext).unYearBookUpdateData(6);
                for (AddMoodModel model : unfinishedList) {
                    if (model.fileList.size() > 0) {
                        HttpUploadDAL.UploadUnfinisheMoodInfo(mContext, model);
                    } else {
                        new UploadFileDal().addYearbookChildVideo(model.moodId);
                    }
                }
                // 成长册毕业纪念册视频
                unfinishedList = new UploadSqliteDAL(mContext).unYearBookUpdateData(15);
                for (AddMoodModel model : unfinishedList) {
                    if (model.fileList.size() > 0) {
                        HttpUploadDAL.UploadUnfinisheMoodInfo(mContext, model);
                    } else {
                        new UploadFileDal().addYearbookChildVideo(model.moodId);
                    }
                }
                // 成长册毕业心里话视频
                unfinishedList = new UploadSqliteDAL(mContext).unYearBookUpdateData(16);
                for (AddMoodModel model : unfinishedList) {
                    if (model.fileList.size() > 0) {
                        HttpUploadDAL.UploadUnfinisheMoodInfo(mContext, model);
                    } else {
                        new UploadFileDal().addYearbookChildVideo(model.moodId);
                    }
                }
                // 成长册毕业祝福视频
                unfinishedList = new UploadSqliteDAL(mContext).unYearBookUpdateData(17);
                for (AddMoodModel model : unfinishedList) {
                    if (model.fileList.size() > 0) {
                        HttpUploadDAL.UploadUnfinisheMoodInfo(mContext, model);
                    } else {
                        new UploadFileDal().addYearbookChildVideo(model.moodId);
                    }
                }
                //作品书
                unfinishedList = new UploadSqliteDAL(mContext).UnWorkBookUpdateData();
                for (AddMoodModel model : unfinishedList) {
                    if (model.fileList.size() > 0) {
                        HttpUploadDAL.UploadUnfinisheMoodInfo(mContext, model);
                    } else {
                        new UploadFileDal().addWorkBook(model.moodId);
                    }
                }
                //新博客修改
                unfinishedList = new UploadSqliteDAL(mContext).UnBlogUpdateData();
                for (AddMoodModel model : unfinishedList) {
                    if (model.fileList.size() > 0) {
                        HttpUploadDAL.UploadUnfinisheMoodInfo(mContext, model);
                    } else {
                        new UploadFileDal().addClassBlog(model.moodId);
                    }
                }
                //写信
                ArrayList<AddMoodModel> upDateModels = new UploadSqliteDAL(mContext).getLocalSrcUpload("11");
                int size = upDateModels.size();
                for (int i = 0; i < size; i++) {
                    AddMoodModel addMoodModel = upDateModels.get(i);
                    if (addMoodModel.fileList.size() > 0) {
                        HttpUploadDAL.UploadUnfinisheMoodInfo(mContext, addMoodModel);
                    } else {
                        new UploadFileDal().AddLetterModel(addMoodModel.moodId);
                    }

                }
                //动态成长相册
                ArrayList<AddMoodModel> dynamicAlbumModels = new UploadSqliteDAL(mContext).getLocalSrcUpload("13");
                for (AddMoodModel model : dynamicAlbumModels) {
                    if (model.fileList.size() > 0) {
                        HttpUploadDAL.UploadUnfinisheMoodInfo(mContext, model);
                    } else {
                        new UploadFileDal().AddDynamicAlbumModel(model.moodId);
                    }
                }
                //晒娃
                ArrayList<AddMoodModel> uploadModels = new UploadSqliteDAL(mContext).getLocalSrcUpload("12");
                for (AddMoodModel model : uploadModels) {
                    if (model.fileList.size() > 0) {
                        HttpUploadDAL.UploadUnfinisheMoodInfo(mContext, model);
                    } else {
                        new UploadFileDal().addChildTask(model.moodId);
                    }
                }
                //家庭小任务
                ArrayList<AddMoodModel> addMoodModels = new UploadSqliteDAL(mContext).getTaskFamilyLocalSrcUpload("14");
                for (AddMoodModel model : addMoodModels) {
                    if (model.uploadFileList.size() > 0) {
                        ArrayList<UploadFileModel> uploadFileModels = new ArrayList<>();
                        for (UploadFileModel _model : model.uploadFileList.values()) {
                            uploadFileModels.add(_model);
                        }
                        HttpUploadManage.getInstance(mContext).addUploadThread(uploadFileModels, model.moodId, UploadResourcesType.家庭小任务);
                    } else {
                        new UploadFileDal().addFamilyTaskModel(model.moodId);
                    }
                }
            }
        }
    }
}
