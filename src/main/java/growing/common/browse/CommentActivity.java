/*
 * Shows one post (a dynamic, notice or work) with its comment thread, and lets the user like it,
 * comment on it, reply to a comment, and delete it or change its privacy when they manage it.
 * onCreate finds the views, then initData picks a loading mode from the intent extras. In that
 * mode the post either comes as a model in the extras or from an asynchronous GET whose handler
 * fills the shared dynamicModel field, renders the header through loadComment and then requests
 * the comment list. The fields dynamicModel, objectId, userName, commentParentId and replyId are
 * shared by click handlers and network callbacks, so most handlers assume the post has loaded.
 * Results go out on EventBus as DynamicChangeModel, EventBusModel or EventData objects so other
 * screens can update their counts, likes, privacy and deletions.
 */
package growing.common.browse;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ejiang.enclosure.AsyncTaskCallBack;
import com.ejiang.enclosure.AsyncTaskFileDownload;
import com.ejiang.enclosure.EnumFileType;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.adapter.CommentMainAdapter;
import growing.adapter.DynamicImageAdapter;
import growing.adapter.DynamicVideoAdapter;
import growing.common.BaseApplication;
import growing.common.EmojiFilter;
import growing.common.EventData;
import growing.common.FaceHelper;
import growing.home.common.FaceModel;
import growing.common.FlowLayout;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.MenuDAL;
import growing.common.MySetColorActionSheet;
import growing.common.OpenFileUtils;
import growing.common.ScreenUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.ClassNoticeMethod;
import growing.common.method.CommentMethod;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HomePageMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.home.AlertListActivity;
import growing.home.GoodListActivity;
import growing.home.PictureBookWebLoadingActivity;
import growing.notice.mvp.model.AddCommentModel;
import growing.model.AddGoodModel;
import growing.model.AddNoticeViewModel;
import growing.model.CommentModel;
import growing.model.DynamicChangeModel;
import growing.model.DynamicModel;
import growing.model.DynamicPhotoModel;
import growing.model.DynamicVideoModel;
import growing.model.EventCommonModel;
import growing.model.LevelModel;
import growing.model.LinkModel;
import growing.model.MenuModel;
import growing.model.MyPhotoModel;
import growing.model.NoticeModel;
import growing.more.LinkWebActivity;
import growing.myview.MyAlertDialog;
import growing.myview.MyCommentPullListView;
import growing.parentchildtask.method.FamilyTaskMethod;
import growing.sqlite.DynamicSqliteDAL;
import growing.teachermanage.ShowMorePhotoActivity;
import growing.teachermanage.method.TeacherPlanMethod;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

/**
 * Implements the action sheet listener, so choices from the More menu arrive in onOtherButtonClick
 * and closing the sheet arrives in onDismiss.
 */
public class CommentActivity extends ToolBarActivity implements MySetColorActionSheet.ActionSheetListener {

    public static final String COMMENT_RESULT = "comment_result";
    /**
     * Intent extra key under which callers pass a serialized DynamicModel in the class-notice and
     * default modes.
     */
    public static String OBJECT_MODEL = "object_model";
    /**
     * 链接打开的文件类型
     **/
    private EnumFileType mEnumFileType;
    /**
     * 上级页面类型
     **/
    public static final String TYPE_FROM = "TYPE_FROM";
    /**
     * Value of the TYPE_FROM extra, or -1 when it is absent. A value of 0 switches the More menu
     * to the child-list menu and makes delete return the id to the caller instead of sending a
     * request.
     */
    private int typeFrom = -1;
    public static String OBJECT_POSITION = "object_position";
    /**
     * Mode flags, read once in initData. initData tests them in the order alert, notice, card
     * notice, class notice, push class notice, so only the first true flag picks the mode.
     * isFromAlert also decides what pull-to-refresh reloads.
     */
    private boolean isFromAlert;
    private boolean isFromNotice;
    private boolean isCardNotice;
    private boolean isClassNotice;
    private boolean isPushClassNotice;
    /**
     * The input box of this screen.
     */
    private EditText etContent;
    /**
     * Pull-to-refresh list whose header exposes the post's views: avatar, content, media grid,
     * like row, file link and More button. The comment rows themselves come from mainAdapter.
     */
    MyCommentPullListView mListView;
    /**
     * Cleared at the start of each pull-to-refresh. The comments that are displayed are handed to
     * mainAdapter through addModels instead.
     */
    ArrayList<CommentModel> listCommentModel;
    /**
     * Adapter for the comment rows. It is created and attached once in initData, and
     * getCommentList feeds each parsed list into it.
     */
    private CommentMainAdapter mainAdapter;
    Button btnSend;
    /**
     * Screen width from ScreenUtils, captured in initData. loadComment derives the image and video
     * cell widths from it.
     */
    int screenWidth;
    LinearLayout llCommLayout;
    RelativeLayout rtComment;
    // 表情部分的大布局
    LinearLayout llFaceEmoji;
    ImageView imgFace;
    /**
     * Time of the previous pull event. The pull label shows the gap between this time and now, and
     * the field is then moved to now.
     */
    Long lastUpdateTime = System.currentTimeMillis();
    // 动态id
    String objectId = null;
    /**
     * Input method service fetched in onCreate. The emoji toggle uses it to hide the keyboard
     * before showing the panel.
     */
    InputMethodManager imm;
    /**
     * Set only when loadComment builds an image grid. The photo-delete event handler uses it and
     * does nothing while it is null.
     */
    DynamicImageAdapter adapter;
    int index = 0;
    /**
     * Reply target set by onEventMainThread(CommentModel): commentParentId is the thread's parent
     * comment and replyId is the tapped comment. Both are sent only while the input still holds
     * the reply prefix.
     */
    private String commentParentId;
    private String replyId;
    private String childId;
    /**
     * Current child and user ids from GlobalVariable, captured once in initData and sent with
     * comment, like and list requests.
     */
    private String userId;
    private String userName = "";

    /**** 表情 ****/
    // 表情dots
    private LinearLayout mDotsLayout;
    // 表情viewpager
    private ViewPager mViewPager;

    /**
     * Emoji set from FaceHelper.getFaceMap. faceHelper pages it into mViewPager, draws page dots
     * into mDotsLayout and works on etContent.
     */
    ArrayList<FaceModel> faceModels;
    FaceHelper faceHelper;

    /**
     * The post shown by this screen. Each extras load or detail response overwrites it. It stays
     * null until the post is loaded.
     */
    DynamicModel dynamicModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy. While registered, EventBus delivers CommentModel,
        // EventCommonModel and MyPhotoModel events to the matching onEventMainThread methods on
        // the main thread.
        EventBus.getDefault().register(this);
        this.setContentView(R.layout.comment_activity);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The order matters. initView looks up the views that initData fills, and setEvent
        // dereferences faceHelper, which only initData creates, so swapping these calls ends in a
        // NullPointerException.
        this.initView();
        this.initData();
        this.setEvent();
    }

    /**
     * 事件
     */
    private void setEvent() {
        // PageChange is an inner class bound to the faceHelper instance, so this line must run
        // after initData has built that helper.
        mViewPager.setOnPageChangeListener(faceHelper.new PageChange());
        // Opens the list of users who liked the post, passing the id and the current praise count.
        // It reads dynamicModel, so the post must be loaded before the row is tapped.
        mListView.tvGoodCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommentActivity.this, GoodListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("dynamic_id", objectId);
                intent.putExtra("goodCount", dynamicModel.getPraiseCount());
                startActivity(intent);
            }
        });
        // 下拉刷新
        mListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // Runs on each pull state change. The label shows the time since the previous
                // event, computed by BaseApplication.getLastUpdateTime from now and
                // lastUpdateTime, and the reference time then moves to now.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        BaseApplication.getLastUpdateTime(System.currentTimeMillis(), lastUpdateTime));
                lastUpdateTime = System.currentTimeMillis();

            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Alert mode reloads the whole post, and its handler then reloads the comments.
                // Every other mode reloads only the comment list for the current objectId.
                if (isFromAlert) {
                    listCommentModel.clear();
                    CommentActivity.this.getSingleHomeAlbumDynamic(HomePageMethod.getSingleHomeAlbumDynamic(objectId, userId));
                } else {
                    listCommentModel.clear();
                    CommentActivity.this.getCommentList(CommentMethod.getCommentList(objectId, userId));
                }
            }
        });

        // The More button is only made visible for manageable posts, depending on the mode chosen
        // in initData. It opens the delete and privacy menu.
        mListView.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentActivity.this.showActionSheet();
            }
        });

        // 点击editview，表情消失
        etContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the input hides the emoji panel and gives the field focus. Returning
                // false lets the EditText handle the touch as well, so the cursor moves and the
                // keyboard can open as usual.
                if (llFaceEmoji.getVisibility() != View.GONE) {
                    llFaceEmoji.setVisibility(View.GONE);
                }
                etContent.setFocusable(true);
                etContent.setFocusableInTouchMode(true);
                etContent.requestFocus();
                return false;
            }
        });

        // 删除键删掉回复对象时清空输入
        etContent.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Deleting into the reply prefix wipes the whole input. Example: with userName
                // "@Ann:" (5 chars), text "@Ann:hi" and the cursor at 5, a Delete key-down passes
                // 5 <= 5 and the text becomes empty. userName itself is kept, and returning false
                // leaves normal key handling in place.
                if(userName.length()!=0){
                    if (etContent.getText().toString().contains(userName)
                            && keyCode == KeyEvent.KEYCODE_DEL
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && etContent.getSelectionStart() <= userName.length())
                        etContent.setText("");
                }

                return false;
            }
        });

        mListView.llImgGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only a post that is not yet liked can be liked here. The icon switches at
                    // once, and the row stays disabled until addGood's callback enables it again.
                    // A null dynamicModel ends in the catch block below.
                    if (dynamicModel.getIsPraise() != 1) {
                        mListView.imgGood.setImageResource(R.drawable.task_like_pre);
                        AddGoodModel model = new AddGoodModel();
                        model.setDynamicType(dynamicModel.getDynamicType());
                        model.setObjectId(dynamicModel.getDynamicId());
                        model.setObjectSenderId(dynamicModel.getSenderId());
                        model.setStudentId(childId);
                        model.setUserId(userId);
                        addGood(HomePageMethod.addGood(), model);
                        // Disabling the row prevents a second like request while the first one is
                        // pending.
                        mListView.llImgGood.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        imgFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel first hides the keyboard and then holds the UI thread for 200
                // ms before showing the panel. A tap while the panel is open just hides it.
                if (llFaceEmoji.getVisibility() == View.GONE) {
                    imm.hideSoftInputFromWindow(
                            etContent.getWindowToken(), 0);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    llFaceEmoji.setVisibility(View.VISIBLE);
                } else {
                    llFaceEmoji.setVisibility(View.GONE);
                }

            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before it is checked, so input made only of whitespace
                // counts as empty.
                String content = etContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // Text equal to the bare reply prefix, e.g. "@Ann:", has no body, so a toast
                    // asks for reply text and nothing is sent.
                    if (content.equals(userName)) {
                        BaseApplication.showStringMsgToast("添加回复内容");
                    } else {
                        AddCommentModel model = new AddCommentModel();
                        // Reply case: the first userName.length() characters are dropped, which
                        // removes the prefix when it starts the text. Example: "@Ann:thanks" with
                        // prefix "@Ann:" sends "thanks" with parentId commentParentId and replyId
                        // replyId.
                        if (userName.length()!=0 && content.contains(userName)) {
                            String resultContent = content.substring(userName.length(), content.length());
                            // Each comment gets a fresh random UUID, generated here on the client.
                            model.setCommentId(UUID.randomUUID().toString());
                            model.setContent(resultContent);
                            model.setDynamicType(dynamicModel.getDynamicType());
                            model.setObjectId(objectId);
                            model.setObjectSenderId(dynamicModel.getSenderId());
                            model.setParentId(commentParentId);
                            model.setStudentId(childId);
                            model.setUserId(userId);
                            model.setReplyId(replyId);
                        } else {
                            // Top-level comment: parentId and replyId are sent as empty strings,
                            // not null.
                            model.setCommentId(UUID.randomUUID().toString());
                            model.setContent(content);
                            model.setDynamicType(dynamicModel.getDynamicType());
                            model.setObjectId(objectId);
                            model.setObjectSenderId(dynamicModel.getSenderId());
                            model.setParentId("");
                            model.setReplyId("");
                            model.setStudentId(childId);
                            model.setUserId(userId);
                        }
                        // Both the post type and the sender come from dynamicModel, so sending
                        // also requires a loaded post.
                        addComment(CommentMethod.addComment(), model);
                        // The button stays disabled until addComment's callback enables it again,
                        // which blocks a second send of the same text.
                        btnSend.setEnabled(false);

                    }
                } else {
                    // Empty or whitespace-only input only shows a toast.
                    BaseApplication.showStringMsgToast("评论内容不能空");
                }
            }
        });
        /**
         * 查看大图*
         */
        mListView.gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before the post has loaded are ignored.
                if (dynamicModel == null) {
                    return;
                }
                // Type 7 posts open the picture book; all other types open a photo viewer.
                if (dynamicModel.getDynamicType() != 7) {
                    ArrayList<DynamicPhotoModel> temp = dynamicModel
                            .getImageList();
                    if (temp != null && temp.size() > 0) {
                        // The grid shows at most 9 cells, so with more than 9 images the ninth
                        // cell (position 8) opens the whole album in ShowMorePhotoActivity.
                        // Example: with 12 images, a tap on position 8 opens the album, and a tap
                        // on position 3 opens PhotoView at index 3.
                        if (temp != null && temp.size() > 9 && position == 8) {
                            Intent intent = new Intent(
                                    CommentActivity.this,
                                    ShowMorePhotoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("img_photos", temp);
                            bundle.putString("dynamic_id",
                                    dynamicModel.getDynamicId());
                            // Collection flag: 2 for type 5 posts, 1 for every other type.
                            int dynamicCollection = 1;
                            if (dynamicModel.getDynamicType() == 5) {
                                dynamicCollection = 2;
                            }
                            bundle.putInt("dynamic_type",
                                    dynamicModel.getDynamicType());
                            bundle.putInt("dynamic_collection",
                                    dynamicCollection);
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            return;
                        }
                    }

                    // 查看单个图片

                    ArrayList<MyPhotoModel> list = new ArrayList<MyPhotoModel>();
                    // Each DynamicPhotoModel is copied field by field into a MyPhotoModel tagged
                    // with objectId, which is the list form PhotoView receives.
                    for (DynamicPhotoModel dynamicModel2 : dynamicModel
                            .getImageList()) {
                        MyPhotoModel photoModel = new MyPhotoModel();
                        photoModel.addDate = dynamicModel2.getAddDate();
                        photoModel.adderId = dynamicModel2.getAdderId();
                        photoModel.des = dynamicModel2.getDes();
                        photoModel.id = dynamicModel2.getId();
                        photoModel.isFavorite = dynamicModel2.getIsFavorite();
                        photoModel.isManage = dynamicModel2.getIsManage();
                        photoModel.photoName = dynamicModel2.getPhotoName();
                        photoModel.photoPath = dynamicModel2.getPhotoPath();
                        photoModel.thumbnail = dynamicModel2.getThumbnail();
                        photoModel.dynamicId = objectId;
                        list.add(photoModel);
                    }
                    // The grid position becomes the start index in the viewer. IS_FROM is 0 for
                    // this screen.
                    Intent intent = new Intent(CommentActivity.this,
                            PhotoView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photo_list_model", list);
                    bundle.putInt("ImagePosition", position);
                    // Type 5 posts use collection 2 and also set TYPE_IS_ADD_WORKS_FILE; other
                    // types use collection 1.
                    int imageCollection = 1;
                    if (dynamicModel.getDynamicType() == 5) {
                        imageCollection = 2;
                        bundle.putBoolean("TYPE_IS_ADD_WORKS_FILE", true);
                    }
                    bundle.putInt("ImageCollection", imageCollection);
                    bundle.putInt("IS_FROM", 0);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                } else {

                    // Picture books are opened through their link rather than through the image
                    // list.
                    goToPictureBook(dynamicModel);
                }
            }
        });
    }

    /**
     * 跳转绘本
     **/
    private void goToPictureBook(DynamicModel dModel) {
        // Does nothing when the post has no link. Otherwise it opens the link's URL in the
        // picture-book web screen.
        if (dModel.getLink() != null) {
            Intent intent = new Intent(this, PictureBookWebLoadingActivity.class);
            intent.putExtra(LinkWebActivity.LINK_HTML_URL, dModel.getLink().getLinkUrl());
            startActivity(intent);
        }
    }

    /**
     * 初始化数据源等
     */
    private void initData() {
        etContent.setFilters(new InputFilter[]{new EmojiFilter()});
        listCommentModel = new ArrayList<CommentModel>();
        // Attached once; getCommentList adds each parsed comment list to it later.
        mainAdapter = new CommentMainAdapter(this);
        mListView.setAdapter(mainAdapter);
        // Captured before any rendering, because loadComment sizes the grid cells from it.
        screenWidth = ScreenUtils.getScreenWidth(this);
        this.childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        this.userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        // Without extras no mode is chosen: dynamicModel and objectId stay null and no request is
        // sent, but the emoji panel below is still set up.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            isFromAlert = bundle.getBoolean("is_from_alert", false);
            isFromNotice = bundle.getBoolean("is_from_notice", false);
            isCardNotice = bundle.getBoolean("is_from_card_notice", false);
            isClassNotice = bundle.getBoolean("is_from_class_notice", false);
            isPushClassNotice = bundle.getBoolean("is_from_push_class_notice", false);
            // Read before the mode branches. Only showActionSheet and onOtherButtonClick use it.
            typeFrom = bundle.getInt(TYPE_FROM, -1);
            // Alert mode: only the id arrives in the extras. The detail request fills dynamicModel
            // later, while a loading dialog is shown.
            if (isFromAlert) {
                objectId = bundle.getString("dynamic_id");
                showLoadingDialog();
                getSingleHomeAlbumDynamic(HomePageMethod.getSingleHomeAlbumDynamic(objectId, userId));
            } else if (isFromNotice) {
                int dynamicType = bundle.getInt("dynamicType");
                NoticeModel model = (NoticeModel) bundle.getSerializable("notice_model");
                // This local shadows the field until the assignment below.
                DynamicModel dynamicModel = new DynamicModel();
                dynamicModel.setAddDate(model.getAddDate());
                dynamicModel.setCommentNum(model.getCommentNum());
                dynamicModel.setContent(model.getContent());
                dynamicModel.setDynamicId(model.getNoticeId());
                dynamicModel.setDynamicTitle(model.getTitle());
                dynamicModel.setDynamicType(dynamicType);
                dynamicModel.setImageList(model.getPhotoList());
                dynamicModel.setIsAllowComment(model.getIsAllowComment());
                // Notices are never manageable here, so isManage is forced to 0 and the More
                // button is hidden below.
                dynamicModel.setIsManage(0);
                // The notice's good flag and good count become isPraise and praiseCount, so the
                // like row treats the notice like any other post.
                dynamicModel.setIsPraise(model.getIsGood());
                dynamicModel.setLink(model.getLink());
                dynamicModel.setPraiseCount(model.getGoodNum());
                dynamicModel.setPraiseUserNameList(model.getGoodList());
                dynamicModel.setSenderId(model.getSenderId());
                dynamicModel.setSenderName(model.getSenderName());
                dynamicModel.setSenderPhoto(model.getSenderPhoto());
                dynamicModel.setFileLink(model.getFileLink());
                // A notice carries at most one video, wrapped into a one-element list so that
                // loadComment's video grid can show it.
                if (model.getVideo() != null) {
                    ArrayList<DynamicVideoModel> videoList = new ArrayList<DynamicVideoModel>();
                    videoList.add(model.getVideo());
                    dynamicModel.setVideoList(videoList);
                }
                mListView.btnMore.setVisibility(View.GONE);// 通知不能删分享
                // Assigning the field only after the model is complete means no half-filled model
                // is ever stored in dynamicModel.
                this.dynamicModel = dynamicModel;
                this.objectId = this.dynamicModel.getDynamicId();
            } else if (isCardNotice) {
                objectId = bundle.getString("dynamic_id");
                String getCardUrl = ClassNoticeMethod.getSingleSchoolNotice(objectId, userId);
                getSingleCardNotice(getCardUrl);

            } else if (isClassNotice) {
                this.dynamicModel = (DynamicModel) bundle
                        .getSerializable(OBJECT_MODEL);
                objectId = this.dynamicModel.getDynamicId();
                mListView.btnMore.setVisibility(View.GONE);
            } else if (isPushClassNotice) {
                objectId = bundle.getString("dynamic_id");
                String studentId = bundle.getString("student_id");
                showLoadingDialog();
                getSingleHomeAlbumDynamic(TeacherPlanMethod.getClassRecordInfo(objectId, GlobalVariable.getGlobalVariable().getCurrentUserId(), studentId));
            } else {
                // Default mode: the model comes from the extras, and the More button is shown only
                // for posts with isManage 1.
                this.dynamicModel = (DynamicModel) bundle
                        .getSerializable(OBJECT_MODEL);
                objectId = this.dynamicModel.getDynamicId();
                if (dynamicModel.getIsManage() == 1) {
                    mListView.btnMore.setVisibility(View.VISIBLE);
                } else {
                    mListView.btnMore.setVisibility(View.GONE);
                }
            }
            // In the request-based modes the detail request is still pending here. dynamicModel is
            // then still null, so initFileLink and
            // loadComment return at once. The response handler runs both again. The comment
            // request below goes out now, using objectId from the extras.
            try {
                initFileLink();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadComment();
            // The comments are requested right away from objectId in every mode that has extras.
            // In request-based modes the detail handler requests them again once it has updated
            // objectId.
            String request = CommentMethod.getCommentList(objectId, userId);
            this.getCommentList(request);

        }

        // 初始化表情
        faceModels = FaceHelper.getFaceMap(this);
        // The emoji pager is built in every case, even without extras. It needs the views found in
        // initView and must exist before setEvent runs.
        faceHelper = new FaceHelper(this, mDotsLayout, etContent, faceModels, mViewPager);
        faceHelper.InitViewPager();
    }

    /**
     * 获取通知详情
     **/
    private void getSingleCardNotice(String getCardUrl) {
        // Loads a notice and then follows the same steps as getSingleHomeAlbumDynamic: parse it
        // into dynamicModel, render it, refresh objectId and the More button, set up the file
        // link, then request the comments.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(getCardUrl, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CommentActivity.this.closeLoadingDialog();
                // Status 1 means success. Any other status shows the server-data error toast and
                // leaves the screen unchanged.
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    CommentActivity.this.dynamicModel = new Gson().fromJson(resultModel.getData(),
                            new TypeToken<DynamicModel>() {
                            }.getType());
                    // A null parse result returns at once, before the refresh indicator is closed.
                    if (dynamicModel == null) {
                        return;
                    }
                    // loadComment runs before objectId is copied from the model. It reads only
                    // dynamicModel, and the comment request below uses the refreshed id.
                    CommentActivity.this.loadComment();
                    CommentActivity.this.objectId = dynamicModel.getDynamicId();
                    if (dynamicModel.getIsManage() == 1) {
                        mListView.btnMore.setVisibility(View.VISIBLE);
                    } else {
                        mListView.btnMore.setVisibility(View.GONE);
                    }
                    try {
                        initFileLink();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CommentActivity.this.getCommentList(CommentMethod.getCommentList(objectId, userId));
                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                }
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the network toast is shown, and the refresh indicator and loading
                // dialog are closed while mListView exists.
                BaseApplication.showErrorNetworkToast();
                if (mListView != null) {
                    mListView.onRefreshComplete();
                    closeLoadingDialog();
                }

            }
        });
    }

    /**
     * 附件链接
     **/
    private void initFileLink() throws Exception {
        // Shows the attachment row when the post has a file link and, for post types 0, 1 and 2,
        // records a view on the server. It returns at once while no post is loaded.
        if (dynamicModel == null) {
            return;
        }
        final LinkModel fileLink = dynamicModel.getFileLink();
        if (fileLink != null) {
            mListView.llFileLink.setVisibility(View.VISIBLE);
            // The title is set only when the link has a URL, and the size is appended in kb when
            // present. Example: title "plan.doc" with size "120" shows "plan.doc(120kb )".
            if (!TextUtils.isEmpty(fileLink.getLinkUrl())) {
                if (!TextUtils.isEmpty(fileLink.getFileSize())) {
                    mListView.txtFileLinkName.setText(fileLink.getLinkTitle() + "(" + fileLink.getFileSize() + "kb )");
                } else {
                    mListView.txtFileLinkName.setText(fileLink.getLinkTitle());
                }
            }
            // The listener captures this fileLink. A later reload replaces it with the listener
            // for the new model's link.
            mListView.llFileLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linkOpenClick(fileLink);
                }
            });
        } else {
            // With no file link the row is hidden, so a reload that drops the attachment also
            // removes its row.
            mListView.llFileLink.setVisibility(View.GONE);
        }
        int noticeType = dynamicModel.getDynamicType();
        // Types 0, 1 and 2 get a view record. Each call posts one record, and that includes every
        // alert-mode reload.
        if (noticeType == 0 || noticeType == 1 || noticeType == 2) {
            AddNoticeViewModel viewModel = new AddNoticeViewModel();
            viewModel.setNoticeId(dynamicModel.getDynamicId());
            viewModel.setNoticeType(dynamicModel.getDynamicType());
            viewModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
            viewModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
            this.postAddNoticeView(viewModel);
        }
    }

    /**
     * 添加阅读量*
     **/
    private void postAddNoticeView(AddNoticeViewModel model) {
        // Posts the model as a UTF-8 JSON body. A network failure is ignored, and exceptions while
        // building the request are printed.
        if (model == null) {
            return;
        }
        try {
            HttpUtil httpUtil = new HttpUtil();
            String json = new Gson().toJson(model);
            RequestParams params = new RequestParams();
            String ULR = ClassNoticeMethod.postAddNoticeView();
            try {
                params.setBodyEntity(new StringEntity(json, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpUtil.sendSignPostAsyncRequest(ULR, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    HttpResultModel addResult = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim().toString());
                    if (addResult != null && addResult.getResponseStatus() == 1) {
                        // A result of data "true" is broadcast as an EventData tagged
                        // "typeDelHomePromatBookEdit" with objectId. Other results are dropped
                        // without a message.
                        if (addResult.getData().equals("true")) {
                            EventData eventData = new EventData(objectId,
                                    "typeDelHomePromatBookEdit");
                            EventBus.getDefault().post(eventData);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看链接*
     **/
    private void linkOpenClick(LinkModel fileLink) {
        // Resolves the attachment to a local file named from its title. It opens that file if it
        // exists, and otherwise asks before downloading it. Any exception is caught and printed.
        if (fileLink != null) {
            try {
                String url = fileLink.getLinkUrl();
                final String fileSize = fileLink.getFileSize();
                // An empty URL means there is nothing to open or download.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                String linkTitle = fileLink.getLinkTitle();
                final String outputFileName = OpenFileUtils.getOutputFileName(linkTitle);
                String fileType = OpenFileUtils.fileType(linkTitle);
                // Maps the category that OpenFileUtils.fileType derives from the title: document
                // to WORD, music to MP3, image to IMAGE, and video, other or unknown to OTHER. The
                // field is reset first, so an earlier link's type never carries over.
                mEnumFileType = null;
                switch (fileType) {
                    case "文档":
                        mEnumFileType = EnumFileType.WORD;
                        break;
                    case "其他":
                        mEnumFileType = EnumFileType.OTHER;
                        break;
                    case "视频":
                        mEnumFileType = EnumFileType.OTHER;
                        break;
                    case "音乐":
                        mEnumFileType = EnumFileType.MP3;
                        break;
                    case "图片":
                        mEnumFileType = EnumFileType.IMAGE;
                        break;
                    default:
                        mEnumFileType = EnumFileType.OTHER;
                        break;
                }

                // An empty output name skips both opening and downloading.
                if (!TextUtils.isEmpty(outputFileName)) {
                    File file = new File(outputFileName);
                    if (file.exists()) {
                        openFile(file, mEnumFileType);
                    } else {
                        // The prompt shows the size in kb. Cancelling only dismisses it.
                        MyAlertDialog.showAlertDialog(this, "文件大小" + fileSize + "kb 下载后查看", "暂不下载", "确定下载",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Downloads the URL with the type chosen above. On success
                                        // it toasts the saved path and opens the file with the
                                        // type the callback reports, and a null file is ignored.
                                        AsyncTaskFileDownload asyncTaskFileDownload = new AsyncTaskFileDownload(
                                                new AsyncTaskCallBack<File>() {
                                                    @Override
                                                    public void onSuccess(File object, EnumFileType enumFileType) {
                                                        if (object == null) {
                                                            return;
                                                        }
                                                        BaseApplication.showStringMsgToast("文件已下载到: " + object.getPath());
                                                        openFile(object, enumFileType);
                                                    }
                                                }, mEnumFileType);
                                        asyncTaskFileDownload.execute(url);
                                    }
                                });
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开文件 *
     **/
    private void openFile(File file, EnumFileType enumFileType) {
        // Picks the OpenFileUtils intent that matches the type. In this file linkOpenClick only
        // assigns WORD, MP3, IMAGE or OTHER, so the PPT, XLS and VIDEO cases serve types reported
        // by the download callback. Switching on a null type throws a NullPointerException.
        switch (enumFileType) {
            case PPT:
                startActivity(OpenFileUtils.getPPTFileIntent(file));
                break;
            case WORD:
                startActivity(OpenFileUtils.getWordFileIntent(file));
                break;
            case XLS:
                startActivity(OpenFileUtils.getExcelFileIntent(file));
                break;
            case MP3:
                startActivity(OpenFileUtils.getAudioFileIntent(file));
                break;
            case IMAGE:
                startActivity(OpenFileUtils.getImageFileIntent(file));
                break;
            case VIDEO:
                startActivity(OpenFileUtils.getVideoFileIntent(file));
                break;
            case OTHER:
                startActivity(OpenFileUtils.getOtherFileIntent(file));
                break;
        }
    }


    private void initView() {
        // Copies the activity title into the toolbar title view inherited from ToolBarActivity.
        if (this.getTitle() != null) {
            mTxtTitle.setText(this.getTitle().toString());
        }
        // Every lookup targets comment_activity, which onCreate inflates before this method runs.
        mListView = (MyCommentPullListView) this
                .findViewById(R.id.comment_main_listview);
        mViewPager = (ViewPager) this.findViewById(R.id.comment_face_viewpager);
        mDotsLayout = (LinearLayout) this.findViewById(R.id.comment_face_dots);
        llFaceEmoji = (LinearLayout) this.findViewById(R.id.ll_comment_face_emoji);
        btnSend = (Button) this.findViewById(R.id.img_comment_send);
        etContent = (EditText) this.findViewById(R.id.et_comment_content);
        imgFace = (ImageView) this.findViewById(R.id.img_comment_face);
        llCommLayout = (LinearLayout) this.findViewById(R.id.comment_main_ll);
    }

    /**
     * 回复
     **/
    private void replayComment(CommentModel m) {
        // Replaces any draft with "@" + sender + ":", e.g. sender "Ann" gives "@Ann:". After this
        // call userName and the start of the text match.
        etContent.setText("");
        userName = "@" + m.getSenderName() + ":";
        etContent.setText(userName + etContent.getText().toString());
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
        etContent.findFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the keyboard open and places the cursor after the prefix, so typing continues the
        // reply.
        inputManager.showSoftInput(etContent, InputMethodManager.SHOW_FORCED);
        etContent.setSelection(etContent.getText().length());
        // Colours the input text with the dynamic item title colour.
        etContent.setTextColor(this.getResources().getColor(R.color.dyanmic_item_title));
    }

    private void insertText(EditText editText, String text) {
        // Inserts the text at the selection start, which is the cursor position when nothing is
        // selected.
        editText.getText().insert(getEditTextCursorIndex(editText), text);
    }

    private int getEditTextCursorIndex(EditText editText) {
        return editText.getSelectionStart();
    }

    /**
     * 加载评论数据
     */
    public void loadComment() {
        // Renders the post header from dynamicModel: author, text with faces, title, date, like
        // state and names, tags, ratings, link card and media grid. It does nothing while the post
        // is unloaded and is called again after each reload.
        if (dynamicModel == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(dynamicModel.getSenderPhoto(), mListView.imgHead);

        // Null or empty content hides the text view, so a reload without text also clears any
        // earlier text.
        if (dynamicModel.getContent() != null && !dynamicModel.getContent().isEmpty()) {
            mListView.tvContent.setDesc(FaceHelper.getDynamicTextAndFace(dynamicModel.getContent(), this));
            mListView.tvContent.setVisibility(View.VISIBLE);
        } else {
            mListView.tvContent.setVisibility(View.GONE);
        }
        if (dynamicModel.getDynamicTitle() != null && dynamicModel.getDynamicTitle().length() > 0) {
            mListView.tvCommentTitle.setVisibility(View.VISIBLE);
            mListView.tvCommentTitle.setText(dynamicModel.getDynamicTitle());
        } else {
            mListView.tvCommentTitle.setVisibility(View.GONE);
        }
        mListView.tvUserName.setText(dynamicModel.getSenderName());
        // Dates that use a "T" between date and time are shown with a space instead.
        mListView.tvDate.setText(dynamicModel.getAddDate().replace("T", " "));
        // The icon follows the server's like flag, which overrides any optimistic icon change from
        // an earlier click.
        if (dynamicModel.getIsPraise() == 1) {
            mListView.imgGood.setImageResource(R.drawable.task_like_pre);
        } else {
            mListView.imgGood.setImageResource(R.drawable.task_like);
        }
        setGoodList(dynamicModel);

        ArrayList<String> tagList = dynamicModel.getTagList();
        // Tags show as chips in the flow layout, and the layout is hidden when the post has no
        // tags.
        if (tagList != null && tagList.size() > 0) {
            this.initFollowView(mListView.flowLayout, tagList);
            mListView.flowLayout.setVisibility(View.VISIBLE);
        } else {
            mListView.flowLayout.setVisibility(View.GONE);
        }
        ArrayList<LevelModel> appraiseList = dynamicModel.getAppraiseList();
        // Each rating in appraiseList becomes one row in llAddComment, and the whole block is
        // hidden when there are none.
        if (appraiseList != null && appraiseList.size() > 0) {
            initComment(mListView.llAddComment, appraiseList);
            mListView.llCommentList.setVisibility(View.VISIBLE);
        } else {
            mListView.llCommentList.setVisibility(View.GONE);
        }
        if (dynamicModel != null) {
            int type = dynamicModel.getDynamicType();
            // Types 5 and 7 never show the link card. Other types show it only when the link URL
            // is non-empty, and tapping the card opens LinkWebActivity with the URL and title.
            if (type == 5 || type == 7) {
                mListView.rtLink.setVisibility(View.GONE);
            } else if (dynamicModel.getLink() != null && dynamicModel.getLink().getLinkUrl() != null) {
                if (!dynamicModel.getLink().getLinkUrl().isEmpty()) {
                    mListView.llImages.setVisibility(View.VISIBLE);
                    mListView.rtLink.setVisibility(View.VISIBLE);
                    mListView.tvLinkTitle.setText(dynamicModel.getLink()
                            .getLinkTitle());
                    ImageLoader.getInstance().displayImage(
                            dynamicModel.getLink().getLinkLogo(), mListView.imgLink);
                    mListView.rtLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CommentActivity.this, LinkWebActivity.class);
                            intent.putExtra(LinkWebActivity.LINK_HTML_URL, dynamicModel.getLink().getLinkUrl());
                            intent.putExtra(LinkWebActivity.LINK_TITLE, dynamicModel.getLink().getLinkTitle());
                            startActivity(intent);
                        }
                    });
                } else {
                    mListView.rtLink.setVisibility(View.GONE);
                }
            } else {
                mListView.rtLink.setVisibility(View.GONE);
            }

        }

        // Both media counts are capped at 9 to match the nine-cell grid. Example: 12 images give
        // count 9, which gridColumns turns into 3 columns.
        int count = 0;
        ArrayList<DynamicPhotoModel> imgList = dynamicModel.getImageList();
        if (imgList != null) {
            count = dynamicModel.getImageList().size() > 9 ? 9 : dynamicModel.getImageList().size();
        }
        int videoCount = 0;
        if (dynamicModel.getVideoList() != null) {
            videoCount = dynamicModel.getVideoList().size() > 9 ? 9 : dynamicModel.getVideoList().size();
        }
        // Images take priority over videos. The video grid is built only when there are no images
        // and the first video has an mp4 URL.
        if ((dynamicModel.getImageList() != null && count > 0)
                || (dynamicModel.getVideoList() != null && videoCount > 0)) {
            ArrayList<DynamicPhotoModel> imageList = dynamicModel.getImageList();
            if (imageList != null && count > 0) {
                mListView.llImages.setVisibility(View.VISIBLE);
                int columns = gridColumns(count);
                mListView.gvImages.setNumColumns(columns);
                int width = 0;
                // Each cell width subtracts a fixed margin from the screen width. Example for
                // width 1080: 3 columns give (1080-30)/3 = 350, 2 give (1080-25)/2 = 527, and 1
                // gives 1060.
                if (columns >= 3) {
                    width = (screenWidth - 30) / 3;
                } else if (columns == 2) {
                    width = (screenWidth - 25) / 2;
                } else if (columns == 1) {
                    width = screenWidth - 20;
                }
                // All three branches build the same DynamicImageAdapter with the type, title and
                // model. The result is kept in the adapter field for the photo-delete handler.
                if (dynamicModel.getDynamicType() == 2
                        || dynamicModel.getDynamicType() == 11) {// 作品
                    adapter = new DynamicImageAdapter(this, width, width,
                            dynamicModel.getDynamicType(), dynamicModel.getDynamicTitle(), dynamicModel);
                } else if (dynamicModel.getDynamicType() == 7) {// 绘本
                    adapter = new DynamicImageAdapter(this, width, width,
                            dynamicModel.getDynamicType(), dynamicModel.getDynamicTitle(), dynamicModel);
                } else {
                    adapter = new DynamicImageAdapter(this, width, width,
                            dynamicModel.getDynamicType(), dynamicModel.getDynamicTitle(), dynamicModel);
                }
                adapter.loadList(dynamicModel.getImageList());
                mListView.gvImages.setAdapter(adapter);
            } else if (dynamicModel.getVideoList() != null && videoCount > 0
                    && dynamicModel.getVideoList().get(0).getMp4Url() != null) {
                mListView.llImages.setVisibility(View.VISIBLE);
                // Video cells split the full screen width equally with no margin. Example: three
                // videos at width 1080 get 360 each.
                int columns = gridColumns(videoCount);
                int remainder = videoCount % columns;
                int row = videoCount / columns;

                mListView.gvImages.setNumColumns(columns);
                DynamicVideoAdapter videoAdapter;

                int width = 0;
                width = (screenWidth) / columns;
                videoAdapter = new DynamicVideoAdapter(this, width,
                        dynamicModel.getDynamicType(), dynamicModel.getDynamicId());
                videoAdapter.loadList(dynamicModel.getVideoList());
                mListView.gvImages.setAdapter(videoAdapter);

            }

        }
    }

    /**
     * Grid columns for an image or video count capped at 9: one column for a single item, two for
     * two items and three for every other count.
     */
    private static int gridColumns(int count) {
        if (count == 1) {
            return 1;
        }
        if (count == 2) {
            return 2;
        }
        return 3;
    }

    /**
     * Rebuilds the rating rows from scratch each time. Null entries are skipped, and an empty
     * level name shows as an empty string.
     */
    private void initComment(LinearLayout layout, ArrayList<LevelModel> list) {
        layout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            LevelModel l = list.get(i);
            if (l != null) {
                View item = LayoutInflater.from(CommentActivity.this).inflate(
                        R.layout.comment_item, layout, false);
                TextView tMame = ((TextView) item.findViewById(R.id.tv_comment_content));
                tMame.setText(TextUtils.isEmpty(l.getLevelName()) ? "" : l.getLevelName());
                layout.addView(item);
            }
        }
    }

    /**
     * Rebuilds the tag chips from scratch, one add_label_item per tag. Each chip's click listener
     * has an empty body.
     */
    private void initFollowView(FlowLayout layout, ArrayList<String> list) {
        layout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            String tag = list.get(i);
            View item = LayoutInflater.from(CommentActivity.this).inflate(
                    R.layout.add_label_item, layout, false);
            ((TextView) item.findViewById(R.id.tv_label_name))
                    .setText(tag);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            layout.addView(item);
        }

    }

    /**
     * Builds the like line from up to three names joined by "、", followed by the total praise
     * count. More than three names add "等" before the count: [A,B,C,D] with count 4 gives
     * "A、B、C等4人觉得赞", and [A,B] with count 2 gives "A、B2人觉得赞". No names hides the line.
     */
    private void setGoodList(DynamicModel dynamicModel) {
        if (dynamicModel.getPraiseUserNameList() != null && dynamicModel.getPraiseUserNameList().size() > 0) {
            mListView.tvGoodCount.setVisibility(View.VISIBLE);
            StringBuilder userList = new StringBuilder();
            ArrayList<String> list = dynamicModel.getPraiseUserNameList();
            if (list.size() > 3) {
                for (int k = 0; k < 3; k++) {
                    userList.append(list.get(k));
                    if (k != 2) {
                        userList.append("、");
                    }
                }
            } else {
                for (int k = 0; k < list.size(); k++) {
                    userList.append(list.get(k));
                    if (k != list.size() - 1) {
                        userList.append("、");
                    }
                }
            }
            if (list.size() > 3) {
                mListView.tvGoodCount.setText(userList + "等"
                        + dynamicModel.getPraiseCount()
                        + "人觉得赞");
            } else {
                mListView.tvGoodCount.setText(userList.toString() + dynamicModel.getPraiseCount()
                        + "人觉得赞");
            }

        } else {
            mListView.tvGoodCount.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the page pause to StatService for usage statistics.
        StatService.onPause(this);
    }

    /**
     * 获取评论列表*
     **/
    void getCommentList(String request) {
        // Fetches the comments from a URL built by CommentMethod.getCommentList and passes the
        // parsed list to mainAdapter. The initial load, reloads, new comments and the type 5 event
        // all end here.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(request, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo
                        .strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    ArrayList<CommentModel> list = new Gson().fromJson(
                            resultModel.getData(),
                            new TypeToken<ArrayList<CommentModel>>() {
                            }.getType());
                    if (list != null && list.size() > 0) {
                        // Each reply nested under a top-level comment gets that comment's id as
                        // its parentId. Replying to a reply then stays in the same thread (see
                        // onEventMainThread(CommentModel)).
                        for (int i = 0; i < list.size(); i++) {
                            ArrayList<CommentModel> children = list.get(i).getChildComment();
                            if (children != null && children.size() > 0) {
                                for (int j = 0; j < children.size(); j++) {
                                    children.get(j).setParentId(list.get(i).getCommentId());
                                }
                            }
                        }

                        mainAdapter.addModels(list);
                        DynamicChangeModel dcModel = new DynamicChangeModel();
                        // The broadcast count is the number of top-level comments only. Example: 3
                        // comments with 5 replies broadcast 3. An empty list broadcasts nothing
                        // and leaves the adapter untouched.
                        dcModel.setCommentNum(list.size());
                        dcModel.setType(1);
                        dcModel.setObjectId(objectId);
                        EventBus.getDefault().post(dcModel);
                    }

                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                }
                // The refresh indicator is closed after a success or an error status, and the
                // failure branch closes it too.
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }

            }
        });
    }

    /**
     * 获取单个详情
     **/
    void getSingleHomeAlbumDynamic(String url) {
        // Loads a full post from the given URL; alert mode, push class notices and alert refresh
        // use it. On success it renders the post, refreshes objectId and the More button, sets up
        // the file link and requests the comments.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loading dialog from initData is closed as soon as a response arrives, before
                // the body is parsed.
                CommentActivity.this.closeLoadingDialog();
                HttpResultModel resultModel = HttpResultInfo
                        .strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    CommentActivity.this.dynamicModel = new Gson().fromJson(
                            resultModel.getData(),
                            new TypeToken<DynamicModel>() {
                            }.getType());
                    if (dynamicModel == null) {
                        return;
                    }

                    CommentActivity.this.loadComment();
                    // objectId is replaced by the server's dynamicId before the comment request,
                    // so later calls use the id of the loaded post.
                    CommentActivity.this.objectId = dynamicModel
                            .getDynamicId();
                    if (dynamicModel.getIsManage() == 1) {
                        mListView.btnMore.setVisibility(View.VISIBLE);
                    } else {
                        mListView.btnMore.setVisibility(View.GONE);
                    }
                    try {
                        initFileLink();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CommentActivity.this.getCommentList(CommentMethod.getCommentList(objectId, userId));

                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                }
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
                if (mListView != null) {
                    mListView.onRefreshComplete();
                    closeLoadingDialog();
                }

            }
        });
    }

    //删除单个动态

    protected void delHomeAlbumMood(String url) {
        // Deletes a mood post with a POST that has no body. On success it notifies listeners,
        // closes this screen and shows a toast.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostNoParamsAsyncRequest(url,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        HttpResultModel resultModel = HttpResultInfo
                                .strToHttpResultModel(responseInfo.result.trim());
                        if (resultModel.getResponseStatus() == 1) {
                            AlertListActivity act = new AlertListActivity();
                            Handler handler = act.getHandler();
                            if (handler != null) {
                                Message m = new Message();
                                m.what = 1;
                                m.obj = objectId;
                                handler.sendMessage(m);
                            }
                            // Type 3 is what both delete paths post, together with the deleted id.
                            DynamicChangeModel dcModel = new DynamicChangeModel();
                            dcModel.setType(3);
                            dcModel.setObjectId(objectId);
                            EventBus.getDefault().post(dcModel);
                            // Finishing before the toast is fine, because the toast is shown
                            // through BaseApplication and not through this activity.
                            CommentActivity.this.finish();
                            BaseApplication.showStringMsgToast("删除成功");

                        } else {
                            // A non-success status shows the same network error toast as a
                            // transport failure.
                            BaseApplication.showErrorNetworkToast();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        BaseApplication.showErrorNetworkToast();
                    }
                });
    }

    /**
     * 添加赞*
     **/
    protected void addGood(String url, AddGoodModel model) {
        // Sends the AddGoodModel as a UTF-8 JSON body. The local like state changes only when the
        // server answers data "true".
        RequestParams params = new RequestParams();
        String json = new Gson().toJson(model);
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostAsyncRequest(url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The row is enabled again before the result is checked, so a failed or
                        // refused like can be tried again.
                        mListView.llImgGood.setEnabled(true);
                        HttpResultModel resultModel = HttpResultInfo
                                .strToHttpResultModel(responseInfo.result.trim());
                        if (resultModel.getResponseStatus() == 1) {
                            if (resultModel.getData() != null
                                    && !resultModel.getData().isEmpty() && resultModel.getData().equals("true")) {
                                // The local state follows the server: count +1, isPraise 1, and
                                // the current user's relation name first in the names. Example:
                                // count 4, names [A,B] and relation "Mom" become count 5, names
                                // [Mom,A,B].
                                dynamicModel.setPraiseCount(
                                        dynamicModel.getPraiseCount() + 1);
                                dynamicModel.setIsPraise(1);
                                if (dynamicModel.getIsPraise() == 1) {
                                    mListView.imgGood.setImageResource(R.drawable.task_like_pre);
                                } else {
                                    mListView.imgGood.setImageResource(R.drawable.task_like);
                                }
                                mListView.tvGoodCount.setVisibility(View.VISIBLE);
                                ArrayList<String> list = new ArrayList<String>();
                                list.clear();
                                list.add(GlobalVariable.getGlobalVariable().getCurrentRelationName());
                                if (dynamicModel
                                        .getPraiseUserNameList() != null) {
                                    list.addAll(dynamicModel
                                            .getPraiseUserNameList());
                                }
                                dynamicModel.setPraiseUserNameList(list);
                                //点赞成功，发送消息
                                EventBusModel eventModel = new EventBusModel();
                                // The EventBusModel carries the whole updated model, while the
                                // type 2 DynamicChangeModel below carries only the names and the
                                // count.
                                eventModel.setType(E_Eventbus_Type.点赞成功.ordinal());
                                eventModel.setDynamicModel(dynamicModel);
                                eventModel.setId(dynamicModel.getDynamicId());
                                EventBus.getDefault().post(eventModel);

                                // Redraws the like line from the updated names and count so it
                                // matches what was just broadcast.
                                setGoodList(dynamicModel);
                                DynamicChangeModel dcModel = new DynamicChangeModel();
                                dcModel.setType(2);
                                dcModel.setObjectId(objectId);
                                dcModel.setUserNameList(dynamicModel.getPraiseUserNameList());
                                dcModel.setPraiseCount(dynamicModel.getPraiseCount());
                                EventBus.getDefault().post(dcModel);
                            }
                        } else {
                            BaseApplication.showErrorNetworkToast();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the icon set optimistically by the click stays as it is. Only
                        // the row is enabled again.
                        BaseApplication.showErrorNetworkToast();
                        mListView.llImgGood.setEnabled(true);
                    }
                });
    }

    /**
     * 添加评论
     **/
    protected void addComment(String url, AddCommentModel model) {
        // Sends the comment as a UTF-8 JSON body. Any response enables the send button again.
        RequestParams params = new RequestParams();
        String json = new Gson().toJson(model);
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostAsyncRequest(url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        btnSend.setEnabled(true);
                        HttpResultModel resultModel = HttpResultInfo
                                .strToHttpResultModel(responseInfo.result.trim());
                        if (resultModel.getResponseStatus() == 1) {
                            // Reloads the comment list so the new comment appears with its server
                            // data.
                            CommentActivity.this.getCommentList(CommentMethod.getCommentList(objectId, userId));
                            // 不是回复时才更新评论数量
                            if(userName.length()==0||!etContent.getText().toString().contains(userName)){
                                // Only top-level comments raise commentNum. The list then jumps
                                // back to the top and the new count is broadcast.
                                dynamicModel.setCommentNum(dynamicModel.getCommentNum()+1);
                                mListView.setSelection(0);
                                sendCommentEventBus();
                            }
                            KeyBoardUtils.closeKeybord(etContent, CommentActivity.this);
                            etContent.setText("");
                            // Clearing userName ends reply mode, so the next send is top-level
                            // unless a new reply target is picked.
                            userName = "";
                            if (llFaceEmoji.getVisibility() != View.GONE) {
                                llFaceEmoji.setVisibility(View.GONE);
                            }
                        } else {
                            // On an error status the draft, reply prefix and panel are left as
                            // they are, so the user can send again.
                            BaseApplication.showErrorNetworkToast();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        BaseApplication.showErrorNetworkToast();
                        btnSend.setEnabled(true);
                    }
                });
    }

    /**
     * Broadcasts the post id with its current commentNum. It runs after a new top-level comment
     * and after a delete message, so commentNum must already be updated.
     */
    private void sendCommentEventBus() {
        //删除回复或评论发送信息
        EventBusModel eventBusModel = new EventBusModel();
        eventBusModel.setType(E_Eventbus_Type.添加或删除评论成功.ordinal());
        eventBusModel.setId(dynamicModel.getDynamicId());
        eventBusModel.setCount(dynamicModel.getCommentNum());
        EventBus.getDefault().post(eventBusModel);
    }

    /**
     * Exposes delHandler so that other code can report a deleted comment with what 0.
     */
    public Handler getHandler() {
        return delHandler;
    }

    @SuppressLint("HandlerLeak")
    Handler delHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int commentNum = dynamicModel.getCommentNum() - 1;
                dynamicModel.setCommentNum(commentNum);
                etContent.setText("");
                DynamicChangeModel m = new DynamicChangeModel();
                m.setCommentNum(commentNum);
                m.setType(1);
                m.setObjectId(dynamicModel.getDynamicId());
                EventBus.getDefault().post(m);
                sendCommentEventBus();
            }
        }
    };

    /**
     * typeFrom 0 uses MenuDAL's child list menu; any other value builds the menu from
     * dynamicModel. Choices come back through onOtherButtonClick.
     */
    public void showActionSheet() {
        if (typeFrom == 0) {
            ArrayList<MenuModel> models = MenuDAL
                    .getChildListModle();
            MySetColorActionSheet.createBuilder(this,
                    getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles(models)
                    .setCancelableOnTouchOutside(true).setListener(this)
                    .show();
            this.setTheme(R.style.ActionSheetStyleIOS7);
        } else {
            ArrayList<MenuModel> models = MenuDAL
                    .getDynamic(dynamicModel);
            MySetColorActionSheet.createBuilder(this,
                    getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles(models)
                    .setCancelableOnTouchOutside(true).setListener(this)
                    .show();
            this.setTheme(R.style.ActionSheetStyleIOS7);
        }

    }

    /**
     * Closing the sheet needs no handling.
     */
    @Override
    public void onDismiss(MySetColorActionSheet actionSheet,
                          boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(MySetColorActionSheet actionSheet,
                                   MenuModel model) {
        // MenuIcon selects the action: 0 deletes and 1 toggles privacy. Other values do nothing.
        switch (model.MenuIcon) {
            case 0:// 删除
                // From typeFrom 0 the screen sends no delete request. The id goes back to the
                // caller in the OBJECTE_ID extra with RESULT_OK.
                if (typeFrom == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("OBJECTE_ID", objectId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    try {
                        // Type 5 posts are deleted as works through delShareItem and all others
                        // through delHomeAlbumMood. The local userId below shadows the field and
                        // holds the same global value.
                        if (dynamicModel.getDynamicType() == 5) {
                            delShareItem(dynamicModel.getDynamicId());
                        } else {
                            String userId = GlobalVariable
                                    .getGlobalVariable().getCurrentUserId();
                            String delHomeUrl = HomeAlbumMethod
                                    .delHomeAlbumMood(objectId, userId);
                            delHomeAlbumMood(delHomeUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case 1:// 设置私密
                // Requests the opposite of the current isPrivate: 0 asks for 1 (private) and
                // anything else asks for 0 (public).
                if (dynamicModel.getIsPrivate() == 0) {
                    String setPrivateUrl = HomePageMethod
                            .updateMoodPrivate(dynamicModel.getDynamicId(),
                                    1);
                    updateMoodPrivate(setPrivateUrl);// 私密
                } else {
                    String setPrivateUrl = HomePageMethod
                            .updateMoodPrivate(dynamicModel.getDynamicId(),
                                    0);
                    updateMoodPrivate(setPrivateUrl);// 公开

                }

                break;
            default:

                break;
        }

    }

    /**
     * 删除作品
     */
    public void delShareItem(String workId) {
        // A null id sends nothing.
        if (workId == null) {
            return;
        }

        String url = FamilyTaskMethod.postDelRecord(
                workId);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostNoParamsAsyncRequest(url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                            if (resultModel.getResponseStatus() == 1) {
                                // On data "true": show a toast, broadcast type 3, delete the post
                                // from the local SQLite cache, post an EventData tagged
                                // "typedelletter", then finish. Any other data shows a failure
                                // toast.
                                if (resultModel.getData().equals("true")) {
                                    BaseApplication.showStringMsgToast("删除成功");
                                    DynamicChangeModel dcModel = new DynamicChangeModel();
                                    dcModel.setType(3);
                                    dcModel.setObjectId(dynamicModel.getDynamicId());
                                    EventBus.getDefault().post(dcModel);

                                    // 删除本地缓存的动态
                                    DynamicSqliteDAL dynamicSqliteDAL = new DynamicSqliteDAL(CommentActivity.this);
                                    dynamicSqliteDAL.delDynamic(dynamicModel.getDynamicId());
                                    EventBus.getDefault().post(new EventData("", "typedelletter"));
                                    CommentActivity.this.finish();
                                } else {
                                    BaseApplication.showStringMsgToast("删除失败");
                                }

                            } else {
                                BaseApplication.showErrorNetworkToast();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        BaseApplication.showErrorNetworkToast();
                    }
                });
    }

    /**
     * 修改说说隐私
     */
    protected void updateMoodPrivate(String url) {
        // Sends the privacy change as a POST with no body. The URL from onOtherButtonClick already
        // holds the target value.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostNoParamsAsyncRequest(url,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        HttpResultModel resultModel = HttpResultInfo
                                .strToHttpResultModel(responseInfo.result.trim());
                        if (resultModel.getResponseStatus() == 1) {
                            if (resultModel.getData().equals("true")) {
                                DynamicChangeModel dcModel = new DynamicChangeModel();
                                dcModel.setType(4);
                                dcModel.setObjectId(objectId);
                                // Flips the local flag from its current value, which matches the
                                // value requested in onOtherButtonClick, and broadcasts it as a
                                // type 4 DynamicChangeModel.
                                if (dynamicModel.getIsPrivate() == 1) {
                                    dcModel.setIsPrivate(0);//隐私设置
                                    dynamicModel.setIsPrivate(0);
                                    BaseApplication.showStringMsgToast("设置公开成功");
                                } else {
                                    dcModel.setIsPrivate(1);//隐私设置
                                    dynamicModel.setIsPrivate(1);
                                    BaseApplication.showStringMsgToast("设置隐私成功");
                                }
                                EventBus.getDefault().post(dcModel);
                            } else {
                                BaseApplication.showStringMsgToast("设置失败");
                            }
                        } else {
                            BaseApplication.showErrorNetworkToast();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        BaseApplication.showErrorNetworkToast();
                    }
                });
    }

    /**
     * 回复评论
     **/
    public void onEventMainThread(CommentModel m) {
        // A type 1 comment becomes its own parent. Any other comment keeps the parentId stamped on
        // it by getCommentList, and replyId is always the tapped comment. Example: tapping reply R
        // under comment T gives parent T and reply R.
        if (m.getType() == 1) {
            commentParentId = m.getCommentId();
        } else {
            commentParentId = m.getParentId();
        }
        replyId = m.getCommentId();
        // replayComment replaces the draft with the new prefix, so picking another target discards
        // earlier text.
        this.replayComment(m);
        if (llFaceEmoji.getVisibility() != View.GONE) {
            llFaceEmoji.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(EventCommonModel model) {
        // Event type 5 reloads the comments for the current objectId; other types are ignored.
        if (model.getType() == 5) {
            getCommentList(CommentMethod.getCommentList(objectId, userId));
        }
    }

    /**
     * 侦听图片删除事件*
     **/
    public void onEventMainThread(MyPhotoModel photoModel) {
        // A type 1 photo event removes the image with the same id and reloads the grid. Removing
        // the last image finishes the screen. The handler acts only once an image grid exists.
        if (photoModel.type == 1) {
            if (adapter != null && dynamicModel != null && dynamicModel.getImageList() != null && dynamicModel.getImageList().size() > 0) {
                for (int i = 0; i < dynamicModel.getImageList().size(); i++) {
                    if (photoModel.id.equals(dynamicModel.getImageList().get(i).getId())) {
                        dynamicModel.getImageList().remove(i);
                        if (dynamicModel.getImageList().size() == 0) {
                            finish();
                        }
                        adapter.loadList(dynamicModel.getImageList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching this destroyed activity.
        // The keyboard is closed as well.
        EventBus.getDefault().unregister(this);
        KeyBoardUtils.closeKeybord(etContent, this);
    }
}
