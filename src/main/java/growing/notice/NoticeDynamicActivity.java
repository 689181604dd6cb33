/*
 * Shows the current user's notices as a pull-to-refresh, load-more list and routes taps from the
 * list adapter to the detail screen, media preview, link page, download and voice playback.
 * initView builds the adapter and refresh layout before the presenter is created and before the
 * first page is requested, because getNoticeList reads the adapter and the result callback writes
 * to both. Paging sends the ID of the last loaded notice as a cursor. Like state is synced through
 * EventBus, which is registered in onCreate and unregistered in onDestroy.
 */
package growing.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.medialibrary.ItemVoicePlay;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import growing.base.BaseAppCompatActivity;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.OpenFileUtils;
import growing.common.browse.PhotoView;
import growing.model.AddGoodModel;
import growing.model.MyPhotoModel;
import growing.more.LinkWebActivity;
import growing.notice.adapter.AccessoryFileAdapter;
import growing.notice.adapter.NoticeDynamicFileAdapter;
import growing.notice.adapter.NoticeDynamicListAdapter;
import growing.notice.mvp.model.AccessoryFileModel;
import growing.notice.mvp.model.NoticeModel;
import growing.notice.mvp.presenter.NoticeDynamicPresenter;
import growing.notice.mvp.view.NoticeDynamicView;

import java.util.ArrayList;

/**
 * 通知动态列表（更多页的“通知动态”）
 */
public class NoticeDynamicActivity extends BaseAppCompatActivity implements View.OnClickListener,
        NoticeDynamicListAdapter.OnItemClickListener,
        NoticeDynamicFileAdapter.OnItemClickListener,
        AccessoryFileAdapter.OnItemClickListener,
        ItemVoicePlay.onItemVoicePlayListener {
    /**
     * 每页条数
     */
    private static final String ONE_PAGE_NUM = "20";

    private SmartRefreshLayout mSmartLayout;
    private RelativeLayout mReNoSourceHint;
    private NoticeDynamicListAdapter mAdapter;
    private NoticeDynamicPresenter mPresenter;
    private ItemVoicePlay itemVoicePlay;
    /**
     * 正在播放的语音所属的通知ID
     */
    private String playNoticeId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_notice_dynamic);
        initView();
        mPresenter = new NoticeDynamicPresenter(this, new NoticeDynamicView() {
            @Override
            public void getNoticeList(ArrayList<NoticeModel> noticeModels, boolean isLoading) {
                // Both indicators are finished on every result, whichever gesture started the
                // request, so neither spinner is left running.
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadmore();
                // A null page counts as empty. Load-more appends and refresh replaces: with 20
                // rows shown, a 5-row load-more page gives 25 rows, a 5-row refresh leaves 5, and
                // a null refresh clears the list.
                if (noticeModels == null) {
                    noticeModels = new ArrayList<>();
                }
                if (isLoading) {
                    mAdapter.addDataModel(noticeModels);
                } else {
                    mAdapter.initMDatas(noticeModels);
                }
                // The hint follows the adapter's total count, not the page size, so an empty
                // load-more page keeps the hint hidden while rows already exist.
                mReNoSourceHint.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void postAddGood(boolean isSuccess, String objectId) {
                // On success an event is posted with the same type string that onEventMainThread
                // filters on, so subscribers, this activity among them, see the like change.
                if (isSuccess) {
                    EventBus.getDefault().post(new EventData(objectId, "TYPE_NOTICE_GOOD_CHANGE"));
                } else {
                    //点赞失败，撤销列表上的赞
                    mAdapter.changeItemGood(objectId);
                }
            }
        });
        getNoticeList(false);
    }

    /**
     * @param isLoading true 加载下一页（从最后一条通知开始） false 重新加载第一页
     */
    private void getNoticeList(boolean isLoading) {
        // The cursor stays empty for a refresh or when nothing is loaded yet; otherwise it is the
        // last row's ID. For example, with 20 rows loaded, the next request sends the 20th
        // notice's ID as beginRowId.
        String beginRowId = "";
        ArrayList<NoticeModel> models = mAdapter.getMds();
        if (isLoading && models != null && models.size() > 0) {
            beginRowId = models.get(models.size() - 1).getNoticeId();
        }
        mPresenter.getNoticeList(GlobalVariable.getGlobalVariable().getCurrentUserId(), beginRowId, ONE_PAGE_NUM, isLoading);
    }

    private void initView() {
        findViewById(R.id.re_return).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.notice_dynamic);
        mReNoSourceHint = (RelativeLayout) findViewById(R.id.re_no_source_hint);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NoticeDynamicListAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnFileItemClickListener(this);
        mAdapter.setOnAccessoryFileItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        mSmartLayout = (SmartRefreshLayout) findViewById(R.id.smart_layout);
        mSmartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getNoticeList(false);
            }
        });
        mSmartLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getNoticeList(true);
            }
        });
    }

    /**
     * 详情页点赞后同步列表
     */
    public void onEventMainThread(EventData data) {
        // Only like-change events whose payload is a String are handled, and the payload is used
        // as the ID of the notice whose like state the adapter updates.
        if (data != null && "TYPE_NOTICE_GOOD_CHANGE".equals(data.getStrNet()) && data.getT() instanceof String) {
            mAdapter.changeCheckItemGood((String) data.getT());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.re_return) {
            finish();
        }
    }

    @Override
    public void itemClick(NoticeModel model) {
        startActivity(new Intent(this, NoticeDynamicDetailActivity.class)
                .putExtra(NoticeDynamicDetailActivity.NOTICE_ID, model.getNoticeId()));
    }

    @Override
    public void itemNoticeAddGood(NoticeModel model) {
        // The request's outcome arrives in postAddGood of the view callback, which either posts
        // the change event or reverts the row.
        AddGoodModel addGoodModel = new AddGoodModel();
        addGoodModel.setObjectId(model.getNoticeId());
        addGoodModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
        addGoodModel.setObjectSenderId(model.getSenderId());
        //动态类型 1:通知
        addGoodModel.setDynamicType(1);
        mPresenter.postAddGood(addGoodModel);
    }

    @Override
    public void fileItemClickCallBack(ArrayList<AccessoryFileModel> photoVideoDatas, int clickPosition, AccessoryFileModel fileModel) {
        if (photoVideoDatas == null || photoVideoDatas.size() == 0) {
            return;
        }
        ArrayList<MyPhotoModel> photos = new ArrayList<>();
        // Each attachment becomes a preview entry in the same order, so clickPosition still points
        // at the tapped item. isFileType is 1 only for FileType 1 and 0 for every other type; for
        // example, types 0,1,4 give 0,1,0.
        for (AccessoryFileModel model : photoVideoDatas) {
            MyPhotoModel myPhotoModel = new MyPhotoModel();
            myPhotoModel.id = model.getId();
            myPhotoModel.photoPath = model.getFilePath();
            myPhotoModel.isFileType = model.getFileType() == 1 ? 1 : 0;
            myPhotoModel.thumbnail = model.getThumbnail();
            photos.add(myPhotoModel);
        }
        // These keys carry the converted list, a false add-works flag and the start index to
        // PhotoView.
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo_list_model", photos);
        bundle.putBoolean("TYPE_IS_ADD_WORKS_FILE", false);
        bundle.putInt("ImagePosition", clickPosition);
        startActivity(new Intent(this, PhotoView.class).putExtras(bundle));
    }

    @Override
    public void accessoryItemClickCallBack(AccessoryFileModel model) {
        if (model == null || TextUtils.isEmpty(model.getFilePath())) {
            return;
        }
        // FileType 2 is a link: the path is the URL and the file name is its title. Every other
        // type is downloaded, with the size turned into a decimal string, so 2048 becomes "2048".
        if (model.getFileType() == 2) {
            //链接
            startActivity(new Intent(this, LinkWebActivity.class)
                    .putExtra(LinkWebActivity.LINK_HTML_URL, model.getFilePath())
                    .putExtra(LinkWebActivity.LINK_TITLE, model.getFileName())
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } else {
            //文件下载
            OpenFileUtils.downloadAccessoryFile(this, model.getFilePath(), model.getFileName(),
                    model.getFileSize() + "", OpenFileUtils.getOutputFileName(model.getFileName()));
        }
    }

    @Override
    public void voiceItemPlayCallBack(String superItemId, AccessoryFileModel model) {
        if (model == null) {
            return;
        }
        // The notice ID is saved because the player's start and stop callbacks carry only the
        // voice ID, and the adapter needs both to find the row.
        playNoticeId = superItemId;
        if (itemVoicePlay == null) {
            itemVoicePlay = new ItemVoicePlay();
            itemVoicePlay.setItemVoicePlayListener(this);
        }
        // One player serves every voice item, so it is given this voice's ID, URL and current play
        // flag on each tap.
        itemVoicePlay.setSourceId(model.getId());
        itemVoicePlay.setSourceUrl(model.getFilePath());
        itemVoicePlay.setVoicePlay(model.isVoicePlay());
        itemVoicePlay.voicePlay();
    }

    @Override
    public void startVoicePlay(String commentSourceId) {
        mAdapter.startVoicePlay(playNoticeId, commentSourceId);
    }

    @Override
    public void stopVoicePlay(String commentSourceId) {
        mAdapter.stopVoicePlay(playNoticeId, commentSourceId);
    }

    @Override
    public void clearAllVoicePlay() {
        mAdapter.clearAllVoicePlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground; the player is still null if no
        // voice was ever tapped.
        if (itemVoicePlay != null) {
            itemVoicePlay.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
