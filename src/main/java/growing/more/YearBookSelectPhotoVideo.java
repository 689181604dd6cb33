/*
 * Shows the photos of one yearbook in a grid and lets the user tick some of them and open the
 * ticked ones in a full-screen preview. onCreate injects the views, registers with EventBus, sets
 * up the action bar, starts the photo request and wires the click listeners. A successful response
 * is parsed with Gson and posted to mHandler as message 0, which builds the grid adapter and gives
 * it the same handler. Messages 1 and 2 carry a photo being ticked or unticked. The handler keeps
 * mPreviewYearBooks, the photos' select flags and the preview label's count in step. A
 * MyPhotoModel event posted on EventBus drops that photo from the selection in the same way.
 */
package growing.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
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

import de.greenrobot.event.EventBus;

import growing.adapter.YearBookSelectPhotoAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.browse.PreviewPhotoView;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.model.MyPhotoModel;
import growing.model.YearBookPhotoModel;
import growing.model.YearbookListModel;

import java.util.ArrayList;

@ContentView(R.layout.activity_year_book_selecte_photo_video)
public class YearBookSelectPhotoVideo extends Activity{
    /**
     * Filled by ViewUtils.inject in onCreate. It shows the count of ticked photos and is hidden
     * whenever the selection becomes empty.
     */
    @ViewInject(R.id.txt_preview)
    private TextView txtPreview;//预览
    /**
     * Not injected: initView looks these two up by id, so they are null until initView has run.
     */
    private TextView mTxtPhoto;     //照片
    private TextView mTxtVideo;     //视频

    @ViewInject(R.id.btn_select_album)
    private Button btnSelectAlbum;//选择加载那个相册的视频或者照片

    @ViewInject(R.id.grid_photo)
    private GridView gridPhoto;

    /**
     * A new instance is created on every getSampleReels call.
     */
    private HttpUtil mHttpUtil;

    private final static String TAG = "log_infor";
    private YearBookSelectPhotoAdapter mAdapter;
    /**
     * Full list returned by the server, shared with the adapter. It stays null until message 0
     * arrives, and its select flags mirror mPreviewYearBooks by id.
     */
    private ArrayList<YearBookPhotoModel> mYearbookListModels;
    /**
     * Ticked photos in the order they were ticked. Created in initData only when the intent
     * carries extras.
     */
    private ArrayList<YearBookPhotoModel> mPreviewYearBooks;//需要预览的照片
    /**
     * Extras key under which the caller passes a serialized YearbookListModel.
     */
    public final static String YEAR_BOOK_MODEL_OBJECT = "yearBookModelObject";
    /**
     * Built during activity construction, so it uses the main looper. Results from the network
     * callback and tick events from the adapter therefore touch views on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case  0:
                    // The grid gets its adapter only here, and the handler is passed on so the
                    // adapter can send messages 1 and 2 back.
                    mYearbookListModels = (ArrayList<YearBookPhotoModel>) msg.obj;//后台读取的照片列表
                    mAdapter = new YearBookSelectPhotoAdapter(YearBookSelectPhotoVideo.this, mYearbookListModels);
                    gridPhoto.setAdapter(mAdapter);
                    mAdapter.setHandler(mHandler);
                    break;
                case 1://复选框勾中
                    // A ticked photo is appended, so the count always grows by one. For example, a
                    // second tick shows the label as 预览(2).
                    YearBookPhotoModel yearbookListCheck = (YearBookPhotoModel) msg.obj;
                    mPreviewYearBooks.add(yearbookListCheck);
                    if (mPreviewYearBooks.size()>0){
                        txtPreview.setVisibility(View.VISIBLE);
                     int size = mPreviewYearBooks.size();
                        txtPreview.setText("预览" + "(" + size + ")");
                    }else if (mPreviewYearBooks.size()== 0){
                        txtPreview.setVisibility(View.GONE);
                    }

                    if (mYearbookListModels.size()>0){
                        for (int i = 0;i <mYearbookListModels.size();i++){
                            // Only the first list entry with the same id is flagged.
                            if (yearbookListCheck.getId().equals(mYearbookListModels.get(i).getId())){
                                mYearbookListModels.get(i).setSelect(true);
                                break;
                            }
                        }
                    }
                    break;
                case 2://复选框取消选择
                    YearBookPhotoModel yearbookListCancle = (YearBookPhotoModel) msg.obj;

                    if (mPreviewYearBooks.size()>0){
                        for (YearBookPhotoModel item : mPreviewYearBooks) {
                            // Only the first entry with a matching id is removed. The break right
                            // after remove also stops the for-each iterator from advancing over a
                            // list it has just changed.
                            if (yearbookListCancle.getId().equals(item.getId())) {
                                mPreviewYearBooks.remove(item);
                                break;
                            }
                        }

                        int size = mPreviewYearBooks.size();
                        // Zero remaining hides the label, and any other size is written into it.
                        if (size == 0){
                            txtPreview.setVisibility(View.GONE);
                        }else {
                            txtPreview.setText("预览" + "(" + size + ")");
                        }
                    }else {
                        txtPreview.setVisibility(View.GONE);
                    }
                    if (mYearbookListModels.size()>0){
                        for (int i = 0;i < mYearbookListModels.size(); i++){
                            // Clears the flag on the first entry whose id matches the unticked
                            // photo.
                            if (yearbookListCancle.getId().equals(mYearbookListModels.get(i).getId())){
                                mYearbookListModels.get(i).setSelect(false);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Needed for onEventMainThread to receive MyPhotoModel events. The registration is undone
        // in onDestroy.
        EventBus.getDefault().register(this);

        // initView must run before setEvent, because setEvent attaches listeners only to the tab
        // views that initView has already looked up.
        initView();
        initData();
        setEvent();
    }

    private void initData() {
        // Id of the current child, taken from the global state and sent with the request.
        String  childeId = GlobalVariable.getGlobalVariable().getCurrentChildId();//学生ID
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            YearbookListModel yearbookListModel = (YearbookListModel) bundle.getSerializable(YEAR_BOOK_MODEL_OBJECT);
                if (yearbookListModel != null){
                    // The request URL is built from the child id and the yearbook's id, and the
                    // photos are loaded asynchronously.
                    getSampleReels(YearbookMethod.getWorkbookPhotoList(childeId, yearbookListModel.getYearbookId(), "1", "20"));
                }

            //预览照片的集合
            mPreviewYearBooks = new ArrayList<YearBookPhotoModel>();
        }
    }

    private void setEvent() {
        if (mTxtPhoto != null){
            mTxtPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tabs only swap text sizes: 18 for the chosen one and 14 for the other.
                    // No data is reloaded.
                    mTxtVideo.setTextSize(14);
                    mTxtPhoto.setTextSize(18);
                    Log.i(TAG, "onClick: 选择照片");
                }
            });
        }

        if (mTxtVideo != null){
            mTxtVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTxtVideo.setTextSize(18);
                    mTxtPhoto.setTextSize(14);
                    Log.i(TAG, "onClick: 选择视频");
                }
            });
        }
        if (btnSelectAlbum != null){
            btnSelectAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "onClick: 选择加载那个相册的视频或者照片");
                }
            });
        }
        if (txtPreview != null){
            txtPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "onClick: 预览照片");
                    // Nothing happens with an empty selection. Otherwise each ticked photo is
                    // copied field by field into a MyPhotoModel in tick order, and the preview
                    // opens at the first one.
                    if (mPreviewYearBooks.size()> 0){
                        ArrayList<MyPhotoModel> listPhoto = new ArrayList<>();
                        for (YearBookPhotoModel item:mPreviewYearBooks){
                            MyPhotoModel itemPhoto = new MyPhotoModel();
                            itemPhoto.id = item.getId();
                            itemPhoto.photoName = item.getPhotoName();
                            itemPhoto.photoPath = item.getPhotoPath();
                            itemPhoto.thumbnail = item.getThumbnail();
                            listPhoto.add(itemPhoto);
                        }

                        Intent intent = new Intent(YearBookSelectPhotoVideo.this, PreviewPhotoView.class);

                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("photo_list_model",listPhoto);
                        mBundle.putInt("ImagePosition", 0);
                        intent.putExtras(mBundle);
                        // SINGLE_TOP reuses a preview activity that is already on top instead of
                        // stacking another one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }

                }
            });
        }
    }

    private void initView() {
        // The default action bar content is switched off and replaced by a custom layout. The
        // class_schedule view in that layout closes this screen.
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.actionbar_year_book_selecte_photo_video);
        findViewById(R.id.class_schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTxtPhoto = (TextView) findViewById(R.id.txt_photo);
        // The photo tab starts in the larger, chosen size.
        mTxtPhoto.setTextSize(18);
        mTxtVideo = (TextView) findViewById(R.id.txt_video);
        btnSelectAlbum.setText("作品集");
    }

    /**
     * 获取某一个作品集中的照片集合
     * @param mYearBookUrl 请求地址
     */
    private void getSampleReels(String mYearBookUrl) {
        mHttpUtil = new HttpUtil();
        mHttpUtil.sendSignGetAsyncRequest(mYearBookUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                // The trimmed body is parsed into a wrapper that holds a status and a data string.
                String mResultJson = stringResponseInfo.result.toString().trim();
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(mResultJson);
                // Only status 1 is parsed; any other status shows a toast.
                if (httpResultModel.getResponseStatus() == 1){
                    Gson mGson = new Gson();//解析成对象
                    // The TypeToken keeps the generic element type, so Gson builds
                    // YearBookPhotoModel items instead of maps.
                    ArrayList<YearBookPhotoModel> yearbookListModels = mGson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<YearBookPhotoModel>>() {}.getType());
                    // A null or empty list is only logged and never reaches the handler, so the
                    // grid keeps no adapter.
                    if (yearbookListModels != null && yearbookListModels.size() > 0){
                        // mHandler is set to null in onDestroy, so a response that arrives after
                        // the screen is gone is dropped here.
                        if (mHandler != null){
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = yearbookListModels;
                            mHandler.sendMessage(msg);
                        }
                    }else {
                        Log.i(TAG, "onSuccess: gridview视图显示为空指示");
                    }
                }else {
                    BaseApplication.showStringMsgToast("获取照片失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures only show a toast and do not retry.
                BaseApplication.showStringMsgToast("网络请求失败");

            }
        });
    }

    //响应照片的取消预览
    public void onEventMainThread(MyPhotoModel myPhotoModel){
       // Removes the photo from the selection by id and updates the label the same way message 2
       // does. Unlike message 2, it clears the select flag on every entry with a matching id, then
       // passes the list back to the adapter to redraw.
       if (mPreviewYearBooks.size()>0){
            for (YearBookPhotoModel item : mPreviewYearBooks) {
                if (myPhotoModel.id.equals(item.getId())) {
                    mPreviewYearBooks.remove(item);
                    break;
                }
            }

            int size = mPreviewYearBooks.size();
            if (size == 0){
                txtPreview.setVisibility(View.GONE);
            }else {
                txtPreview.setText("预览" + "(" + size + ")");
            }
        }else {
            txtPreview.setVisibility(View.GONE);
        }
        if (mYearbookListModels != null && mYearbookListModels.size()>0){
            for (int i = 0;i < mYearbookListModels.size(); i++){
                if (myPhotoModel.id.equals(mYearbookListModels.get(i).getId())){
                    mYearbookListModels.get(i).setSelect(false);
                }
            }
        }
       mAdapter.setYearBookPhotoModels(mYearbookListModels);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handler stops late network results from being posted. Unregistering stops
        // event delivery to a destroyed activity.
        mHandler = null;
        EventBus.getDefault().unregister(this);
    }

}
