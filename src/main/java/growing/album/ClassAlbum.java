/*
 * Shows a child's albums in one of two modes chosen by the TYPE_FROM extra: a pull-to-refresh
 * photo grid of the child's own albums, or an expandable list of class albums. Both lists are
 * first filled from the local SQLite cache in DynamicSqliteDAL. The photo grid is then refreshed
 * from the server, and each non-empty server reply replaces the cached rows for that child.
 * Reloads are triggered by pulling the grid, by a refresh broadcast routed through cHandler, and
 * by an EventBus UserStudentModel event that switches the current child. The toolbar add button
 * opens a popup that starts a photo picker, a video picker or the album creation screen, and a
 * camera capture path hands the shot to SendBlogActivity.
 */
package growing.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.eldevio.medialibrary.LocalFileBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.ClassAlbumAdapter;
import growing.adapter.MyPhotoShowAdpater;
import growing.common.BaseApplication;
import growing.common.CustomPopupWindow;
import growing.common.CustomProgressDialog;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.NoDoubleClickUtils;
import growing.common.PhotoBitmapUtils;
import growing.common.ScreenUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.home.add.CreateAlbumActivity;
import growing.home.add.SendBlogActivity;
import growing.model.AlbumGroupModel;
import growing.model.AlbumModel;
import growing.model.UserStudentModel;
import growing.more.ShowPhotoOrVideoActivity;
import growing.mybroadcastreceiver.AlbumUIRefreshBroadCastReceiver;
import growing.myview.MyPullGridView;
import growing.sqlite.DynamicSqliteDAL;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

//班级相册
public class ClassAlbum extends ToolBarActivity implements View.OnClickListener {
    /**
     * Set from the TYPE_FROM extra in initDatas. True selects the photo grid and false selects the
     * class list; it stays false when the intent has no extras, and then no visibility is changed.
     */
    private boolean isClassAlbum;//从何艰进入
    /**
     * Pull-to-refresh grid bound to myPhotoShowAdpater; every callback path of getHomeAlbumList
     * calls onRefreshComplete on it so the refresh header closes.
     */
    private MyPullGridView gridMyPhoto;
    /**
     * Shows the class albums through groupAdapter.
     */
    ExpandableListView rectangularLv;
    /**
     * The three popup rows are looked up again each time initmPopupWindowView inflates a fresh
     * popup layout.
     */
    private RelativeLayout mReHomeShoot;
    private RelativeLayout mReHomePassPhotos;
    private RelativeLayout mReHomeDiary;

    //扩展popupwindow
    CustomPopupWindow popupWindow;
    /**
     * Intent extra key for the boolean read into isClassAlbum.
     */
    public static final String TYPE_FROM = "TYPE_FROM";


    /**
     * Created lazily by showDialog and reset to null in closeDialog, so the next showDialog builds
     * a new dialog.
     */
    private CustomProgressDialog progressDialog = null;

    /**
     * Written by showCamera before the capture starts and read back in onActivityResult for
     * request code 102; it stays empty until a capture has been started.
     */
    String cameraFilePath = "";

    /**
     * Feeds gridMyPhoto; its item width is a third of the screen width minus 10 pixels.
     */
    private MyPhotoShowAdpater myPhotoShowAdpater;
    ClassAlbumAdapter groupAdapter;
    private AlbumUIRefreshBroadCastReceiver albumUIRefreshBroadCastReceiver;
    /**
     * Local cache of the home album list and class album list, keyed by child id.
     */
    DynamicSqliteDAL dal;
    /**
     * One list instance that loadMyPhotoData clears and refills on each call.
     */
    private ArrayList<AlbumModel> albumModelList;
    ArrayList<AlbumGroupModel> groupModelList;

    //孩子的ID
    private String childId;

    /**
     * Assigned only in onEventMainThread; the other requests read the current user from
     * GlobalVariable instead.
     */
    private String userId;

    /**
     * Payment hint, shown only when GlobalVariable reports that the user has not paid.
     */
    LinearLayout llHint;

    @SuppressLint("HandlerLeak")
    private Handler cHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // 通知刷新照片集合
                    String childid = GlobalVariable.getGlobalVariable()
                            .getCurrentChildId();
                    String userId = GlobalVariable.getGlobalVariable()
                            .getCurrentUserId();
                    String url = HomeAlbumMethod.getHomeAlbumList(childid,
                            userId);
                    getHomeAlbumList(url);
                }
                break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive UserStudentModel events; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.class_album_activity);
        // Seeded before initDatas, because the first server request in initDatas is built from
        // this field.
        childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        // Order matters: initDatas uses the views found here, and it also creates the receiver
        // that setEvent and registeredBroadCast null-check. Running either of those before
        // initDatas would leave the refresh listener unset and the receiver unregistered.
        initViews();
        initDatas();
        setEvent();
        // Registered once here and unregistered in onDestroy, so a restart does not register it twice.
        registeredBroadCast();

        //是否缴费
        try {
            // Any exception from the payment lookup is printed, and the hint then keeps the
            // visibility set in the layout.
            if (GlobalVariable.getGlobalVariable().getIsPay()) {
                llHint.setVisibility(View.GONE);
            } else {
                llHint.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Wires grid taps, pull-to-refresh and the broadcast refresh callback; it must run after
     * initDatas has created the receiver.
     */
    private void setEvent() {

        gridMyPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Repeated taps inside the double-click window are dropped, so the viewer is not
                // opened twice.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    AlbumModel albumModel = (AlbumModel) adapterView.getItemAtPosition(position);
                    Intent intent = new Intent(ClassAlbum.this, ShowPhotoOrVideoActivity.class);
                    Bundle bundle = new Bundle();
                    // The viewer opens with MY_OR_CLASS set to false. Request code 1 has no case
                    // in onActivityResult, so its result only reaches super.
                    bundle.putBoolean("MY_OR_CLASS", false);
                    bundle.putSerializable("album", albumModel);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // Each pull fetches the whole list again for the childId field; the pull, release and
        // loading labels only change the header text.
        gridMyPhoto.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Current date and time, in abbreviated form, for the header's last-updated label.
                String label = DateUtils.formatDateTime(ClassAlbum.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                gridMyPhoto.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                gridMyPhoto.getLoadingLayoutProxy().setPullLabel("下拉加载更多");
                gridMyPhoto.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
                // The user comes from GlobalVariable, while the child comes from the field, which
                // onEventMainThread may have changed.
                String userId = GlobalVariable.getGlobalVariable()
                        .getCurrentUserId();
                String url = HomeAlbumMethod.getHomeAlbumList(childId, userId);
                getHomeAlbumList(url);
            }
        });

        // 设置广播接收器的刷新监听事件
        if (albumUIRefreshBroadCastReceiver != null) {
            albumUIRefreshBroadCastReceiver
                    .setAlbumListRefreshLinstener(new AlbumUIRefreshBroadCastReceiver.AlbumListRefreshLinstener() {
                        @Override
                        public void albumListRefresh(boolean albumListRefresh) {
                            if (albumListRefresh) {
                                // Only message 0 has a case in cHandler, so message 1 is dropped
                                // and a broadcast causes a single reload.
                                cHandler.sendEmptyMessage(0);
                                cHandler.sendEmptyMessage(1);
                            }
                        }
                    });
        }
    }

    /**
     * Applies the display mode, creates the cache, receiver and adapters, then fills both lists
     * from the cache and asks the server for the photo list.
     */
    private void initDatas() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isClassAlbum = extras.getBoolean(TYPE_FROM, false);

            // Both lists are loaded whatever the mode; the mode only decides which one is visible.
            if (!isClassAlbum) {
                gridMyPhoto.setVisibility(View.GONE);
                rectangularLv.setVisibility(View.VISIBLE);
                if (mTxtTitle != null)
                    mTxtTitle.setText("班级相册");
                // Hides the add button in class mode, so the add popup can be reached only from
                // the grid mode.
                mLlEdit.setVisibility(View.GONE);
            } else {
                if (mTxtTitle != null)
                    mTxtTitle.setText("成长相册");
                gridMyPhoto.setVisibility(View.VISIBLE);
                rectangularLv.setVisibility(View.GONE);
            }
        }

        dal = new DynamicSqliteDAL(this);
        albumUIRefreshBroadCastReceiver = new AlbumUIRefreshBroadCastReceiver();

        albumModelList = new ArrayList<AlbumModel>();
        myPhotoShowAdpater = new MyPhotoShowAdpater(this,
                (ScreenUtils.getScreenWidth(this) / 3) - 10);
        gridMyPhoto.setAdapter(myPhotoShowAdpater);

        // Cached rows appear at once; getHomeAlbumList replaces them later if the server returns a
        // non-empty list.
        loadMyPhotoData();
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        String url = HomeAlbumMethod.getHomeAlbumList(childId, userId);
        getHomeAlbumList(url);


        groupModelList = new ArrayList<AlbumGroupModel>();
        groupAdapter = new ClassAlbumAdapter(this, (ScreenUtils.getScreenWidth(this) / 3) - 10);
        rectangularLv.setAdapter(groupAdapter);
        loadClassPhotoData();
    }

    //扩展popupwindow的view初始化
    public void initmPopupWindowView() {

        // 获取自定义布局的视图
        View customView = getLayoutInflater().inflate(
                R.layout.growing_album_activity_add_menu, null);
        // The layout is inflated anew on every toolbar click, so the row views and their listeners
        // are rebuilt each time.
        mReHomeShoot = (RelativeLayout) customView
                .findViewById(R.id.re_home_shoot);
        mReHomePassPhotos = (RelativeLayout) customView
                .findViewById(R.id.re_home_pass_photos);
        mReHomeDiary = (RelativeLayout) customView
                .findViewById(R.id.re_home_diary);

        // 创建PopupWindow实例,
        popupWindow = new CustomPopupWindow(this, customView);

        // 自定义view添加点击事件
        mReHomeShoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the popup before the picker starts. Loader type 1 allows up to 9 files,
                // and the chosen files go to the activity registered for the SendBlogActivity
                // action.
                popupWindow.showAndHidePopuWindow();
                // 1: 图片选择
                new LocalFileBundle.LocalFileBundleBuilder().setContext(ClassAlbum.this)
                        .setLoaderType(1).setSelFileNum(9)
                        .setIntentAction("growing.home.add.SendBlogActivity").build().start();
            }

        });
        mReHomePassPhotos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Loader type 2 allows a single file, which goes to the activity registered for
                // the UploadVideoActivity action.
                popupWindow.showAndHidePopuWindow();
                // 2: 视频选择
                new LocalFileBundle.LocalFileBundleBuilder()
                        .setContext(ClassAlbum.this)
                        .setLoaderType(2).setSelFileNum(1)
                        .setIntentAction("growing.home.add.UploadVideoActivity").build()
                        .start();
            }

        });
        mReHomeDiary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens album creation through the shared popup-closing helper.
                ClickGotoEvent(CreateAlbumActivity.class);
            }

        });

    }

    //点击某一项，隐藏popuwindow，并且跳转页面
    private void ClickGotoEvent(Class<?> clazz) {

        // Closes the popup and opens the target with ISHOMEANDCREATE set to true;
        // FLAG_ACTIVITY_SINGLE_TOP reuses the target if it is already on top.
        popupWindow.showAndHidePopuWindow();

        Intent intent = new Intent(this, clazz);
        Bundle bundle = new Bundle();
        bundle.putBoolean(CreateAlbumActivity.ISHOMEANDCREATE, true);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 调用照相机
     */
    private void showCamera(int takeCameraCode) {
        // Capture needs mounted external storage; without it the user gets a toast and no camera
        // starts.
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            Toast.makeText(this, "未检测到SDCard，拍照功能暂时停用", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            Toast.makeText(this, "未检测到SDCard，拍照功能暂时停用", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        long currentTimeMis = System.currentTimeMillis();
        // Names the file from the capture time, so a shot at 09:05:03 gets a name ending in
        // _090503.jpg. Two captures in the same second share one file, because createNewFile is
        // skipped when the file exists.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = sdf.format(currentTimeMis);
        String filePath = Environment.getExternalStorageDirectory()
                + File.separator + "DCIM" + File.separator + "Camera"
                + File.separator;
        File f = new File(filePath);
        if (!f.exists()) {
            f.mkdir();
        }
        cameraFilePath = filePath + date + ".jpg";

        File file = new File(cameraFilePath);

        // A failure to create the file is rethrown unchecked, so the camera is never launched.
        try {
            if (!file.exists())
                file.createNewFile();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // Asks the media scanner to index the path, so the picture can show up in the gallery.
        MediaScannerConnection.scanFile(this, new String[]{cameraFilePath},
                null, null);
        // onActivityResult only handles request code 102, so callers must pass 102 to get the
        // rotation and hand-off.
        startActivityForResult(intent, takeCameraCode);

    }

    /**
     * 网络获取相册列表信息
     */
    private void getHomeAlbumList(final String url) {
        // Sends a signed asynchronous GET. A successful, non-empty reply replaces the cache rows
        // for the requesting child and, if that child is still current, the grid contents.
        HttpUtil httpUtil = new HttpUtil();
        // Captured at send time, so a reply that arrives after a child switch is compared with the
        // new childId at the check below.
        final String requestChildId = childId;
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Closes the refresh header on every reply before the body is parsed.
                gridMyPhoto.onRefreshComplete();
                String result = responseInfo.result.trim();
                HttpResultModel resultModel = HttpResultInfo
                        .strToHttpResultModel(result);

                // Only status 1 is handled as success; any other status shows a retry toast.
                if (resultModel.getResponseStatus() == 1) {
                    ArrayList<AlbumModel> albumModelServer = new Gson().fromJson(
                            resultModel.getData(),
                            new TypeToken<ArrayList<AlbumModel>>() {
                            }.getType());

                    // A null or empty list leaves both the cache and the grid as they were.
                    if (albumModelServer != null && albumModelServer.size() > 0) {
                        // Uses the child that was current when the request was sent.
                        // Deletes before adding, so the cache holds only the latest server list
                        // for this child.
                        dal.delHomeAlbumList(requestChildId);
                        dal.addHomeAlbumList(albumModelServer, requestChildId);
                        // TextUtils.equals also treats two null ids as equal, so the grid is
                        // updated in that case too.
                        if (TextUtils.equals(requestChildId, childId)) {
                            myPhotoShowAdpater.setAddAlbumModel(albumModelServer);
                        }
                    }
                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败,请重试");
                    gridMyPhoto.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
                gridMyPhoto.onRefreshComplete();
            }
        });
    }

    /**
     * 加载我的相册数据
     */
    private void loadMyPhotoData() {
        // Clearing and refilling keeps the same list instance that the adapter receives.
        albumModelList.clear();
        // The cache is read for the child id in GlobalVariable, not the childId field.
        albumModelList.addAll(dal
                .getHomeAlbumList(GlobalVariable.getGlobalVariable()
                        .getCurrentChildId()));
        myPhotoShowAdpater.setAddAlbumModel(albumModelList);

    }

    /**
     * 加载班级相册数据
     */
    private void loadClassPhotoData() {
        groupModelList.clear();
        // Class albums come only from the local cache; nothing in this activity fetches them from
        // the server.
        groupModelList.addAll(dal
                .getClassAlbumList(GlobalVariable.getGlobalVariable()
                        .getCurrentChildId()));
        groupAdapter.addAlbumGroupModel(groupModelList);

    }

    /**
     * 初始化控件
     */
    private void initViews() {

        // 设置编辑图片
        if (mLlEdit != null) {

            LinearLayout.LayoutParams mIvAddEditLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView mIvEdit = new ImageView(this);
            mIvEdit.setImageResource(R.drawable.home_add);

            mIvAddEditLayoutParams.gravity = Gravity.CENTER;
            mIvEdit.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mIvEdit.setLayoutParams(mIvAddEditLayoutParams);
            mLlEdit.addView(mIvEdit);
            mLlEdit.setOnClickListener(this);
        }

        // Looked up after the toolbar setup; initDatas and setEvent depend on these references
        // being set.
        gridMyPhoto = (MyPullGridView) findViewById(R.id.grid_my_photo);
        rectangularLv = (ExpandableListView) findViewById(R.id.class_album_actitvity_rectangular_plv);
        llHint = (LinearLayout) findViewById(R.id.class_album_actitvity_hint_ll);

    }

    private void showDialog() {
        // Builds and shows a dialog only when none exists, so a second call while one is up does
        // nothing.
        if (progressDialog == null) {
            new CustomProgressDialog(this);
            progressDialog = CustomProgressDialog.createDialog();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在加载中...");
            if (!progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        }
    }

    private void closeDialog() {
        // Skipped while the activity is finishing, and in that case the reference is kept.
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_edit:

                // Rebuilds the popup before showing it under the tapped button, with no offset.
                initmPopupWindowView();
                popupWindow.showAsDropDown(v, 0, 0);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 102:
                    // The photo is corrected for rotation and the returned path, rather than the
                    // raw capture path, goes to SendBlogActivity.
                    String rotatedPath = PhotoBitmapUtils.amendRotatePhoto(
                            cameraFilePath, this, false);
                    Intent intent = new Intent(ClassAlbum.this,
                            SendBlogActivity.class);
                    intent.putExtra("cameraFilePath", rotatedPath);
                    startActivity(intent);
                    break;
                default:
                    break;

            }
        } else {
            // A cancelled capture leaves the empty file that showCamera created, so that file is
            // deleted here.
            if (requestCode == 102) {
                File f = new File(cameraFilePath);
                if (f.exists()) {
                    f.delete();
                }
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registrations made in onCreate, so the destroyed activity gets no further
        // events or broadcasts.
        EventBus.getDefault().unregister(this);
        unregisteredBroadCast();

    }

    // 注册广播接收器
    void registeredBroadCast() {
        // The receiver exists once initDatas has run; it listens for the album refresh action
        // string.
        if (albumUIRefreshBroadCastReceiver != null) {
            IntentFilter filter = new IntentFilter(
                    "growing.mybroadcastreceiver.AlbumUIRefreshBroadCastReceiver");
            registerReceiver(albumUIRefreshBroadCastReceiver, filter);
        }
    }

    // 注销广播接收器
    void unregisteredBroadCast() {
        // Guarded by the same null check as registration, so it only unregisters a receiver that
        // registeredBroadCast also registered.
        if (albumUIRefreshBroadCastReceiver != null) {
            unregisterReceiver(albumUIRefreshBroadCastReceiver);
        }
    }

    /**
     * Called by EventBus on the main thread when another child is chosen. Both lists are reloaded
     * from the cache for the child in GlobalVariable, and the server fetch runs only when the
     * event carries a non-empty child id and user id.
     */
    public void onEventMainThread(UserStudentModel userStudentModel) {
        if (userStudentModel != null) {
            childId = userStudentModel.getStudentId();
            userId = userStudentModel.getUserId();

            loadClassPhotoData();

            loadMyPhotoData();
            if (childId != null && !childId.isEmpty() && userId != null && !userId.isEmpty()) {
                getHomeAlbumList(HomeAlbumMethod.getHomeAlbumList(childId,
                        userId));

            }
        }
    }
}
