/*
 * Shows one album's photos and videos in two grids that the user switches between, and lets the
 * user view, play, page through and delete them. onCreate reads the album and the browse mode from
 * the intent and starts the first request for each grid. getPhotoList and getVideoList parse each
 * JSON reply with Gson and append it to the grid's list. Scrolling a grid to its end calls
 * loadData with the last item's add date to fetch the next page. The per-grid flags isXLoading,
 * isXOver and isXFirst guard that paging. btnUpdate either opens the action sheet or leaves select
 * mode (isUpdate); in select mode, item clicks fill delImage or delVideo, and btnDel confirms and
 * calls delPhoto, which removes the deleted items and calls InterfaceRest.
 */
package growing.common.browse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.ImageAdapter;
import growing.adapter.VideoAdapter;
import growing.common.BaseApplication;
import growing.common.CustomProgressDialog;
import growing.common.GetResourcesUtils;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.MenuDAL;
import growing.common.MyVideoOrImageActivity;
import growing.common.NetConnectUtils;
import growing.common.ScreenUtils;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.home.add.CreateAlbumActivity;
import growing.model.AlbumModel;
import growing.model.AlbumPhotoModel;
import growing.model.AlbumVideoModel;
import growing.model.MenuModel;
import growing.model.MyPhotoModel;
import growing.myview.MyActionSheet;
import growing.myview.MyAlertDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

/**
 * 图片或视频列表
 */
public class VideoOrImage extends MyVideoOrImageActivity
        implements
            MyActionSheet.ActionSheetListener
{
    /**
     * Browse modes read from the HOMEORCLASS extra. The mode picks which request URLs are built
     * and whether btnUpdate can show. ISClASS also makes the photo viewer and the video player get
     * a collection flag of 2 instead of 1.
     */
    public static final int ISHOME = 0;
    public static final int ISClASS = 1;
    public static final int ISFAVORITE = 2;
    /**
     * Intent extra key for the browse mode; if the extra is absent, browseType falls back to
     * ISHOME.
     */
    public static final String HOMEORCLASS = "HOMEORCLASS";
    /**
     * Static, so every instance shares it. onActivityResult sends to it with no null check, so it
     * must be assigned before an album-edit result comes back.
     */
    public static Handler handler;
    /**
     * Request code for CreateAlbumActivity; onActivityResult only handles results that carry this
     * code.
     */
    public static final int UpdateAlbum = 303;
    /**
     * Page size sent with every list request. A returned batch smaller than Num marks that grid as
     * fully loaded.
     */
    int Num = 50;
    /**
     * Album id, name and description come from the intent. They are passed to CreateAlbumActivity
     * and replaced by what it returns.
     */
    String AlbumId = "";
    String AlbumName = "";
    String AlbumDesc = "";
    int browseType = ISHOME; // 0,根据首页的相册来查看，1根据班级相册来查看，2根据收藏来查看
    /**
     * Read from the albumIsManage extra, default 0. The value 0 limits the action sheet to delete
     * entries; any other value adds the album-edit entry and makes updateDisplay show btnUpdate
     * for home albums.
     */
    int isManamge = 0;

    /**
     * Read from the albumNum extra and used only in onCreate to set btnUpdate's first visibility
     * for home albums.
     */
    int AlbumNum = 0;

    /**
     * One loading row shared by both grids. It is shown when a next page is requested and hidden
     * on failure or on a status-1 reply.
     */
    LinearLayout llLoading;
    /**
     * Bar holding btnDel, shown while select mode is on.
     */
    LinearLayout llDel;
    /**
     * Disabled look and not clickable while nothing is selected; when items are selected, its
     * label shows the count.
     */
    Button btnDel;
    GridView photoGv;
    GridView videoGv;
    /**
     * Backing lists for the two adapters. Pages are appended in the order they arrive, and
     * successful deletes remove items from them.
     */
    ArrayList<AlbumPhotoModel> photoList;
    ArrayList<AlbumVideoModel> videoList;
    /**
     * Models picked by item clicks in select mode. After a successful delete, delPhoto removes
     * each one from the matching list; InterfaceRest empties both.
     */
    ArrayList<AlbumPhotoModel> delImage;
    ArrayList<AlbumVideoModel> delVideo;

    /**
     * Both adapters get the backing list and a cell width of one third of the screen width. Any
     * change to a list must be followed by notifyDataSetChanged.
     */
    ImageAdapter adapter;
    VideoAdapter videoAdapter;

    /**
     * Empty views, attached to a grid only when a status-1 reply carries no items.
     */
    private TextView tvImgEmpty;
    private TextView tvVideoEmpty;

    /**
     * Set on ACTION_UP from the Y distance since ACTION_DOWN: true when that distance is zero or
     * positive. Example: down at 300, up at 420 gives 120, so true. When true, the scroll listener
     * skips its all-loaded toast.
     */
    private boolean isPhotoUpSlide;
    private boolean isVideoUpSlide;

    /**
     * True only while the newest non-empty batch was the grid's first. onScroll updates isXLastRow
     * only while it is true.
     */
    private boolean isPhotoFirstLoad;
    private boolean isVideoFirstLoad;

    /**
     * True when every item fit on screen after the first batch (visibleItemCount equals
     * totalItemCount). When true, the all-loaded toast is skipped.
     */
    private boolean isPhotoLastRow;
    private boolean isVideoLastRow;

    /**
     * Containers for the two grids. Their visibility tells which tab is active, and
     * showActionSheet and delPhoto read or set it.
     */
    private RelativeLayout rtPhoto;
    private RelativeLayout rtVideo;

    /**
     * Set to true just before loadData; cleared in every success and failure callback of the
     * matching request.
     */
    Boolean isPhotoLoading = false;// 控制滚动时防止多次请求
    Boolean isPhotoOver = false;// 是否加载完所有的图片
    Boolean isVideoLoading = false;// 控制滚动时防止多次请求
    Boolean isVideoOver = false;// 是否加载完所有的视频
    /**
     * Turned on by action sheet entries 1 and 2; turned off by btnUpdate's click and by
     * InterfaceRest.
     */
    Boolean isUpdate = false;// 控制列表中的选择框是否可选
    int index = 0;

    private String childId; // 孩子Id
    private String userId; // 用户Id
    /**
     * Stay true until a grid's first non-empty batch arrives. showDialog only shows the progress
     * box while at least one of them is still true.
     */
    boolean isPhotoFirst = true;
    boolean isVideoFirst = true;

    /**
     * Created on demand by showDialog and set back to null by closeDialog, so the next request can
     * create a new one.
     */
    private CustomProgressDialog progressDialog = null;// 加载框

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.growing_album_activity_item_img_list);

        photoGv = (GridView)findViewById(R.id.video_or_image_img_gv);
        videoGv = (GridView)findViewById(R.id.video_or_image_video_gv);
        llLoading = (LinearLayout)findViewById(R.id.video_or_image_Loading);
        llDel = (LinearLayout)findViewById(R.id.video_or_image_del_ll);
        btnDel = (Button)findViewById(R.id.video_or_image_del_btn);
        tvImgEmpty = (TextView)findViewById(R.id.tv_img_gv_empty);
        tvVideoEmpty = (TextView)findViewById(R.id.tv_video_gv_empty);
        rtPhoto = (RelativeLayout)findViewById(R.id.rt_img_gv);
        rtVideo = (RelativeLayout)findViewById(R.id.rt_video_gv);
        photoList = new ArrayList<AlbumPhotoModel>();
        delImage = new ArrayList<AlbumPhotoModel>();
        // Example: a screen 1080 px wide gives cells 360 px wide, three per row.
        int with = ScreenUtils.getScreenWidth(this) / 3;
        adapter = new ImageAdapter(this, photoList, with);
        photoGv.setAdapter(adapter);

        videoList = new ArrayList<AlbumVideoModel>();
        delVideo = new ArrayList<AlbumVideoModel>();
        videoAdapter = new VideoAdapter(this, videoList, with);
        videoGv.setAdapter(videoAdapter);

        // 获取孩子Id
        childId = GlobalVariable.getGlobalVariable().getCurrentChildId();

        // childId and userId come from the global state at creation time, and every request URL
        // below uses them.
        userId = GlobalVariable.getGlobalVariable().getCurrentUserId();

        // Runs before the extras are read, so photoList is empty here and loadMenu hides
        // btnUpdate. updateDisplay at the end of onCreate, and after every reply, decides its
        // visibility again.
        loadMenu();

        // Without an albumId extra no request starts, and both grids stay empty.
        if (getIntent().getStringExtra("albumId") != null)
        {
            AlbumId = getIntent().getStringExtra("albumId");
            AlbumName = getIntent().getStringExtra("albumName");
            AlbumDesc = getIntent().getStringExtra("albumDesc");
            index = getIntent().getIntExtra("index", 0);
            browseType = getIntent().getIntExtra(HOMEORCLASS, ISHOME);
            AlbumNum = getIntent().getIntExtra("albumNum", 0);
            isManamge = getIntent().getIntExtra("albumIsManage", 0);
            // Both first-page requests pass an empty toTime and run at the same time, each with
            // its own callback.
            try
            {
                switch (browseType)
                {
                    case ISHOME:

                        getPhotoList(HomeAlbumMethod
                                .getHomePhotoByAlbum(userId, AlbumId, "", Num));
                        getVideoList(HomeAlbumMethod
                                .getHomeVideoByAlbum(userId, AlbumId, "", Num));
                        // For home albums this sets a first visibility from AlbumNum.
                        // updateDisplay below overrides it.
                        if (AlbumNum > 0)
                        {
                            btnUpdate.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            btnUpdate.setVisibility(View.GONE);
                        }
                        break;
                    case ISClASS:
                        // Class-album requests also pass childId to scope the result.
                        getPhotoList(HomeAlbumMethod.getPhotoListByAlbum(userId,
                                childId, AlbumId, "", Num));
                        getVideoList(HomeAlbumMethod.getVideoListByAlbum(userId,
                                childId, AlbumId, "", Num));
                        btnUpdate.setVisibility(View.GONE);
                        break;
                    case ISFAVORITE:
                        // Favorite requests use no album id; they are scoped by user and child
                        // only.
                        getPhotoList(HomeAlbumMethod.getFavoritePhotoList(
                                userId, childId, "", Num));
                        getVideoList(HomeAlbumMethod.getFavoriteVideoList(
                                userId, childId, "", Num));
                        btnUpdate.setVisibility(View.GONE);
                        break;
                }
            }
            catch (Exception e)
            {
                // If building a URL throws, the error is only printed and the grids stay empty.
                e.printStackTrace();
            }
        }

        // Paging trigger for photos: it acts only when a scroll comes to rest with the last item
        // visible.
        photoGv.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    // 数据是否到底
                    boolean readEnd = view.getLastVisiblePosition() == (view
                            .getCount() - 1) ? true : false;

                    // readEnd is true when the last visible position is the last index. Example:
                    // 50 items with position 49 visible.
                    if (readEnd && !isPhotoLoading)
                    {
                        // The all-loaded toast shows only when nothing is left, the items overflow
                        // one screen, and the last gesture moved up.
                        if (isPhotoOver && !isPhotoLastRow && !isPhotoUpSlide)
                        {
                            BaseApplication
                                    .showResIdMsgToast(R.string.string_photo_load);
                        }

                        if (!isPhotoOver && !isPhotoLoading)
                        {
                            llLoading.setVisibility(View.VISIBLE);
                            try
                            {
                                // The add date of the last loaded photo is the cursor for the next
                                // page. If photoList is empty, get(-1) throws before
                                // isPhotoLoading is set, and the catch only prints it.
                                AlbumPhotoModel apm = photoList
                                        .get(photoList.size() - 1);
                                // Set before the request so that later idle events do not send it
                                // again while it is in flight.
                                isPhotoLoading = true;
                                loadData(apm.getAddDate(), false);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {
                // After the first batch, isPhotoFirstLoad is false, so isPhotoLastRow keeps the
                // value computed for the first page.
                if (isPhotoFirstLoad)
                {
                    // 判断是不是最后一行
                    if (visibleItemCount == totalItemCount)
                    {
                        isPhotoLastRow = true;
                    }
                    else
                    {
                        isPhotoLastRow = false;
                    }
                }

            }
        });

        // Records the vertical direction of each gesture for the scroll listener.
        photoGv.setOnTouchListener(new View.OnTouchListener()
        {

            private float lastPhotoY;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                int action = event.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:

                        lastPhotoY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Positive when the finger lifts lower on screen than where it went down.
                        float dis = event.getY() - lastPhotoY;
                        if (dis >= 0)
                        {
                            isPhotoUpSlide = true;
                        }
                        else
                        {
                            isPhotoUpSlide = false;
                        }
                        lastPhotoY = event.getY();
                        Log.d("SlidDirection", "" + dis);
                        break;
                }

                // Returning false lets the grid still handle scrolling and item clicks for the
                // same events.
                return false;
            }
        });

        photoGv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id)
            {

                // In select mode, a click toggles the photo in and out of delImage and keeps the
                // model's isSelect flag in step, so the adapter can redraw it after a notify.
                if (isUpdate)
                {
                    // The checkbox lives in the clicked cell, and the adapter's layout must
                    // contain this id.
                    CheckBox cb = (CheckBox)view
                            .findViewById(R.id.dynamic_item_img_cb);
                    AlbumPhotoModel model = (AlbumPhotoModel)parent
                            .getItemAtPosition(pos);
                    if (model.getIsSelect())
                    {
                        photoList.get(pos).setIsSelect(false);
                        cb.setChecked(false);
                        cb.setVisibility(View.GONE);
                        delImage.remove(model);
                    }
                    else
                    {
                        photoList.get(pos).setIsSelect(true);
                        cb.setChecked(true);
                        cb.setVisibility(View.VISIBLE);
                        delImage.add(model);
                    }
                    // The button state follows the selection count. Example: three photos picked
                    // gives a label with 3 and a clickable button; unpicking the last one disables
                    // it again.
                    if (delImage.size() > 0)
                    {
                        btnDel.setText("  删除(" + delImage.size() + ")  ");
                        btnDel.setBackgroundResource(R.drawable.selector_btn);
                        btnDel.setClickable(true);
                    }
                    else
                    {
                        btnDel.setText(getResources().getString(R.string.string_determine1));
                        btnDel.setBackgroundResource(R.drawable.radia_invalid_button);
                        btnDel.setClickable(false);
                    }

                }
                else
                {
                    // 查看大图
                    ArrayList<MyPhotoModel> model = new ArrayList<MyPhotoModel>();
                    // Copies every loaded photo into MyPhotoModel and passes the whole list with
                    // the clicked position, so the viewer can page through all loaded photos,
                    // starting at the one tapped.
                    for (AlbumPhotoModel k : photoList)
                    {
                        MyPhotoModel homeAlbumPhotoModel = new MyPhotoModel();
                        homeAlbumPhotoModel.addDate = k.getAddDate();
                        homeAlbumPhotoModel.adderId = k.getAdderId();
                        homeAlbumPhotoModel.des = k.getDes();
                        homeAlbumPhotoModel.id = k.getId();
                        homeAlbumPhotoModel.isFavorite = k.getIsFavorite();
                        homeAlbumPhotoModel.isManage = k.getIsManage();
                        homeAlbumPhotoModel.photoName = k.getPhotoName();
                        homeAlbumPhotoModel.photoPath = k.getPhotoPath();
                        homeAlbumPhotoModel.thumbnail = k.getThumbnail();
                        model.add(homeAlbumPhotoModel);
                    }
                    Intent intent = new Intent(VideoOrImage.this,
                            PhotoView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photo_list_model", model);
                    bundle.putInt("ImagePosition", pos);
                    // Same rule as showVideo: flag 2 for class albums, 1 for home and favorite.
                    if (browseType != ISClASS)
                    {
                        bundle.putInt("ImageCollection", 1);
                    }
                    else
                    {
                        bundle.putInt("ImageCollection", 2);
                    }
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    VideoOrImage.this.startActivity(intent);

                }
            }
        });

        photoGv.setOnLongClickListener(new View.OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                return false;
            }
        });

        // Same direction tracking as the photo grid, stored in isVideoUpSlide.
        videoGv.setOnTouchListener(new View.OnTouchListener()
        {

            private float lastVideoY;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                int action = event.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        lastVideoY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float dis = event.getY() - lastVideoY;
                        if (dis >= 0)
                        {
                            isVideoUpSlide = true;
                        }
                        else
                        {
                            isVideoUpSlide = false;
                        }
                        lastVideoY = event.getY();
                        Log.d("SlidDirection", "" + dis);
                        break;
                }

                return false;
            }
        });

        // Same paging rule as the photo grid, but it asks loadData for videos and uses the video
        // flags.
        videoGv.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    // 数据是否到底
                    boolean readEnd = view.getLastVisiblePosition() == (view
                            .getCount() - 1) ? true : false;

                    // Example: 50 videos with position 49 visible means the grid is at its end.
                    if (readEnd && !isVideoLoading)
                    {
                        if (isVideoOver && !isVideoLastRow && !isVideoUpSlide)
                        {
                            BaseApplication
                                    .showResIdMsgToast(R.string.string_photo_load);
                        }

                        if (!isVideoOver && !isVideoLoading)
                        {
                            llLoading.setVisibility(View.VISIBLE);
                            try
                            {
                                // The add date of the last loaded video is the cursor. On an empty
                                // videoList, get(-1) throws before isVideoLoading is set.
                                AlbumVideoModel apm = videoList.get(videoList
                                        .size() - 1);
                                isVideoLoading = true;
                                loadData(apm.getAddDate(), true);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {
                if (isVideoFirstLoad)
                {
                    // 判断是不是最后一行
                    if (visibleItemCount == totalItemCount)
                    {
                        isVideoLastRow = true;
                    }
                    else
                    {
                        isVideoLastRow = false;
                    }
                }

            }
        });

        videoGv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id)
            {

                // The video toggle mirrors the photo one, but uses delVideo and the video cell's
                // checkbox id.
                if (isUpdate)
                {
                    CheckBox cb = (CheckBox)view
                            .findViewById(R.id.dynamic_item_video_item_img_cb);
                    AlbumVideoModel model = (AlbumVideoModel)parent
                            .getItemAtPosition(pos);
                    if (model.getIsSelect())
                    {
                        videoList.get(pos).setIsSelect(false);
                        cb.setChecked(false);
                        cb.setVisibility(View.GONE);
                        delVideo.remove(model);
                    }
                    else
                    {
                        videoList.get(pos).setIsSelect(true);
                        cb.setChecked(true);
                        cb.setVisibility(View.VISIBLE);
                        delVideo.add(model);
                    }

                    if (delVideo.size() > 0)
                    {
                        btnDel.setText("  删除(" + delVideo.size() + ")  ");
                        btnDel.setBackgroundResource(R.drawable.selector_btn);
                        btnDel.setClickable(true);
                    }
                    else
                    {
                        btnDel.setText(getResources().getString(R.string.string_determine1));
                        btnDel.setBackgroundResource(R.drawable.radia_invalid_button);
                        btnDel.setClickable(false);
                    }
                }
                else
                {
                    // Outside select mode, a tap plays the video through showVideo, which checks
                    // the URL and the network type.
                    AlbumVideoModel model = (AlbumVideoModel)parent
                            .getItemAtPosition(pos);
                    showVideo(model);
                }

            }
        });

        // 添加点击事件
        btnUpdate.setOnClickListener(new View.OnClickListener()
        {

            // In select mode this cancels it; otherwise it opens the action sheet, whose entries 1
            // and 2 turn select mode on.
            @Override
            public void onClick(View v)
            {
                if (isUpdate)
                {
                    isUpdate = false;

                    // Hides llDel only if the label reads cancel; InterfaceRest hides it anyway.
                    if (btnUpdate
                            .getText()
                            .toString()
                            .equals(getResources()
                                    .getString(R.string.string_cancel))
                            && llDel.getVisibility() == View.VISIBLE)
                    {
                        llDel.setVisibility(View.GONE);
                    }
                    InterfaceRest();
                }
                else
                {
                    showActionSheet();
                }
            }
        });

        // Runs before any reply, using only the intent values; each reply calls it again once the
        // lists have changed.
        updateDisplay();

        // Switching tabs calls InterfaceRest, which clears both selections, so normally only one
        // of the two confirmation dialogs appears.
        btnDel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (delImage.size() > 0)
                {
                    MyAlertDialog alertDialog = new MyAlertDialog();
                    alertDialog
                            .showAlertDialog(
                                    VideoOrImage.this,
                                    "删除提示!",
                                    "确定删除选择的图片?",
                                    getResources().getString(R.string.string_determine),
                                    new DialogInterface.OnClickListener()
                                    {

                                        // Only a confirmed dialog starts the delete; dismissing it
                                        // keeps the selection and select mode.
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which)
                                        {
                                            // 删除图片
                                            delImageList();
                                        }
                                    }).show();
                }
                if (delVideo.size() > 0)
                {
                    MyAlertDialog alertDialog = new MyAlertDialog();
                    alertDialog
                            .showAlertDialog(
                                    VideoOrImage.this,
                                    "删除提示!",
                                    "确定删除选择的视频?",
                                    getResources().getString(R.string.string_determine),
                                    new DialogInterface.OnClickListener()
                                    {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which)
                                        {
                                            // 删除视频
                                            delVideoList();
                                        }
                                    }).show();
                }

            }
        });

    }

    /**
     * 删除图片列表
     */
    private void delImageList()
    {

        try
        {
            // Sends the ids of the selected photos; with none selected, no request is made.
            ArrayList<String> delList = new ArrayList<String>();
            for (AlbumPhotoModel mode : delImage)
            {
                delList.add(mode.getId());
            }
            if (delList.size() > 0)
            {
                // false tells delPhoto to remove from photoList and to show the photo tab
                // afterwards.
                delPhoto(HomeAlbumMethod.delHomePhoto(), delList, false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 删除视频列表
     */
    private void delVideoList()
    {

        try
        {
            // Same as delImageList, but for the selected videos.
            ArrayList<String> delList = new ArrayList<String>();
            for (AlbumVideoModel model : delVideo)
            {
                delList.add(model.getId());
            }
            if (delList.size() > 0)
            {
                // true tells delPhoto to remove from videoList and to show the video tab.
                delPhoto(HomeAlbumMethod.delHomeVideo(), delList, true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Issues the photo or the video request for the current mode, paged from toTime, for the
     * grid that triggered it. btnUpdate is hidden in every mode.
     */
    private void loadData(String toTime, boolean isVideo)
    {

        try
        {
            // Uses the same URL builders as onCreate, but passes toTime, the last item's add date,
            // as the paging cursor; isVideo chooses which grid's request is sent.
            switch (browseType)
            {
                case ISHOME:
                    if (!isVideo)
                        getPhotoList(HomeAlbumMethod.getHomePhotoByAlbum(userId,
                                AlbumId, toTime, Num));
                    else
                        getVideoList(HomeAlbumMethod.getHomeVideoByAlbum(userId,
                                AlbumId, toTime, Num));
                    btnUpdate.setVisibility(View.GONE);
                    break;
                case ISClASS:
                    if (!isVideo)
                        getPhotoList(HomeAlbumMethod.getPhotoListByAlbum(userId,
                                childId, AlbumId, toTime, Num));
                    else
                        getVideoList(HomeAlbumMethod.getVideoListByAlbum(userId,
                                childId, AlbumId, toTime, Num));
                    btnUpdate.setVisibility(View.GONE);
                    break;
                case ISFAVORITE:
                    if (!isVideo)
                        getPhotoList(HomeAlbumMethod.getFavoritePhotoList(userId,
                                childId, toTime, Num));
                    else
                        getVideoList(HomeAlbumMethod.getFavoriteVideoList(userId,
                                childId, toTime, Num));
                    btnUpdate.setVisibility(View.GONE);
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void loadMenu()
    {

        // Requires the action bar to have a custom view holding both tab labels; otherwise this
        // throws.
        final View actionBar = getActionBar().getCustomView();
        final TextView tvPhoto = (TextView)actionBar
                .findViewById(R.id.growing_album_activity_item_img_list_switch_photo_true_tv);
        final TextView tvVideo = (TextView)actionBar
                .findViewById(R.id.growing_album_activity_item_img_list_switch_photo_false_tv);

        // The photo tab starts selected. Which container is visible at start comes from the
        // layout.
        tvPhoto.setSelected(true);
        tvVideo.setSelected(false);

        // Runs before the extras are read, so at this point photoList is empty and btnUpdate is
        // hidden.
        if (photoList.size() > 0 && browseType == ISHOME && isManamge == 1)
        {
            btnUpdate.setVisibility(View.VISIBLE);
        }
        else
        {
            btnUpdate.setVisibility(View.GONE);
        }

        // Each tab switch recomputes btnUpdate and calls InterfaceRest, so a selection never
        // carries from one grid to the other.
        tvPhoto.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                tvPhoto.setSelected(true);
                tvVideo.setSelected(false);
                rtPhoto.setVisibility(View.VISIBLE);
                rtVideo.setVisibility(View.GONE);
                updateDisplay();
                InterfaceRest();

            }
        });

        tvVideo.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                tvPhoto.setSelected(false);
                tvVideo.setSelected(true);
                rtPhoto.setVisibility(View.GONE);
                rtVideo.setVisibility(View.VISIBLE);
                updateDisplay();
                InterfaceRest();
            }
        });
    }

    /**
     * 判断是否有图片视频，是否是首页相册，显示和隐藏管理按钮
     */
    private void updateDisplay()
    {
        // Only home albums can show btnUpdate. When isManamge is 0, it is hidden only if AlbumName
        // equals the collection-album string, whether or not the lists have items. Any other
        // isManamge always shows it.
        if (browseType == ISHOME)
        {
            if (isManamge == 0)
            {
                if (photoList.size() > 0 || videoList.size() > 0)
                {
                    if (AlbumName
                            .equals(GetResourcesUtils
                                    .getResourcesString(VideoOrImage.this,
                                            R.string.string_collection_album)))
                    {
                        btnUpdate.setVisibility(View.GONE);
                    }
                    else
                    {
                        btnUpdate.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (AlbumName
                            .equals(GetResourcesUtils
                                    .getResourcesString(VideoOrImage.this,
                                            R.string.string_collection_album)))
                    {
                        btnUpdate.setVisibility(View.GONE);
                    }
                    else
                    {
                        btnUpdate.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                btnUpdate.setVisibility(View.VISIBLE);
            }

        }
        else
        {
            btnUpdate.setVisibility(View.GONE);
        }
    }

    /**
     * 界面恢复
     */
    private void InterfaceRest()
    {
        // Leaves select mode: hides the delete bar, restores btnUpdate's label and resets btnDel
        // to its disabled look.
        llDel.setVisibility(View.GONE);
        btnUpdate.setText(getResources().getString(R.string.string_child_info_update));
        isUpdate = false;
        // When photos were selected, clears isSelect on every photo, then redraws the photo grid.
        if (delImage.size() > 0)
        {
            for (int i = 0; i < photoList.size(); i++)
            {
                photoList.get(i).setIsSelect(false);
            }
            adapter.notifyDataSetChanged();
        }
        // When videos were selected, clears isSelect on the selected video models, then redraws
        // the video grid.
        if (delVideo.size() > 0)
        {
            for (int i = 0; i < delVideo.size(); i++)
            {
                delVideo.get(i).setIsSelect(false);
            }
            videoAdapter.notifyDataSetChanged();
        }
        btnDel.setText(getResources().getString(R.string.string_determine1));
        btnDel.setBackgroundResource(R.drawable.radia_invalid_button);
        btnDel.setClickable(false);
        // Cleared last, because the checks above read the sizes of these lists.
        delImage.clear();
        delVideo.clear();
    }

    /**
     * 视频播放
     */
    private void showVideo(AlbumVideoModel file)
    {
        // Without an MP4 URL, only an error toast is shown.
        if (file.getMp4Url() != null)
        {
            final Intent it = new Intent(this, VideoPlayerActivity.class);
            // Falls back to a generic title when the video has no name.
            String displayName = (file.getVideoName() == null ? getResources()
                    .getString(R.string.string_play_video) : file
                    .getVideoName());
            it.putExtra("EXTRA_VIDEO_NAME", displayName);
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            it.putExtra("EXTRA_VIDEO_PATH", file.getMp4Url());
            it.putExtra("EXTRA_VIDEO_ID", file.getId());
            it.putExtra("EXTRA_VIDEO_MANAGE",
                    file.getIsManage());
            it.putExtra("EXTRA_VIDEO_FAVORTE",
                    file.getIsFavorite());
            // Collection flag 2 for class albums, 1 for home and favorite, as for photos.
            if (browseType != ISClASS)
            {
                it.putExtra("EXTRA_VIDEO_COLLECTION", 1);
            }
            else
            {
                it.putExtra("EXTRA_VIDEO_COLLECTION", 2);
            }
            // On Wi-Fi the player opens at once. On any other network, a dialog asks first; only
            // the continue button starts playback, and cancel or a touch outside does nothing.
            if (NetConnectUtils.isWifi(BaseApplication.getContext()))
            {
                startActivity(it);
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog alertDialog = builder
                        .setTitle(getResources().getString(R.string.string_traffic_to_remind))
                        .setMessage(getResources().getString(R.string.string_play_video_remind))
                        .setPositiveButton(
                                getResources().getString(R.string.string_continue),
                                new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which)
                                    {
                                        startActivity(it);
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.string_cancel), null)
                        .create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
            }
        }
        else
        {
            BaseApplication.showResIdMsgToast(R.string.string_loading_error);
        }
    }

    // 显示ActionSheet
    public void showActionSheet()
    {

        // With isManamge 0, only delete entries appear, each only for the visible tab when its
        // list has items. Otherwise the album-edit entry comes first. Example: isManamge 1, photo
        // tab, 5 photos gives edit album and delete photos.
        ArrayList<MenuModel> Menu = new ArrayList<MenuModel>();
        if (isManamge == 0)
        {
            if (rtPhoto.getVisibility() == View.VISIBLE && photoList.size() > 0)
            {
                Menu.add(MenuDAL.getDelImage());
            }
            if (rtVideo.getVisibility() == View.VISIBLE && videoList.size() > 0)
            {
                Menu.add(MenuDAL.getDelVideo());
            }
        }
        else
        {
            Menu.add(MenuDAL.getUpdateAlbum());
            if (rtPhoto.getVisibility() == View.VISIBLE && photoList.size() > 0)
            {
                Menu.add(MenuDAL.getDelImage());
            }
            if (rtVideo.getVisibility() == View.VISIBLE && videoList.size() > 0)
            {
                Menu.add(MenuDAL.getDelVideo());
            }
        }
        // This activity receives the entry clicks through onOtherButtonClick.
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(Menu).setCancelableOnTouchOutside(true)
                .setListener(this).show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancle)
    {
    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menu)
    {
        // MenuIcon 0 opens the album editor with request code UpdateAlbum; 1 and 2 both turn on
        // select mode for whichever grid is showing.
        switch (menu.MenuIcon)
        {
            case 0:// 修改相册信息
                Intent intent = new Intent(this, CreateAlbumActivity.class);
                intent.putExtra("albumId", AlbumId);
                intent.putExtra("albumName", AlbumName);
                intent.putExtra("description", AlbumDesc);
                startActivityForResult(intent, UpdateAlbum);
                break;
            case 1:// 进入选择删除状态
                btnUpdate.setText(R.string.string_cancel);
                isUpdate = true;
                llDel.setVisibility(View.VISIBLE);
                break;
            case 2:// 进入选择删除状态
                btnUpdate.setText(R.string.string_cancel);
                isUpdate = true;
                llDel.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only an OK result with data updates the album fields. The new name and description are
        // then sent to the static handler as what 1 with an AlbumModel.
        if (requestCode == UpdateAlbum && resultCode == Activity.RESULT_OK
                && data != null)
        {
            AlbumId = data.getStringExtra("albumId");
            AlbumName = data.getStringExtra("albumName");
            AlbumDesc = data.getStringExtra("description");
            AlbumModel updateAlbumModel = new AlbumModel();
            updateAlbumModel.setAlbumName(AlbumName);
            updateAlbumModel.setDes(AlbumDesc);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = updateAlbumModel;
            handler.sendMessage(msg);
        }
    }

    /**
     * 显示加载框
     */
    private void showDialog()
    {

        // A new box is made only when none exists. Because both first requests start together, the
        // second onStart finds the box already there and makes no new one.
        if (progressDialog == null)
        {
            progressDialog = new CustomProgressDialog(VideoOrImage.this);
            progressDialog = CustomProgressDialog.createDialog();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在加载中...");
            // 避免activity已经关闭却仍弹出dialog
            if (!progressDialog.isShowing() && !isFinishing()
                    && (isPhotoFirst || isVideoFirst))
            {
                // Shown only while a first page is still awaited, so later paging requests show no
                // progress box.
                progressDialog.show();
            }
        }
    }

    /**
     * 关闭加载框
     */
    private void closeDialog()
    {

        // Skipped while the activity is finishing. Clearing the field lets the next showDialog
        // create a new box.
        if (progressDialog != null && !isFinishing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Sends a signed asynchronous GET. The reply envelope's status 1 means success; its data is a
     * JSON array that Gson decodes into AlbumPhotoModel items.
     */
    void getPhotoList(String url)
    {
        final HttpUtil http = new HttpUtil();
        http.sendSignGetAsyncRequest(url, new RequestCallBack<String>()
        {

            @Override
            public void onStart()
            {
                super.onStart();
                // Every request opens the progress box through showDialog, which only shows it
                // while a first page is awaited.
                showDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // The box closes on any reply, before parsing, so a parse error does not leave it
                // on screen.
                closeDialog();
                HttpResultModel httpResultModel = HttpResultInfo
                        .strToHttpResultModel(responseInfo.result.trim());
                if (httpResultModel.getResponseStatus() == 1)
                {
                    Gson gson = new Gson();
                    ArrayList<AlbumPhotoModel> modelList = gson
                            .fromJson(
                                    httpResultModel.getData(),
                                    new TypeToken<ArrayList<AlbumPhotoModel>>()
                                    {
                                    }.getType());
                    // A null or empty batch leaves the list, isPhotoFirst and isPhotoOver as they
                    // were; it sets the empty view, clears isPhotoLoading and hides the loading row.
                    if (modelList != null && modelList.size() > 0)
                    {
                        // The first non-empty batch turns on isPhotoFirstLoad for onScroll and
                        // clears isPhotoFirst, so later requests show no progress box.
                        if (isPhotoFirst)
                        {
                            isPhotoFirstLoad = true;
                            isPhotoFirst = false;
                            if (modelList.size() <= 0)
                            {
                                photoGv.setEmptyView(tvImgEmpty);
                            }
                        }
                        else
                        {
                            isPhotoFirstLoad = false;
                        }
                        // Example: with Num 50, a batch of 20 sets isPhotoOver and ends paging; a
                        // full batch of 50 allows one more request, which may come back empty.
                        if (modelList != null && modelList.size() < Num)
                        {
                            isPhotoOver = true;
                        }
                        isPhotoLoading = false;

                        llLoading.setVisibility(View.GONE);
                        // Appended to the end, so the last element stays the oldest loaded item
                        // and serves as the cursor for the next page.
                        photoList.addAll(modelList);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        photoGv.setEmptyView(tvImgEmpty);
                        isPhotoLoading = false;
                        llLoading.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // A status other than 1 shows a retry toast and unlocks paging; the list is
                    // left unchanged.
                    BaseApplication.showStringMsgToast("获取服务器数据失败,请重试");
                    isPhotoLoading = false;
                }
                // btnUpdate's visibility depends on the lists, so it is recomputed after every
                // reply.
                updateDisplay();

            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                // A network failure closes the box, shows a network toast and unlocks paging, so
                // the next idle scroll at the end tries again.
                closeDialog();
                BaseApplication.showErrorNetworkToast();
                isPhotoLoading = false;
                llLoading.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Same flow as getPhotoList, for videos: it decodes AlbumVideoModel items and uses the video
     * flags, list and empty view.
     */
    void getVideoList(String url)
    {
        final HttpUtil http = new HttpUtil();
        http.sendSignGetAsyncRequest(url, new RequestCallBack<String>()
        {

            @Override
            public void onStart()
            {
                super.onStart();
                showDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                closeDialog();
                HttpResultModel httpResultModel = HttpResultInfo
                        .strToHttpResultModel(responseInfo.result.trim());
                if (httpResultModel.getResponseStatus() == 1)
                {
                    Gson gson = new Gson();
                    ArrayList<AlbumVideoModel> modelList = gson
                            .fromJson(
                                    httpResultModel.getData(),
                                    new TypeToken<ArrayList<AlbumVideoModel>>()
                                    {
                                    }.getType());
                    if (modelList != null && modelList.size() > 0)
                    {
                        // The first non-empty batch turns on isVideoFirstLoad for onScroll and
                        // clears isVideoFirst.
                        if (isVideoFirst)
                        {
                            isVideoFirstLoad = true;
                            isVideoFirst = false;
                            if (modelList.size() <= 0)
                            {
                                videoGv.setEmptyView(tvVideoEmpty);
                            }
                        }
                        else
                        {
                            isVideoFirstLoad = false;
                        }
                        // Example: with Num 50, a batch of 49 sets isVideoOver, and later scrolls
                        // only show the all-loaded toast.
                        if (modelList != null && modelList.size() < Num)
                        {
                            isVideoOver = true;
                        }
                        isVideoLoading = false;

                        llLoading.setVisibility(View.GONE);
                        videoList.addAll(modelList);
                        videoAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // An empty first reply leaves the grid empty, so the empty view shows; an
                        // empty later page changes nothing visible.
                        videoGv.setEmptyView(tvVideoEmpty);
                        isVideoLoading = false;
                        llLoading.setVisibility(View.GONE);
                    }
                }
                else
                {
                    BaseApplication.showStringMsgToast("获取服务器数据失败,请重试");
                    isVideoLoading = false;
                }
                updateDisplay();

            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                closeDialog();
                BaseApplication.showErrorNetworkToast();
                isVideoLoading = false;
                llLoading.setVisibility(View.GONE);
            }

        });
    }

    /**
     * 根据id删除首页图片或视频
     * 
     * @param url
     */
    protected void delPhoto(String url, ArrayList<String> ids,
            final boolean isVideo)
    {
        // The ids are sent as a JSON string array in a UTF-8 body. Example: two ids give a
        // two-element array.
        String delParent = new Gson().toJson(ids);
        RequestParams delParams = new RequestParams();
        try
        {
            delParams.setBodyEntity(new StringEntity(delParent, "UTF-8"));
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        final HttpUtil http = new HttpUtil();
        // Signed asynchronous POST to the delete URL chosen by the caller.
        http.sendSignPostAsyncRequest(url, delParams, new RequestCallBack<String>()
        {

            @Override
            public void onStart()
            {
                super.onStart();
                showDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                closeDialog();
                HttpResultModel httpResultModel = HttpResultInfo
                        .strToHttpResultModel(responseInfo.result.trim());
                // The delete counts as done only when the status is 1 and the data is exactly
                // true. Other non-empty data shows a failure toast from resources; null or empty
                // data shows a plain failure toast.
                if (httpResultModel.getResponseStatus() == 1)
                {
                    if (httpResultModel.getData() != null
                            && !httpResultModel.getData().isEmpty())
                    {
                        if (httpResultModel.getData().equals("true"))
                        {
                            if (isVideo)
                            {
                                // The deleted videos are removed before InterfaceRest, because
                                // InterfaceRest empties delVideo. The video tab is then made
                                // visible again.
                                for (AlbumVideoModel model : delVideo)
                                {
                                    videoList.remove(model);
                                }
                                rtPhoto.setVisibility(View.GONE);
                                rtVideo.setVisibility(View.VISIBLE);
                                videoAdapter.notifyDataSetChanged();
                                InterfaceRest();
                            }
                            else
                            {
                                // The deleted photos are removed before InterfaceRest empties
                                // delImage. The photo tab is then made visible again.
                                for (AlbumPhotoModel model : delImage)
                                {
                                    photoList.remove(model);
                                }
                                rtPhoto.setVisibility(View.VISIBLE);
                                rtVideo.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                                InterfaceRest();
                            }
                        }
                        else
                        {
                            BaseApplication
                                    .showResIdMsgToast(R.string.string_del_failure);
                        }
                    }
                    else
                    {
                        BaseApplication.showStringMsgToast("删除失败");
                    }
                }
                else
                {
                    BaseApplication.showStringMsgToast("删除失败");
                }
                // A delete may leave a list empty, so btnUpdate's visibility is recomputed.
                updateDisplay();
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                // A network failure keeps the selection and select mode, so the user can press
                // delete again.
                BaseApplication.showErrorNetworkToast();
                closeDialog();
            }
        });
    }
}
