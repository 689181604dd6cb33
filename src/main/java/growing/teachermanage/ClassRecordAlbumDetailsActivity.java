/*
 * Shows one album's details and pages its photos and videos from the server, 20 at a time. The
 * launching Intent supplies the AlbumModel and the class-album flag, and initDatas uses them to
 * fill the header and choose the empty or filled layout. Each page is split into per-day groups,
 * and each group is appended to linearAdd as a date header plus a grid. Reaching the bottom of the
 * scroll view requests the next page, using addDate as the cursor and searchType as the filter.
 * The filter popup and MyHandler clear the list and restart from the first page. The class flag
 * and the album type decide which edit, upload and delete actions are offered, and deleting needs
 * a random four-digit code to be typed back.
 */
package growing.teachermanage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.adapter.AlbumListPhotoOrVideoAdapter;
import growing.base.BaseAppCompatActivity;
import growing.common.BaseApplication;
import growing.common.CustomProgressDialog;
import growing.common.DateUtil;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.ScreenUtils;
import growing.common.StartVideoUtils;
import growing.common.browse.PhotoView;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.home.add.SendBlogActivity;
import growing.home.add.UploadVideoActivity;
import growing.listen.UIRefech;
import growing.model.AlbumFileModel;
import growing.model.AlbumModel;
import growing.model.DynamicVideoModel;
import growing.model.MyPhotoModel;
import growing.more.IncludeViewLayoutActivity;
import growing.more.InitNetResources;
import growing.more.ManagementPhotoActivity;
import growing.more.ModifyAlbumInformationActivity;
import growing.myview.ActionSheetDialog;
import growing.myview.MyGridView;
import growing.myview.MyScrollView;
import growing.teachermanage.method.TeacherPlanMethod;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * 描述：班级详情相册列表
 */
public class ClassRecordAlbumDetailsActivity extends BaseAppCompatActivity {

    /**
     * Album shown on this screen, read from the ALBUM_OBJECT extra and replaced when MyHandler
     * receives message 0. Its album type chooses the branches in initDatas, editButton,
     * subIconAndVideo and the photo click handler.
     */
    private AlbumModel alM;
    /**
     * Copied from alM. albumName is the first argument of every list request, and albumId is the
     * key sent with upload, delete and cover requests.
     */
    private String albumName,albumDes,albumId,albumFilePath; /*作品名称 作品描述 作品ID*/
    /**
     * Extra keys the launching activity must fill: a serializable AlbumModel under ALBUM_OBJECT
     * and a boolean under MY_OR_CLASS.
     */
    public static final String ALBUM_OBJECT = "album";
    public static final String MY_OR_CLASS = "MY_OR_CLASS";

    /**
     * The reset paths keep only the first child of linearAdd and drop every date header, grid and
     * footer after it.
     */
    private LinearLayout linerRetrun,linerComment,linearAdd;
    private MyScrollView scrollView;
    /**
     * tvCode shows the expected four digits; t1 to t4 each show one typed character from etCode.
     */
    private TextView txtAlbumNameTitle,txtClassOrDefaultAlbum,txtAlbumName,txtAlbumDes,txtPopTitle,txtIconOrVideo,t1,t2,t3,t4,tvCode;
    private EditText etCode;
    /**
     * These listeners are assigned again each time a delete sheet item is tapped, so they always
     * check the most recently generated code.
     */
    private TextView tvDelCancle,tvDelTrue;//辅文件删除单击事件
    /**
     * Delete confirmation overlay. A delete item shows it, and Cancel or a correct code hides it.
     */
    private RelativeLayout includeView;
    private ImageView albumIcon;//作品封面
    private ImageView imgClassOrDefaultAlbum,mImgReturn;/*标题区域右边*/
    private RelativeLayout reComplete,reHeadlerView,reIconOrVideo,reNoIcon,reNoAlbumUp;
    private Toolbar mToolbar;/*标题*/
    private ImageView iconSub;/*上传图标*/
    /**
     * The most recent filter popup. Each filter option dismisses it after starting its reload.
     */
    private PopupWindow pop;
    /**
     * True for a class album. That mode offers batch download instead of editing, makes the upload
     * entries do nothing and passes different extras to PhotoView. A missing extra reads as false.
     */
    private boolean myOrClass;/*根据是我的班级还是全国用户来判断数据*/

    /**
     * A new adapter is built for every day group, so this field only holds the one for the last
     * grid added.
     */
    private AlbumListPhotoOrVideoAdapter adapter;

    //0:全部 1：照片 2：视频
    private static final String ISCOMPLETE = "0";
    /**
     * Sent as the type argument of the list request; getNetAlbum parses it into searchType.
     */
    private static final String ISIMAGE = "1";
    private static final String ISVIDEO = "2";
    /**
     * Paging cursor: after a page is appended it holds the add date of the last item in the last
     * day group, and the next bottom-scroll request sends it. Filter taps and reload messages
     * reset it to an empty string.
     */
    private String addDate = "";//添加时间
    /**
     * Page size sent with each request; it is also parsed to the int 20 and passed as addNumber to
     * several child screens.
     */
    private static final String ONE_PAGE_NUM = "20";/*一次传入多少*/
    /**
     * searchType keeps the filter of the latest request so that paging continues with the same
     * filter. albumNumber is the photo count plus the video count from alM and picks the empty or
     * filled layout. albumFileNumber counts the files appended since the last non-paged load.
     */
    private int searchType = 0,albumNumber,albumFileNumber= 0;
    /**
     * True while a paged request is pending, so further bottom-scroll events start no overlapping
     * request. Both callbacks of a paged request clear it.
     */
    private boolean isRefech = false;
    /**
     * Loading footer appended after the last grid of each page; it points at the newest one and
     * stays null until the first non-empty page has arrived.
     */
    private View vRefech;
    /**
     * Latest text of etCode, split into the four digit boxes by setKey.
     */
    private String key = "";

    /**
     * Non-null exactly while the loading dialog is open; showDialog skips work when it is set and
     * closeDialog clears it.
     */
    private CustomProgressDialog progressDialog = null;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first because every later step reads the view fields. initDatas can
        // already start the first request, and the click and scroll listeners are attached right
        // after it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_item_album);
        initViews();//初始化组件
        initDatas();//获取数据
        ReturnActivity();//返回信息
        UpImageVideo();//上传作品
        selectAddNet();//刷新本地
        editButton();//编辑按钮
        setScrollMove();//设置滑动事件
    }

    /**
     * Fills the header from the extras and starts the first load. Without extras nothing loads and
     * myOrClass stays false. Class albums go to This_Is_Their_Class_Album and own albums go to
     * isNoOrdinaryAlbum by album type.
     */
    private void initDatas() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            alM = (AlbumModel) bundle.getSerializable(ALBUM_OBJECT);
            if (alM != null) {
                //封面
                albumName = alM.getAlbumName();
                albumDes = alM.getDes();
                albumFilePath = alM.getCoverImg();
                if (albumFilePath != null && !albumFilePath.isEmpty()) {
                    // String.replace removes every occurrence of "img" in the cover path, not only
                    // the first, before ImageLoader shows it in albumIcon.
                    ImageLoader.getInstance().displayImage(albumFilePath.replace("img", ""), albumIcon);
                }
                if (albumDes != null && !albumDes.isEmpty()) {
                    txtAlbumDes.setText(albumDes);
                }
                if (albumName != null && !albumName.isEmpty()) {
                    txtAlbumName.setText(albumName);
                    txtAlbumNameTitle.setText(albumName);/*标题*/
                }
                albumId = alM.getAlbumId();/*相册ID*/
                // For example, 3 photos and 0 videos give 3, so the filled layout and the first
                // request are used; 0 plus 0 gives the empty state.
                albumNumber = alM.getPhotoNum() + alM.getVideoNum();
            }
            // Bundle.getBoolean returns false for an absent key, so a missing flag treats the
            // album as the user's own.
            myOrClass = bundle.getBoolean(MY_OR_CLASS);
            // Class mode greys the upload bar, shows a notice that teachers upload to class
            // albums, and shows the text label instead of the album icon.
            if (myOrClass) {
                //照片靠左 灰色
                reIconOrVideo.setBackgroundResource(R.drawable.content_bg_gray);
                txtIconOrVideo.setText("班级相册由教师上传");
                txtIconOrVideo.setTextColor(Color.parseColor("#ebebeb"));
                //手动班级相册 教师上传 默认相册
                txtClassOrDefaultAlbum.setVisibility(View.VISIBLE);
                imgClassOrDefaultAlbum.setVisibility(View.GONE);
                This_Is_Their_Class_Album();


            } else {
                // Types other than 0, 1 and 2 match no case, so no request is made and the views
                // keep their layout defaults.
                int albumType = alM.getAlbumType();
                switch (albumType) {
                    //0-默认相册  1-手机照片  2-收藏图集
                    case 0:
                        isNoOrdinaryAlbum(0);
                        break;
                    case 1:
                        isNoOrdinaryAlbum(1);
                        break;
                    case 2:
                        isNoOrdinaryAlbum(2);
                        break;
                }
            }
        }
    }


    /**
     * Styles the upload bar, swaps the title label and icon, then either loads the first page or
     * shows the empty state. Type 0 shows the icon, while types 1 and 2 show the text label. The
     * visibility checks only skip redundant calls, because both views end in the same state
     * whichever condition held.
     */
    private void isNoOrdinaryAlbum(int id){
        switch (id) {
            case 0:
                reIconOrVideo.setBackgroundResource(R.drawable.content_bg);
                txtIconOrVideo.setTextColor(Color.parseColor("#8bc33c"));
                //标题位置切换 默认相册显示图标
                if (txtClassOrDefaultAlbum.getVisibility() == View.VISIBLE||imgClassOrDefaultAlbum.getVisibility()==View.GONE){
                    txtClassOrDefaultAlbum.setVisibility(View.GONE);
                    imgClassOrDefaultAlbum.setVisibility(View.VISIBLE);
                }

                //默认相册
                if (albumNumber > 0) {//有作品
                    if (reNoIcon.getVisibility() == View.VISIBLE) {
                        reNoIcon.setVisibility(View.GONE);
                    }
                    if (txtAlbumNameTitle.getVisibility() == View.VISIBLE) {
                        txtAlbumNameTitle.setVisibility(View.GONE);
                    }
                    if (scrollView.getVisibility() == View.GONE) {
                        scrollView.setVisibility(View.VISIBLE);
                    }
                    // First page: a single space as the cursor, filter "all" and size 20. refech
                    // is false, so the loading dialog is shown and albumFileNumber is reset.
                    getNetAlbum(albumName, GlobalVariable.getGlobalVariable().getCurrentChildId(), ISCOMPLETE, " ", ONE_PAGE_NUM, false);
                } else {//空相册
                    mImgReturn.setImageResource(R.drawable.nav_return);
                    // mutate() keeps this alpha change from reaching other views that share the
                    // toolbar's background drawable. An empty album shows an opaque toolbar at
                    // once, because initViews starts it fully transparent.
                    mToolbar.getBackground().mutate().setAlpha(255);//返回背景色可见
                    txtAlbumNameTitle.setVisibility(View.VISIBLE);//标题
                }
                break;
            case 1:
                reIconOrVideo.setBackgroundResource(R.drawable.content_bg);
                txtIconOrVideo.setTextColor(Color.parseColor("#8bc33c"));
                //标题位置切换 手机相册
                if (txtClassOrDefaultAlbum.getVisibility() == View.GONE||imgClassOrDefaultAlbum.getVisibility()==View.VISIBLE){
                    txtClassOrDefaultAlbum.setVisibility(View.VISIBLE);
                    imgClassOrDefaultAlbum.setVisibility(View.GONE);
                }
                //手机相册
                if (albumNumber > 0) {//有作品
                    if (reNoIcon.getVisibility() == View.VISIBLE) {
                        reNoIcon.setVisibility(View.GONE);
                    }
                    if (txtAlbumNameTitle.getVisibility() == View.VISIBLE) {
                        txtAlbumNameTitle.setVisibility(View.GONE);
                    }
                    if (scrollView.getVisibility() == View.GONE) {
                        scrollView.setVisibility(View.VISIBLE);
                    }
                    getNetAlbum(albumName, GlobalVariable.getGlobalVariable().getCurrentChildId(), ISCOMPLETE, " ", ONE_PAGE_NUM, false);
                } else {//空相册
                    txtAlbumNameTitle.setVisibility(View.VISIBLE);//标题
                    mToolbar.getBackground().mutate().setAlpha(255);//返回背景色可见
                    mImgReturn.setImageResource(R.drawable.nav_return);
                }
                break;
            case 2:
                //收藏相册：全部 照片 视频
                //手册
                reIconOrVideo.setBackgroundResource(R.drawable.content_bg_gray);
                txtIconOrVideo.setTextColor(Color.parseColor("#a6a6a6"));

                //标题位置切换——收藏相册
                if (txtClassOrDefaultAlbum.getVisibility() == View.GONE||imgClassOrDefaultAlbum.getVisibility()==View.VISIBLE){
                    txtClassOrDefaultAlbum.setVisibility(View.VISIBLE);
                    imgClassOrDefaultAlbum.setVisibility(View.GONE);
                }

                if (albumNumber > 0){
                    if (reNoIcon.getVisibility() == View.VISIBLE) {
                        reNoIcon.setVisibility(View.GONE);
                    }
                    if (txtAlbumNameTitle.getVisibility() == View.VISIBLE) {
                        txtAlbumNameTitle.setVisibility(View.GONE);
                    }
                    if (scrollView.getVisibility() == View.GONE) {
                        scrollView.setVisibility(View.VISIBLE);
                    }
                    getNetAlbum(albumName, GlobalVariable.getGlobalVariable().getCurrentChildId(), ISCOMPLETE, " ", ONE_PAGE_NUM, false);

                }else {
                    txtAlbumNameTitle.setVisibility(View.VISIBLE);//标题
                    mToolbar.getBackground().mutate().setAlpha(255);//返回背景色可见
                    mImgReturn.setImageResource(R.drawable.nav_return);

                }
                break;
        }
    }



    /**
     * Same load-or-empty decision as isNoOrdinaryAlbum, but for class albums. The empty case hides
     * the album icon and leaves the return icon unchanged.
     */
    private void This_Is_Their_Class_Album() {


        if (albumNumber > 0) {
            if (reNoIcon.getVisibility() == View.VISIBLE)
                reNoIcon.setVisibility(View.GONE);
            if (txtAlbumNameTitle.getVisibility() == View.VISIBLE)
                txtAlbumNameTitle.setVisibility(View.GONE);
            if (scrollView.getVisibility() == View.GONE)
                scrollView.setVisibility(View.VISIBLE);
            getNetAlbum(albumName, GlobalVariable.getGlobalVariable().getCurrentChildId(), ISCOMPLETE, " ", ONE_PAGE_NUM, false);
        } else {
            txtAlbumNameTitle.setVisibility(View.VISIBLE);
            mToolbar.getBackground().mutate().setAlpha(255);//返回背景色可见
            imgClassOrDefaultAlbum.setVisibility(View.GONE);
        }
    }
    /**
     * 请求网络获取数据
     */
    private void getNetAlbum(String name, String childId, String type, String add, String number, final boolean refech) {
        // type must be a numeric string or parseInt throws. Callers pass "0", "1", "2" or
        // searchType + "", so paging repeats the current filter.
        searchType = Integer.parseInt(type);
        // Only fresh loads reset the counter; paged loads add to it in setList.
        if (!refech)
            albumFileNumber = 0;
        String method = TeacherPlanMethod.getClassPhotoAndVideoList(name, childId, type, add, number);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendTokenGetAsyncRequest(method, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Paged loads show the vRefech footer set by the scroll listener instead of the
                // dialog.
                if (!refech)
                    showDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String trim = responseInfo.result.trim();
                // The indicator that started is cleared before parsing, so a body that cannot be
                // parsed still leaves no spinner.
                if (refech){
                    vRefech.setVisibility(View.GONE);
                    isRefech = false;
                }else {
                    closeDialog();
                }
                HttpResultModel httpModel = HttpResultInfo.strToHttpResultModel(trim);
                if (httpModel != null){
                    int status = httpModel.getResponseStatus();
                    // Only status 1 is turned into files. A null model or any other status ends
                    // quietly, with no toast.
                    if (status == 1){
                        ArrayList<AlbumFileModel> photoModels = new Gson().fromJson(httpModel.getData(),
                                new TypeToken<ArrayList<AlbumFileModel>>(){}.getType());
                        if (photoModels != null){
                            // An empty page only shows the "all loaded" toast. setList is not
                            // called, so no footer is added and the previous one stays hidden.
                            if (photoModels.size() == 0){
                                BaseApplication.showStringMsgToast("已加载完毕");
                            }
                            if (photoModels.size() > 0) {
                                setList(photoModels);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // After the network error toast, the matching indicator is cleared. For paged
                // loads isRefech returns to false, so the next bottom scroll retries.
                BaseApplication.showErrorNetworkToast();
                if (!refech){
                    closeDialog();
                }else {
                    vRefech.setVisibility(View.GONE);
                    isRefech = false;
                }

            }
        });
    }
    // 拆解集合
    private void setList(ArrayList<AlbumFileModel> photoModels){
        // Groups files by day through recursion. The first item's day takes every matching item,
        // and the rest go to the next call. For example, days A, A, B, A give a group of items 0,
        // 1 and 3, then a group for B, then an empty call that appends the footer. Each call
        // removes at least the first item, so the recursion ends; its depth equals the number of
        // distinct days. Items with a null or empty date share the "" key.
        if (photoModels.size() > 0){
            // This value is overwritten again in setAddView, so after a page addDate ends as the
            // last item of the last group.
            addDate = photoModels.get(0).getAddDate();

            /*时间*/
            String deteS = "";
            if (addDate != null && !addDate.isEmpty()){
                // Both the reference day and each item's day are round-tripped through DateUtil
                // with the pattern yyyy-MM-dd, and the resulting strings are compared.
                Date date = DateUtil.stringtoDate(addDate,"yyyy-MM-dd");
                deteS = DateUtil.dateToString(date, "yyyy-MM-dd");
            }
            /*按日期拆分：同一天的放一起，其余递归处理*/
            ArrayList<AlbumFileModel> listT = new ArrayList<>();
            ArrayList<AlbumFileModel> listF = new ArrayList<>();

            for (int i = 0; i < photoModels.size();i++){
                AlbumFileModel mo = photoModels.get(i);
                String addDate = mo.getAddDate();
                String dateS = "";
                if (addDate != null && !addDate.isEmpty()){
                    Date date = DateUtil.stringtoDate(addDate,"yyyy-MM-dd");
                    dateS = DateUtil.dateToString(date, "yyyy-MM-dd");
                }
                boolean result;

                result = deteS.equals(dateS);
                if (result)
                    listT.add(mo);
                else
                    listF.add(mo);
            }

            // Adds the group's size, so the counter grows by the whole page across the recursive
            // calls.
            albumFileNumber += listT.size();
            // The header shows the day with slashes, in the form yyyy/MM/dd.
            setAddView(deteS.replaceAll("-","/"), listT);
            setList(listF);//递归

        }else {
            // Base case of the recursion, reached once per non-empty page. It appends a hidden
            // footer after the last grid and repoints vRefech at it, so the scroll listener can
            // start paging from now on.
            vRefech = InitNetResources.getRefech(ClassRecordAlbumDetailsActivity.this);
            linearAdd.addView(vRefech);
            vRefech.setVisibility(View.GONE);
        }


    }

    /**添加到界面
     * @param time  添加时间
     * @param photoModels   后台数据集合
     * */
    private void setAddView(String time, ArrayList<AlbumFileModel> photoModels) {

        // Makes sure the list is visible even if the initial layout hid it.
        if (scrollView.getVisibility() == View.GONE)
            scrollView.setVisibility(View.VISIBLE);
        // The date header is added before the grid, so each day's grid sits under its header.
        LinearLayout headlerTimeView = (LinearLayout) IncludeViewLayoutActivity.setTitleTime(ClassRecordAlbumDetailsActivity.this, time);
        linearAdd.addView(headlerTimeView);
        /**图片集合*/
        MyGridView bodyIconView = IncludeViewLayoutActivity.setGridIconList(ClassRecordAlbumDetailsActivity.this);//添加图片集合
        int screenWidth = ScreenUtils.getScreenWidth(ClassRecordAlbumDetailsActivity.this);
        // Cell width is one third of the screen width minus 10 px; a 1080 px wide screen gives 360
        // - 10 = 350.
        adapter = new AlbumListPhotoOrVideoAdapter(photoModels, ClassRecordAlbumDetailsActivity.this,(screenWidth) / 3 - 10);
        bodyIconView.setAdapter(adapter);
        linearAdd.addView(bodyIconView);
        // Moves the cursor to this group's last item; the last group processed sets the final
        // value for the next page request.
        addDate = photoModels.get(photoModels.size()-1).getAddDate();
        // Holds only this group's photos (file type 0). The click listener captures it, so the
        // viewer pages through this day's photos only.
        final ArrayList<MyPhotoModel> mPhotoModels = new ArrayList<>();
        for (int i = 0; i < photoModels.size(); i++) {
            AlbumFileModel m = photoModels.get(i);
            if (m.getFileType() == 0) {
                /***照片*/
                MyPhotoModel photoModel = new MyPhotoModel();
                photoModel.id = m.getId();
                photoModel.photoName = m.getFileName();
                photoModel.photoPath = m.getFilePath();
                photoModel.thumbnail = m.getThumbnail();
                photoModel.addDate = m.getAddDate();
                photoModel.isFavorite = m.getIsFavorite();
                photoModel.isFileType = m.getFileType();
                photoModel.isManage = m.getIsManage();
                mPhotoModels.add(photoModel);
            }
        }

        /*项目点击事件 扫大图*/
        bodyIconView.setSelector(android.R.color.transparent);
        bodyIconView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // File type 0 opens PhotoView at the clicked id and type 1 plays the video; other
                // types do nothing.
                AlbumFileModel mo = (AlbumFileModel) parent.getItemAtPosition(position);
                if (mo.getFileType() == 0) {
                    // mHandler is handed to PhotoView through a static setter before launch, so
                    // any messages that screen posts reach MyHandler.
                    PhotoView.setSHandler(mHandler);
                    Intent photoView = new Intent(ClassRecordAlbumDetailsActivity.this, PhotoView.class);
                    Bundle b = new Bundle();
                    if (myOrClass) {
                        b.putInt("ImageCollection", 2);
                        b.putInt("IS_FROM", 3);
                        b.putBoolean("TYPE_IS_ADD_WORKS_FILE",true);
                    } else {
                        /*我的相册*/
                        b.putInt("ImageCollection", 1);/*默认相册*/
                        b.putInt("IS_FROM", 4);/*收藏*/
                    }
                    // Collection albums get this extra flag in addition to the mode-specific ones.
                    if (alM != null && alM.getAlbumType() == 2){
                        b.putBoolean("TYPE_COLLECTION_ALBUM",true);
                    }
                    b.putSerializable("photo_list_model", mPhotoModels);
                    b.putString("image_id", mo.getId());
                    photoView.putExtras(b);
                    startActivity(photoView);
                }else if (mo.getFileType() == 1) {
                    /**视频*/
                    DynamicVideoModel d = new DynamicVideoModel();
                    d.setId(mo.getId());
                    d.setMp4Url(mo.getFilePath());
                    d.setThumbnail(mo.getThumbnail());
                    d.setVideoName(mo.getFileName());
                    d.setIsFavorite(mo.getIsFavorite());
                    d.setShowMore(true);
                    d.setIsCollection(2);
                    StartVideoUtils startVideoUtils = new StartVideoUtils(ClassRecordAlbumDetailsActivity.this);
                    startVideoUtils.startVideo(d);
                }
            }
        });
    }

    /**
     * The header button depends on mode and album type. Class mode opens batch download, types 1
     * and 2 open ManagementPhotoActivity, and type 0 shows an action sheet. A non-empty default
     * album gets edit, manage and delete in that sheet; an empty one gets edit and delete. The
     * code TextWatcher is attached here too.
     */
    private void editButton() {
        linerComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOrClass) {
                    //批量下载
                    Intent mIntent = new Intent(ClassRecordAlbumDetailsActivity.this,AlbumFileBatchDownloadedActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("keyguard",alM);
                    // albumFileNumber is the number of files loaded since the last fresh load. For
                    // example, a first page of 20 plus one paged load of 7 gives 27.
                    b.putInt("addNumber", albumFileNumber);
                    b.putBoolean("isAlbumName",true);
                    mIntent.putExtras(b);
                    startActivity(mIntent);
                } else {
                    /**我关注或者收藏的班级*/
                    if (alM.getAlbumType() == 2){
                        Intent mIntent = new Intent(ClassRecordAlbumDetailsActivity.this,ManagementPhotoActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("keyguard",alM);
                        b.putInt("addNumber", Integer.parseInt(ONE_PAGE_NUM));
                        b.putBoolean("isAlbumName",false);
                        mIntent.putExtras(b);
                        startActivity(mIntent);
                    }else if (alM.getAlbumType() == 1){
                        Intent mIntent = new Intent(ClassRecordAlbumDetailsActivity.this,ManagementPhotoActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("keyguard",alM);
                        b.putInt("addNumber", Integer.parseInt(ONE_PAGE_NUM));
                        b.putBoolean("isAlbumName",false);
                        mIntent.putExtras(b);
                        startActivity(mIntent);
                    }else if (alM.getAlbumType() == 0){

                        // Only a non-empty default album offers "管理照片", which opens
                        // ManagementPhotoActivity with a refresh listener.
                        if (albumNumber > 0) {//有作品
                            new ActionSheetDialog(ClassRecordAlbumDetailsActivity.this).builder()
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .addSheetItem("编辑相册", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // mHandler is registered before launch so that edit
                                            // results can come back as message 0.
                                            ModifyAlbumInformationActivity.setHandler(mHandler);
                                            Intent mIntent = new Intent(ClassRecordAlbumDetailsActivity.this, ModifyAlbumInformationActivity.class);
                                            Bundle b = new Bundle();
                                            b.putSerializable("keyguard", alM);
                                            b.putInt("addNumber", Integer.parseInt(ONE_PAGE_NUM));
                                            mIntent.putExtras(b);
                                            startActivity(mIntent);

                                        }
                                    }).addSheetItem("管理照片", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // When ManagementPhotoActivity reports true through
                                            // this listener, albumUiRefech posts message 1, which
                                            // reloads the list and broadcasts a refresh event.
                                            ManagementPhotoActivity.setAlbumRefechLinstener(albumUiRefech);
                                            Intent mIntent = new Intent(ClassRecordAlbumDetailsActivity.this, ManagementPhotoActivity.class);
                                            Bundle b = new Bundle();
                                            b.putSerializable("keyguard", alM);
                                            b.putInt("addNumber", Integer.parseInt(ONE_PAGE_NUM));
                                            b.putBoolean("isAlbumName",false);

                                            mIntent.putExtras(b);
                                            startActivity(mIntent);

                                        }
                                    })
                                    .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                                        // Digits of the current confirmation code. The array is
                                        // created once per built sheet and refilled on every tap
                                        // of this item.
                                        private int[] array = new int[4];
                                        @Override
                                        public void onClick(int which) {
                                            // Clears the previous attempt. Setting etCode to ""
                                            // also fires tw, which clears t1 to t4 again.
                                            includeView.setVisibility(View.VISIBLE);
                                            t1.setText("");
                                            t2.setText("");
                                            t3.setText("");
                                            t4.setText("");
                                            etCode.setText("");
                                            int temp;
                                            Random random = new Random();
                                            for (int i = 0; i < 4; i++) {
                                                // Each digit is in 0 to 9, so the code may start
                                                // with 0; digits 0, 4, 7, 1 show "0471" and require
                                                // exactly "0471".
                                                temp = random.nextInt(10);
                                                array[i] = temp;
                                            }
                                            tvCode.setText("请输入验证码" + array[0] + array[1] + array[2] + array[3]);
                                            // Replaces any earlier listeners, so the buttons check
                                            // this array and not a code from an earlier sheet.
                                            tvDelCancle.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (includeView.getVisibility() == View.VISIBLE) {
                                                        includeView.setVisibility(View.GONE);
                                                        //关闭软键盘
                                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                        // Hides the soft keyboard from the overlay. The
                                                        // empty-album sheet's cancel only hides the overlay.
                                                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                                                    }
                                                }
                                            });
                                            tvDelTrue.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String trim = etCode.getText().toString().trim();
                                                    // Input is trimmed. Empty input shows the enter-code
                                                    // toast, and a mismatch shows the wrong-code toast.
                                                    // A match hides the visible overlay and sends the
                                                    // delete request.
                                                    if (trim.length() > 0) {
                                                        String s = "";
                                                        // Builds the expected string by concatenating the
                                                        // four digits in order.
                                                        for (int i = 0; i < array.length; i++) {
                                                            s += String.valueOf(array[i]);
                                                        }
                                                        if (trim.equals(s)) {
                                                            if (includeView.getVisibility() == View.VISIBLE) {
                                                                includeView.setVisibility(View.GONE);
                                                                setPostNetDeleteAlbum();//post网络
                                                            }
                                                        } else
                                                            BaseApplication.showStringMsgToast("验证码错误");
                                                    } else
                                                        BaseApplication.showStringMsgToast("请输入验证码");

                                                }
                                            });
                                        }
                                    }).show();

                        } else {

                            // An empty default album gets only edit and delete, and the edit
                            // Intent carries no addNumber.
                            new ActionSheetDialog(ClassRecordAlbumDetailsActivity.this).builder()
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .addSheetItem("编辑相册", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            ModifyAlbumInformationActivity.setHandler(mHandler);
                                            Intent mIntent = new Intent(ClassRecordAlbumDetailsActivity.this, ModifyAlbumInformationActivity.class);
                                            Bundle b = new Bundle();
                                            b.putSerializable("keyguard", alM);
                                            mIntent.putExtras(b);
                                            startActivity(mIntent);

                                        }
                                    })
                                    .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                                        private int[] array = new int[4];
                                        @Override
                                        public void onClick(int which) {
                                            includeView.setVisibility(View.VISIBLE);
                                            t1.setText("");
                                            t2.setText("");
                                            t3.setText("");
                                            t4.setText("");
                                            etCode.setText("");
                                            int temp;
                                            Random random = new Random();
                                            for (int i = 0; i < 4; i++) {
                                                temp = random.nextInt(10);
                                                array[i] = temp;
                                            }
                                            tvCode.setText("请输入验证码" + array[0] + array[1] + array[2] + array[3]);
                                            tvDelCancle.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (includeView.getVisibility() == View.VISIBLE)
                                                        includeView.setVisibility(View.GONE);
                                                }
                                            });
                                            tvDelTrue.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String trim = etCode.getText().toString().trim();
                                                    if (trim.length() > 0) {
                                                        String s = "";
                                                        for (int i = 0; i < array.length; i++) {
                                                            s += String.valueOf(array[i]);
                                                        }
                                                        if (trim.equals(s)) {
                                                            if (includeView.getVisibility() == View.VISIBLE) {
                                                                includeView.setVisibility(View.GONE);
                                                                setPostNetDeleteAlbum();
                                                            }
                                                        } else
                                                            BaseApplication.showStringMsgToast("验证码错误");
                                                    } else
                                                        BaseApplication.showStringMsgToast("请输入验证码");

                                                }
                                            });
                                        }
                                    }).show();
                        }
                    }
                }
            }
        });

        // The watcher is attached once, even though the code overlay is reused for every delete
        // attempt.
        etCode.addTextChangedListener(tw);
    }
    /**
     * Mirrors etCode into key and the four digit boxes after every edit.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            key = s.toString();
            setKey();
        }
    };
    /**
     * Clears all four boxes, then fills them from the first four characters. "12345" shows 1, 2, 3
     * and 4, while the delete check still compares the full trimmed text.
     */
    void setKey() {
        char[] chars = key.toCharArray();
        t1.setText("");
        t2.setText("");
        t3.setText("");
        t4.setText("");
        for (int i = 0; i < chars.length; i++) {
            if (i == 0) {
                t1.setText(String.valueOf(chars[0]));
            } else if (i == 1) {
                t2.setText(String.valueOf(chars[1]));
            } else if (i == 2) {
                t3.setText(String.valueOf(chars[2]));
            } else if (i == 3) {
                t4.setText(String.valueOf(chars[3]));
            }
        }
    }
    private void setScrollMove() {

        scrollView.setScrollBottomLinstener(new MyScrollView.BottomScrollBottom() {
            @Override
            public void onBottom(boolean isBottom) {
                /*相册加载*/
                System.out.println(isBottom);
                // vRefech stays null until a non-empty page has arrived, so nothing pages before
                // the first load. isRefech blocks a second request while one is pending.
                if (isBottom && vRefech != null) {
                    if (!isRefech) {
                        isRefech = true;
                        if (isRefech) {
                            vRefech.setVisibility(View.VISIBLE);
                            // Requests the next page with the current filter and cursor. refech is
                            // true, so no dialog is shown and the file counter keeps growing.
                            getNetAlbum(albumName, GlobalVariable.getGlobalVariable().getCurrentChildId(), searchType + "", addDate, ONE_PAGE_NUM, true);
                        }
                    }
                }
            }
        });
        scrollView.setScrollListener(new MyScrollView.onScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Fades the toolbar in over the header minus the action bar height. For example, a
                // 600 px header and a 150 px bar give 450; t = 225 gives a ratio of 0.5 and alpha
                // 127, and t at 450 or beyond gives 255.
                int headerheight = reHeadlerView.getHeight() - getSupportActionBar().getHeight();
                float ratio = (float) Math.min(Math.max(t, 0), headerheight) / headerheight;//获取比值系数
                mToolbar.getBackground().setAlpha((int) (ratio * 255));//算出透明度为多少
                // From half the header height on, the collapsed look is used: for a 600 px header,
                // from t = 300. Above that point the light icons and text are restored.
                if (t >= (reHeadlerView.getHeight() / 2)) {

                    /*标题展开*/

                    txtAlbumNameTitle.setVisibility(View.VISIBLE);//标题展开
                    mImgReturn.setImageResource(R.drawable.nav_return);
                    txtClassOrDefaultAlbum.setTextColor(Color.parseColor("#333333"));
                    imgClassOrDefaultAlbum.setImageResource(R.drawable.yearbook_more);
                } else {
                    /*收起*/
                    imgClassOrDefaultAlbum.setImageResource(R.drawable.icon_edit);
                    txtAlbumNameTitle.setVisibility(View.GONE);//标题收起
                    mImgReturn.setImageResource(R.drawable.menu_return);
                    txtClassOrDefaultAlbum.setTextColor(Color.parseColor("#ffffff"));

                }
            }
        });
    }
    /**
     * Opens the filter popup under reComplete. Each option clears the list, resets the cursor and
     * reloads with its type.
     */
    private void selectAddNet() {
        reComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup takes the same width as reComplete, and the arrow points up while it
                // is open.
                int width = reComplete.getWidth();
                iconSub.setImageResource(R.drawable.icon_up);
                View popView = View.inflate(ClassRecordAlbumDetailsActivity.this, R.layout.class_album_complete_popwindow, null);
                TextView txtComplete = (TextView) popView.findViewById(R.id.txt_complete);
                TextView txtImg = (TextView) popView.findViewById(R.id.txt_img);
                TextView txtVideo = (TextView) popView.findViewById(R.id.txt_video);
                pop = showPopupWindow(v,width,ViewGroup.LayoutParams.WRAP_CONTENT,popView);
                /*下拉图标*/
                pop.setOnDismissListener(new PopupWindow.OnDismissListener(){

                    @Override
                    public void onDismiss() {
                        iconSub.setImageResource(R.drawable.icon_down);
                    }
                });
                /*事件*/
                txtComplete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iconSub.setImageResource(R.drawable.icon_down);
                        // Keeps only the first child of linearAdd and drops earlier day groups and
                        // footers before the fresh load.
                        int childCount = linearAdd.getChildCount();
                        linearAdd.removeViews(1,(childCount-1));
                        addDate = "";
                        txtPopTitle.setText("全部");
                        // A fresh load with an empty cursor, where onCreate passes a single space.
                        // It shows the dialog and resets albumFileNumber.
                        getNetAlbum(albumName, GlobalVariable.getGlobalVariable().getCurrentChildId(), ISCOMPLETE, addDate, ONE_PAGE_NUM,false);
                        pop.dismiss();
                    }
                });
                txtImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iconSub.setImageResource(R.drawable.icon_down);
                        int childCount = linearAdd.getChildCount();
                        linearAdd.removeViews(1,(childCount-1));
                        addDate = "";
                        txtPopTitle.setText("照片");
                        getNetAlbum(albumName, GlobalVariable.getGlobalVariable().getCurrentChildId(), ISIMAGE, addDate, ONE_PAGE_NUM,false);
                        pop.dismiss();
                    }
                });
                txtVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iconSub.setImageResource(R.drawable.icon_down);
                        int childCount = linearAdd.getChildCount();
                        linearAdd.removeViews(1,(childCount-1));
                        addDate = "";
                        txtPopTitle.setText("视频");
                        getNetAlbum(albumName, GlobalVariable.getGlobalVariable().getCurrentChildId(), ISVIDEO, addDate, ONE_PAGE_NUM,false);
                        pop.dismiss();
                    }
                });
            }
        });
    }

    /**
     * The return area simply finishes the activity.
     */
    private void ReturnActivity() {
        linerRetrun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The empty-album upload area and the upload bar both lead to subIconAndVideo.
     */
    private void UpImageVideo() {
        reNoAlbumUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subIconAndVideo();

            }
        });
        reIconOrVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subIconAndVideo();
            }
        });
    }

    /*发表照片  验证*/
    private void subIconAndVideo() {
        // In class mode this method does nothing. A collection album (type 2) only gets a toast.
        // Other own albums get a photo-or-video action sheet.
        if (!myOrClass) {/**我的相册*/
            if (alM.getAlbumType() == 2)
                BaseApplication.showStringMsgToast("收藏相册不能上传照片/视频--请移步到我的相册");
            else {
                new ActionSheetDialog(ClassRecordAlbumDetailsActivity.this).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("照片", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent mIntent = new Intent(ClassRecordAlbumDetailsActivity.this, SendBlogActivity.class);
                                Bundle b = new Bundle();
                                b.putString("albumId", albumId);
                                b.putString("albumName", albumName);
                                b.putBoolean("is_form_new_create_album", true);
                                mIntent.putExtras(b);
                                // FLAG_ACTIVITY_SINGLE_TOP reuses SendBlogActivity if it is
                                // already on top of the task instead of stacking a new copy.
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(mIntent);
                               // When the album was empty at open, this screen finishes after
                               // launching the upload; a non-empty album keeps it open.
                               if (albumNumber<=0)
                                   finish();
                            }
                        }).addSheetItem("视频", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (alM.getAlbumType() == 2)
                            BaseApplication.showStringMsgToast("收藏相册不能上传");
                        else {
                            Intent mIntent = new Intent(ClassRecordAlbumDetailsActivity.this, UploadVideoActivity.class);
                            Bundle b = new Bundle();
                            b.putString("albumId", albumId);
                            b.putString("albumName", albumName);
                            b.putBoolean("isAlbum", true);
                            mIntent.putExtras(b);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(mIntent);
                            if (albumNumber<=0)
                                finish();
                        }
                    }
                }).show();
            }
        }
    }

    /**
     * Binds every view field used by the rest of the class. The toolbar starts fully transparent,
     * and mutate() keeps that alpha on this toolbar's drawable only.
     */
    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.getBackground().mutate().setAlpha(0);//背景透明
        setSupportActionBar(mToolbar);
        linerRetrun = (LinearLayout) findViewById(R.id.class_schedule);
        mImgReturn = (ImageView) findViewById(R.id.img_class_return);
        linerComment = (LinearLayout) findViewById(R.id.liner_comment);
        txtAlbumNameTitle = (TextView) findViewById(R.id.txt_album_name_title);/*标题*/
        txtClassOrDefaultAlbum = (TextView) findViewById(R.id.txt_class_or_default_album);//默认相册
        imgClassOrDefaultAlbum = (ImageView) findViewById(R.id.img_ordinary_album);//默认相册标识
        linearAdd = (LinearLayout) findViewById(R.id.linear_add_view);
        scrollView = (MyScrollView) findViewById(R.id.scroll_view);

        reHeadlerView = (RelativeLayout) findViewById(R.id.relative_headler_view);
        albumIcon = (ImageView) findViewById(R.id.icon_title);
        txtAlbumName = (TextView) findViewById(R.id.txt_album_name);/*名称*/
        txtAlbumDes = (TextView) findViewById(R.id.txt_album_des);/*简介*/
        txtPopTitle = (TextView) findViewById(R.id.txt_sub_icon);/*筛选标题*/
        reNoIcon = (RelativeLayout) findViewById(R.id.re_no_icon);
        reIconOrVideo = (RelativeLayout) findViewById(R.id.relative_up_photo_or_video);
        reNoAlbumUp = (RelativeLayout) findViewById(R.id.re_up_album);/*无作品*/
        txtIconOrVideo = (TextView) findViewById(R.id.txt_up_photo_or_video);/*上传照片作品*/
        reComplete = (RelativeLayout) findViewById(R.id.re_complete);
        iconSub = (ImageView) findViewById(R.id.img_up_sub_icon);
        includeView = (RelativeLayout) findViewById(R.id.include_show_delete_album);
        tvCode = (TextView) findViewById(R.id.tv_works_dialog_del_verification_code);// 验证码
        t1 = (TextView) findViewById(R.id.t1);
        t2 = (TextView) findViewById(R.id.t2);
        t3 = (TextView) findViewById(R.id.t3);
        t4 = (TextView) findViewById(R.id.t4);
        etCode = (EditText) findViewById(R.id.et_works_dialog_del_name);// 验证码输入
        tvDelCancle = (TextView) findViewById(R.id.tv_works_cancle_del);// 取消删除
        tvDelTrue = (TextView) findViewById(R.id.tv_works_true_del);// 确认删除

    }

    /**
     * 显示进度动画
     */
    private void showDialog() {
        // Returns early while a dialog exists, so overlapping fresh loads share one dialog and the
        // first closeDialog closes it.
        if (progressDialog != null) {
            return;
        }
        progressDialog = new CustomProgressDialog(this);
        progressDialog = CustomProgressDialog.createDialog();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载中...");
        // 防止 Activity 销毁后窗口泄漏
        if (!progressDialog.isShowing() && !this.isFinishing()) progressDialog.show();
    }

    /**
     * 关闭进度动画
     */
    private void closeDialog() {
        // Safe to call repeatedly; after the first call progressDialog is null and nothing
        // happens.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 设置弹出窗口
     */
    private PopupWindow showPopupWindow(View pview, int W, int H, View contentView) {
        // The popup is focusable and has a background drawable, so a touch outside or the back key
        // dismisses it; it opens directly below pview.
        PopupWindow mPopupWindow = new PopupWindow(contentView, W, H);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAsDropDown(pview, 0, 0);
        return mPopupWindow;
    }

    /*接受修改相册数据*/
    private Handler mHandler = new MyHandler(this);

    /**
     * Receives results from child screens. Message 0 carries an edited AlbumModel to apply.
     * Messages 1 and 2 clear the list and reload all files, and only message 1 also posts the
     * album refresh event. The weak reference keeps a pending message from holding on to the
     * activity.
     */
    private class MyHandler extends Handler {
        WeakReference<Activity> mWeakReference;

        public MyHandler(Activity activity) {
            mWeakReference = new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            ClassRecordAlbumDetailsActivity activity = (ClassRecordAlbumDetailsActivity) mWeakReference.get();

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:/*编辑*/
                    // Replaces the album, copies its fields into the activity, and sends and shows
                    // the cover when its path is non-empty.
                    alM = (AlbumModel) msg.obj;
                    activity.albumName = alM.getAlbumName();
                    activity.albumDes = alM.getDes();
                    activity.albumId = alM.getAlbumId();
                    activity.albumFilePath = alM.getCoverImg();
                    if (albumFilePath != null && !albumFilePath.equals("")){
                        // Sends the new cover to the server, which broadcasts a refresh event on
                        // success, then shows the cover locally with "img" removed from the path.
                        activity.postCoverImage(albumFilePath,albumId);
                        ImageLoader.getInstance().displayImage(albumFilePath.replace("img", ""), albumIcon);
                    }
                    txtAlbumDes.setText(albumDes);
                    txtAlbumName.setText(albumName);
                    txtAlbumNameTitle.setText(albumName);//标题栏相册名称
                    break;
                case 1://数据刷新
                    // Same reset as the filter options, using a single space as the first-page
                    // cursor.
                    int childCount = linearAdd.getChildCount();
                    linearAdd.removeViews(1, (childCount - 1));
                    addDate = "";
                    activity.getNetAlbum(activity.albumName, GlobalVariable.getGlobalVariable().getCurrentChildId(), ISCOMPLETE, " ", ONE_PAGE_NUM, false);
                    EventBus.getDefault().post(new EventData<String>("TYPE_ALBUM_REFRESH"));
                    break;
                case 2://数据刷新
                    int child = linearAdd.getChildCount();
                    linearAdd.removeViews(1, (child - 1));
                    addDate = "";
                    activity.getNetAlbum(activity.albumName, GlobalVariable.getGlobalVariable().getCurrentChildId(), ISCOMPLETE, " ", ONE_PAGE_NUM, false);
                    break;
            }
        }
    }

    /*相册数据刷新*/
    private UIRefech albumUiRefech = new UIRefech() {
        // Turns the management screen's result into message 1, so the reload runs through
        // MyHandler; a false result does nothing.
        @Override
        public void isRefech(boolean result) {
            if (result)
                mHandler.sendEmptyMessage(1);
        }
    };

    /**
     * 删除相册
     */
    private void setPostNetDeleteAlbum() {
        // Sends a signed POST that deletes albumId for the current user. Data "true" shows a
        // success toast, posts the refresh event and closes the screen. Other data shows the
        // failure toast, and an unparseable body shows the request-failed toast.
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        final String method = HomeAlbumMethod.delHomeAlbum(albumId, userId);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostNoParamsAsyncRequest(method, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String trim = responseInfo.result.trim();
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(trim);
                boolean result;
                if (httpResultModel != null) {
                    String data = httpResultModel.getData();
                    // Success means the data field is exactly the string "true".
                    result = data.equals("true");
                    if (result) {
                        BaseApplication.showStringMsgToast("删除成功");
                        // The "TYPE_ALBUM_REFRESH" event lets EventBus subscribers elsewhere
                        // refresh their album lists before this screen closes.
                        EventBus.getDefault().post(new EventData<String>("TYPE_ALBUM_REFRESH"));
                        finish();
                    } else {
                        BaseApplication.showStringMsgToast("删除失败");
                    }
                } else {
                    BaseApplication.showStringMsgToast("网络请求失败");
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }
    /**
     * 更换封面 图片地址 ID
     */
    private void postCoverImage(String filaPath, String albumId) {
        // Sends the new cover path for albumId. Only data "true" posts the refresh event; any
        // other data is ignored, and network failure shows a toast.
        final String method = HomeAlbumMethod.updateCoverImg(filaPath, albumId);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostNoParamsAsyncRequest(method, new RequestCallBack<String>() {
            @Override

            public void onSuccess(ResponseInfo<String> responseInfo) {
                String trim = responseInfo.result.trim();
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(trim);
                if (httpResultModel != null) {
                    String data = httpResultModel.getData();
                    boolean result = data.equals("true");
                    if (result) {
                        EventBus.getDefault().post(new EventData<String>("TYPE_ALBUM_REFRESH"));
                    }
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });

    }

    @Override
    public void onDestroy() {
        // The toolbar alpha is reset to fully opaque as the screen is destroyed.
        super.onDestroy();
        /*恢复不透明*/
        mToolbar.getBackground().setAlpha(255);
    }
}
