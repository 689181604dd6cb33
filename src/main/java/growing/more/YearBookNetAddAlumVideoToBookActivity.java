/*
 * Lets the user pick files from one of a yearbook's albums and returns the selection to the
 * caller. onCreate builds the views, reads the book id and the already chosen files from the
 * intent extras, then requests the album list. Each network callback hands its parsed list to
 * MyHandler, which calls back into the activity on the main thread. The first album is chosen
 * automatically and its files are loaded twenty at a time, with further pages fetched when the
 * grid is scrolled to its end. The adapters report selection changes through the callback
 * interfaces, which update the count on the confirm button, and tapping that button ends the
 * activity with the grid adapter's selection as its result.
 */
package growing.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.YearBookAlbumInforRecyclerViewAdapter;
import growing.adapter.YearBookSelAlumRecyclerViewAdapter;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.RecycleViewItemData;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.common.recyclerview.EmptyRecyclerView;
import growing.common.recyclerview.MyItemDecoration;
import growing.model.AlbumFileModel;
import growing.model.YearbookAlbumModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 选择电子相册到年册
 */

public class YearBookNetAddAlumVideoToBookActivity extends ToolBarDefaultActivity implements View.OnClickListener, YearBookSelAlumRecyclerViewAdapter.ClickCallBack, YearBookAlbumInforRecyclerViewAdapter.SelCallBackListencer {
    /**
     * Intent extra key for the book id; if it is absent, getNetAlbumList returns at once and
     * nothing is requested.
     */
    public static final String YEAR_BOOK_ID = "yearBookId";
    /**
     * Intent extra key for a serializable HashMap of files already added to the book, keyed by
     * file key.
     */
    public static final String YEAR_BOOK_FILE_DATA_LIST = "yearBookFileDataList";
    private EmptyRecyclerView mRecyclerView;
    private EmptyRecyclerView mRecyclerviewAlbum;
    private TextView mTxtAlbumName, mTxtNoInfor, mTxtAlbumIntro,mTxtSelResNum;
    private LinearLayout mLlSelAlbum;
    private YearBookSelAlumRecyclerViewAdapter mAdapter;
    private YearBookAlbumInforRecyclerViewAdapter mViewAdapter;
    private boolean isLoading = true, isScollRefresh;
    private RelativeLayout mReLoadingMore;
    private String mBookId;
    private int mAlbumType;
    private GridLayoutManager mGridLayoutManager;
    private Animation mAnimation;
    /**
     * Every file loaded so far for the current album. A first page replaces its contents and later
     * pages append, and its size sets the range of the next page request.
     */
    private ArrayList<AlbumFileModel> mAlbumFileModels;
    /**
     * True while the album chooser panel is open; onClick toggles it, and getcallBack and a touch
     * on the panel clear it.
     */
    private boolean isSwitch;
    /**
     * Created on the main thread with no looper argument, so it delivers network results on the
     * main thread, where the views may be touched.
     */
    private Handler mHandler = new MyHandler(this);
    private TextView mTextView;
    /**
     * mHashMap holds the files passed in through the intent and shared with the grid adapter.
     * selHashMap is the latest selection the grid adapter reported, and only it is returned on
     * confirm.
     */
    private  HashMap<String, AlbumFileModel> mHashMap,selHashMap;
    private int isFileDel;
    /**
     * Day of the last date header added to the grid. It persists across pages, so a page that
     * continues the same day adds no new header.
     */
    private String localAddDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_net_add_resources);
        // Order matters: initData needs the views found in initViews, and initListencer uses the
        // layout manager and adapter that initData creates.
        initViews();
        initData();
        initListencer();
    }

    private void initListencer() {
        if (mRecyclerviewAlbum != null) {
            mRecyclerviewAlbum.setOnScrollListener(new RecyclerView.OnScrollListener() {
                private int mItemPosition;

                @Override
                public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // A page is requested only when scrolling stops with the last grid item
                    // visible; mItemPosition is refreshed in onScrolled below.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && mItemPosition + 1 == mViewAdapter.getItemCount()) {
                        // isLoading gates paging. It is cleared here so repeated idle events
                        // cannot start a second page request, and it is set again in
                        // initAlbumInforList or when the page request fails.
                        if (isLoading) {
                            isLoading = false;
                            mReLoadingMore.setVisibility(View.VISIBLE);
                            // Example: with 20 files loaded, the next request asks for start 21
                            // and end 40. If no files are loaded yet, no request is sent.
                            if (mAlbumFileModels != null && mAlbumFileModels.size() > 0)
                                getNetAlbumInforList(mAlbumType, (mAlbumFileModels.size() + 1) + "", (mAlbumFileModels.size() + 20) + "", true);
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    isScollRefresh = dy < 0 ? true : false;
                    mItemPosition = mGridLayoutManager.findLastVisibleItemPosition();
                }
            });
        }
        if (mLlSelAlbum != null) {
            // Closes the chooser on any touch that reaches the panel itself, and returns true to
            // consume the touch so it does not reach the views below.
            mLlSelAlbum.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mLlSelAlbum.setVisibility(View.GONE);
                    isSwitch = false;
                    return true;
                }
            });
        }
    }

    private void initData() {
       // When the activity starts without extras, none of the lists, adapters or requests are set
       // up.
       Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            mBookId=bundle.getString(YEAR_BOOK_ID);
            mAlbumFileModels=new ArrayList<>();
            // This is null if the extra is missing; in that case initSelResNum returns without
            // changing the labels.
            mHashMap= (HashMap<String, AlbumFileModel>) bundle.getSerializable(YEAR_BOOK_FILE_DATA_LIST);
            initSelResNum(mHashMap);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(YearBookNetAddAlumVideoToBookActivity.this));
            mRecyclerView.addItemDecoration(new MyItemDecoration(0, 1));
            mAdapter = new YearBookSelAlumRecyclerViewAdapter();
            mAdapter.setClickCallBack(this);
            mRecyclerView.setAdapter(mAdapter);

            // Three-column grid for the album's files; onScrolled reads its last visible position
            // to detect the end of the list.
            mGridLayoutManager = new GridLayoutManager(this, 3);
            mRecyclerviewAlbum.setHasFixedSize(true);
            mRecyclerviewAlbum.addItemDecoration(new MyItemDecoration(1, 3));
            mRecyclerviewAlbum.setLayoutManager(mGridLayoutManager);
            mViewAdapter = new YearBookAlbumInforRecyclerViewAdapter(YearBookNetAddAlumVideoToBookActivity.this);
            mViewAdapter.SelCallBackListencer(this);
            mRecyclerviewAlbum.setEmptyView(mTxtNoInfor);
            mRecyclerviewAlbum.setAdapter(mViewAdapter);
            // Only the album list is requested here. The first album's files are requested once
            // that list arrives, in initAlbumList.
            getNetAlbumList(mBookId);
        }
    }

    /**
     * Fetches the book's albums for the current child and posts them to mHandler as message 0. It
     * returns without a request if the book id, the child id or the built URL is null.
     */
    private void getNetAlbumList(String bookId) {
        if (bookId == null) {
            return;
        }
        String currentChildId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        if (currentChildId == null) {
            return;
        }
        String url = YearbookMethod.getYearBookAlbumList(bookId, currentChildId);
        if (url == null) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoadingDialog();
                String response = responseInfo.result.trim().toString();
                if (response != null) {
                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(response);
                    if (model == null) return;
                    // Only a response status of 1 is parsed. Any other status, or a reply that
                    // cannot be turned into a model, leaves the screen as it was once the dialog
                    // closes.
                    if (model.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        ArrayList<YearbookAlbumModel> list = gson.fromJson(model.getData(), new TypeToken<ArrayList<YearbookAlbumModel>>() {
                        }.getType());
                        if (list != null) {
                            // Message 0 carries the album list to initAlbumList on the main
                            // thread.
                            Message message=new Message();
                            message.what=0;
                            message.obj=list;
                            mHandler.sendMessage(message);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoadingDialog();
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    @Override
    public void getcallBack(int mediaType, String albumId, String albumName) {
        // The album adapter calls this when an album row is picked. The method marks that album,
        // closes the chooser and reloads the grid from the first page, using the album's media
        // type.
        isSwitch = false;
        mAdapter.changeModel(albumId);
        if (mTxtAlbumName != null) mTxtAlbumName.setText(albumName == null ? "选择相册" : albumName);
        mLlSelAlbum.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mAlbumType = mediaType;
        getNetAlbumInforList(mAlbumType, "0", "20", false);
    }

    @Override
    public void selItemClickCallBack( RecycleViewItemData itemData) {
        // The grid adapter owns the selection state, so the tapped item is passed straight back to
        // it.
        mViewAdapter.changeDatas(itemData);
    }

    @Override
    public void getFileModels(HashMap<String, AlbumFileModel> selectedMap) {
        // The count shown is the union of this selection with the files passed in. mHashMap is
        // added last, so its entry wins when a key is in both. For example, 2 newly chosen files
        // plus 3 passed in, with one key shared, show 4.
        if (selectedMap != null) {
            selHashMap = selectedMap;
            HashMap<String, AlbumFileModel> allMap = new HashMap<>();
            allMap.putAll(selectedMap);
            allMap.putAll(mHashMap);
            initSelResNum(allMap);
        }
    }

    @Override
    public void delEndSelhash(String fileKey, HashMap<String, AlbumFileModel> hashMap) {
        // A file that was passed in is removed from mHashMap, and its key is posted on the
        // EventBus. The remaining passed-in files are then merged into the caller's map, which is
        // changed in place, before the count is redrawn.
        if (mHashMap != null) {
            mHashMap.remove(fileKey);
            EventBus.getDefault().post(new EventData<>(fileKey, "typeDelSelBookFile"));
            hashMap.putAll(mHashMap);
            initSelResNum(hashMap);
        }
    }

    //获取相册下的资源列表
    private void getNetAlbumInforList(int albumtype, String start, String end, final boolean isRefresh) {
        // isRefresh false requests the first page of an album, and true requests a further page.
        // Results reach initAlbumInforList through mHandler as message 1, with arg1 0 for a first
        // page and 1 for a further page, or as message 2 when a first page is empty.
        if (mBookId == null) {
            return;
        }
        String url = YearbookMethod.getAlbumFileList(albumtype + "", mBookId, start, end);
        if (url == null) {
            return;
        }
        HttpUtil httpUtils = new HttpUtil();
        httpUtils.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoadingDialog();
                // The loading-more footer is hidden on every successful reply, whatever it
                // contains.
                mReLoadingMore.setVisibility(View.GONE);
                String response = responseInfo.result.trim().toString();
                if (response != null) {
                    HttpResultModel model = HttpResultInfo.strToHttpResultModel(response);
                    if (model == null) return;
                    if (model.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        ArrayList<AlbumFileModel> list = gson.fromJson(model.getData(), new TypeToken<ArrayList<AlbumFileModel>>() {
                        }.getType());
                        if (!isRefresh) {
                            if (list != null && list.size() > 0) {
                                // A first page replaces the stored files, so paging restarts from
                                // the new album.
                                mAlbumFileModels.clear();
                                mAlbumFileModels.addAll(list);
                                Message message = new Message();
                                message.what = 1;
                                message.arg1 = 0;
                                message.obj = list;
                                mHandler.sendMessage(message);
                            } else {
                                // Message 2 makes initAlbumInforList empty the grid, so switching
                                // to an empty album does not keep showing the previous album's
                                // files.
                                Message message = new Message();
                                message.what = 2;
                                mHandler.sendMessage(message);
                            }

                        } else {
                            if (list != null && list.size() > 0) {
                                mAlbumFileModels.addAll(list);
                                Message message = new Message();
                                message.what = 1;
                                message.arg1 = 1;
                                message.obj = list;
                                mHandler.sendMessage(message);
                            } else {
                                // A further page with no files only shows a toast; the grid stays
                                // as it is.
                                BaseApplication.showStringMsgToast("没有更多数据");
                            }
                        }
                    } else {
                        // A non-success status re-enables paging, so the next scroll to the end
                        // can try again.
                        isLoading = true;
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoadingDialog();
                BaseApplication.showErrorNetworkToast();
                mReLoadingMore.setVisibility(View.GONE);
                isLoading = true;
            }
        });

    }

    private void initViews() {
        // The title falls back to 新增资源 when the activity has no title of its own.
        if (mTxtTitle != null) {
            mTxtTitle.setTextSize(16);
            mTxtTitle.setTextColor(Color.parseColor("#333333"));
            mTxtTitle.setText(getTitle() != null ? getTitle() : "新增资源");
        }

        // The toolbar edit area is emptied and given a single 确定 label. Its click is handled in
        // onClick under ll_edit, and initSelResNum later adds the count in brackets.
        if (mLlEdit != null) {
            mLlEdit.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mTextView = new TextView(this);
            mTextView.setText("确定");
            mTextView.setTextSize(14);
            mTextView.setTextColor(Color.parseColor("#333333"));
            mTextView.setGravity(Gravity.CENTER);
            mLlEdit.addView(mTextView, params);
            mLlEdit.setOnClickListener(this);
        }

        // These views are looked up without null checks, so the layout must contain every id used
        // here.
        mRecyclerView = (EmptyRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerviewAlbum = (EmptyRecyclerView) findViewById(R.id.recycler_view_album);
        mReLoadingMore = (RelativeLayout) findViewById(R.id.re_loading_more);
        mLlSelAlbum = (LinearLayout) findViewById(R.id.ll_sel_album);
        mTxtAlbumName = (TextView) findViewById(R.id.txt_selete_album);
        mTxtAlbumName.setOnClickListener(this);
        mTxtNoInfor = (TextView) findViewById(R.id.txt_is_null_obj);
        mTxtAlbumIntro = (TextView) findViewById(R.id.txt_selete_index);
        mTxtSelResNum= (TextView) findViewById(R.id.txt_add_res_num);
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.txt_selete_album:
               // Toggles the album chooser. Closing hides the panel and the album list. Opening
               // shows the panel at once, but shows the list only when its slide-in animation
               // ends.
               if (isSwitch) {
                   mLlSelAlbum.setVisibility(View.GONE);
                   mRecyclerView.setVisibility(View.INVISIBLE);
                   isSwitch = false;
               } else {
                   mLlSelAlbum.setVisibility(View.VISIBLE);
                   mAnimation = AnimationUtils.loadAnimation(this, R.anim.view_y_show);
                   mRecyclerView.startAnimation(mAnimation);
                   mAnimation.setAnimationListener(new Animation.AnimationListener() {
                       @Override
                       public void onAnimationStart(Animation animation) {

                       }

                       @Override
                       public void onAnimationEnd(Animation animation) {
                           mRecyclerView.setVisibility(View.VISIBLE);
                       }

                       @Override
                       public void onAnimationRepeat(Animation animation) {

                       }
                   });
                   isSwitch = true;
               }
               break;
           case R.id.ll_edit:
               Intent intent=new Intent();
               Bundle bundle=new Bundle();
               // Returns only the grid adapter's reported selection, under the key AlbumFileModel.
               // If the adapter has reported nothing yet, that extra holds null.
               bundle.putSerializable("AlbumFileModel",selHashMap);
               intent.putExtras(bundle);
               setResult(RESULT_OK,intent);
               finish();
               break;
       }
    }

    @Override
    public void endSelFileNum(int num) {

    }

    /**
     * Holds the activity only through a weak reference, so a pending message does not keep it
     * alive. what 0 delivers the album list, 1 delivers a page of files with arg1 telling a first
     * page from a further page, and 2 signals an empty first page.
     */
    private static class MyHandler extends Handler {

        WeakReference<Context> mReference;

        public MyHandler(Context context) {
            mReference = new WeakReference<Context>(context);
        }

        public void handleMessage(Message msg) {
            YearBookNetAddAlumVideoToBookActivity activity = (YearBookNetAddAlumVideoToBookActivity) mReference.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 相册
                    ArrayList<YearbookAlbumModel> models = (ArrayList<YearbookAlbumModel>) msg.obj;
                    activity.initAlbumList(models);
                    break;
                case 1:// 相册的内容
                    ArrayList<AlbumFileModel> fileModels = (ArrayList<AlbumFileModel>) msg.obj;
                    int type = msg.arg1;
                    if(type==1) activity.initAlbumInforList(fileModels, true);
                    if(type==0) activity.initAlbumInforList(fileModels, false);
                    break;
                case 2:// 相册的内容为空
                    activity.initAlbumInforList(null, false);
                    break;
            }
        }
    }


    private void initAlbumInforList(ArrayList<AlbumFileModel> fileModels, boolean isMoer) {
        // Builds the grid rows: each file becomes a type 1 item, preceded by a type 0 header
        // whenever its day differs from localAddDate. Clearing localAddDate for a first page
        // forces a header before the first file. Example: days A, A, B give header A, file, file,
        // header B, file, and a next page that starts with B adds no header.
        if(!isMoer) localAddDate="";
        if(fileModels!=null){
            if(fileModels.size()>0){
                ArrayList<RecycleViewItemData> list=new ArrayList<>();
                for (AlbumFileModel fileModel:fileModels){
                    // Each file is tagged with the current album's media type before it reaches
                    // the adapter.
                    fileModel.setSourcesType(mAlbumType);
                    // addDate is parsed as yyyy-MM-dd HH:mm:ss, and only the yyyy-MM-dd part is
                    // used for grouping.
                    Date ndate=DateUtil.stringtoDate(fileModel.getAddDate(), "yyyy-MM-dd HH:mm:ss");
                    String timeStr=DateUtil.dateToString(ndate, "yyyy-MM-dd");
                    // 0 为日期标题项, 1 为文件项
                    if(!localAddDate.equals("")){
                        if(!localAddDate.equals(timeStr)){
                            localAddDate=timeStr;
                            list.add(new RecycleViewItemData(timeStr,0));
                            list.add(new RecycleViewItemData(fileModel,1));
                        }else{
                            list.add(new RecycleViewItemData(fileModel,1));
                        }
                    }else{
                        list.add(new RecycleViewItemData(timeStr,0));
                        list.add(new RecycleViewItemData(fileModel,1));
                        localAddDate=timeStr;
                    }
                }
                if(!isMoer){
                    // A first page replaces the adapter's data, while a further page goes to
                    // initDatesRefresh. Both calls receive mHashMap, so files passed in can be
                    // shown as chosen.
                    mViewAdapter.initDates(list,mAlbumType,mHashMap);
                }else{
                    mViewAdapter.initDatesRefresh(list, mAlbumType,mHashMap);
                }
            }
        }else{
            // A null list, sent for message 2, clears the grid.
            mViewAdapter.removeModels();
        }
        // Paging is re-enabled after every delivery, including an empty one.
        isLoading = true;
    }

    /**
     * 初始化已选择数量
     * @param hashMap
     */
    private void initSelResNum(HashMap<String,AlbumFileModel> hashMap){
        // Shows the total on the confirm label and counts files by type: fileType 1 counts as
        // video, 0 as photo, and any other type appears only in the total. Example: types 0, 0, 1
        // give 确定(3) and 已选照片2 视频1. A null map changes nothing.
        if(hashMap==null) return;
        if(mTextView!=null){
            if(hashMap.size()==0){
                mTextView.setText("确定()");
            }else{
                mTextView.setText("确定("+hashMap.size()+")");
            }
        }
        int picNum=0;
        int videoNum=0;
        for (Map.Entry<String, AlbumFileModel> entry : hashMap.entrySet()) {
            AlbumFileModel pMode=entry.getValue();
            if(pMode.getFileType()==1) videoNum++;if(pMode.getFileType()==0) picNum++;
        }
        mTxtSelResNum.setText("已选照片"+picNum+" 视频"+videoNum);
    }

    private void initAlbumList(ArrayList<YearbookAlbumModel> list) {
        // With at least one album, the first is marked selected and named in the header, and its
        // type becomes mAlbumType. Its first page of 20 files is then requested. An empty or null
        // list leaves the screen untouched.
        if (list != null && list.size() > 0) {
            YearbookAlbumModel model = list.get(0);
            model.setSel(true);
            String albumName = model.getAlbumName();
            mTxtAlbumName.setText(albumName == null ? "选择相册" : albumName);
            mAlbumType = model.getAlbumType();
            mAdapter.addModels(list);
            getNetAlbumInforList(mAlbumType, "0", "20", false);
        }
    }
}
