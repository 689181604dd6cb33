/*
 * Lets a user edit one yearbook term entry, made of a written parent letter and an optional child
 * video, and then pass it on to a photo and video selection screen. initData reads the yearbook
 * id, getNetYearBookEditInfor fetches and parses the record, and MyHandler hands the parsed model
 * to addNetInfor, which fills the letter and video area and adds the next-step label. The
 * isParents flag picks one of two panels, letter or video. The edit button and the back key switch
 * between them, and pressing the edit button on the video panel opens the selection screen.
 * Recorded (request 103) or locally picked (request 104) videos come back through
 * onActivityResult, replace the model's child video and set isEdit. When the user leaves,
 * EditReturnSwitch weighs the letter text, isEdit and the returned files' change flags to decide
 * whether to ask before discarding.
 */
package growing.more;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.ActivityCollector;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.FontUtils;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.MenuDAL;
import growing.common.StartVideoUtils;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.image.PhoneImageModel;
import growing.common.image.PhoneVideoActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.model.AddYearbookInfoModel;
import growing.model.MenuModel;
import growing.model.VideoModel;
import growing.model.YearbookFileListModel;
import growing.myview.MyActionSheet;
import growing.myview.MyAlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description ：编辑年册
 * PackageName ：growing.more
 */
public class YearBookEditActivity extends ToolBarDefaultActivity implements View.OnClickListener, MyActionSheet.ActionSheetListener, EasyPermissions.PermissionCallbacks {

    /**
     * mReParents is the letter panel and mReVideo the video panel; onResume shows one and hides
     * the other according to isParents, and onClick and EditReturnSwitch switch between them.
     */
    private RelativeLayout mReParents, mReVideo;
    private TextView mTxtParents;
    /**
     * Current relation name, shown after a dash prefix under the letter as its signature.
     */
    private String mUserName;
    private EditText mTxtParentsHint;
    /**
     * True while the video panel is shown and false while the letter panel is shown; it starts
     * false, so the letter panel comes first.
     */
    private boolean isParents;
    /**
     * Loaded afresh on every panel switch; only the latest switch's listener is attached to it.
     */
    private Animation mAnimation;
    private static final String TAG = "YEAR_BOOK_EDIT_ACTIVITY";
    private Button mBtnDelete, mBtnAagaginShoot, mBtnShootVideo;
    private RelativeLayout mReOnShoot, mReAction;
    private TextView mTxtNoCoverHint;
    private ImageView mImgVideoCover, mImgStartIcon;
    /**
     * Created on the first tap of the play icon and then reused for later taps.
     */
    private StartVideoUtils mVideoUtils;
    /**
     * Null until the server record arrives; deleting, picking or recording a video and the
     * next-step launch only change it when it is set.
     */
    private AddYearbookInfoModel mAddYearBookInfoModel;
    /**
     * Request code of the selection page. onActivityResult matches it by this name.
     */
    private static final int TYPE_SELECTE_RES = 101;
    /**
     * Filled only from the recorder's result (request 103); name and format are joined to form the
     * video name.
     */
    private String mVideoLocalPath, mVideoName, mFromat;
    /**
     * Selection returned by the local video picker; it is used only when it holds exactly one
     * entry.
     */
    private ArrayList<PhoneImageModel> mPhoneImageModels;
    private Button mBtnUpload;
    /**
     * Request code for the app settings screen; when that screen comes back with RESULT_CANCELED,
     * postPermissions runs again.
     */
    private static final int PERMISSIONS_TYPE = 105;
    /**
     * Set true when a video is recorded or picked, and reset to false when the video is deleted;
     * EditReturnSwitch prompts before leaving while it is true.
     */
    private boolean isEdit = false;
    /**
     * Read from the "YEAR_BOOK_ID" extra; used as the term id for the fetch and handed to the
     * recorder.
     */
    private String mYearBookId;
    /**
     * Files returned by the selection screen; they are copied into the model before the next
     * launch, and their change flags count as unsaved edits.
     */
    private ArrayList<YearbookFileListModel> mYearbookFileListModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_book_edit);
        // initViews must run before initData, because initData writes the signature into
        // mTxtParents, which initViews looks up.
        initViews();
        initData();
    }

    private void initData() {
        // Without extras nothing is fetched, so the model stays null, the next-step label never
        // appears and leaving always finishes directly.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUserName = GlobalVariable.getGlobalVariable().getCurrentRelationName();
            mTxtParents.setText("---" + mUserName);
            mYearBookId = bundle.getString("YEAR_BOOK_ID");
            // The request is asynchronous; the screen is filled later, when MyHandler delivers the
            // parsed model.
            getNetYearBookEditInfor(mYearBookId);
        }
    }

    @Override
    public void onResume() {
        // Restores the panel that matches isParents, so returning from the selection screen while
        // on the video panel shows the video panel again.
        super.onResume();
        if (isParents) {
            mReVideo.setVisibility(View.VISIBLE);
            mReParents.setVisibility(View.GONE);
        } else {
            mReVideo.setVisibility(View.GONE);
            mReParents.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_retrun:
                EditReturnSwitch();
                break;
            // The edit control is given its click listener only in addNext, so it reacts only
            // after a record has loaded.
            case R.id.ll_edit:
                // First press on the letter panel: it stores the typed letter in the model,
                // retitles the screen and moves to the video panel.
                if (!isParents) {
                    mTxtTitle.setText("学期留言");
                    String hintText = mTxtParentsHint.getText().toString();
                    if (hintText != null && mAddYearBookInfoModel != null) {
                        // Saving the letter here moves the baseline that EditReturnSwitch compares
                        // against, so a letter carried to the video panel counts as unchanged
                        // afterwards.
                        mAddYearBookInfoModel.setParentLetter(hintText);
                    }
                    isParents = true;
                    mAnimation = AnimationUtils.loadAnimation(this, R.anim.view_y_show);
                    // The letter panel hides at once, while the video panel becomes VISIBLE only
                    // when the animation ends.
                    mReParents.setVisibility(View.GONE);
                    mReVideo.startAnimation(mAnimation);
                    mAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mReVideo.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // The letter editor is now hidden, so the soft keyboard is closed with it.
                    KeyBoardUtils.closeKeybord(mTxtParentsHint, this);
                } else {
                    //下一步
                    if (mAddYearBookInfoModel != null) {
                        Intent intent = new Intent(this, YearBookSeletePhotoVideoGenerateActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle bundle = new Bundle();
                        // On the first launch no list has come back yet, so the model keeps the
                        // file list it was loaded with.
                        if (mYearbookFileListModel != null) {
                            mAddYearBookInfoModel.setFileList(mYearbookFileListModel);
                        }
                        bundle.putSerializable("AddYearBookInforModel", mAddYearBookInfoModel);
                        intent.putExtras(bundle);
                        // TYPE_SELECTE_RES matches its case in onActivityResult.
                        startActivityForResult(intent, TYPE_SELECTE_RES);
                    }
                }
                break;
            // After confirmation the video area returns to its empty state: the play icon is
            // disabled and shows the record image, the shoot row is visible, and the model's child
            // video is cleared.
            case R.id.btn_delete:
                new AlertDialog.Builder(this).setMessage("确定删除当前学期留言吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mImgStartIcon.setEnabled(false);
                                mImgStartIcon.setImageResource(R.drawable.yearbook_video);
                                mReOnShoot.setVisibility(View.VISIBLE);
                                mReAction.setVisibility(View.GONE);
                                mTxtNoCoverHint.setVisibility(View.VISIBLE);
                                mImgVideoCover.setImageResource(R.color.white);
                                if (mAddYearBookInfoModel != null) {
                                    // isEdit is cleared together with the video, so a deleted new
                                    // video no longer counts as an unsaved edit; this only happens
                                    // when the model is set.
                                    isEdit = false;
                                    mAddYearBookInfoModel.setChildVideo(null);
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                break;
            case R.id.btn_agagin_shoot:
                //选择重新拍摄或从相册选择
                showActionSheet();
                break;
            case R.id.btn_shoot_video:
                // Both camera and audio must be held before recording; otherwise both are
                // requested under code 0, and the answer arrives in onPermissionsGranted or
                // onPermissionsDenied.
                try {
                    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                    if (EasyPermissions.hasPermissions(this, perms)) {
                        videoRecord();
                    } else {
                        EasyPermissions.requestPermissions(this, getString(R.string.please_camera), 0, perms);
                    }
                } catch (Exception e) {
                    BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限");
                }
                break;
            case R.id.btn_upload:
                //打开本地视频选择页
                LocalVideo();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the local video picker with an empty preselection and a flag marking this as adding a
     * video; its answer comes back under request code 104.
     */
    private void LocalVideo() {
        Intent intent2 = new Intent(this, PhoneVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectedImage", new ArrayList<PhoneImageModel>());
        bundle.putBoolean("is_form_add_video", true);
        intent2.putExtras(bundle);
        startActivityForResult(intent2, 104);
    }

    /**
     * 打开录制页
     */
    private void videoRecord() {
        // Opens the recorder with the term id; its result, under request code 103, carries the
        // cover, path, name and format.
        Intent intent1 = new Intent(this, VideoYearBookRecord.class);
        intent1.putExtra("year_book_class_id", mYearBookId);
        intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent1, 103);
    }

    @Override
    public void onCreatellRetrun(LinearLayout llRetrun) {
        llRetrun.setOnClickListener(this);
    }

    /**
     * Checks both permissions again, because this callback can report a partial grant; recording
     * starts only once camera and audio are both held.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 0) {
            if (EasyPermissions.hasPermissions(YearBookEditActivity.this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                videoRecord();
            }
        }
    }

    /**
     * Walks the denied list and shows a settings dialog for the first camera or audio entry it
     * meets, then stops, so at most one dialog appears per denial.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 0) {
            try {
                for (String per : perms) {
                    if (per.equals(Manifest.permission.CAMERA)) {
                        MyAlertDialog.showAlertDialog(YearBookEditActivity.this, getResources().getString(R.string.please_app_setting_camera),
                                "取消", "去设置", new DialogInterface.OnClickListener() {
                                    // The cancel button only closes the dialog.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens this app's system settings page under
                                        // PERMISSIONS_TYPE, so that onActivityResult can check
                                        // permissions again afterwards.
                                        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                                .setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null)), PERMISSIONS_TYPE);
                                    }
                                });
                        break;
                    } else if (per.equals(Manifest.permission.RECORD_AUDIO)) {
                        MyAlertDialog.showAlertDialog(YearBookEditActivity.this, getResources().getString(R.string.please_app_setting_audio),
                                "取消", "去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                                .setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null));
                                        startActivityForResult(intent, PERMISSIONS_TYPE);
                                    }
                                });
                        break;
                    }
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    // 请求权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep it strongly
     * reachable; message 0 carries a parsed AddYearbookInfoModel for addNetInfor.
     */
    private static class MyHandler extends Handler {
        WeakReference<Context> mReference;

        public MyHandler(Context context) {
            mReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            YearBookEditActivity activity = (YearBookEditActivity) mReference.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    activity.addNetInfor((AddYearbookInfoModel) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built while the activity is constructed, with the activity itself as its target.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * 解析网络加载回来的对象
     */
    private void addNetInfor(AddYearbookInfoModel obj) {

        // A null model leaves the screen as it is.
        if (obj == null) {
            return;
        }
        mAddYearBookInfoModel = obj;
        //添加下一步
        addNext();
        //家长寄语信息
        String parentLetter = obj.getParentLetter();
        if (parentLetter != null) {
            mTxtParentsHint.setText(parentLetter);
            // Places the caret after the last character of the loaded letter.
            mTxtParentsHint.setSelection(parentLetter.length());
        }
        //视频信息
        VideoModel childVideo = obj.getChildVideo();
        // With no child video the video area keeps the state it already has.
        if (childVideo != null) {
            //图片地址信息
            final String thumbnail = childVideo.getThumbnail();
            final String mp4Url = childVideo.getMp4Url();
            final String videoName = childVideo.getVideoName();
            // The video counts as present only with a thumbnail and a non-empty mp4Url; for
            // example, a thumbnail with mp4Url "" still shows the empty shoot state.
            if (thumbnail != null && mp4Url != null && mp4Url.length() > 0) {
                //有数据状态信息
                ImageLoader.getInstance().displayImage(thumbnail, mImgVideoCover);
                mImgStartIcon.setImageResource(R.drawable.yearbook_play);
                mImgStartIcon.setEnabled(true);
                mImgStartIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mVideoUtils == null) {
                            mVideoUtils = new StartVideoUtils(YearBookEditActivity.this, 0);
                        }
                        // A missing name is passed as an empty string; the remote mp4Url is what
                        // gets played.
                        mVideoUtils.startVideo(videoName == null ? "" : videoName, mp4Url);
                    }
                });
                mReOnShoot.setVisibility(View.GONE);
                mReAction.setVisibility(View.VISIBLE);
                mTxtNoCoverHint.setVisibility(View.GONE);
            } else {
                //无数据状态信息
                mImgStartIcon.setImageResource(R.drawable.yearbook_video);
                mReOnShoot.setVisibility(View.VISIBLE);
                mReAction.setVisibility(View.GONE);
                mTxtNoCoverHint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 添加下一步
     */
    private void addNext() {
        // mLlEdit comes from the toolbar base class; a centered 14sp "next step" label is added to
        // it, and its clicks go to this activity's onClick.
        if (mLlEdit != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            TextView textView = new TextView(this);
            textView.setText("下一步");
            textView.setTextSize(14);
            //居中显示
            textView.setGravity(Gravity.CENTER);
            mLlEdit.addView(textView, params);
            mLlEdit.setOnClickListener(this);
        }
    }

    /**
     * 网络请求数据
     */
    private void getNetYearBookEditInfor(String schoolYearId) {
        // The fetch is skipped when the term id, the current child id or the built URL is null,
        // and the screen then stays without data.
        if (schoolYearId == null) {
            return;
        }
        String currentChildId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        if (currentChildId == null) {
            return;
        }
        String url = YearbookMethod.getYearBookInfor(currentChildId, schoolYearId);
        if (url == null) {
            return;
        }
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body is trimmed before HttpResultInfo turns it into a HttpResultModel.
                String jsonData = responseInfo.result.trim().toString();
                if (jsonData != null) {
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(jsonData);
                    if (httpResultModel != null) {
                        // Status 1 means the data field holds the record; any other status is only
                        // logged.
                        if (httpResultModel.getResponseStatus() == 1) {
                            //Json解析
                            Gson gson = new Gson();
                            // Gson parses the data field into an AddYearbookInfoModel through a
                            // TypeToken.
                            AddYearbookInfoModel addYearbookInfoModel = gson.fromJson(httpResultModel.getData(),
                                    new TypeToken<AddYearbookInfoModel>() {
                                    }.getType());
                            if (addYearbookInfoModel != null) {
                                // The model is stored here, and addNetInfor stores it again when
                                // the message is handled.
                                mAddYearBookInfoModel = addYearbookInfoModel;
                                Message message = new Message();
                                message.what = 0;
                                message.obj = addYearbookInfoModel;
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
                // A network failure only shows a toast; no retry is made.
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    private void initViews() {
        if (mTxtTitle != null) {
            mTxtTitle.setTextSize(16);
            // Uses the activity title when it has one, and otherwise falls back to the
            // parent-letter title.
            mTxtTitle.setText(getTitle() != null ? getTitle() : "家长寄语");
        }
        TextView txt_parents_title = (TextView) findViewById(R.id.txt_parents_title);
        TextView txt_video_leave_message = (TextView) findViewById(R.id.txt_video_leave_message);
        mTxtParentsHint = (EditText) findViewById(R.id.txt_parents_hint);
        // The watcher is attached before any text is set, so loading a letter also updates the
        // signature's visibility.
        mTxtParentsHint.addTextChangedListener(mWatcher);
        mTxtParents = (TextView) findViewById(R.id.txt_parents);
        mReParents = (RelativeLayout) findViewById(R.id.re_parents);
        mReVideo = (RelativeLayout) findViewById(R.id.re_book_video);
        mImgVideoCover = (ImageView) findViewById(R.id.img_video_cover);
        mImgStartIcon = (ImageView) findViewById(R.id.img_yearbook_start);
        mTxtNoCoverHint = (TextView) findViewById(R.id.txt_no_cover_hint);
        mReOnShoot = (RelativeLayout) findViewById(R.id.re_one_shoot);
        mReAction = (RelativeLayout) findViewById(R.id.re_agagin);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);
        mBtnAagaginShoot = (Button) findViewById(R.id.btn_agagin_shoot);
        mBtnAagaginShoot.setOnClickListener(this);
        mBtnShootVideo = (Button) findViewById(R.id.btn_shoot_video);
        mBtnShootVideo.setOnClickListener(this);
        mBtnUpload = (Button) findViewById(R.id.btn_upload);
        mBtnUpload.setOnClickListener(this);
        // Applies the app's custom font to the titles, the letter editor and both video buttons.
        FontUtils.setTypeFace(this, txt_parents_title, mTxtParentsHint, txt_video_leave_message, mBtnShootVideo, mBtnUpload);
    }

    /**
     * Shows the signature only when the letter has text after trimming; for example, "   " trims
     * to empty and hides it, while INVISIBLE keeps its layout space.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString().trim();
            Log.i(TAG, "afterTextChanged: " + content);
            if (content == null || content.length() <= 0) {
                mTxtParents.setVisibility(View.INVISIBLE);
            } else {
                mTxtParents.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The back key is sent to EditReturnSwitch; super.onKeyDown is not called for any key, and
     * every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EditReturnSwitch();
        }
        return false;
    }


    /**
     * 切换返回按钮所执行的操作
     */
    private void EditReturnSwitch() {
        // On the video panel, back only returns to the letter panel with the animation; the
        // activity stays open.
        if (isParents) {
            mTxtTitle.setText("家长寄语");
            mAnimation = AnimationUtils.loadAnimation(this, R.anim.view_y_show);
            mReVideo.setVisibility(View.GONE);
            mReParents.startAnimation(mAnimation);
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mReParents.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            isParents = false;
        } else {
            // On the letter panel, it finishes directly when there is no model or no saved letter;
            // otherwise it prompts through DropEdit if the letter changed, a new video was set, or
            // any returned file is marked changed.
            if (mAddYearBookInfoModel != null) {
                if (mAddYearBookInfoModel.getParentLetter() != null) {
                    // Only the editor text is trimmed. For example, a saved letter "Hi" against an
                    // edited "Hi all" differ, so DropEdit is shown.
                    if (mAddYearBookInfoModel.getParentLetter().equals(mTxtParentsHint.getText().toString().trim())) {
                        if (!isEdit) {
                            if (mYearbookFileListModel != null) {
                                boolean isShow = false;
                                for (YearbookFileListModel fileListModel : mYearbookFileListModel) {
                                    if (fileListModel.isChange()) {
                                        isShow = true;
                                        break;
                                    }
                                }
                                if (isShow) {
                                    DropEdit();
                                } else {
                                    finish();
                                }
                            } else {
                                finish();
                            }
                        } else {
                            DropEdit();
                        }
                    } else {
                        DropEdit();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are read, and RESULT_CANCELED matters only for the settings
        // screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TYPE_SELECTE_RES:
                    //选择图片资源页面返回
                    Bundle bundle1 = data.getExtras();
                    if (bundle1 != null) {
                        // The selection screen returns the file list under the same key that
                        // carried the whole model out.
                        mYearbookFileListModel = (ArrayList<YearbookFileListModel>) bundle1.getSerializable("AddYearBookInforModel");
                    }
                    break;
                case 104:
                    //本地视频获取成功
                    Bundle bundle3 = data.getExtras();
                    if (bundle3 != null) {
                        mPhoneImageModels = (ArrayList<PhoneImageModel>) bundle3.getSerializable("selecteImage");
                        // Only a selection of exactly one video is taken; any other count leaves
                        // the screen unchanged.
                        if (mPhoneImageModels != null && mPhoneImageModels.size() == 1) {
                            PhoneImageModel phoneImage = mPhoneImageModels.get(0);
                            String smallImage = phoneImage.getThumbnail();
                            final String path = phoneImage.getPhotoPath();
                            if (path != null && path.length() > 0) {
                                isEdit = true;
                                mImgStartIcon.setImageResource(R.drawable.yearbook_play);
                                if (smallImage == null) {
                                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path.replace("file://", ""), MediaStore.Images.Thumbnails.MINI_KIND);
                                    if (bitmap != null) {
                                        mImgVideoCover.setImageBitmap(bitmap);
                                    }
                                } else {
                                    ImageLoader.getInstance().displayImage(smallImage, mImgVideoCover);
                                }
                                mTxtNoCoverHint.setVisibility(View.GONE);
                                mReOnShoot.setVisibility(View.GONE);
                                mReAction.setVisibility(View.VISIBLE);
                                mImgStartIcon.setEnabled(true);
                                mImgStartIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mVideoUtils == null) {
                                            mVideoUtils = new StartVideoUtils(YearBookEditActivity.this);
                                        }
                                        mVideoUtils.startVideo("", path);
                                    }
                                });
                                // Builds a new VideoModel with a random UUID id, the current date,
                                // the adder id (empty when there is no current user) and the
                                // new-resource flag, which then replaces the model's child video.
                                String currentUserId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                                VideoModel videoModel = new VideoModel();
                                videoModel.setMp4Url(path);
                                videoModel.setVideoName(phoneImage.getName());
                                videoModel.setAddDate(DateUtil.getNow());
                                videoModel.setId(UUID.randomUUID().toString());
                                videoModel.setAdderId(currentUserId != null ? currentUserId : "");
                                videoModel.setNewResources(true);
                                if (mAddYearBookInfoModel != null) {
                                    //添加ID
                                    mAddYearBookInfoModel.setAdderId(currentUserId == null ? "" : currentUserId);
                                    mAddYearBookInfoModel.setChildVideo(videoModel);
                                }
                            } else {
                                // A picked entry without a path only shows the no-cover hint.
                                mTxtNoCoverHint.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case 103:
                    //录制视频返回
                    Bundle bundle2 = data.getExtras();
                    if (bundle2 != null) {
                        // The recorder returns the cover, local path, name and format as separate
                        // string extras.
                        String cover = bundle2.getString("VIDEO_COVER");
                        mVideoLocalPath = bundle2.getString("VIDEO_LOCAL_PATH");
                        mVideoName = bundle2.getString("VIDEO_NAME");
                        mFromat = bundle2.getString("VIDEO_FORMAT");
                        final String videoPath = mVideoLocalPath;
                        // A missing path means nothing was recorded, so only the no-cover hint is
                        // shown.
                        if (videoPath != null) {
                            isEdit = true;
                            mImgStartIcon.setImageResource(R.drawable.yearbook_play);
                            mReOnShoot.setVisibility(View.GONE);
                            mReAction.setVisibility(View.VISIBLE);
                            if (cover != null) {
                                ImageLoader.getInstance().displayImage(cover, mImgVideoCover);
                            }
                            String currentUserId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                            VideoModel videoModel = new VideoModel();
                            videoModel.setMp4Url(videoPath);
                            // The name is the plain concatenation of name and format; for example,
                            // "clip" and ".mp4" give "clip.mp4".
                            videoModel.setVideoName(mVideoName + mFromat);
                            videoModel.setAddDate(DateUtil.getNow());
                            videoModel.setId(UUID.randomUUID().toString());
                            videoModel.setNewResources(true);
                            videoModel.setAdderId(currentUserId != null ? currentUserId : "");
                            if (mAddYearBookInfoModel != null) {
                                //添加ID
                                mAddYearBookInfoModel.setAdderId(currentUserId == null ? "" : currentUserId);
                                mAddYearBookInfoModel.setChildVideo(videoModel);
                            }
                            mTxtNoCoverHint.setVisibility(View.GONE);
                            mImgStartIcon.setEnabled(true);
                            // The play icon plays the local recording, not a remote URL.
                            mImgStartIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mVideoUtils == null) {
                                        mVideoUtils = new StartVideoUtils(YearBookEditActivity.this);
                                    }
                                    mVideoUtils.startVideo("", videoPath);
                                }
                            });
                        } else {
                            mTxtNoCoverHint.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Coming back from app settings checks the permissions again and records when both are
            // now held.
            if (requestCode == PERMISSIONS_TYPE) {
                postPermissions();
            }
        }
    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel) {
        // MenuIcon 0 goes through the permission check to recording, and 1 opens the local video
        // picker; other values are ignored.
        switch (menuModel.MenuIcon) {
            case 0:
                //拍摄视频
                postPermissions();
                break;
            case 1:
                //从相册中选择视频
                LocalVideo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {
    }

    /**
     * 请求权限
     */
    private void postPermissions() {
        try {
            String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            // When both permissions are held it records at once; otherwise it requests only the
            // first missing one, camera before audio, under code 0.
            if (EasyPermissions.hasPermissions(this, perms)) {
                videoRecord();
            } else {
                // For example, with camera held and audio missing, only audio is requested;
                // onPermissionsGranted then checks both again before recording.
                for (String info : perms) {
                    int perm = ContextCompat.checkSelfPermission(this, info);
                    // Any other value means this permission is still missing.
                    if (perm != PackageManager.PERMISSION_GRANTED) {
                        if (info.equals(Manifest.permission.CAMERA)) {
                            EasyPermissions.requestPermissions(this, getString(R.string.please_camera), 0, Manifest.permission.CAMERA);
                            break;
                        } else if (info.equals(Manifest.permission.RECORD_AUDIO)) {
                            EasyPermissions.requestPermissions(this, getString(R.string.please_recoro_audio), 0, Manifest.permission.RECORD_AUDIO);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限");
        }
    }

    /**
     * 显示获取图片资源
     */
    public void showActionSheet() {
        // The sheet's entries come from MenuDAL.getYearBookMenu, and this activity receives its
        // clicks and its dismissal.
        ArrayList<MenuModel> ios7ButtonTitles = MenuDAL.getYearBookMenu();
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(ios7ButtonTitles)
                .setCancelableOnTouchOutside(true).setListener(this).show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    /**
     * Asks whether to discard the current edit; only the confirm listener is given, and confirming
     * finishes the activity without saving anything.
     */
    private void DropEdit() {
        MyAlertDialog myAlertDialog = new MyAlertDialog();
        myAlertDialog.showAlertDialog(this, "取消", "正在编辑家长寄语，是否要放弃当前编辑？", "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }
}
