/*
 * Shows one check-in, loaded by the "sign_id" intent extra, and lets the current user like it,
 * delete it, play its voice clip, and post text comments, hold-to-record voice comments, or
 * replies. onCreate runs initView, initData and initListener in that order. initData starts the
 * fetch, and getPlanSignInfo hands the parsed model to setData and keeps it in mPlanSignListModel.
 * Each successful like, comment or delete refetches through getData and posts an EventBusModel
 * with a numeric type; incoming types 7 and 9 open the delete dialog or switch into reply mode.
 * The fields isVoice and isReplay, with parentId and replyUsername, hold the input mode and reply
 * target across these handlers.
 */
package growing.more;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ejiang.common.UploadFileModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.adapter.ChatClickLongItemAdapter;
import growing.adapter.SignCommentRecyclerAdapter;
import growing.adapter.SignDeatilsImageAdapter;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.FaceHelper;
import growing.common.FullyLinearLayoutManager;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.MenuDAL;
import growing.common.MySetColorActionSheet;
import growing.common.PlayerUtils;
import growing.common.ScreenUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.VoiceLocalRecorder;
import growing.common.method.BabyPlanMethod;
import growing.common.method.FileUploadMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.interflow.utils.EaseCommonUtils;
import growing.model.AddPlanSignCommentModel;
import growing.model.AddPlanSignGoodModel;
import growing.model.EventBusModel;
import growing.model.MenuModel;
import growing.model.PlanSignListModel;
import growing.myview.CollapsibleTextView;
import growing.myview.MyCircleImageView;
import growing.myview.MyGridView;
import growing.upload.UploadFileServerPath;
import growing.upload.xutilsupload.xUtilsUpload;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * 签到详情界面：
 * - 签到内容、点赞与评论
 * - 评论支持文字与按住录音
 */
public class BabySignDetailsActivity extends ToolBarActivity implements
        MySetColorActionSheet.ActionSheetListener {

    private View mViewLineBottom;
    private MyCircleImageView imgHeader;
    private TextView tvName;
    private TextView tvDate;
    private ImageView imgMore;
    private CollapsibleTextView signContent;
    private TextView tvPlanName;
    private MyGridView mGridView;
    private TextView tvVoiceTime;
    private TextView tvGood;
    private TextView tvComment;
    private TextView tvGoodList;
    private RecyclerView mRecyclerView;
    private RelativeLayout rtVoice;
    /**
     * Check-in id read from the intent extras; every fetch, like, comment and delete request uses
     * it, and it stays null when the activity starts without extras.
     */
    private String signId;
    /**
     * Last model that parsed successfully; null until the first fetch succeeds. The like handler,
     * addGoodFail and playVoice all read it.
     */
    private PlanSignListModel mPlanSignListModel;

    private SignCommentRecyclerAdapter mCommentAdapter;
    private FullyLinearLayoutManager mLayoutManager;

    private ImageView imgSwitchVoice;
    private EditText etContent;
    private Button btnSend;
    private RelativeLayout rtComment;
    /**
     * True while a comment is aimed at another comment. It is set by a type 9 event and cleared
     * when a reply succeeds or the comment panel is dismissed.
     */
    private boolean isReplay;
    private String replyUsername;
    private String parentId;

    private TextView tvVoicePrompt;
    /**
     * Input mode of the comment bar: true means the text field is a press-to-record target, false
     * means normal typing.
     */
    private boolean isVoice=false;

    private RelativeLayout rtRecordVoiceLoading;
    private ImageView imgVoiceList;
    private SignDeatilsImageAdapter gvAdapter;
    private VoiceLocalRecorder mVoiceRecorder;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Result of the last stopRecoding call, checked against FILE_INVALID and zero in the touch
     * handler.
     */
    private int voiceLength;
    private Thread mThread;
    /**
     * Items for the long-press dialog; cleared and refilled on every showDialog call, so it never
     * builds up entries.
     */
    private ArrayList<String> aliList = new ArrayList<>();
    /**
     * Horn animation shown during playback; null until playVoice has run once, which is why the
     * stop paths check it.
     */
    private AnimationDrawable voiceAnimation=null;
    /**
     * Recording indicator taken from imgVoiceList's drawable; it is started on press and stopped
     * on release or cancel.
     */
    private AnimationDrawable animationDrawable;
    private ImageView imgVoice;
    /**
     * Tracks whether the clip is playing, so a tap on the voice bubble toggles between playVoice
     * and stopVoicePlay.
     */
    private boolean isPlaying;
    /**
     * Player, created lazily on the first play or stop, or in onDestroy.
     */
    private PlayerUtils mUtils;


    /** 创建 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this); // 注册EventBus
        setContentView(R.layout.activity_baby_sign_details);
        // The views must be bound before initData, because initData configures mRecyclerView;
        // listeners are attached last, once the views and recorder exist.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        imgHeader = (MyCircleImageView) findViewById(R.id.img_baby_sign_details_student_header);
        tvName = (TextView) findViewById(R.id.tv_baby_sign_details_child_name);
        tvDate = (TextView) findViewById(R.id.tv_baby_sign_details_date);
        imgMore = (ImageView) findViewById(R.id.img_baby_sign_details_more);
        signContent = (CollapsibleTextView) findViewById(R.id.tv_baby_sign_details_content);
        tvPlanName = (TextView) findViewById(R.id.tv_baby_sign_details_plan_name);
        mGridView =  (MyGridView) findViewById(R.id.baby_sign_details_item_img_gv);
        rtVoice = (RelativeLayout) findViewById(R.id.rtbaby_sign_details_voice);
        tvVoiceTime =  (TextView) findViewById(R.id.tv_baby_sign_details_time);
        tvGood = (TextView) findViewById(R.id.tv_baby_sign_details_good);
        tvComment = (TextView) findViewById(R.id.tv_baby_sign_details_comment);
        tvGoodList = (TextView) findViewById(R.id.tv_baby_sign_details_good_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.baby_sign_details_list);
        mViewLineBottom =  findViewById(R.id.view_baby_sign_details_bottom);
        imgSwitchVoice = (ImageView) findViewById(R.id.switch_voice_keyboard);
        etContent = (EditText) findViewById(R.id.et_sign_comment);
        btnSend = (Button) findViewById(R.id.btn_sign_comment_send);
        rtComment = (RelativeLayout) findViewById(R.id.ll_sign_comment_bg);
        tvVoicePrompt = (TextView) findViewById(R.id.tv_sign_voice_bg);
        rtRecordVoiceLoading = (RelativeLayout) findViewById(R.id.rt_show_voice_record);
        imgVoiceList = (ImageView) findViewById(R.id.img_voice_animation_list);
        imgVoice = (ImageView) findViewById(R.id.img_baby_sign_details_voice_horn);
        // The cast requires the layout to give imgVoiceList an AnimationDrawable; any other
        // drawable would throw ClassCastException here.
        animationDrawable = (AnimationDrawable) imgVoiceList.getDrawable();
        // mTxtTitle is inherited from ToolBarActivity.
        mTxtTitle.setText("签到详情");
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, no request is made, and the screen keeps its layout defaults.
        if (bundle != null) {
            signId = bundle.getString("sign_id");
            // The request is asynchronous, so its result is handled in a later callback, after
            // this method has created and attached mCommentAdapter below.
            getData();
        }
        mVoiceRecorder = new VoiceLocalRecorder();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A screen-dim wake lock keeps the device awake while recording. It is acquired in
        // startRecording and released by stopRecoding or releaseWakeLockAndDiscardRecording.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        mCommentAdapter = new SignCommentRecyclerAdapter(this);
        mLayoutManager = new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mCommentAdapter);
        // With nested scrolling off, the comment list does not scroll on its own inside the
        // enclosing scrolling layout.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Rebuilds the info URL from signId and the current child and user ids, then refetches.
     * Success handlers call it so counts, likes and comments reflect the server.
     */
    private void getData() {
        String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();

        String url = BabyPlanMethod.getPlanSignInfo(signId,studentId,userId);
        getPlanSignInfo(url);
    }

    private void initListener() {
        imgMore.setOnClickListener(mListener);
        tvComment.setOnClickListener(mListener);
        rtComment.setOnClickListener(mListener);
        imgSwitchVoice.setOnClickListener(mListener);
        btnSend.setOnClickListener(mListener);
        tvGood.setOnClickListener(mListener);
        rtVoice.setOnClickListener(mListener);
        // The touch listener acts only in voice mode. In text mode, touches pass straight through
        // to the EditText.
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isVoice){
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The recording overlay is shown before startRecording, so it appears
                            // even when recording fails; release or cancel hides it again.
                            rtRecordVoiceLoading.setVisibility(View.VISIBLE);
                            try {
                                //开始录音
                                startRecording();
                                animationDrawable.start();
                            } catch (Exception e) {

                            }
                            break;
                        // ACTION_CANCEL arrives when the gesture is taken away from the view. The
                        // recording is then discarded instead of sent, and the overlay is hidden.
                        case MotionEvent.ACTION_CANCEL:
                            releaseWakeLockAndDiscardRecording();
                            rtRecordVoiceLoading.setVisibility(View.GONE);
                            animationDrawable.stop();
                            break;
                        case MotionEvent.ACTION_UP:
                            try {
                                // stopRecoding releases the wake lock before asking the recorder
                                // for the length. FILE_INVALID shows the permission toast, another positive
                                // length is handed to onVoiceRecordComplete, and other values show
                                // a toast. Any exception is reported as a too-short recording.
                                voiceLength = stopRecoding();
                                //关掉话筒
                                if (voiceLength == VoiceLocalRecorder.FILE_INVALID) {
                                    Toast.makeText(BabySignDetailsActivity.this, R.string.Recording_without_permission, Toast.LENGTH_SHORT).show();
                                } else if (voiceLength > 0) {
                                    onVoiceRecordComplete(getVoiceFilePath(),
                                            voiceLength);
                                } else {
                                    Toast.makeText(BabySignDetailsActivity.this, R.string.The_recording_time_is_too_short, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(BabySignDetailsActivity.this, "录制时间太短",
                                        Toast.LENGTH_SHORT).show();
                            }
                            rtRecordVoiceLoading.setVisibility(View.GONE);
                            animationDrawable.stop();
                            break;
                    }}
                // Returning false leaves the event to the EditText's own handling. In voice mode
                // its input type is TYPE_NULL, so no soft keyboard appears.
                return false;
            }
        });
    }

    /**
     * Captures the reply state at release time and passes true to addPlanSignComment, so the local
     * recording file is deleted whatever the server answers.
     */
    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
        uploadVoiceComment(mVoiceRecorder, voiceFilePath, voiceTimeLength, signId, isReplay, parentId, replyUsername,
                new VoiceCommentSender() {
                    @Override
                    public void send(AddPlanSignCommentModel model) {
                        addPlanSignComment(model, true);
                    }
                });
    }

    /**
     * Sends a check-in's voice comment once its recording is stored.
     */
    interface VoiceCommentSender {
        void send(AddPlanSignCommentModel model);
    }

    /**
     * 先上传录音，成功后按文字评论的方式发送，带上录音路径和秒数 (the check-in and plan detail
     * screens send their voice comments this way).
     */
    static void uploadVoiceComment(final VoiceLocalRecorder recorder, String voiceFilePath, final int voiceTimeLength,
                                   final String signId, final boolean isReplay, final String parentId,
                                   final String replyUsername, final VoiceCommentSender sender) {
        // The server path is pathBabyPlanVoice followed by the recorder's current file name. The
        // upload URL is built from that path with a second argument of 0.
        final UploadFileModel voice = new UploadFileModel(voiceFilePath);
        voice.setServerSavePath(UploadFileServerPath.pathBabyPlanVoice + recorder.getVoiceFileName());
        voice.setUploadUrl(FileUploadMethod.UploadFile(voice.getServerSavePath(), 0));
        new xUtilsUpload(voice, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null result or a status other than 1 deletes the local recording and ends
                // here, so no comment is sent.
                HttpResultModel result = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (result == null || result.getResponseStatus() != 1) {
                    BaseApplication.showStringMsgToast("评论失败");
                    recorder.delRecording();
                    return;
                }
                AddPlanSignCommentModel addPlanSignMessageModel = new AddPlanSignCommentModel();
                addPlanSignMessageModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                addPlanSignMessageModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                // The comment id is a random UUID generated on the device, not assigned by the
                // server.
                addPlanSignMessageModel.setCommentId(UUID.randomUUID().toString());
                addPlanSignMessageModel.setSignId(signId);
                addPlanSignMessageModel.setVoicePath(voice.getServerSavePath());
                addPlanSignMessageModel.setVoiceSecond(voiceTimeLength);
                // Reply fields are set only in reply mode; a top-level voice comment leaves
                // parentId and replayUsername unset.
                if(isReplay){
                    addPlanSignMessageModel.setReplayUsername(replyUsername);
                    addPlanSignMessageModel.setParentId(parentId);
                }
                // The comment is sent from inside the upload's success callback, so it always
                // carries a voice path that uploaded with status 1.
                sender.send(addPlanSignMessageModel);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                recorder.delRecording();
            }
        }).xUtilsUploadFile();
    }

    private void playVoice(){
        // The flag is set before playback starts, so a second tap on the bubble goes to
        // stopVoicePlay even while the clip is loading.
        isPlaying = true;
        if(mUtils==null){
            mUtils=PlayerUtils.getUtils();
        }
        // The clip URL comes from the fetched model. The bubble is visible only after setData has
        // shown a positive voice length.
        mUtils.playUrl(mPlanSignListModel.getVoicePath());
        showAnimation();
        // Both the end and error callbacks clear isPlaying and reset the horn to its static icon,
        // so the next tap plays again.
        mUtils.setPlayerCallBack(new PlayerUtils.PlayerCallBack() {
            @Override
            public void playerend() {
                isPlaying = false;
                if(voiceAnimation!=null)
                    voiceAnimation.stop();
                imgVoice.setImageResource(R.drawable.voice_playing_white_3);
            }

            @Override
            public void onError() {
                isPlaying = false;
                if(voiceAnimation!=null)
                    voiceAnimation.stop();
                imgVoice.setImageResource(R.drawable.voice_playing_white_3);
            }
        });
    }

    private void stopVoicePlay() {
        isPlaying = false;
        if(mUtils==null){
            mUtils=new PlayerUtils();
        }
        mUtils.stop();
        if(voiceAnimation!=null){
            voiceAnimation.stop();
        }
        imgVoice.setImageResource(R.drawable.voice_playing_white_3);
    }

    private void showAnimation(){
        imgVoice.setImageResource(R.drawable.voice_playing_icon);
        // The drawable is read again right after setImageResource, because the animation instance
        // belongs to the resource just set.
        voiceAnimation = (AnimationDrawable) imgVoice.getDrawable();
        voiceAnimation.start();
    }

    private void getPlanSignInfo(String Url) {
        HttpUtil httpUtils = new HttpUtil();
        httpUtils.sendSignGetAsyncRequest(Url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // A response that does not parse is dropped without any toast; only a parsed
                // result with a status other than 1 reports failure.
                if (httpResultModel != null) {
                    if (httpResultModel.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        // This local variable shadows the field. The field is updated only after
                        // setData has filled the views from the same object.
                        PlanSignListModel mPlanSignListModel = gson.fromJson(httpResultModel.getData(), new TypeToken<PlanSignListModel>() {
                        }.getType());
                        if (mPlanSignListModel != null) {
                            setData(mPlanSignListModel);
                            BabySignDetailsActivity.this.mPlanSignListModel = mPlanSignListModel;
                        }
                    } else {
                        BaseApplication.showStringMsgToast("请求数据失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }

        });
    }

    /** 按钮点击事件 */
    View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_baby_sign_details_more:
                    showActionSheet();
                    break;
                case R.id.tv_baby_sign_details_good:
                    // Likes work only once the model is loaded and its isPraise is 0. The icon and
                    // count change before the request, so goodNum 4 shows 5 at once; on any
                    // failure, addGoodFail restores the model's 4.
                    if (mPlanSignListModel != null && mPlanSignListModel.getIsPraise() == 0){
                        String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
                        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                        Drawable goodImg = getResources().getDrawable(R.drawable.dynamic_good1);
                        goodImg.setBounds(0, 0, goodImg.getMinimumWidth(), goodImg.getMinimumHeight());
                        tvGood.setCompoundDrawables(goodImg, null, null, null);
                        int goodNum = mPlanSignListModel.getGoodNum()+1;
                        tvGood.setText("赞（"+goodNum+"）");
                        AddPlanSignGoodModel addPlanSignGoodModel = new AddPlanSignGoodModel();
                        addPlanSignGoodModel.setSignId(signId);
                        addPlanSignGoodModel.setStudentId(studentId);
                        addPlanSignGoodModel.setUserId(userId);
                        addPlanSignGood(addPlanSignGoodModel);
                    }
                    break;
                case R.id.tv_baby_sign_details_comment:
                    // Opens the comment panel in text mode with an empty field. The reply state is
                    // left as it was.
                    rtComment.setVisibility(View.VISIBLE);
                    tvVoicePrompt.setVisibility(View.GONE);
                    imgSwitchVoice.setImageResource(R.drawable.comment_voice_icon);
                    etContent.setBackgroundResource(R.drawable.bg_edittext);
                    isVoice = false;
                    etContent.setText("");
                    etContent.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case R.id.btn_sign_comment_send:
                    String content = etContent.getText().toString().trim();
                    // In voice mode the send button does nothing, because voice comments are sent
                    // from the touch handler on release.
                    if(!isVoice){
                        if(content.isEmpty()){
                            BaseApplication.showStringMsgToast("评论不能为空");
                            return;
                        }
                        AddPlanSignCommentModel addPlanSignMessageModel = new AddPlanSignCommentModel();
                        // The value named classId is the current child id, and it fills studentId.
                        String classId = GlobalVariable.getGlobalVariable().getCurrentChildId();
                        addPlanSignMessageModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                        addPlanSignMessageModel.setStudentId(classId);
                        addPlanSignMessageModel.setCommentId(UUID.randomUUID().toString());
                        addPlanSignMessageModel.setContent(content);
                        addPlanSignMessageModel.setSignId(signId);
                        if(isReplay){
                            addPlanSignMessageModel.setReplayUsername(replyUsername);
                            addPlanSignMessageModel.setParentId(parentId);
                        }
                        // false, because a text comment has no local recording to delete
                        // afterwards.
                        addPlanSignComment(addPlanSignMessageModel,false);
                    }
                    break;
                case R.id.ll_sign_comment_bg:
                    // Tapping the panel's background hides it, closes the keyboard and ends reply
                    // mode, so the next comment is top-level.
                    if(rtComment.getVisibility()==View.VISIBLE) {
                        rtComment.setVisibility(View.GONE);
                        KeyBoardUtils.closeKeybord(etContent, BabySignDetailsActivity.this
                               );
                        if(isReplay){
                            isReplay = false;
                            etContent.setHint("");
                        }
                    }
                    break;
                case R.id.switch_voice_keyboard:
                    // Switches between text and voice input; the icon, background, prompt and
                    // input type change together.
                    if(isVoice){
                        isVoice = false;
                        imgSwitchVoice.setImageResource(R.drawable.comment_voice_icon);
                        etContent.setBackgroundResource(R.drawable.bg_edittext);
                        tvVoicePrompt.setVisibility(View.GONE);
                        etContent.setFocusable(true);
                        etContent.setInputType(InputType.TYPE_CLASS_TEXT);
                        if(isReplay)
                            etContent.setHint("回复"+replyUsername);
                    }else{
                        isVoice = true;
                        imgSwitchVoice.setImageResource(R.drawable.keyboardss_icon);
                        etContent.setBackgroundResource(R.drawable.bg_edittext_voice);
                        tvVoicePrompt.setVisibility(View.VISIBLE);
                        // TYPE_NULL stops the soft keyboard from opening, so the field serves only
                        // as the press-to-talk area.
                        etContent.setInputType(InputType.TYPE_NULL);
                        KeyBoardUtils.closeKeybord(etContent,BabySignDetailsActivity.this
                               );
                        // The reply hint is hidden in voice mode and restored as "回复" plus the
                        // name when switching back to text.
                        if(isReplay)
                            etContent.setHint("");
                    }
                    break;
                case R.id.rtbaby_sign_details_voice:
                    if(isPlaying){
                        stopVoicePlay();
                    }else{
                        playVoice();
                    }
                    break;
            }
        }
    };

    private void showDialog(final String commentId) {
        aliList.clear();
        aliList.add("删除");
        // Builds a one-item list dialog; the only option, "删除", deletes the comment whose id was
        // passed in.
        View vPop = View.inflate(BabySignDetailsActivity.this,
                R.layout.activity_chat_information_popwindow_list_style, null);
        ListView lst = (ListView) vPop.findViewById(R.id.list_pop);
        ChatClickLongItemAdapter chatClickLongItemAdapter = new ChatClickLongItemAdapter(BabySignDetailsActivity.this);
        lst.setAdapter(chatClickLongItemAdapter);
        chatClickLongItemAdapter.addItemList(aliList);
        final AlertDialog builder = new AlertDialog.Builder(BabySignDetailsActivity.this).create();
        builder.setView(vPop);
        builder.show();
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String menu = (String) parent.getItemAtPosition(position);
                // A null or empty label returns before dismiss, so the dialog stays open.
                if (menu == null || menu.isEmpty()) {
                    return;
                }
                switch (menu) {
                    case "删除":
                        delPlanSignComment(commentId);
                        break;
                }
                // Dismisses after handling; the delete request itself runs asynchronously.
                builder.dismiss();
            }
        });
    }

    /** 填充签到数据 */
    private void setData(PlanSignListModel mPlanSignListModel) {
        ImageLoader.getInstance().displayImage(mPlanSignListModel.getUserHeader(), imgHeader);
        tvName.setText(mPlanSignListModel.getDisplayUserName());
        // Empty or whitespace-only content hides the collapsible text view instead of showing a
        // blank line.
        if (mPlanSignListModel.getSignContent() == null || mPlanSignListModel.getSignContent().trim().isEmpty()) {
            signContent.setVisibility(View.GONE);
        } else {
            // Every space is removed, not just those at the ends, before FaceHelper turns the text
            // into a spannable with faces.
            String dynamicTitle = mPlanSignListModel.getSignContent().trim().replace(" ", "");
            signContent.setVisibility(View.VISIBLE);
            SpannableString sp = FaceHelper.getDynamicTextAndFace(dynamicTitle, this);
            signContent.setDesc(sp);
        }
        tvPlanName.setText(mPlanSignListModel.getPlanName());
        // The bubble appears only for a positive voice length, and its width grows with the clip's
        // length through getBgWidth.
        if(!"null".equals(String.valueOf(mPlanSignListModel.getVoiceSecond()))&&mPlanSignListModel.getVoiceSecond()>0){
            rtVoice.setVisibility(View.VISIBLE);
            tvVoiceTime.setText(mPlanSignListModel.getVoiceSecond()+"s");
            int middleW=getBgWidth(mPlanSignListModel.getVoiceSecond());
            ViewGroup.LayoutParams params = rtVoice.getLayoutParams();
            params.width = middleW;
            rtVoice.setLayoutParams(params);
        }else{
            rtVoice.setVisibility(View.GONE);
        }
        Drawable goodImg;
        // isPraise 1 selects the filled icon. The same drawable is reused for the like-list row
        // below.
        if(mPlanSignListModel.getIsPraise()==1){
             goodImg = getResources().getDrawable(R.drawable.dynamic_good1);
        }else{
             goodImg = getResources().getDrawable(R.drawable.dynamic_good);
        }
        goodImg.setBounds(0, 0, goodImg.getMinimumWidth(), goodImg.getMinimumHeight());
        tvGood.setCompoundDrawables(goodImg, null, null, null);
        tvGood.setText("赞（"+mPlanSignListModel.getGoodNum()+"）");
        tvComment.setVisibility(View.VISIBLE);
        tvComment.setText("评论（"+mPlanSignListModel.getCommentNum()+"）");
        if(mPlanSignListModel.getGoodList()==null||mPlanSignListModel.getGoodList().size()<=0){
            tvGoodList.setVisibility(View.GONE);
            mViewLineBottom.setVisibility(View.GONE);
        }else{
            goodImg.setBounds(0, 0, goodImg.getMinimumWidth(), goodImg.getMinimumHeight());
            if(tvGoodList!=null)
                tvGoodList.setCompoundDrawables(goodImg, null, null, null);
            StringBuilder namePo=new StringBuilder();
            ArrayList<String> list = mPlanSignListModel.getGoodList();
            // At most the first three names are joined with "、". With names A, B, C, D and goodNum
            // 4, the text is "A、B、C等4人觉得赞"; with A and B and goodNum 2, it is "A、B2人觉得赞".
            if(list.size()>3){
                for(int i =0;i<3;i++){
                    namePo.append(list.get(i));
                    if(i!=2)
                        namePo.append("、");
                }
            }else{
                for(int i =0;i<list.size();i++){
                    namePo.append(list.get(i));
                    if(i!=list.size()-1)
                        namePo.append("、");
                }
            }
            if(list.size()>3){
                tvGoodList.setText(namePo+"等"+mPlanSignListModel.getGoodNum()+"人觉得赞");
            }else{
                tvGoodList.setText(namePo.toString()+mPlanSignListModel.getGoodNum()+"人觉得赞");
            }
            tvGoodList.setVisibility(View.VISIBLE);
            mViewLineBottom.setVisibility(View.VISIBLE);
        }
        if(mPlanSignListModel.getPhotoPathList()!=null&&mPlanSignListModel.getPhotoPathList().size()>0){
            // Column count for the photo grid: 1 photo gives 1 column, 2 gives 2, 8 or 16 give 3,
            // 4 or 12 give 2, and every other count, such as 3, 5, 6 or 9, gives 3.
            int clo = 0;
            int count = mPlanSignListModel.getPhotoPathList().size();
            if(count==1){
                clo = 1;
            }else if(count==2){
                clo = 2;
            }else if (count%8 == 0) {
                clo = 3;
            } else if ((count%4 == 0)) {
                clo = 2;
            } else if (count%2==0&&count%3!=0) {
                clo = 3;
            } else {
                clo = 3;
            }
            gvAdapter = new SignDeatilsImageAdapter(this, clo);
            gvAdapter.loadPathList(mPlanSignListModel.getPhotoPathList());
            mGridView.setAdapter(gvAdapter);
            mGridView.setVisibility(View.VISIBLE);
        }else{
            mGridView.setVisibility(View.GONE);
        }
        // The server time's "T" separator becomes a space so that it parses as "yyyy-MM-dd HH:mm";
        // it is shown as "MM-dd HH:mm", without the year.
        Date fdate = DateUtil.stringtoDate(mPlanSignListModel.getSignTime().replace("T", " "), "yyyy-MM-dd HH:mm");
        String time = DateUtil.dateToString(fdate, "MM-dd HH:mm");
        tvDate.setText(time);
        // The more menu, whose only handled action is deleting the check-in, is shown only when
        // isManage is 1.
        if(mPlanSignListModel.getIsManage()==1){
            imgMore.setVisibility(View.VISIBLE);
        }else{
            imgMore.setVisibility(View.GONE);
        }
        if(mPlanSignListModel.getCommentList()!=null&&mPlanSignListModel.getCommentList().size()>0){
            mRecyclerView.setVisibility(View.VISIBLE);
            mCommentAdapter.addModels(mPlanSignListModel.getCommentList());
        }else{
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /** 弹出标题尾部 Menu */
    public void showActionSheet() {
        // The menu entries come from MenuDAL.getSignDel; onOtherButtonClick acts on the chosen
        // entry's MenuIcon.
        ArrayList<MenuModel> menuList = MenuDAL.getSignDel();
        MySetColorActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
                .setOtherButtonTitles(menuList).setCancelableOnTouchOutside(true).setListener(this).show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onDismiss(MySetColorActionSheet actionSheet, boolean isCancel) {}

    @Override
    public void onOtherButtonClick(MySetColorActionSheet actionSheet, MenuModel menuModel) {
        // MenuIcon serves as the action code here; only 1, delete the check-in, is handled, and
        // other values do nothing.
        int classID = (menuModel.MenuIcon);
        switch (classID) {
            // 删除签到
            case 1:
                delPlanSign(signId);
                break;
        }
    }

    /************************* 删除签到 *************************/
    private void delPlanSign(final String signId) {
        // Success requires status 1 and data exactly "true"; every other outcome shows "删除失败". On
        // success it posts type 5 with the sign id and closes the screen.
        HttpUtil httpUtil = new HttpUtil();
        String url = BabyPlanMethod.delPlanSign(signId);
        httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (httpResultModel != null && httpResultModel.getResponseStatus() == 1) {
                    if (httpResultModel.getData() != null && !httpResultModel.getData().isEmpty()) {
                        if (httpResultModel.getData().equals("true")) {
                            BaseApplication.showStringMsgToast("删除成功");
                            EventBusModel eventBusModel = new EventBusModel();
                            eventBusModel.setId(signId);
                            eventBusModel.setType(5);
                            EventBus.getDefault().post(eventBusModel);
                            finish();
                        } else {
                            BaseApplication.showStringMsgToast("删除失败");
                        }
                    } else {
                        BaseApplication.showStringMsgToast("删除失败");
                    }
                } else {
                    BaseApplication.showStringMsgToast("删除失败");
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /************************* 删除评论 *************************/
    private void  delPlanSignComment(String commentId) {
        HttpUtil httpUtil = new HttpUtil();
        // The delete URL carries the comment id and the current user id. The type 8 event posted
        // on success carries the check-in id, not the comment id.
        String url = BabyPlanMethod.delPlanSignComment(commentId,GlobalVariable.getGlobalVariable().getCurrentUserId());
        httpUtil.sendSignPostNoParamsAsyncRequest(url,new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (httpResultModel != null && httpResultModel.getResponseStatus()==1) {
                    if (httpResultModel.getData()!=null&&!httpResultModel.getData().isEmpty()) {
                        if (httpResultModel.getData().equals("true")) {
                            BaseApplication.showStringMsgToast("删除成功");
                            EventBusModel eventBusModel = new EventBusModel();
                            eventBusModel.setId(signId);
                            eventBusModel.setType(8);
                            EventBus.getDefault().post(eventBusModel);
                            // Refetches so the comment list and comment count reflect the
                            // deletion.
                            getData();
                        } else {
                            BaseApplication.showStringMsgToast("删除失败");
                        }
                    } else {
                        BaseApplication.showStringMsgToast("删除失败");
                    }
                } else {
                    BaseApplication.showStringMsgToast("删除失败");
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Clamps the clip length to 5 to 20 seconds and scales it against 70% of the screen width. On
     * a 1080-pixel screen, the maximum is 756, so 3 s gives 189, 10 s gives 378, and 30 s gives
     * 756.
     */
    private int getBgWidth(int time){
        if(time<5){
            time = 5;
        }
        if(time>20){
            time = 20;
        }
        int maxWidth = ScreenUtils.getScreenWidth(this)*7/10;
        return maxWidth*time/20;
    }

    private void startRecording() {
        // Without external storage, this shows a toast and returns before acquiring the wake lock
        // or starting the recorder.
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(this, R.string.Send_voice_need_sdcard_support, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The lock is taken before the recorder starts; if starting throws, both are undone at
            // once so the lock is not left held.
            mWakeLock.acquire();
            mVoiceRecorder.startRecording(this);
        } catch (Exception e) {
            e.printStackTrace();
            releaseWakeLockAndDiscardRecording();
            Toast.makeText(this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /** Frees the wake lock, if held, and drops any recording in progress. */
    private void releaseWakeLockAndDiscardRecording() {
        // isHeld is checked first because releasing a wake lock that is not held throws a
        // RuntimeException, and this method also runs from cancel and onDestroy.
        if (mWakeLock.isHeld())
            mWakeLock.release();
        if (mVoiceRecorder != null)
            mVoiceRecorder.discardRecording();
    }

    public int stopRecoding() {
        if (mWakeLock.isHeld())
            mWakeLock.release();
        return mVoiceRecorder.stopRecoding();
    }

    public String getVoiceFilePath() {
        return mVoiceRecorder.getVoiceFilePath();
    }

    /************************* 添加评论 *************************/
    private void addPlanSignComment(AddPlanSignCommentModel addPlanSignCommentModel,final boolean isVoice) {
        // The model is sent as a UTF-8 JSON body. The isVoice parameter shadows the field and only
        // decides whether the local recording is deleted.
        HttpUtil httpUtil = new HttpUtil();
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        String json = gson.toJson(addPlanSignCommentModel);
        try {
            HttpEntity entity = new StringEntity(json, "UTF-8");
            requestParams.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {

        }
        String url = BabyPlanMethod.addPlanSignComment();
        httpUtil.sendSignPostAsyncRequest(url, requestParams, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (httpResultModel != null && httpResultModel.getResponseStatus()==1) {
                    if (httpResultModel.getData()!=null&&!httpResultModel.getData().isEmpty()) {
                        if (httpResultModel.getData().equals("true")) {
                            BaseApplication.showStringMsgToast("评论成功");
                            // A successful reply only leaves reply mode. Only top-level comments
                            // post a type 4 event with the check-in id.
                            if(isReplay){
                                isReplay = false;
                                etContent.setHint("");
                            }else{
                                EventBusModel eventBusModel = new EventBusModel();
                                eventBusModel.setType(4);
                                eventBusModel.setId(signId);
                                EventBus.getDefault().post(eventBusModel);
                            }
                            rtComment.setVisibility(View.GONE);
                            KeyBoardUtils.closeKeybord(etContent, BabySignDetailsActivity.this);
                            // For voice comments, the local file is deleted on every outcome here,
                            // after success, refusal or network failure.
                            if(isVoice){
                                mVoiceRecorder.delRecording();
                            }
                            // Refetches so the new comment and the updated count appear.
                            getData();
                        } else {
                            BaseApplication.showStringMsgToast("评论失败");
                            if(isVoice){
                                mVoiceRecorder.delRecording();
                            }
                        }
                    } else {
                        BaseApplication.showStringMsgToast("评论失败");
                        if(isVoice){
                            mVoiceRecorder.delRecording();
                        }
                    }
                } else {
                    BaseApplication.showStringMsgToast("评论失败");
                    if(isVoice){
                        mVoiceRecorder.delRecording();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                if(isVoice){
                    mVoiceRecorder.delRecording();
                }
            }
        });
    }

    /** 签到点赞 */
    private void addPlanSignGood(AddPlanSignGoodModel addPlanSignGoodModel) {
        HttpUtil httpUtil = new HttpUtil();
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        String json = gson.toJson(addPlanSignGoodModel);
        try {
            HttpEntity entity = new StringEntity(json, "UTF-8");
            requestParams.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {

        }
        String url = BabyPlanMethod.addPlanSignGood();
        httpUtil.sendSignPostAsyncRequest(url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (httpResultModel != null && httpResultModel.getResponseStatus()==1) {
                    if (httpResultModel.getData()!=null&&!httpResultModel.getData().isEmpty()) {
                        if (httpResultModel.getData().equals("true")) {
                            BaseApplication.showStringMsgToast("点赞成功");
                            // The refetch replaces the optimistic like with the server's count and
                            // isPraise; the type 6 event carries the check-in id.
                            getData();
                            EventBusModel model = new EventBusModel();
                            model.setId(signId);
                            model.setType(6);
                            EventBus.getDefault().post(model);
                        } else {
                            BaseApplication.showStringMsgToast("点赞失败");
                            addGoodFail();
                        }
                    } else {
                        BaseApplication.showStringMsgToast("点赞失败");
                        addGoodFail();
                    }
                } else {
                    BaseApplication.showStringMsgToast("点赞失败");
                    addGoodFail();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                addGoodFail();
            }
        });
    }

    /**
     * Undoes the optimistic like by restoring the empty icon and the model's unchanged count. The
     * model is non-null here, because the like request is sent only when it is loaded.
     */
    private void addGoodFail(){
        Drawable goodImg = getResources().getDrawable(R.drawable.dynamic_good);
        goodImg.setBounds(0, 0, goodImg.getMinimumWidth(), goodImg.getMinimumHeight());
        tvGood.setCompoundDrawables(goodImg, null, null, null);
        int goodNum = mPlanSignListModel.getGoodNum();
        tvGood.setText("赞（"+goodNum+"）");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching the destroyed activity. Playback is stopped and
        // any recording in progress is discarded with its wake lock.
        EventBus.getDefault().unregister(this);
        if(mUtils==null)
            mUtils = PlayerUtils.getUtils();
        mUtils.stop();
        releaseWakeLockAndDiscardRecording();
    }

    /**
     * EventBus delivers to methods named onEventMainThread on the main thread, so the views can be
     * changed directly here.
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        // For type 7, the event id is a comment id, which showDialog passes on to
        // delPlanSignComment.
        if(eventBusModel.getType()==7){
            showDialog(eventBusModel.getId());
        }else if(eventBusModel.getType()==9){
            // For type 9, the event's name and id become the reply target. The panel then opens in
            // text mode with the hint "回复" plus the name, ready for addPlanSignComment to include
            // the reply fields.
            replyUsername = eventBusModel.getName();
            parentId = eventBusModel.getId();
            isReplay = true;
            rtComment.setVisibility(View.VISIBLE);
            tvVoicePrompt.setVisibility(View.GONE);
            imgSwitchVoice.setImageResource(R.drawable.comment_voice_icon);
            etContent.setBackgroundResource(R.drawable.bg_edittext);
            isVoice = false;
            etContent.setText("");
            etContent.setInputType(InputType.TYPE_CLASS_TEXT);
            etContent.setHint("回复"+replyUsername);
        }
    }
}
