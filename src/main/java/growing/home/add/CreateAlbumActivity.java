/*
 * Creates a new album or edits an existing one for the current child and user, then sends the
 * result to the server as a signed JSON POST. An empty albumId means add and a non-empty one means
 * update. While the form is open, the album list is fetched once into albList, and the save button
 * checks the typed name against it before sending. After a successful add, the code broadcasts a
 * list refresh, then either opens the new album's detail page or posts an EventBus event. After a
 * successful update, it returns the saved fields to the caller through setResult.
 */
package growing.home.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.AddAlbumModel;
import growing.model.AlbumModel;
import growing.more.ShowPhotoOrVideoActivity;
import growing.sqlite.DynamicSqliteDAL;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

/**
 * 添加（编辑）相册界面
 */
public class CreateAlbumActivity extends ToolBarActivity {
    EditText tvName,tvDesc;
    Button btnSave;
    String albumId="";//相册ID 如果这个ID值是空的 表示 添加相册 否则表示更新相册
    //判断跳转过来的动作 如果是true表示是添加相册后跳转到相册详情 如果是false 返回到相册编辑部分
    private boolean isHomeAndCreate;
    /**
     * Intent extra key that initData reads into isHomeAndCreate; SelectAlbumActivity sets it to
     * false, so an add from there finishes back to the picker.
     */
    public static String ISHOMEANDCREATE="isHomeAndCreate";
    private DynamicSqliteDAL dal;
    //记录当前孩子和登录用户的ID
    private String childId;
    private String userId;
    //记录当前相册列表 用于进行名称过滤
    private ArrayList<AlbumModel> albList=new ArrayList<AlbumModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_album_activity);
        // initViews must run first, because initData writes into tvName and tvDesc and setEvent
        // attaches to btnSave.
        initViews();
        initData();
        setEvent();
    }

    private void setEvent() {
        //设置保存按钮事件
        btnSave.setOnClickListener(new View.OnClickListener() {
            // Starts each click as true and becomes false only when the loop finds a clash.
            boolean isAlbum;
            @Override
            public void onClick(View v) {
                // Emptiness is tested on the raw text, before spaces are stripped, so a name made
                // only of spaces passes this check.
                if (tvName.getText().toString().isEmpty()){
                    BaseApplication.showResIdMsgToast(R.string.string_add_album_name_hint);
                    return;
                }else {
                    isAlbum=true;
                    // Until getHomeAlbumList's response has filled albList, the list is empty and
                    // no duplicate check runs.
                    if (albList!=null&&albList.size()>0)
                    {
                        for (AlbumModel albumModel:albList)
                        {
                            // The duplicate check compares the text with all spaces removed, as it
                            // is saved, and skips the album being edited.
                            if (!albumId.equals(albumModel.getAlbumId()) && tvName.getText().toString().trim().replace(" ", "").equals(albumModel.getAlbumName())) {
                                BaseApplication.showStringMsgToast("相册已存在");
                                isAlbum=false;
                                break;
                            }else {
                                // Resetting to true on each non-matching album keeps the flag true
                                // unless a match ends the loop with break.
                                isAlbum=true;
                            }
                        }
                    }
                    //如果相册重复 不进行添加或修改
                    if (isAlbum) {
                        AddAlbumModel addAlbumModel=new AddAlbumModel();
                        // All spaces are removed, not just the ends, so typing " My Album " saves
                        // "MyAlbum"; the description gets the same treatment.
                        addAlbumModel.setAlbumName(tvName.getText().toString().trim().replace(" ", ""));
                        addAlbumModel.setDes(tvDesc.getText().toString().trim().replace(" ",""));
                        // The IDs are read from GlobalVariable at click time, not from the childId
                        // and userId fields, which are set only when the intent had extras.
                        addAlbumModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                        addAlbumModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                        //判断是添加相册 还是修改相册
                        if (albumId.isEmpty()) {
                            //添加相册
                            addAlbumModel.setAlbumId(UUID.randomUUID().toString());
                            addHomeAlbum(HomeAlbumMethod.addHomeAlbum(), addAlbumModel);
                        }else {
                            //更新相册
                            addAlbumModel.setAlbumId(albumId);
                            updateHomeAlbum(HomeAlbumMethod.updateHomeAlbum(),addAlbumModel);
                        }

                    }

                }
            }
        });

    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, isHomeAndCreate stays false and no album list is fetched, so the
        // duplicate check has nothing to compare.
        if (bundle!=null)
        {
            isHomeAndCreate=bundle.getBoolean(ISHOMEANDCREATE);
            dal= new DynamicSqliteDAL(this);
            childId=GlobalVariable.getGlobalVariable().getCurrentChildId();
            userId=GlobalVariable.getGlobalVariable().getCurrentUserId();
            //获取当前相册列表
            getHomeAlbumList(HomeAlbumMethod.getHomeAlbumList(childId, userId));
        }
        // Any one of the three extras switches the screen to edit mode and its title; albumId
        // changes only when its own extra is present.
        if (getIntent().getStringExtra("albumId") != null || getIntent().getStringExtra("albumName") != null || getIntent().getStringExtra("description") != null) {
            String albumName = getIntent().getStringExtra("albumName");
            String des = getIntent().getStringExtra("description");
            if (getIntent().getStringExtra("albumId") != null) {
                albumId = getIntent().getStringExtra("albumId");
            }
            tvName.setText(albumName);
            tvDesc.setText(des);
            //set Cursors
            if (albumName!=null&&albumName.length()>0) {
                // Places the cursor after the prefilled text.
                tvName.setSelection(albumName.length());
            }
            if (des!=null&&des.length()>0) {
                tvDesc.setSelection(des.length());
            }
            //设置标题
            mTxtTitle.setText(getString(R.string.string_update_album));
        }
    }

    private void initViews() {
        if (getTitle() != null) {
            mTxtTitle.setText(getTitle().toString());
        }
        tvName= (EditText) findViewById(R.id.create_album_activity_name_et);
        tvDesc= (EditText) findViewById(R.id.create_album_activity_desc_et);
        btnSave= (Button) findViewById(R.id.create_album_activity_save_btn);
    }
    /**
     * 获取相册列表
     */
    private void getHomeAlbumList(String URL)
    {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(URL, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel httpResultInfo = HttpResultInfo.strToHttpResultModel(responseInfo.result
                        .trim());
                // A status of 1 marks success; any other status is ignored here without a toast.
                if (httpResultInfo.getResponseStatus() == 1) {
                    ArrayList<AlbumModel> list = new Gson().fromJson(httpResultInfo.getData(),
                            new TypeToken<ArrayList<AlbumModel>>() {
                            }.getType());
                    // A null list leaves the previous albList untouched and shows the
                    // network failure toast.
                    if (null != list) {
                        // albList is refilled in place, so the save listener always reads the
                        // latest list.
                        albList.clear();
                        albList.addAll(list);

                    }else {
                        BaseApplication.showStringMsgToast("网络连接失败");
                        return;
                    }
                }

            }
            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showStringMsgToast("网络连接失败");
            }
        });

    }
    /**
     * 添加相册
     */
    protected void addHomeAlbum(String URL, final AddAlbumModel addAlbumModel){
        HttpUtil httpUtil = new HttpUtil();
        RequestParams params = new RequestParams();
        // The whole AddAlbumModel is serialized by Gson and sent as a UTF-8 request body.
        String jsonString = new Gson().toJson(addAlbumModel);
        try {
            params.setBodyEntity(new StringEntity(jsonString , "UTF-8"));
        } catch (UnsupportedEncodingException e) {

        }
        httpUtil.sendSignPostAsyncRequest(URL, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel httpResultInfo = HttpResultInfo.strToHttpResultModel(responseInfo.result
                        .trim());
                if (httpResultInfo.getResponseStatus() == 1) {
                    String response = httpResultInfo.getData();
                    // The add counts as successful only when the data field is exactly the string
                    // "true"; anything else shows the failure toast and leaves the screen open.
                    if (response.equals("true")) {
                        BaseApplication.showResIdMsgToast(R.string.string_add_successful);
                        if (isHomeAndCreate) {
                            //构建新相册的数据 用于跳转相册详情
                            AlbumModel albumModel=new AlbumModel();
                            albumModel.setAlbumId(addAlbumModel.getAlbumId());
                            albumModel.setAlbumName(addAlbumModel.getAlbumName());
                            albumModel.setDes(addAlbumModel.getDes());
                            // A just-created album has no photos, no videos and an empty cover, so
                            // the detail page starts empty.
                            albumModel.setPhotoNum(0);
                            albumModel.setVideoNum(0);
                            albumModel.setCoverImg("");
                            //添加成功后通知首页相册列表进行更新
                            sendToReceiver();
                            //进入到相册详情页面
                            goToAlbumDetails(albumModel);
                            CreateAlbumActivity.this.finish();
                        }else {
                            //添加成功后通知首页相册列表进行更新
                            sendToReceiver();
                            AlbumModel model = new AlbumModel();
                            // An empty AlbumModel is posted only as a signal:
                            // SelectAlbumActivity's onEventMainThread reloads its list when any
                            // AlbumModel arrives.
                            EventBus.getDefault().post(model);
                            CreateAlbumActivity.this.finish();
                        }

                    } else {
                        BaseApplication.showStringMsgToast("添加失败");
                    }


                }else {
                    BaseApplication.showErrorNetworkToast();
                }
            }

            /**
             * 跳转到相册详情 显示照片和视频
             * @param albumModel
             */
            private void goToAlbumDetails(AlbumModel albumModel) {
                Intent intent = new Intent(CreateAlbumActivity.this,ShowPhotoOrVideoActivity.class);
                Bundle bundle = new Bundle();//创建Bundle对象
                // False and the serialized album are the two extras the detail page receives from
                // here.
                bundle.putBoolean("MY_OR_CLASS",false);
                bundle.putSerializable("album",albumModel);
                intent.putExtras(bundle);//装入数据
                startActivityForResult(intent,1);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }


            private void sendToReceiver()
            {
                Intent intent=new Intent();
                // Any receiver registered for this action string gets the "refresh" extra set to
                // "albumListRefresh".
                intent.setAction("growing.mybroadcastreceiver.AlbumUIRefreshBroadCastReceiver");
                intent.putExtra("refresh", "albumListRefresh");
                sendBroadcast(intent);
            }
            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }
    /**
     * 更新相册
     */
    protected void updateHomeAlbum(String URL,AddAlbumModel addAlbumModel) {
        HttpUtil httpUtil = new HttpUtil();
        RequestParams params = new RequestParams();
        String jsonString = new Gson().toJson(addAlbumModel);
        try {
            params.setBodyEntity(new StringEntity(jsonString , "UTF-8"));
        } catch (UnsupportedEncodingException e) {

        }
        httpUtil.sendSignPostAsyncRequest(URL, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel httpResultInfo = HttpResultInfo.strToHttpResultModel(responseInfo.result
                        .trim());
                if (httpResultInfo.getResponseStatus() == 1) {
                    // On success the server returns the saved album, and Gson parses it into a
                    // single AlbumModel.
                    AlbumModel result = new Gson().fromJson(httpResultInfo.getData(), new TypeToken<AlbumModel>() {
                    }.getType());
                    // If the parsed album is null, no toast is shown and the screen stays open.
                    if (result != null) {
                        BaseApplication.showResIdMsgToast(R.string.string_update_successful);
                        Intent intent = new Intent();
                        // These keys match the ones initData reads, so the caller can pass the
                        // returned extras straight back to reopen the editor.
                        intent.putExtra("albumId",result.getAlbumId());
                        intent.putExtra("albumName",  result.getAlbumName());
                        intent.putExtra("description",  result.getDes());
                        CreateAlbumActivity.this.setResult(RESULT_OK, intent);
                        CreateAlbumActivity.this.finish();
                    }
                } else {
                    BaseApplication.showErrorNetworkToast();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }
}
