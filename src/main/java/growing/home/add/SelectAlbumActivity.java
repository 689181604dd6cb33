/*
 * Lists the current child's albums in a pull-to-refresh list and lets the user pick one, returning
 * its ID and name to the caller as the activity result. The album whose ID came in the "album_id"
 * extra is marked as selected each time the list loads. The "New" toolbar button opens
 * CreateAlbumActivity with ISHOMEANDCREATE set to false. That screen posts an AlbumModel on
 * EventBus after adding an album, and onEventMainThread reloads the list in response. The bus
 * registration made in onCreate is dropped in onDestroy.
 */
package growing.home.add;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.AlbumAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.AlbumModel;

import java.util.ArrayList;

/**
 * 相册选择页面
 */
public class SelectAlbumActivity extends ToolBarActivity {
    PullToRefreshListView gvSelecAlbum;
    ArrayList<AlbumModel> albumList;
    private String childId;
    private String userId;
    private ImageView imgLoading,imgAlbumSelect;
    AnimationDrawable animationDrawable;
    private String albumId;//当前日志的相册ID 这里用于设置当前相册列表中那个相册被选中
    AlbumAdapter adapter;
    /**
     * Time of the last completed pull, used to build the "last updated" label that is shown while
     * pulling.
     */
    long lastUpdateTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request starts, so an EventBus post from CreateAlbumActivity can
        // reach onEventMainThread while this screen is on the back stack.
        EventBus.getDefault().register(this);
        setContentView(R.layout.select_album_activity);
        initViews();
        initData();
        setEvent();
    }

    private void setEvent() {
        gvSelecAlbum.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                String label = BaseApplication.getLastUpdateTime(
                        System.currentTimeMillis(), lastUpdateTime);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        label);
                // The time is refreshed only when the pull resets, so the label shown during a
                // pull describes the previous refresh.
                if (state == PullToRefreshBase.State.RESET) {
                    lastUpdateTime = System.currentTimeMillis();
                }
            }
        });
        gvSelecAlbum.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getHomeAlbumList(HomeAlbumMethod.getHomeAlbumListForSelect(childId,userId));
            }
        });

    }

    private void initData() {
        Bundle extras=getIntent().getExtras();
        if (extras!=null)
        {
            // When extras exist but lack the key, albumId is "", and no album matches it. When
            // there are no extras at all, albumId stays null, and equals(null) is false for every
            // album.
            albumId = extras.getString("album_id","");
        }
        childId=GlobalVariable.getGlobalVariable().getCurrentChildId();
        userId=GlobalVariable.getGlobalVariable().getCurrentUserId();
        albumList = new ArrayList<AlbumModel>();
        // The adapter is built on albumList, which getHomeAlbumList refills in place before
        // calling notifyDataSetChanged.
        adapter=new AlbumAdapter(SelectAlbumActivity.this,albumList);
        gvSelecAlbum.setAdapter(adapter);
        //为列表项设置点击监听器
        gvSelecAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition is used instead of indexing albumList directly, so any list
                // header offset is handled by the view.
                AlbumModel albumModel = (AlbumModel) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("albumId",albumModel.getAlbumId());
                intent.putExtra("albumName",  albumModel.getAlbumName());
                SelectAlbumActivity.this.setResult(RESULT_OK, intent);
                SelectAlbumActivity.this.finish();
            }
        });
        //获取相册列表
        getHomeAlbumList(HomeAlbumMethod.getHomeAlbumListForSelect(childId, userId));
    }

    private void initViews() {
        if (getTitle() != null) {
            mTxtTitle.setText(getTitle().toString());
        }
        gvSelecAlbum= (PullToRefreshListView) findViewById(R.id.select_album_actitvity_list);
        imgLoading= (ImageView) findViewById(R.id.select_album_loading);
        //相册选择标志图标
        imgAlbumSelect= (ImageView) findViewById(R.id.album_select_id);
        // The loading image's background must be an AnimationDrawable for this cast; showLoading
        // then starts it before the first request.
        animationDrawable = (AnimationDrawable) imgLoading.getBackground();
        showLoading();
        //设置新建按钮
        TextView tvCreate=new TextView(this);
        tvCreate.setText("新建");
        mLlEdit.addView(tvCreate);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击新建按钮时进入到相册添加页面
                Intent intent = new Intent(SelectAlbumActivity.this, CreateAlbumActivity.class);
                Bundle bundle = new Bundle();
                // False tells CreateAlbumActivity to post the EventBus event and finish after an
                // add, rather than opening the album's detail page.
                bundle.putBoolean(CreateAlbumActivity.ISHOMEANDCREATE,false);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }
    private void showLoading() {
        imgLoading.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    private void closeLoading() {
        imgLoading.setVisibility(View.GONE);
        animationDrawable.stop();
    }
    /**
     * 获取相册列表
     */
    void getHomeAlbumList(String URL)
    {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(URL, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner and the pull indicator are cleared in both callbacks, so a failed
                // request still ends the loading state.
                closeLoading();
                if (gvSelecAlbum != null) {
                    gvSelecAlbum.onRefreshComplete();
                }
                HttpResultModel httpResultInfo = HttpResultInfo.strToHttpResultModel(responseInfo.result
                        .trim());
                if (httpResultInfo.getResponseStatus() == 1) {
                    ArrayList<AlbumModel> list = new Gson().fromJson(httpResultInfo.getData(),
                            new TypeToken<ArrayList<AlbumModel>>() {
                            }.getType());
                    // A null or empty result leaves the current entries on screen unchanged.
                    if (null != list && list.size()>0) {
                        albumList.clear();
                        //将当前日志所属的相册标记为选中
                        for(int i=0; i<list.size();i++)
                        {
                            // Exactly the album with the matching ID is flagged, and every other
                            // album is explicitly unflagged, so each reload reflects only the
                            // current albumId.
                            if (list.get(i).getAlbumId().equals(albumId))
                            {
                                list.get(i).setSelect(true);
                            }else
                            {
                                list.get(i).setSelect(false);
                            }
                        }
                        albumList.addAll(list);
                        adapter.notifyDataSetChanged();

                    }
                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败,请重试");
                }

            }
            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                closeLoading();
                if (gvSelecAlbum != null) {
                    gvSelecAlbum.onRefreshComplete();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 收到相册创建完成的事件后 重新获取相册列表
    public void onEventMainThread(AlbumModel event) {
        getHomeAlbumList(HomeAlbumMethod.getHomeAlbumListForSelect(childId, userId));
    }
}
