/*
 * Edits an album's name, description and cover, and sends the change to the server. intDatas reads
 * the AlbumModel from the "keyguard" extra and fills the fields. Tapping the cover passes this
 * activity's handler to ChangeCoverActivity's static setter and opens it; a what=0 message
 * carrying a path updates filePath and the preview. Save posts an AddAlbumModel as UTF-8 JSON, and
 * on a non-null reply finishes and sends the updated AlbumModel as what=0 to the static mHandler,
 * which the previous screen must have set through setHandler.
 */
package growing.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.BaseApplication;
import growing.common.EmojiFilter;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.swipeback.BaseActivity;
import growing.model.AddAlbumModel;
import growing.model.AlbumModel;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * The layout is applied by ViewUtils.inject in onCreate through this annotation, not by
 * setContentView.
 */
@ContentView(R.layout.activity_modify_album_list)
public class ModifyAlbumInformationActivity extends BaseActivity {

    /**
     * Found by the id class_schedule; tapping it closes the screen without saving.
     */
    private LinearLayout liReturn;

    @ViewInject(R.id.txt_album_name)
    private EditText txtAlbumName;

    @ViewInject(R.id.txt_album_des)
    private EditText txtAlbumDes;

    @ViewInject(R.id.img_front_cover)
    private ImageView imgFrontCover;

    @ViewInject(R.id.re_modify_album_face)
    private RelativeLayout relativeModify;

    /** 保存按钮 */
    private TextView txtSave;

    /**
     * Read from the extras in intDatas, changed in place on save and sent back to the caller's
     * handler.
     */
    private AlbumModel album;


    /**
     * Extra key for addNumber; OnClickReModfiy writes the same key as the literal "addNumber".
     */
    public static final String ADDNUMBER = "addNumber";
    /**
     * Static, so it is shared by all instances and must be set through setHandler before a save
     * succeeds, since onSuccess sends to it without a check.
     */
    private static Handler mHandler;

    /**
     * Read from the extras and forwarded unchanged to ChangeCoverActivity; Bundle.getInt yields 0
     * if the key is missing.
     */
    private int addNumber;

    /**
     * Null until ChangeCoverActivity posts a path. Saving copies it into the album when it is set.
     */
    private String filePath;

    /** 接收ChangeCoverActivity回传的封面路径 */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The path is kept for the next save and shown at once as the cover preview.
                    filePath = (String) msg.obj;
                    ImageLoader.getInstance().displayImage(filePath, imgFrontCover);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before intDatas, which uses the injected EditTexts and ImageView.
        ViewUtils.inject(this);
        // 设置toolbar
        initViews();
        // 显示相册的数据
        intDatas();
        // 设置监听事件
        setOnTouchEvent();

    }

    /**
     * 监听事件
     */
    private void setOnTouchEvent() {
        liReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 保存
        txtSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断相册名称是否为空
                if(!txtAlbumName.getText().toString().trim().equals("")){

                    // The local album is updated before the request is sent, so it keeps the new
                    // values even when the request later fails.
                    album.setAlbumName(txtAlbumName.getText().toString());
                    album.setDes(txtAlbumDes.getText().toString());
                    // The cover changes only when ChangeCoverActivity posted a path during this
                    // visit.
                    if (filePath != null) {
                        album.setCoverImg(filePath);
                    }
                    // 保存到服务器
                    AddAlbumModel addAlbumModel = new AddAlbumModel();
                    // The request carries only the id, name, description, student and user; the
                    // cover path goes back only inside the local album.
                    addAlbumModel.setAlbumId(album.getAlbumId());
                    addAlbumModel.setAlbumName(txtAlbumName.getText().toString());
                    addAlbumModel.setDes(txtAlbumDes.getText().toString());
                    // 分配UserId和StudentId
                    addAlbumModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                    addAlbumModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());

                    RequestParams requestParams = new RequestParams();

                    Gson gson = new Gson();
                    String strJson = gson.toJson(addAlbumModel);
                    try {
                        StringEntity entity = new StringEntity(strJson, "UTF-8");
                        requestParams.setBodyEntity(entity);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String url = HomeAlbumMethod.updateHomeAlbum();
                    HttpUtil httpUtil = new HttpUtil();
                    httpUtil.sendSignPostAsyncRequest(url, requestParams, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String strResult = responseInfo.result.trim();
                            // Success is decided by whether the data parses to a non-null
                            // AlbumModel; the response status is not consulted.
                            HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(strResult);
                            // 数据model
                            AlbumModel albumModel = new Gson().fromJson(resultModel.getData(), new TypeToken<AlbumModel>() {
                            }.getType());
                            if (albumModel != null) {
                                BaseApplication.showStringMsgToast("修改成功");
                                // The screen finishes first, and then the edited album is handed
                                // to the caller's handler.
                                finish();
                                // 发送消息给显示页面
                                Message message = new Message();
                                message.what = 0;
                                // The locally edited album is sent, not the albumModel returned by
                                // the server.
                                message.obj = album;
                                mHandler.sendMessage(message);

                            } else {
                                BaseApplication.showStringMsgToast("修改失败");
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            BaseApplication.showErrorNetworkToast();
                        }
                    });
                }else{
                    // The name is checked after trimming, but a name with surrounding spaces is
                    // saved untrimmed: "  trip " passes and is stored with its spaces.
                    BaseApplication.showStringMsgToast("相册名称不能为空");

                }


            }
        });

    }

    /**
     * 修改画册封面需要准备的数据
     */
    @OnClick(R.id.re_modify_album_face)
    private void OnClickReModfiy(View view) {
        // The handler is registered before the launch so ChangeCoverActivity can post the chosen
        // path back as what=0.
        ChangeCoverActivity.setHandler(handler);
        Intent intent = new Intent(this, ChangeCoverActivity.class);
        Bundle bundle = new Bundle();
        // The album travels under the same "keyguard" key that intDatas reads.
        bundle.putSerializable("keyguard", album);
        bundle.putInt("addNumber", addNumber);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 显示相册的数据
     */
    private void intDatas() {
        Bundle bundle = getIntent().getExtras();
        // Assumes the extras exist and hold an AlbumModel; otherwise the calls below throw.
        album = (AlbumModel) bundle.getSerializable("keyguard");
        txtAlbumName.setText(album.getAlbumName());
        txtAlbumDes.setText(album.getDes());
        addNumber = bundle.getInt(ADDNUMBER);
        ImageLoader.getInstance().displayImage(album.getCoverImg(), imgFrontCover);

        // 设置不支持emoji表情输入栏
        txtAlbumDes.setFilters(new InputFilter[]{new EmojiFilter()});
        txtAlbumName.setFilters(new InputFilter[]{new EmojiFilter()});

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 设置Toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        liReturn = (LinearLayout) findViewById(R.id.class_schedule);
        txtSave = (TextView) findViewById(R.id.txt_save);

    }

    /**
     * 设置静态Handler，回传给前一个Activity
     * @param handler
     */
    public static void setHandler(Handler handler) {
        // Stores the caller's handler in the static field used after a successful save.
        mHandler = handler;
    }
}
