/*
 * Lets a user build a check-in for one class plan from text, photos chosen from the album or
 * camera, and one held-to-record voice clip, then send it. Publishing works in stages. A voice
 * clip is uploaded first, and its success posts message 1 to mHandler. That handler either starts
 * the photo upload or submits the check-in. The photo upload queues a batch, fills listPathString
 * with server paths and shows a progress dialog; the check-in is then sent when an EventBus event
 * of type 13 arrives. The isVoice and isPic flags, set at publish time, carry the content choice
 * across these asynchronous steps. On success the activity posts a type 14 event and finishes.
 */
package growing.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ejiang.common.UploadFileModel;
import com.google.gson.Gson;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.SignImageAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.GrowingUtil;
import growing.common.HttpUtil;
import growing.common.MenuDAL;
import growing.common.PlayerUtils;
import growing.common.ScreenUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.VoiceLocalRecorder;
import growing.common.image.PhoneImageActivity;
import growing.common.image.PhoneImageDAL;
import growing.common.image.PhoneImageModel;
import growing.common.method.BabyPlanMethod;
import growing.common.method.FileUploadMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.interflow.utils.EaseCommonUtils;
import growing.model.AddMoodModel;
import growing.model.AddPlanSignModel;
import growing.model.EventBusModel;
import growing.model.MenuModel;
import growing.model.SocketUploadFileModel;
import growing.myview.MyActionSheet;
import growing.myview.MyGridView;
import growing.upload.UploadFileServerPath;
import growing.upload.httpupload.BatchUploadFileModel;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.HttpUploadManage;
import growing.upload.httpupload.UploadResourcesType;
import growing.upload.xutilsupload.xUtilsUpload;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

//宝贝计划 签到
public class BabySignActivity extends ToolBarActivity implements MyActionSheet.ActionSheetListener{

    /**
     * Request code for the album picker; its result replaces the whole selection rather than
     * adding to it.
     */
    public static final int flag_select_image =301; //选择从相册中的图片
    //用来控制从相册或者相机中选择的图片展示

    public static final int flag_select_camer = 302; //选择拍照的照片

    /**
     * Target file for the camera, set by showCamera just before launch. It is read when the camera
     * returns no data and deleted if the capture is cancelled.
     */
    private String cameraFilePath;

    private EditText etContent;
    private MyGridView mGridView; //gridview图片数量

    /**
     * Shared by the grid adapter, the publish decision, the camera's nine-photo limit and the
     * dialog's total; sHandler removes entries by index.
     */
    private ArrayList<PhoneImageModel> selectImages; //从相册中选择的图片数组

    private SignImageAdapter selectAdapter; // 从相册添加图片的adapter

    private String classPlanId;  //计划id
    /**
     * Rebuilt by each uploadPicture call with serverpath plus serverName for every image that has
     * an id, and attached to the check-in when pictures are included.
     */
    private ArrayList<String> listPathString=new ArrayList<String>(); //上传图片服务器路径
    private boolean isSet=false; // 点击添加移动回收编辑、取消模式
    /**
     * Key of the current photo batch in HttpUploadManage.uploadList, read back by update to show
     * progress.
     */
    private String uploadId;// 点击上传后的一个上传标示
    private TextView tvCount;
    private View alertView;
    private AnimationDrawable animationDrawable;
    private RelativeLayout rtRecordVoiceLoading;
    private ImageView imgVoiceList,imgPlayAnimation;
    private TextView mVoiceTime;
    private TextView mTextDel;
    private ImageView mCameraIcon,mVoiceIcon;
    private RelativeLayout rtVoiceAndTime,rtVoice;
    private Thread mThread;
    private VoiceLocalRecorder mVoiceRecorder;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Seconds returned by stopRecoding, sent as VoiceSecond and reset to 0 when the clip is
     * deleted.
     */
    private int voiceLength;
    /**
     * Fixed when publish is pressed and read later by mHandler and onEventMainThread, so they
     * describe the content at the moment of publishing.
     */
    private boolean isVoice,isPic;
    /**
     * Decides whether a click on the voice bar starts or stops playback.
     */
    private boolean isPlaying;
    private PlayerUtils mUtils;
    /**
     * Stays null until showAnimation first runs, hence the null checks in the stop paths.
     */
    private AnimationDrawable voiceAnimation=null;
    /**
     * Built lazily by showDialog and set back to null by closeDialog, so the next upload builds a
     * fresh dialog.
     */
    private AlertDialog alert = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must exist before initEvent attaches listeners and initData sets the adapter,
        // which is why initView runs first.
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive the type 13 event that triggers the check-in
        // after a photo upload; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_baby_sign);
        initView();
        initEvent();
        initData();
    }


    private void initView() {
        etContent=(EditText)findViewById(R.id.et_baby_sign_content);
        mGridView=(MyGridView)findViewById(R.id.baby_sign_gridview);
        rtVoiceAndTime=(RelativeLayout)findViewById(R.id.rt_baby_sing_voice_bg);
        mVoiceTime=(TextView)findViewById(R.id.tv_baby_sign_voice_time);
        mTextDel=(TextView)findViewById(R.id.tv_baby_sign_voice_del);
        rtVoice=(RelativeLayout)findViewById(R.id.rt_voice);
        mCameraIcon=(ImageView)findViewById(R.id.baby_sign_camera_icon);
        mVoiceIcon=(ImageView)findViewById(R.id.baby_sign_voice_icon);
        imgPlayAnimation = (ImageView) findViewById(R.id.img_baby_sign_voice_icon);
        // The publish label is added inside the toolbar's mLlEdit, and clicks on that container
        // (R.id.ll_edit) start publishing.
        TextView tvRight=new TextView(this);
        tvRight.setText("发布");
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setTextColor(Color.parseColor("#ffffff"));
        mLlEdit.addView(tvRight);
        // Keeps the keyboard closed when the screen opens, even though there is a text field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rtRecordVoiceLoading=(RelativeLayout)findViewById(R.id.rt_baby_sign_show_voice_record);
        imgVoiceList=(ImageView)findViewById(R.id.img_baby_sign_voice_animation_list);
        // The cast requires the recording overlay's image to hold an animation-list drawable.
        animationDrawable=(AnimationDrawable)imgVoiceList.getDrawable();
    }
    private void initData() {

        selectImages=new ArrayList<PhoneImageModel>();
        // Cell width gives four columns with 80 px of total spacing; on a 1080 px wide screen,
        // (1080 - 80) / 4 = 250 px.
        selectAdapter=new SignImageAdapter(this,(ScreenUtils.getScreenWidth(this)-80)/4);
        // Hands sHandler to the adapter; a message with what 0 and an index in obj then removes
        // that image from selectImages as well.
        selectAdapter.updateList(sHandler);
        mGridView.setAdapter(selectAdapter);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen from sleeping only while recording. startRecording acquires the lock,
        // and stopRecoding or a failed start releases it.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        mVoiceRecorder=new VoiceLocalRecorder(micImageHandler);
        Bundle bundle=this.getIntent().getExtras();
        if (bundle!=null){
            // Falls back to an empty id when the extra is missing; with no extras at all the field
            // stays null.
            classPlanId=bundle.getString("class_plan_id","");
        }
    }

    private void initEvent(){

        mLlEdit.setOnClickListener(mClickListener);
        mCameraIcon.setOnClickListener(mClickListener);
        mVoiceIcon.setOnClickListener(mClickListener);
        mTextDel.setOnClickListener(mClickListener);
        // Press-and-hold recording goes through onLongVoiceTouch, which consumes the touch events
        // it handles.
        mVoiceIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onLongVoiceTouch(v, event);
            }
        });
        rtVoice.setOnClickListener(mClickListener);

    }

    View.OnClickListener mClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_edit: //发布签到
                    // With no network the request is never sent, and the button is left enabled so
                    // the user can retry.
                    if(!BaseApplication.S_IsWifiConnection&&!BaseApplication.S_IsMobileConnection)
                    {
                        mLlEdit.setEnabled(true);
                        BaseApplication.showErrorNetworkToast();
                        return;
                    }
                    // Disabled to block a double submit. It is re-enabled on the empty-content
                    // toast, on a failed voice upload and when the check-in request answers.
                    mLlEdit.setEnabled(false);
                    String strContent = etContent.getText().toString().trim();
                    // Nothing to send means no trimmed text, no images and a hidden voice bar; the
                    // bar becomes visible only after a recording with a positive length.
                    if (strContent.isEmpty()&&selectImages.size()==0&&rtVoiceAndTime.getVisibility()==View.GONE){
                        BaseApplication.showStringMsgToast("还没有签到内容");
                        mLlEdit.setEnabled(true);
                    }else
                    {
                        // Text only: the check-in is submitted at once, with no upload step.
                        if (rtVoiceAndTime.getVisibility()==View.GONE&&!strContent.isEmpty()&&selectImages.size()==0) {
                            isVoice=false;
                            isPic=false;
                            addSignModel(isVoice, isPic);
                        }else if (rtVoiceAndTime.getVisibility()==View.VISIBLE){
                            isVoice=true;
                            if (selectImages.size()>0)
                            {
                                isPic=true;
                                onVoiceRecordComplete(getVoiceFilePath(),voiceLength);
                            }
                            else
                            {
                                isPic=false;
                                onVoiceRecordComplete(getVoiceFilePath(),voiceLength);
                            }
                        }else
                        {
                            // Photos without voice: the batch upload starts, and submission waits
                            // for the type 13 event.
                            if (selectImages.size()>0)
                            {
                                isPic=true;
                                uploadPicture();
                            }
                        }
                    }
                    break;
                case R.id.baby_sign_camera_icon: //添加图片
                    showActionSheet();
                    break;
                case R.id.tv_baby_sign_voice_del: //取消录音
                    // Hiding the bar is what makes publish stop treating a clip as present;
                    // voiceLength 0 keeps a stale duration off the next check-in.
                    mVoiceRecorder.delRecording();
                    rtVoiceAndTime.setVisibility(View.GONE);
                    voiceLength=0;
                    isVoice=false;
                    break;
                case R.id.rt_voice: //播放录音
                    if (isPlaying) {
                        stopVoicePlay();
                    } else {
                        playVoice();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passed to VoiceLocalRecorder; its messages are ignored here.
     */
    protected Handler micImageHandler=new Handler(){
        public void handleMessage(android.os.Message msg) {

        };
    };

    private Handler sHandler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (msg.what==0)
            {
                // The unboxing cast needs obj to be an Integer holding the position to remove.
                int i= (int) msg.obj;
                selectImages.remove(i);
            }
        };
    };

    private Handler mHandler = new MyHandler(this); //异步处理图片上传
    /**
     * Non-static inner class, so handleMessage reads isPic and calls this activity's methods
     * directly. Message 1 is sent only after a successful voice upload.
     */
    private class MyHandler extends Handler {

        private WeakReference<Context> reference;
        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            BabySignActivity activity = (BabySignActivity) reference.get();
            if (msg.what==1){  // 标识上传完成
                // With photos, the check-in waits for the picture upload to finish; without them,
                // it goes out now with only the voice attached.
                if (isPic){ //开始上传图片
                    uploadPicture();
                }else
                {
                    addSignModel(true, false);
                }
            }
        }
    }

    /**
     * Plays the local recording rather than the uploaded copy. Both the end and the error
     * callbacks clear isPlaying and reset the icon to its static frame.
     */
    private void playVoice(){
        isPlaying=true;
        if (mUtils==null){
            mUtils=PlayerUtils.getUtils();
        }

        mUtils.playUrl(getVoiceFilePath());
        showAnimation();
        mUtils.setPlayerCallBack(new PlayerUtils.PlayerCallBack() {
            public void playerend() {
                isPlaying=false;
                if (voiceAnimation!=null)
                    voiceAnimation.stop();
                imgPlayAnimation.setImageResource(R.drawable.voice_playing_white_3);
            }
            public void onError() {
                isPlaying=false;
                if (voiceAnimation!=null)
                    voiceAnimation.stop();
                imgPlayAnimation.setImageResource(R.drawable.voice_playing_white_3);
            }
        });
    }

    /**
     * Mirrors the playerend callback, so the next click on the voice bar plays again.
     */
    private void stopVoicePlay(){
        isPlaying=false;
        if (mUtils==null){
            mUtils=new PlayerUtils();
        }
        mUtils.stop();
        if (voiceAnimation!=null)
            voiceAnimation.stop();
        imgPlayAnimation.setImageResource(R.drawable.voice_playing_white_3);
    }



    /**
     * Closing the sheet needs no cleanup.
     */
    public void onDismiss(MyActionSheet actionSheet, boolean isCancle) { }

        @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel) {
        int selectType=menuModel.MenuIcon;
        switch (selectType){
            case 0://相册
                Intent intent = new Intent(this,PhoneImageActivity.class);
                Bundle bundle = new Bundle();
                // The current selection is passed in so the picker can start from it; the list it
                // returns replaces selectImages.
                bundle.putSerializable("selecteImage", selectImages);
                bundle.putBoolean("is_form_baby_plan",true);
                intent.putExtras(bundle);
                startActivityForResult(intent,flag_select_image);
                break;
            case 1://相机
                // The camera is offered only below nine images. With 8 selected the ninth can be
                // taken; with 9 a toast refuses.
                if(selectImages.size()<9)
                {
                    try
                    {
                        // Any exception from the permission check or from showCamera, including a
                        // rethrown IOException, ends in the permission toast.
                        GrowingUtil.checkCameraPermissions();
                        showCamera(flag_select_camer);
                    }
                    catch (Exception e)
                    {
                        BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限");
                    }
                }
                else
                {
                    BaseApplication.showStringMsgToast("一次最多上传9张照片");
                }
                break;
            case 2://视频
                break;
            default:
                break;
        }
    }

    public void showActionSheet(){
        ArrayList<MenuModel> liMyClasss= MenuDAL.getAddBlog();

        MyActionSheet.createBuilder(this,
                getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(liMyClasss).setCancelableOnTouchOutside(true)
                .setListener(this).show();
        // Applied after the sheet is shown, so it changes this activity's theme rather than the
        // sheet already displayed.
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    //选择图片和拍照回来的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case flag_select_image:
                if (resultCode == RESULT_OK) {
                    if (data!=null)
                    {
                        // 选择图片操作
                        Bundle bundle = data.getExtras();
                        if (bundle != null)
                        {
                            @SuppressWarnings("unchecked")
                            ArrayList<PhoneImageModel> liPhoneImage =(ArrayList<PhoneImageModel>) bundle.getSerializable("selecteImage");

                            // Clearing first makes the picker's list the entire selection, so
                            // images the user deselected there disappear here too.
                            selectImages.clear();
                            selectImages.addAll(liPhoneImage);
                            selectAdapter.loadList(selectImages);
                            selectAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case flag_select_camer://拍照
                if (resultCode == RESULT_OK) {
                    // 图片操作
                    if (data!=null)
                    {
                        // Some camera apps return a uri; otherwise the image went to
                        // cameraFilePath through EXTRA_OUTPUT.
                        Uri uri=data.getData();
                        PhoneImageDAL phoneImageDAL=new PhoneImageDAL();
                        PhoneImageModel phoneImage=phoneImageDAL.getPhoneImage(this,uri.toString());
                        selectImages.add(phoneImage);
                        selectAdapter.loadList(selectImages);
                        selectAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        PhoneImageDAL phoneImageDAL=new PhoneImageDAL();
                        PhoneImageModel phoneImage=phoneImageDAL.getPhoneImage(this,cameraFilePath);
                        selectImages.add(phoneImage);
                        selectAdapter.loadList(selectImages);
                        selectAdapter.notifyDataSetChanged();

                    }
                }
                else
                {
                    // On cancel, the placeholder file that showCamera created is removed so no
                    // empty jpg is left behind.
                    File file = new File(cameraFilePath);
                    if(file.exists())
                    {
                        file.delete();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹出照相机
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void showCamera(int flag) {

        // 检测是否安装sd卡
        String state = Environment.getExternalStorageState();
        // Without mounted external storage the camera is not launched and cameraFilePath keeps its
        // previous value.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Toast.makeText(this, "未检测到SDCard，拍照功能暂时停用", Toast.LENGTH_LONG).show();
            return;
        }
        String state2 = android.os.Environment.getExternalStorageState();
        if (!android.os.Environment.MEDIA_MOUNTED.equals(state2)) {
            Toast.makeText(this, "未检测到SDCard，拍照功能暂时停用", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        long dateTaken = System.currentTimeMillis();
        // The name has one-second resolution, so two shots in the same second share a path, and
        // the existing file is then reused.
        String filename = new SimpleDateFormat("yyyyMMdd_HHmmss").format(dateTaken);
        String savePath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        File fileCreateDir;
        fileCreateDir = new File(savePath);
        if (!fileCreateDir.exists()) {
            // mkdir creates only the last folder, so this assumes DCIM already exists.
            fileCreateDir.mkdir();
        }

        cameraFilePath = savePath + filename+".jpg";
        File out;
        out = new File(cameraFilePath);
        if (!out.exists()) {
            try {
                // Creates an empty file that the camera then fills. The IOException becomes a
                // RuntimeException, which onOtherButtonClick catches.
                out.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        Uri uri = Uri.fromFile(out);
        // The camera writes the full image to this file, which is why data can come back null.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Tells the media scanner about the path so the photo shows up in the gallery.
        MediaScannerConnection.scanFile(this,
                new String[] { cameraFilePath }, null,
                null);
        this.startActivityForResult(intent, flag);
    }

    //语音录制
    private boolean onLongVoiceTouch(View v, MotionEvent event) {
        // DOWN starts recording and shows the overlay, UP stops and keeps the clip, and CANCEL
        // stops and deletes it.
        int event_action = event.getAction();
        switch (event_action) {
            case MotionEvent.ACTION_DOWN:
                try {
                    v.setPressed(true);
                    startRecording();
                    rtRecordVoiceLoading.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                } catch (Exception e) {
                    v.setPressed(false);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger is consumed without cancelling, so sliding off the icon still
                // records until release.
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                try {
                    // A positive length other than the no-permission code FILE_INVALID shows the length
                    // label and sizes the voice bar. Any other value leaves the bar as it was.
                    voiceLength=stopRecoding();
                    if (voiceLength == VoiceLocalRecorder.FILE_INVALID) {
                        Toast.makeText(this, R.string.Recording_without_permission,
                                Toast.LENGTH_SHORT).show();
                    } else if (voiceLength > 0) {
                        mVoiceTime.setText(voiceLength+"s");
                        getBgWidth(voiceLength);
                    } else {
                        Toast.makeText(this, R.string.The_recording_time_is_too_short,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "录制时间太短",
                            Toast.LENGTH_SHORT).show();
                }
                rtRecordVoiceLoading.setVisibility(View.GONE);
                animationDrawable.stop();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled press stops the recorder, releasing the wake lock, and drops its file.
                v.setPressed(false);
                try {
                    stopRecoding();
                    mVoiceRecorder.delRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rtRecordVoiceLoading.setVisibility(View.GONE);
                animationDrawable.stop();
                return true;
            default:
                return false;
        }
    }

    /**
     * Clamps the duration to 5 to 20 seconds and scales the bar to that share of 70% of the screen
     * width. On a 1080 px screen: 756 px total, 10 s gives 378 px, 3 s clamps to 5 and gives 189
     * px, and 30 s clamps to 20 and gives 756 px.
     */
    private void getBgWidth(int second){
        if (second<5){
            second=5;
        }else if (second>20){
            second=20;
        }
        int screenWidth=ScreenUtils.getScreenWidth(this)*7/10;
        int bgWidth=second*screenWidth/20;
        ViewGroup.LayoutParams layoutParams=rtVoice.getLayoutParams();
        layoutParams.width=bgWidth;
        rtVoice.setLayoutParams(layoutParams);
        // Showing the bar is the signal publish uses to include voice.
        rtVoiceAndTime.setVisibility(View.VISIBLE);
    }

    /**
     * Without an SD card it returns before taking the wake lock. If the recorder fails to start,
     * the lock is released and the partial recording is discarded.
     */
    private void startRecording() {
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(this, R.string.Send_voice_need_sdcard_support,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        try {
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
     * The lock is released before the recorder stops, and the recorder's return value (seconds or
     * a failure code) is passed straight through.
     */
    public int stopRecoding() {
        if (mWakeLock.isHeld())
            mWakeLock.release();
       return mVoiceRecorder.stopRecoding();
    }
    public String getVoiceFilePath(){
        return  mVoiceRecorder.getVoiceFilePath();
    }

    public void onVoiceRecordComplete(String path,int voiceLength){
        // The recording goes up under the name the check-in's VoicePath gives it; message 1 then
        // goes on to the pictures or the check-in itself.
        UploadFileModel voice = new UploadFileModel(path);
        voice.setServerSavePath(UploadFileServerPath.pathBabyPlanVoice + mVoiceRecorder.getVoiceFileName());
        // Upload URL is built from the same server save path, with 0 as the second argument.
        voice.setUploadUrl(FileUploadMethod.UploadFile(voice.getServerSavePath(), 0));
        new xUtilsUpload(voice, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel result = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Only a parsed result with status 1 counts as success; anything else re-enables
                // publish.
                if (result != null && result.getResponseStatus() == 1) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mLlEdit.setEnabled(true);
                    BaseApplication.showStringMsgToast("签到失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mLlEdit.setEnabled(true);
                BaseApplication.showErrorNetworkToast();
            }
        }).xUtilsUploadFile();
    }

    /**
     * 添加签到模型
     * @param voice 是否有录音
     * @param pic 是否有图片
     */
    private void addSignModel(boolean voice,boolean pic){
        // A fresh UUID becomes the sign id, which the type 14 event later carries.
        AddPlanSignModel signModel=new AddPlanSignModel();
        String currentId=GlobalVariable.getGlobalVariable().getCurrentUserId();
        String studentId=GlobalVariable.getGlobalVariable().getCurrentChildId();
        signModel.setAdderId(currentId);
        signModel.setSignId(UUID.randomUUID().toString());
        signModel.setClassPlanId(classPlanId);
        signModel.setSignContent(etContent.getText().toString().trim());
        signModel.setStudentId(studentId);
        if (voice)
            signModel.setVoicePath(UploadFileServerPath.pathBabyPlanVoice+mVoiceRecorder.getVoiceFileName());
        if (pic)  //开始拼接图片访问路径
            signModel.setString(listPathString);
        // Sent even without voice, which gives 0 after a deleted clip.
        signModel.setVoiceSecond(voiceLength);
       addPlanSign(signModel);
    }

    /**
     * 提交新增加的签到
     * @param signModel
     */
    private void addPlanSign(final AddPlanSignModel signModel)
    {
        HttpUtil httpUtil = new HttpUtil();
        RequestParams params = new RequestParams();
        Gson gson=new Gson();
        String requestString=gson.toJson(signModel);
        StringEntity se;
        try {
            // UTF-8 is a required charset in Java, so the swallowed exception does not occur in
            // practice.
            se = new StringEntity(requestString, "UTF-8");
            params.setBodyEntity(se);

        } catch (UnsupportedEncodingException e) {
        }

        httpUtil.sendSignPostAsyncRequest(BabyPlanMethod.addPlanSign(), params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The progress dialog is closed on every answer, whether success or failure.
                closeDialog();
                mLlEdit.setEnabled(true);
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (httpResultModel != null && httpResultModel.getResponseStatus() == 1) {
                    // Success needs status 1 and a data string exactly equal to "true"; anything
                    // else shows the failure toast and stays on screen.
                    if (httpResultModel.getData() != null && !httpResultModel.getData().isEmpty()
                            ) {
                        String result = httpResultModel.getData();
                        if(result.equals("true"))
                        {
                            EventBusModel eventBusModel = new EventBusModel();
                            eventBusModel.setType(14);
                            eventBusModel.setSignId(signModel.getSignId());
                            // Type 14 with the new sign id is posted before finishing so that
                            // registered listeners can react to the new check-in.
                            EventBus.getDefault().post(eventBusModel);
                            BaseApplication.showStringMsgToast("签到成功");
                            // Only a confirmed check-in deletes the local clip, so a failed one
                            // can be sent again.
                            mVoiceRecorder.delRecording();
                            finish();

                        }
                        else
                        {
                            BaseApplication.showStringMsgToast("签到失败");
                        }

                    } else {
                        BaseApplication.showStringMsgToast("签到失败");
                    }
                } else {
                    BaseApplication.showStringMsgToast("签到失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                mLlEdit.setEnabled(true);
                closeDialog();
            }

        });
    }

    /**
     * 上传图片
     */
    private void uploadPicture() {
        // Clearing first stops a second publish from listing paths twice.
        listPathString.clear();
        // A new id per attempt gives each batch its own entry in HttpUploadManage.uploadList.
        uploadId = UUID.randomUUID().toString();
        AddMoodModel uploadAddMoodModel = new AddMoodModel();
        uploadAddMoodModel.addType = 9;
        uploadAddMoodModel.moodId = uploadId;
        String uploadPath = UploadFileServerPath.pathBabyPlanPhoto;
        // An empty server folder stops the upload before anything is queued or shown.
        if (uploadPath.length() == 0) {
            BaseApplication.showResIdMsgToast(R.string.string_upload_error);
            return;
        }

        for (PhoneImageModel phage : selectImages) {
            // Images without an id are neither uploaded nor listed, so they never reach the
            // check-in.
            if(phage.getId() != null && !phage.getId().isEmpty())
            {
                SocketUploadFileModel model = new SocketUploadFileModel();
                model.latitude = phage.getLatitude();
                model.localpath = phage.getPhotoPath();
                model.longitude = phage.getLongitude();
                model.moodid = uploadAddMoodModel.moodId;
                model.fileId = UUID.randomUUID().toString();
                // The server name keeps the extension from the last dot; for "a.b.jpg" it becomes
                // fileId plus ".jpg".
                model.serverName = model.fileId + phage.getName().substring(phage.getName().lastIndexOf("."));
                model.fileName = phage.getName();
                model.serverpath = uploadPath;
                model.shootDate = phage.getShootDate();
                model.uploadFileType = 0;
                model.uploadtype = 9;
                model.fileSeize = phage.getFileSize();
                uploadAddMoodModel.fileList.put(model.fileId, model);
                listPathString.add(model.serverpath+model.serverName);
            }

        }
        // The count comes from the map, so it covers only the images with an id.
        uploadAddMoodModel.fileCount = uploadAddMoodModel.fileList.size();
        HttpUploadDAL.addUploadMoodInfo(this, uploadAddMoodModel, false, UploadResourcesType.宝贝计划签到照片);
        HttpUploadManage httpUploadmanage = HttpUploadManage.getInstance(this);
        // Every progress notice refreshes the counter through update, which reads the batch by the
        // stored uploadId rather than by the uploadID argument.
        httpUploadmanage.setUpdateListener(new HttpUploadManage.IUpdateUI() {
            @Override
            public void updateUi(String uploadID, UploadFileModel um) {
                update();
            }
        });
        showDialog();
    }

    private void showDialog()
    {
        if (alert == null) {
            alertView = LayoutInflater.from(this).inflate(
                    R.layout.upload_sign_speed_progress, null);
            tvCount = (TextView) alertView.findViewById(R.id.sign_upload_count);
            alert = new AlertDialog.Builder(this).create();
            alert.setCanceledOnTouchOutside(false);
            alert.setView(alertView);
            alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {// 拦截返回键，上传中不关闭进度框
                        return true;
                    }
                    return false;
                }
            });
        }
        // The total shown here is the full selection size, and update later overwrites it with the
        // batch's own counts.
        tvCount.setText("0/"+selectImages.size());
        // Skips showing once the activity is finishing, because a dialog cannot be attached to a
        // closing window.
        if (!this.isFinishing()){
            if (!alert.isShowing()) {
                alert.show();
            }
        }
    }

    private void update()
    {
        // A batch that is no longer in uploadList leaves the counter unchanged.
        BatchUploadFileModel mm = HttpUploadManage.getInstance(this).uploadList.get(uploadId);
        // 更新界面
        if (mm != null) {
            int sum = mm.getUploadCount();
            // Counter is total minus getCurrentUploadCount; with 5 and 2 it shows 3/5.
            int now = mm.getUploadCount() - mm.getCurrentUploadCount();
            tvCount.setText(now+"/"+sum);
        }
    }

    /**
     * Clearing alert means the next showDialog creates a new dialog and looks up tvCount again.
     */
    private void closeDialog(){
        if(!this.isFinishing())
        {
            if(alert!=null&&alert.isShowing())
            {
                alert.dismiss();
                alert=null;
            }
        }
    }

    //显示播放的动画
    private void showAnimation(){
        // Swaps in the animated drawable and starts it; the stop paths put the static frame back.
        imgPlayAnimation.setImageResource(R.drawable.voice_playing_icon);
        voiceAnimation=(AnimationDrawable)imgPlayAnimation.getDrawable();
        voiceAnimation.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        // A player is still fetched when none was used, so stop is always called on a non-null
        // instance.
        if (mUtils==null){
            mUtils=PlayerUtils.getUtils();
        }
        mUtils.stop();
        mUtils=null;
    }
    /**
     * 需要注册eventbus 收到类型13的事件后提交签到
     * @param model
     */
    public void onEventMainThread(EventBusModel model) {
        if(model.getType()==13) {
            addSignModel(isVoice,isPic);
        }
    }
}
