/*
 * Screen for building a yearbook. It takes a YearbookListModel from the intent extras and requests
 * the current child's semester video for that yearbook. The reply is passed through mHandler to
 * the main thread, which stores the play URL and name and shows the thumbnail. Clicks can play
 * that video, open photo and video selection with the same model, or go on to the description
 * screen. onCreate must inject the views before initView, initData and setEvent run.
 */
package growing.more;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.StartVideoUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.model.VideoModel;
import growing.model.YearbookListModel;
import growing.myview.DragGridView;

//制作纪念册
@ContentView(R.layout.activity_produnction_year_book)
public class ProductionYearbookActivity extends ToolBarActivity {
    private static final String  TAG="LOG_INFOR";

    /**
     * 宝宝学期视频
     */
    @ViewInject(R.id.img_semester_video)
    private ImageView imgSemesterVideo;

    /**
     * 开始视频按钮
     */
    @ViewInject(R.id.img_start_video)
    private ImageView imgStartVideo;

    /**
     * 选择视频照片、
     */
    @ViewInject(R.id.ll_selecte_video_photo)
    private LinearLayout llSelecteVideoPhoto;

    /**
     * 拖动控件
     */
    @ViewInject(R.id.grid_move)
    private DragGridView mDragGridView;


    //得到纪念册基础信息
    public static  final String YEAR_BOOK_MODEL_OBJECT="yearBookModelObject";
    //纪念册基础信息模型
    private YearbookListModel mYearbookMethod;
    //纪念册ID
    private String mYearbookId;
    //播放的url
    private String mMp4Url;
    //视频名字
    private String mViewName;
    //视频缩略图
    private String mThumbnail;
    //视频播放工具
    private StartVideoUtils mStartVideoUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //InjectView注解Activity里面的所有Vviews
        ViewUtils.inject(this);
        initView();
        initData();
        setEvent();

    }

    /**
     * 事件
     */
    private void setEvent() {
        // Each listener is attached only when its view was found in the layout.
        if (imgStartVideo!=null){
            imgStartVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Playback starts only after mHandler has stored a non-empty URL, so clicks
                    // made before the reply arrives do nothing.
                    if (mMp4Url!=null&&!mMp4Url.isEmpty()){
                        //调用这个mp4
                        mStartVideoUtils.startVideo(mViewName,mMp4Url);
                    }
                }
            });
        }

        if (imgSemesterVideo!=null){
            imgSemesterVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mMp4Url!=null&&!mMp4Url.isEmpty()){
                        //调用这个mp4
                        mStartVideoUtils.startVideo(mViewName,mMp4Url);
                    }
                }
            });
        }

        //选择视频照片

        if (llSelecteVideoPhoto!=null){
            llSelecteVideoPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //传递纪念册基础信息给下个界面去

                    Intent intent = new Intent(ProductionYearbookActivity.this, YearBookSelectPhotoVideo.class);
                    Bundle bundle = new Bundle();
                    // Passes on the model received in this activity's extras under the same key,
                    // so the selection screen reads it the way initData does here.
                    bundle.putSerializable(YEAR_BOOK_MODEL_OBJECT,mYearbookMethod);
                    intent.putExtras(bundle);
                    // FLAG_ACTIVITY_SINGLE_TOP reuses the target activity if it is already at the
                    // top of the task, instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                }
            });
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //1，得到宝宝的唯一ID
        String currentChildId = GlobalVariable.getGlobalVariable().getCurrentChildId();

        //请求网络获取学生纪念册
        Bundle bundle = getIntent().getExtras();
        // The video request is sent only when the extras, the model, the yearbook id and the child
        // id are all present. Otherwise the video fields stay null and the play clicks do nothing.
        if (bundle!=null){
            //2.得到让人纪念册实体模型
             mYearbookMethod = (YearbookListModel) bundle.getSerializable(YEAR_BOOK_MODEL_OBJECT);
            //不为空
            if (mYearbookMethod!=null){

               //得到纪念册的id
                mYearbookId=mYearbookMethod.getYearbookId();
                //3，获取学生学期视频的网址
                if (mYearbookId!=null&&currentChildId!=null){

                    //得到网址
                    String url= YearbookMethod.getYearBookStudentVideo(currentChildId,mYearbookId);
                    //请求网络视频video
                    getStudentSemsterMessage(url);

                }

            }

        }
    }

    /**
     * 视频播放url
     */
    private void getStudentSemsterMessage(String url) {
        // Only a response status of 1 counts as success. The decoded VideoModel is sent as message
        // 0 to mHandler instead of touching views from the callback.
        HttpUtil mHttpUtil = new HttpUtil();
        mHttpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                //响应状态为1正常
                if (httpResultModel.getResponseStatus()==1){
                    VideoModel model = new Gson().fromJson(httpResultModel.getData(), new TypeToken<VideoModel>() {}.getType());
                    // 界面销毁后mHandler为null
                    if (model!=null && mHandler!=null){
                        // mHandler is null after onDestroy, so a reply that arrives late is
                        // dropped at the null check above.
                        Message msg=new Message();
                        msg.what=0;
                        msg.obj=model;
                        mHandler.sendMessage(msg);
                    }
                }else {
                    BaseApplication.showStringMsgToast("网络请求失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showStringMsgToast("网络请求失败");
            }
        });
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and can update views.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0){
                VideoModel model= (VideoModel) msg.obj;
                mThumbnail = model.getThumbnail();
                mMp4Url = model.getMp4Url();
                mViewName=model.getVideoName();
                // The URL and name are stored whatever the thumbnail. The start button is shown
                // only when there is a thumbnail to display behind it.
                if (mThumbnail!=null&&!mThumbnail.isEmpty()){
                    ImageLoader.getInstance().displayImage(mThumbnail,imgSemesterVideo);
                    imgStartVideo.setVisibility(View.VISIBLE);
                }else {
                    imgStartVideo.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * mTxtTitle and mLlEdit are toolbar views from ToolBarActivity. The click listener is set on
     * the mLlEdit container rather than on the added text view, so the whole container opens the
     * description screen.
     */
    private void initView() {
        mTxtTitle.setTextSize(18);
        mTxtTitle.setTextColor(Color.parseColor("#ffffff"));
        mTxtTitle.setText("制作纪念册");

        TextView btn=new TextView(this);
        btn.setText("下一步");
        btn.setTextSize(14);
        btn.setTextColor(Color.parseColor("#ffffff"));
        mLlEdit.addView(btn);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ProductionYearbookActivity.this,YearBookAddDescribeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        //视频播放构造


        mStartVideoUtils = new StartVideoUtils(ProductionYearbookActivity.this);
    }

    @Override
    public void onResume() {
      super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the handler tells the network callback to stop posting results once the activity
        // is destroyed.
        mHandler=null;
    }
}
