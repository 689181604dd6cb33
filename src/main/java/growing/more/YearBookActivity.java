/*
 * Shows the current child's yearbooks as ViewPager pages and lets the user flip the bottom area
 * between an info panel and an edit/share panel. initData fetches the list over HTTP. The callback
 * parses it with Gson, stores it in mYearbookListModels and posts it through MyHandler, whose
 * handleMessage calls addViewPager to build one fragment per book and fill the info panel.
 * initBookInfor sets the isNews and isPlay flags from the shown book; these decide whether edit
 * and share go ahead or a status dialog is shown instead. EventBus events drive the upload
 * progress overlay and reload the screen after an upload or a payment.
 */
package growing.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ejiang.common.UploadFileModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.YearBookListFragmentAdapter;
import growing.common.ActivityCollector;
import growing.common.BaseApplication;
import growing.common.CommonShare;
import growing.common.DateUtil;
import growing.common.EventData;
import growing.common.GetResourcesUtils;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.LoadingYearBookWebViewActivity;
import growing.common.RoundProgressBar;
import growing.common.SPUtils;
import growing.common.Theme.MyPagerTranformer;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.YearBookStatusDialog;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.model.YearbookListModel;
import growing.mybroadcastreceiver.GrowingUiRefreshType;
import growing.upload.httpupload.BatchUploadFileModel;
import growing.upload.httpupload.HttpUploadManage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

/**
 * 成长纪念册 1.成长纪念册：成长纪念册图片展示 2.信息展示：支持编辑信息切换 3.分享：分享成长纪念册
 */
public class YearBookActivity extends ToolBarDefaultActivity implements View.OnClickListener, YearBookStatusDialog.DialogCallBackListencer, ViewPager.OnPageChangeListener {

    private static final String TAG = "YEAR_BOOK_ACTIVITY";
    private RelativeLayout mReBookInfor;
    private ViewPager mVp;
    private YearBookListFragmentAdapter mAdapter;
    private RelativeLayout mReEditShare;

    private Button mBtnInforSwitch;

    private Button mBtnEditBook;

    private Button mBtnShareBook;

    private LinearLayout mLlInitShare, mLlShare;
    private Button mBtnEditShareSwitch;

    /**
     * Set to true by initBookInfor when the shown book has isNew == 1; it lets the edit button
     * open the editor. It is only assigned for started books with isNew of 0 or 1, so in any other
     * case it keeps the previous book's value.
     */
    private boolean isNews;


    /**
     * Set to true by initBookInfor when the shown book has isPay == 1; it lets the share button
     * reveal the share targets. Like isNews, it is only assigned for started books with isPay of 0
     * or 1.
     */
    private boolean isPlay;


    private TextView mTxtBookInfor;
    private TextView mTxtBookName;
    private TextView mTxtEditPeople;
    /**
     * Server list in page order: index i matches pager page i, and selectPosition indexes it for
     * sharing.
     */
    private ArrayList<YearbookListModel> mYearbookListModels;
    private CommonShare mCommonShare;
    private ImageView mImgBookIsNew, mImgBookStatus;

    private Animation mAnimation;

    /**
     * Static, so it holds no implicit reference to the activity; it reaches the activity only
     * through the weak reference.
     */
    private static class MyHandler extends Handler {
        //设置弱引用，防止内存泄漏
        WeakReference<Context> mReference;

        public MyHandler(Context context) {
            mReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            YearBookActivity activity = (YearBookActivity) mReference.get();
            super.handleMessage(msg);
            // Only what == 0 is handled, and its obj is the non-empty list posted from the HTTP
            // success callback.
            switch (msg.what) {
                case 0:
                    ArrayList<YearbookListModel> models = (ArrayList<YearbookListModel>) msg.obj;
                    activity.addViewPager(models);
                    break;
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it is
     * bound to that thread's looper, the main one.
     */
    private Handler mHandler = new MyHandler(this);
    private YearBookStatusDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件总线
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_year_book);

        ActivityCollector.addActivity(this);


        // initViews must run first: initData sets a listener on rtUploadProgress, which initViews
        // looks up.
        initViews();
        initData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Info to edit/share: the info panel is hidden at once, and the edit/share panel
            // becomes visible only when its slide-in animation ends. The share row is then reset
            // to its initial state.
            case R.id.btn_infor_switch:
                //切换到编辑ui和分享ui
                //隐藏信息ui
                showOrColseView(mReBookInfor, 1);
                //加载动画
                mAnimation = AnimationUtils.loadAnimation(this, R.anim.view_y_show);
                mReEditShare.startAnimation(mAnimation);
                mAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //显示编辑和分享ui
                        showOrColseView(mReEditShare, 0);

                        showOrColseView(mLlInitShare, 0);

                        showOrColseView(mLlShare, 1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                break;

            // The reverse of the case above: the edit/share panel is hidden, and the info panel
            // reappears once its animation ends.
            case R.id.btn_switch:
                //切换到信息展示ui
                //隐藏编辑和分享ui
                showOrColseView(mReEditShare, 1);
                //加载动画
                mAnimation = AnimationUtils.loadAnimation(this, R.anim.view_y_show);
                mReBookInfor.startAnimation(mAnimation);
                mAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showOrColseView(mReBookInfor, 0);

                        showOrColseView(mLlInitShare, 0);

                        showOrColseView(mLlShare, 1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


                break;

            case R.id.btn_edit_year_book:
                //编辑
                if (isNews) {
                    goEditBook();
                } else {
                    showBookDialog(1);
                }

                break;

            case R.id.btn_year_book_share:
                //分享
                if (isPlay) {
                    showOrColseView(mLlInitShare, 1);
                    showOrColseView(mLlShare, 0);

                } else {
                    showBookDialog(0);
                }

                break;

            // ll_edit is the toolbar area that initViews fills with the help icon. It opens a help
            // web page, passing its address and title as extras.
            case R.id.ll_edit:
                //帮助页面
                Intent intent = new Intent(YearBookActivity.this, LoadingYearBookWebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("htmlNetPath", "http://detail.app.example/active/jiniance/index.htm");
                intent.putExtra("htmlName", "成长纪念册");
                startActivity(intent);
                break;


        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Any page change returns to the info panel and refreshes it for the new book. It also records
     * the position that the four share handlers use.
     */
    @Override
    public void onPageSelected(int position) {
        if (mAdapter != null) {
            showOrColseView(mReEditShare, 1);
            showOrColseView(mReBookInfor, 0);
            selectPosition = position;
            if (mYearbookListModels != null && mYearbookListModels.size() > 0) {
                initBookInfor(mYearbookListModels.get(position));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Callback from YearBookStatusDialog; it opens the payment screen.
     */
    @Override
    public void goPay(View V) {
        //支付
        Intent intent = new Intent(YearBookActivity.this, WXPayEntryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Dialog callback; it opens the editor for the current page even when isNews is false.
     */
    @Override
    public void applyEdit(View view) {
        //去编辑
        goEditBook();
    }

    /**
     * Uses the pager's current item rather than selectPosition. The editor receives the book id
     * under "YEAR_BOOK_ID". With no list or a null model, nothing happens.
     */
    private void goEditBook() {
        if (mVp != null && mYearbookListModels != null && mYearbookListModels.size() > 0) {
            int curpos = mVp.getCurrentItem();
            YearbookListModel yearbookListModel = mYearbookListModels.get(curpos);
            if (yearbookListModel != null) {
                String yearbookId = yearbookListModel.getYearbookId();
                Intent intent = new Intent(this, YearBookEditActivity.class);
                intent.putExtra("YEAR_BOOK_ID", yearbookId);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }

    private void initData() {

        // A one-time flag in SharedPreferences, read and written under two keys taken from string
        // resources.
        boolean isNewAppInfo = (boolean) SPUtils.get(YearBookActivity.this,
                GetResourcesUtils.getResourcesString(YearBookActivity.this, R.string.key_new_app_info),
                GetResourcesUtils.getResourcesString(YearBookActivity.this, R.string.key_new_app_info_year_book),
                false);

        // First visit only: the flag is stored as true, and a broadcast carrying the yearbook
        // new-feature refresh type's ordinal tells other screens to update their new-feature hint.
        if (!isNewAppInfo) {
            SPUtils.put(YearBookActivity.this,
                    GetResourcesUtils.getResourcesString(YearBookActivity.this, R.string.key_new_app_info),
                    GetResourcesUtils.getResourcesString(YearBookActivity.this, R.string.key_new_app_info_year_book),
                    true);
            //通知跟新ui
            Intent intent2 = new Intent();
            intent2.setAction("GrowingUiRefrech");
            Bundle bundle2 = new Bundle();
            bundle2.putInt(GrowingUiRefreshType.刷新.name(), GrowingUiRefreshType.成长纪念册新功能提示.ordinal());
            intent2.putExtras(bundle2);
            sendBroadcast(intent2);
        }

        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        // Without a current child, or below without a request URL, the method returns early. The
        // progress overlay's touch listener at the end is then not installed.
        if (childId == null) return;
        {
            String yearbookList = YearbookMethod.getYearbookList(childId);
            if (yearbookList == null) return;
            {
                HttpUtil httpUtil = new HttpUtil();
                httpUtil.sendSignGetAsyncRequest(yearbookList, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        closeLoadingDialog();

                        String result = responseInfo.result.trim().toString();
                        // The body is trimmed, then turned into a status/data wrapper; a null
                        // wrapper is ignored.
                        if (result != null) {
                            //解析api解析返回的信息
                            HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(result);
                            if (httpResultModel != null) {
                                // Status 1 means success, and the data field holds a JSON array of
                                // yearbooks. Any other status is only logged.
                                if (httpResultModel.getResponseStatus() == 1) {
                                    ArrayList<YearbookListModel> yearbookListModels = new Gson().
                                            fromJson(httpResultModel.getData(),
                                                    new TypeToken<ArrayList<YearbookListModel>>() {
                                                    }.getType());
                                    // Stored even when null or empty, but a message is only posted
                                    // for a non-empty list. In that case the pager keeps its
                                    // previous pages.
                                    mYearbookListModels = yearbookListModels;
                                    if (yearbookListModels != null && yearbookListModels.size() > 0) {
                                        Message message = new Message();
                                        message.what = 0;
                                        message.obj = yearbookListModels;
                                        mHandler.sendMessage(message);
                                    }
                                } else {
                                    Log.i(TAG, "onSuccess: Error" + httpResultModel.getResponseStatus());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On network failure the loading dialog is closed and a generic network
                        // error toast is shown; nothing is retried.
                        closeLoadingDialog();
                        BaseApplication.showErrorNetworkToast();
                        Log.i(TAG, "onFailure: " + e);
                    }
                });
            }
        }
        // Returning true consumes every touch on the upload overlay, so taps on it do not pass to
        // the screen behind while an upload is shown.
        rtUploadProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Called through mHandler with the fetched list; it is a no-op for a null or empty list.
     */
    private void addViewPager(ArrayList<YearbookListModel> yearbookListModels) {
        if (yearbookListModels == null || yearbookListModels.size() == 0) {
            return;
        }

        ArrayList<Fragment> fragments = new ArrayList<>();
        for (YearbookListModel yearbookListModel : yearbookListModels) {
            fragments.add(YearBookListItemFragment.getIntence(yearbookListModel));
        }
        // Each call builds a fresh adapter and fragment list, so a reload replaces all pages.
        mAdapter = new YearBookListFragmentAdapter(getSupportFragmentManager(), fragments);
        mVp.setAdapter(mAdapter);
        // ViewPager raises offscreen limits below 1 to 1, so neighbouring pages are still kept.
        mVp.setOffscreenPageLimit(0);
        mVp.setPageTransformer(true, new MyPagerTranformer());

        // The position is read after the adapter is set. selectPosition and the info panel are
        // synced here directly, because onPageSelected is not called for the initial page.
        int pos = mVp.getCurrentItem();
        selectPosition = pos;
        mVp.addOnPageChangeListener(this);

        initBookInfor(yearbookListModels.get(pos));

        // Consumes ACTION_MOVE before the pager's own onTouchEvent sees it; down and up events
        // still pass through.
        mVp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Fills the info panel from one book. isStart chooses between two layouts; any value other
     * than 0 or 1 leaves the panel as it was.
     */
    private void initBookInfor(YearbookListModel yearbookListModel) {
        String className = yearbookListModel.getClassName();
        String semesterName = yearbookListModel.getSemesterName();
        int pageNum = yearbookListModel.getPageNum();
        int photoNum = yearbookListModel.getPhotoNum();
        int videoNum = yearbookListModel.getVideoNum();
        int isPay = yearbookListModel.getIsPay();
        int isNew = yearbookListModel.getIsNew();
        int editNum = yearbookListModel.getEditNum();
        int isVideoUpload = yearbookListModel.getIsVideoUpload();
        String lastEditor = yearbookListModel.getLastEditor();
        String lastEditDate = yearbookListModel.getLastEditDate();
        int isStart = yearbookListModel.getIsStart();
        if (mTxtBookName != null) {
            // The title is class name plus semester name with no separator: a null class name
            // becomes an empty string, and a null semester name is skipped. For example, "Class A"
            // and "Spring" give "Class ASpring".
            if (className == null) {
                className = "";
            }
            if (semesterName != null) {
                className = className + semesterName;
            }
            mTxtBookName.setText(className);
        }
        // Not started: the switch to edit/share is hidden and a fixed hint is shown instead of
        // counts.
        if (isStart == 0) {
            //未开始
            mBtnInforSwitch.setVisibility(View.GONE);
            mTxtBookInfor.setText("成长纪念册在每学期末自动生成，生成时会优先选择收藏相册的照片，所以平时要注意收藏哦~");
        } else if (isStart == 1) {
            //已开始
            mBtnInforSwitch.setVisibility(View.VISIBLE);

            if (mTxtBookInfor != null) {
                // For example, 12 photos, 3 videos and 20 pages give the photo, video and page
                // counts joined in one line, ending with the page total.
                mTxtBookInfor.setText("照片：" + photoNum + "  视频：" + videoNum + "  共" + pageNum + "页");
            }
            if (mTxtEditPeople != null) {
                if (lastEditor != null && lastEditDate != null) {
                    // The server timestamp uses a 'T' separator. It is replaced by a space and
                    // parsed with a date-only pattern, then rewritten in a year-month-day Chinese
                    // format. The result is prefixed with the editor's name and followed by the
                    // word for "edited".
                    Date date = DateUtil.stringtoDate(lastEditDate.replace("T", " "), "yyyy-MM-dd");
                    lastEditDate = DateUtil.dateToString(date, "yyyy年MM月dd日");
                    lastEditDate = lastEditor + "于" + lastEditDate + "编辑";
                    mTxtEditPeople.setVisibility(View.VISIBLE);
                    mTxtEditPeople.setText(lastEditDate);
                } else {
                    mTxtEditPeople.setVisibility(View.GONE);
                }
            }


            // The share icon switches between disabled and enabled drawables to match the isPlay
            // flag.
            if (isPay == 0) {
                //未付费
                isPlay = false;
                mBtnShareBook.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.yearbook_share_disabled), null, null);

            } else if (isPay == 1) {
                //付费
                mBtnShareBook.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.yearbook_share), null, null);
                isPlay = true;
            }

            // The "new" badge and the edit icon follow isNew in the same way that the share icon
            // follows isPay.
            if (isNew == 0) {
                isNews = false;
                //未更新
                mImgBookIsNew.setVisibility(View.INVISIBLE);
                mBtnEditBook.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.yearbook_edit_disabled), null, null);
            } else if (isNew == 1) {
                //有更新
                isNews = true;
                mImgBookIsNew.setVisibility(View.VISIBLE);
                mBtnEditBook.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.yearbook_edit), null, null);
            }

            // Status badge: a book edited at least once shows no badge when isVideoUpload is 1 and
            // the uploading image when it is 0. A book never edited shows the not-made image.
            if (editNum > 0) {
                if (isVideoUpload == 1) {
                    mImgBookStatus.setVisibility(View.INVISIBLE);
                } else if (isVideoUpload == 0) {
                    //正在上传
                    mImgBookStatus.setImageResource(R.drawable.yearbook_nomessages);
                    mImgBookStatus.setVisibility(View.VISIBLE);
                }
            } else {
                //未制作
                mImgBookStatus.setImageResource(R.drawable.yearbook_notmade);
                mImgBookStatus.setVisibility(View.VISIBLE);
            }
        }

    }

    private RoundProgressBar mRoundProgressBar;
    private TextView tvProgress;
    private RelativeLayout rtUploadProgress;

    /**
     * Also rerun after upload or payment events; it re-finds the same views and sets this activity
     * as their click listener again.
     */
    private void initViews() {
        // mTxtTitle is inherited from the toolbar base class. When the activity has no title, the
        // fixed yearbook title is used.
        if (mTxtTitle != null) {
            mTxtTitle.setTextSize(18);
            mTxtTitle.setTextColor(Color.parseColor("#333333"));
            mTxtTitle.setText(getTitle() == null ? "成长纪念册" : getTitle());
        }

        mVp = (ViewPager) findViewById(R.id.vp);

        mReBookInfor = (RelativeLayout) findViewById(R.id.re_year_book_infor_ui);
        mReEditShare = (RelativeLayout) findViewById(R.id.re_edit_share_ui);
        mBtnInforSwitch = (Button) findViewById(R.id.btn_infor_switch);
        mBtnInforSwitch.setOnClickListener(this);
        mBtnEditShareSwitch = (Button) findViewById(R.id.btn_switch);
        mBtnEditShareSwitch.setOnClickListener(this);
        mBtnEditBook = (Button) findViewById(R.id.btn_edit_year_book);
        mBtnEditBook.setOnClickListener(this);
        mBtnShareBook = (Button) findViewById(R.id.btn_year_book_share);
        mBtnShareBook.setOnClickListener(this);


        mLlInitShare = (LinearLayout) findViewById(R.id.ll_init_share);
        mLlShare = (LinearLayout) findViewById(R.id.ll_share);

        mTxtBookName = (TextView) findViewById(R.id.txt_class_name_semester);
        mTxtBookInfor = (TextView) findViewById(R.id.txt_year_book_information);

        mTxtEditPeople = (TextView) findViewById(R.id.txt_edit_people);

        // A new share helper is created on every call, so any listener registered on the earlier
        // one is dropped.
        mCommonShare = new CommonShare(this);
        mImgBookIsNew = (ImageView) findViewById(R.id.img_is_new);
        mImgBookStatus = (ImageView) findViewById(R.id.img_book_status);



        rtUploadProgress = (RelativeLayout) findViewById(R.id.rt_upload_round_progress);
        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.upload_round_progress);
        tvProgress = (TextView) findViewById(R.id.tv_upload_year_book_progress);


        // The toolbar's edit area is cleared before the help icon is added, so repeated calls
        // still leave a single icon. Its clicks go to the ll_edit case of onClick.
        mLlEdit.removeAllViews();
        ImageView imgv = new ImageView(this);
        imgv.setImageResource(R.drawable.year_book_help);
        mLlEdit.addView(imgv);
        mLlEdit.setOnClickListener(this);

    }


    /**
     * 控件显示方法
     *
     * @param v
     * @param on 0:显示 1:隐藏 2:占位隐藏
     */
    private void showOrColseView(View v, int on) {
        // A null view is ignored, and codes other than 0, 1 and 2 change nothing.
        if (v == null) return;
        if (on == 0) {
            v.setVisibility(View.VISIBLE);
        } else if (on == 1) {
            v.setVisibility(View.GONE);
        } else if (on == 2) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示更新成长纪念册的状态
     */
    private void showBookDialog(int type) {

        // Type 0 comes from the share button and type 1 from the edit button. A new dialog is
        // created on each tap, with this activity receiving its goPay and applyEdit callbacks.
        mDialog = new YearBookStatusDialog(YearBookActivity.this, R.style.MyDialogStyle, type);
        mDialog.setListencer(this);
        mDialog.show();

    }

    /**
     * Index of the last selected page; it is set by addViewPager and onPageSelected and read by
     * the share handlers.
     */
    private int selectPosition = 0;

    /**
     * Each of the four share handlers hands the selected book to CommonShare, starts one share
     * target, and then registers the result listener.
     */
    public void QQCallBack(View v) {
        mCommonShare.setShareModel(mYearbookListModels.get(selectPosition));
        mCommonShare.share_QQFriend();
        shareCallBack();
    }

    public void QzoneCallBack(View v) {
        mCommonShare.setShareModel(mYearbookListModels.get(selectPosition));
        mCommonShare.share_QZone();
        shareCallBack();
    }

    public void WechatCallBack(View v) {
        mCommonShare.setShareModel(mYearbookListModels.get(selectPosition));
        mCommonShare.share_WxFriend();
        shareCallBack();
    }

    public void WeixinFriendsCallBack(View v) {
        mCommonShare.setShareModel(mYearbookListModels.get(selectPosition));
        mCommonShare.share_WechatMoments();
        shareCallBack();
    }

    /**
     * Whatever the share result code, the screen returns to the info panel using the same
     * animation sequence as the btn_switch case.
     */
    private void shareCallBack(){
        mCommonShare.setShareListener(new CommonShare.shareListener() {
            @Override
            public void shareResult(int result) {

                //隐藏编辑和分享ui
                showOrColseView(mReEditShare, 1);
                //加载动画
                mAnimation = AnimationUtils.loadAnimation(YearBookActivity.this, R.anim.view_y_show);
                mReBookInfor.startAnimation(mAnimation);
                mAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showOrColseView(mReBookInfor, 0);

                        showOrColseView(mLlInitShare, 0);

                        showOrColseView(mLlShare, 1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Under EventBus's naming convention, onEventMainThread is delivered on the main thread. The
     * event's string selects the action.
     */
    public void onEventMainThread(EventData eventData) {
        if (eventData != null) {
            switch (eventData.getStrNet()) {
                // A background upload has started: the overlay is shown and the upload manager
                // reports each update. Every update re-reads progress for this upload id.
                case "type_yearbook_background_upload_success": {
                    rtUploadProgress.setVisibility(View.VISIBLE);
                    final String uploadId = (String) eventData.getT();
                    HttpUploadManage.getInstance(this)
                            .setUpdateListener(
                                    new HttpUploadManage.IUpdateUI() {
                                        @Override
                                        public void updateUi(
                                                String foldernams,
                                                UploadFileModel uploadFileModel
                                        ) {
                                            updateProgress(uploadId);
                                        }
                                    });
                }
                break;

                // The yearbook has been generated: the overlay is hidden, views and data are
                // reloaded, and the info panel is forced back into view.
                case "type_yearbook_upload_success":
                    //生成成功
                    rtUploadProgress.setVisibility(View.GONE);
                    initViews();
                    initData();
                    mReBookInfor.setVisibility(View.VISIBLE);
                    mReEditShare.setVisibility(View.GONE);
                    break;
                case "typeIsPayYs":
                    // Only a Boolean true payload counts as a successful payment and triggers a
                    // reload; anything else is ignored.
                    if (eventData.getT() instanceof Boolean && (Boolean) eventData.getT()) {//支付成功
                        initViews();
                        initData();
                    }
                    break;
            }
        }
    }

    private void updateProgress(String uploadId) {
        // The batch is looked up by upload id in the manager's shared map; an unknown id leaves
        // the overlay as it is.
        BatchUploadFileModel batchUploadFileModel = HttpUploadManage.getInstance(this).uploadList.get(uploadId);
        if (batchUploadFileModel != null) {
            UploadFileModel currentUploadFileModel = batchUploadFileModel.getCurrentUploadFileModel();
            Log.d(
                    "uploadProgress",
                    "getProgressLength==" +
                            currentUploadFileModel.getProgressLength() +
                            "-------length==" +
                            currentUploadFileModel.length()
            );
            // The percentage is done bytes times 100 divided by total, with the long literal
            // keeping the multiplication in long arithmetic. For example, 512000 of 2048000 gives
            // 25.
            int progress = (int) (currentUploadFileModel.getProgressLength() *
                    100L /
                    currentUploadFileModel.length());
            mRoundProgressBar.setProgress(progress);
            tvProgress.setText(progress + "%");
            // The state is matched by enum constant name. A converting state replaces the
            // percentage with a generating message, a converted state hides the overlay, and a
            // failed conversion changes nothing.
            if (currentUploadFileModel.getUploadState().name().equals("正在转换")) {
                tvProgress.setText("正在生成成长纪念册…");
            } else if (currentUploadFileModel.getUploadState().name().equals("转换成功")) {
                rtUploadProgress.setVisibility(View.GONE);
            } else if (currentUploadFileModel.getUploadState().name().equals("转换失败")) {

            }

        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the event bus registration made in onCreate, so the destroyed activity no
        // longer receives events.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
