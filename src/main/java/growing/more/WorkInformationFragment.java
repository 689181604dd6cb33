/*
 * Shows one workbook entry for the current child. The entry comes either from a signed HTTP
 * request made with its book id or from a serialized model passed in the arguments, and it is
 * rendered into a header (cover, title, date, participant count), a preview of the submitted file,
 * and an optional teacher comment with voice playback. A type argument picks which of three
 * sections is visible. EventBus events carrying this book's id turn a loading overlay on or off
 * and trigger a refetch after a submission. A long-press action sheet offers edit, download and
 * delete; a successful delete resets the view to its no-submission state and posts its own event.
 * mWorkbookInfoModel, isSubmitWorkFile and isDelFile are shared between the rendering path and the
 * click handlers.
 */
package growing.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.ConvertDpAndPx;
import growing.common.DateUtil;
import growing.common.DelVerificationDialogFragment;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.MenuDAL;
import growing.common.NetConnectUtils;
import growing.common.PlayerUtils;
import growing.common.StartVideoUtils;
import growing.common.browse.PhotoView;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.WorkBookMethod;
import growing.download.DownloadFileDal;
import growing.listen.WorksChildCallBackInterface;
import growing.model.MenuModel;
import growing.model.MyPhotoModel;
import growing.model.StudentWorkbookInfoModel;
import growing.model.WorkbookCommentModel;
import growing.model.WorkbookFileModel;
import growing.myview.ExpandableTextView;
import growing.myview.MyActionSheet;
import growing.myview.MyAlertDialog;

import java.util.ArrayList;

/**
 * Acts as the click listener for the info area and the submit text, and as the listener for its
 * own action sheet. Instances are built through getIntanse so that the arguments initData reads
 * are present.
 */
public class WorkInformationFragment extends Fragment implements View.OnClickListener, MyActionSheet.ActionSheetListener {
    private static final String TAG = WorkInformationFragment.class.getName();
    private ImageView mImgWorkSrcCover;
    private ImageView mImgVideoPlay;
    private TextView mTxtAddMan;
    private TextView mTxtWorksName;
    private TextView mTxtWorksType;
    private TextView mTxtWorksCreateTime;
    private RelativeLayout mReWorksIntro;
    private ImageView mImgTheacherHeader;
    private TextView mTxtTheacherName;
    private LinearLayout mLlWorksItem;
    private RelativeLayout mReWorksLastPage;
    private TextView mTxtSubWorks;
    private RelativeLayout mReNoSubmit;
    private TextView mTxtAddTime;
    private TextView mTxtAddHuman;
    private DisplayImageOptions mOptions;
    private RelativeLayout mReWorksInfor;
    private ExpandableTextView mTxtWorksIntro;
    private ImageView mImgStartVoice;
    private RelativeLayout mReStartVoice;
    private TextView mTxtVoiceTime;
    private LinearLayout mLlStartVoice;
    private TextView mTxtCommentTeacherName;
    private PlayerUtils mPlayerUtils;
    private AnimationDrawable voiceAnimation;
    private RelativeLayout mReLoadingMore;
    /**
     * True while a submission for this book is pending. TYPE_LOADING_MORE sets it and
     * TYPE_SUBMIT_WORK_FILE clears it. While true, the submit tap is ignored and the overlay is
     * shown again whenever the page becomes visible.
     */
    private boolean isSubmitWorkFile;
    /**
     * Most recent model, replaced by every fetch or argument load and read by all click handlers.
     * It stays null until data arrives, which is why every handler checks it first.
     */
    private StudentWorkbookInfoModel mWorkbookInfoModel;
    /**
     * Starts as the id from the arguments and is then overwritten with the model's own id, so
     * incoming events are matched against the id of the rendered book.
     */
    private String mBookId;
    private RelativeLayout mReWorkCover;
    private ExpandableTextView mTxtFileIntro;
    private LinearLayout mLlFragmentChild;
    private View view;
    /**
     * Set in onCreate so that setUserVisibleHint calls arriving before creation return early.
     */
    private boolean isCreated = false;
    /**
     * Set after a successful delete so the cover's click listener stops opening the removed file.
     * It is reset to false whenever a new thumbnail is rendered.
     */
    private boolean isDelFile = false;

    /**
     * Supplied by the host and used only for the submit request. If it is null, tapping submit
     * does nothing.
     */
    private WorksChildCallBackInterface backInterface;

    public WorksChildCallBackInterface getBackInterface() {
        return backInterface;
    }

    public void setBackInterface(WorksChildCallBackInterface backInterface) {
        this.backInterface = backInterface;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        // Paired with unregister in onDestroy. EventBus delivers EventData posts to
        // onEventMainThread on the main thread for as long as the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isCreated) {
            return;
        }
        // Any comment audio stops on every visibility change, whether the page is shown or hidden.
        if (mPlayerUtils != null) mPlayerUtils.stop();
        // The overlay is re-derived from the pending flag because a loading event may have arrived
        // while another page was in front.
        if (isSubmitWorkFile) {
            mReLoadingMore.setVisibility(View.VISIBLE);
        } else {
            mReLoadingMore.setVisibility(View.GONE);
        }
    }

    /**
     * Events are filtered first by their string tag and then by equality with mBookId, so
     * fragments for other books ignore them. Null or empty ids are dropped.
     */
    public void onEventMainThread(EventData<String> eventData) {
        if (eventData != null) {
            switch (eventData.getStrNet()) {
                case "TYPE_SUBMIT_WORK_FILE"://提交作品
                    String book_id = eventData.getT();
                    if (!TextUtils.isEmpty(book_id)) {
                        if (book_id.equals(mBookId)) {
                            // When a submission finishes: clear the flag, hide the overlay, post
                            // typeDelHomePromatBookEdit with the same id for other subscribers,
                            // then refetch so the newly submitted file is rendered.
                            isSubmitWorkFile = false;
                            mReLoadingMore.setVisibility(View.GONE);
                            EventBus.getDefault().post(new EventData<>(book_id, "typeDelHomePromatBookEdit"));
                            getStudentWorksInformation(book_id);
                        }
                    }
                    break;
                case "TYPE_LOADING_MORE"://图书加载中
                    String type_book_id = eventData.getT();
                    if (!TextUtils.isEmpty(type_book_id)) {
                        if (type_book_id.equals(mBookId)) {
                            // Marks this book as uploading so that both the submit tap and the
                            // visibility handler respect the pending state.
                            isSubmitWorkFile = true;
                            mReLoadingMore.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //停止播放
        if (mPlayerUtils != null) mPlayerUtils.stop();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_works_item_information, container, false);
        // initView must run before initData, because initData may render synchronously from a
        // serialized model into the bound views.
        initView(view);
        initData();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        initView(view);
        return view;
    }

    /**
     * With no arguments nothing is rendered. A missing bookId defaults to "", and Bundle also
     * returns that default for a stored null, so a null id falls through to the serialized-model
     * path.
     */
    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mBookId = arguments.getString("bookId", "");

            // A missing type yields -1, which initViewUi treats as "leave the layout's default
            // visibility".
            int type = arguments.getInt("type", -1);
            initViewUi(type);
            if (!TextUtils.isEmpty(mBookId)) { //通过图书id请求数据
                getStudentWorksInformation(mBookId);
            } else {
                initWrokBookInfoModel((StudentWorkbookInfoModel) arguments.getSerializable("workbookInfoModel"));
            }
        }
    }

    /**
     * Type 0 shows the intro section, 1 shows the item list and 2 shows the last page; each case
     * shows exactly one of the three and hides the others. Values other than 0–2 change nothing.
     */
    private void initViewUi(int type) {
        if (type == -1) {
            return;
        }
        switch (type) {
            case 0:
                mReWorksIntro.setVisibility(View.VISIBLE);
                mLlWorksItem.setVisibility(View.GONE);
                mReWorksLastPage.setVisibility(View.GONE);
                break;
            case 1:
                mReWorksIntro.setVisibility(View.GONE);
                mLlWorksItem.setVisibility(View.VISIBLE);
                mReWorksLastPage.setVisibility(View.GONE);
                break;
            case 2:
                mReWorksIntro.setVisibility(View.GONE);
                mLlWorksItem.setVisibility(View.GONE);
                mReWorksLastPage.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns silently when there is no current child or the URL builder returns empty. A response
     * with status 1 carries JSON for StudentWorkbookInfoModel, which is stored and rendered. Any
     * other status is only logged. Parse errors and null pointers, including a null result or
     * data, are caught and printed.
     */
    private void getStudentWorksInformation(String book_id) {
        String currentChildId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        if (TextUtils.isEmpty(currentChildId)) {
            return;
        }
        String reqUrl = WorkBookMethod.getSingleStudentWorkbook(currentChildId, book_id);//获得单个孩子的某个图书的信息
        if (TextUtils.isEmpty(reqUrl)) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(reqUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel httpresultModel = HttpResultInfo
                            .strToHttpResultModel(responseInfo.result.trim());
                    if (httpresultModel.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        // The field is assigned before rendering; initWrokBookInfoModel assigns it
                        // again from its parameter.
                        mWorkbookInfoModel = gson.fromJson(
                                httpresultModel.getData(), StudentWorkbookInfoModel.class);
                        if (mWorkbookInfoModel != null) {
                            initWrokBookInfoModel(mWorkbookInfoModel);
                        }
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + httpresultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e1) {
                    e1.printStackTrace();
                } catch (NullPointerException e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + msg.toString());
            }
        });
    }

    /**
     * A null model is ignored and the previous content stays. Otherwise the model's book id is
     * adopted and the view takes one of two branches. With file info, the cover is 285dp and shows
     * the preview and comment. Without it, the cover is 200dp and shows a placeholder, the
     * no-submission banner and the book intro.
     */
    private void initWrokBookInfoModel(StudentWorkbookInfoModel workbookInfoModel) {
        if (workbookInfoModel == null) return;

        this.mWorkbookInfoModel = workbookInfoModel;

        mBookId = mWorkbookInfoModel.getBookId();
        mReWorksInfor.setVisibility(View.VISIBLE);
        String bookName = workbookInfoModel.getBookName();
        int attendNum = workbookInfoModel.getAttendNum();
        String bookDate = workbookInfoModel.getBookDate();
        // The date goes through DateUtil with the yyyy-MM-dd pattern on both sides. The null check
        // when setting the text guards against a null result.
        bookDate = DateUtil.dateToString(DateUtil.stringtoDate(bookDate, "yyyy-MM-dd"), "yyyy-MM-dd");
        String bookCoverImg = workbookInfoModel.getBookCoverImg();
        String bookIntro = workbookInfoModel.getBookIntro();
        // The header image uses mOptions, which rounds it. An empty URL falls back to the bundled
        // small cover icon.
        if (!TextUtils.isEmpty(bookCoverImg)) {
            ImageLoader.getInstance().displayImage(bookCoverImg, mImgTheacherHeader, mOptions);
        } else {
            mImgTheacherHeader.setImageResource(R.drawable.work_min_cover_icon);
        }
        mTxtTheacherName.setText(bookName == null ? "" : bookName);
        mTxtAddTime.setText(bookDate == null ? "" : bookDate);
        // The participant count is concatenated with a fixed suffix, so 12 displays as "12"
        // followed by that suffix.
        mTxtAddHuman.setText(attendNum + "人参与");
        WorkbookFileModel fileInfo = workbookInfoModel.getFileInfo();

        if (fileInfo != null) {
            ViewGroup.LayoutParams layoutParams = mReWorkCover.getLayoutParams();
            // 285dp is used when a file exists. The no-file branch and a successful delete both
            // set 200dp.
            layoutParams.height = ConvertDpAndPx.Dp2Px(getContext(), 285f);
            mReWorkCover.setLayoutParams(layoutParams);
            mReNoSubmit.setVisibility(View.GONE);
            final int fileType = fileInfo.getFileType();
            fileInfo.getSourceType();
            final String filePath = fileInfo.getFilePath();
            String fileIntro = fileInfo.getFileIntro();
            if (!TextUtils.isEmpty(fileIntro)) {
                mTxtFileIntro.setText(fileIntro == null ? "" : fileIntro);
                mTxtFileIntro.setVisibility(View.VISIBLE);
            } else {
                mTxtFileIntro.setVisibility(View.GONE);
            }
            String thumbnail = fileInfo.getThumbnail();
            //获取图片
            if (!TextUtils.isEmpty(thumbnail)) {
                ImageLoader.getInstance().displayImage(thumbnail, mImgWorkSrcCover);
                // Reset here so that a file rendered after an earlier delete can be opened again.
                isDelFile = false;
                mImgWorkSrcCover.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showActionSheet();
                        return true;
                    }
                });
                // fileType 0 is a picture with no play overlay and 1 is a video that shows the
                // play icon. Any other value leaves the overlay as it was.
                if (fileType == 0) {
                    mImgVideoPlay.setVisibility(View.GONE);
                } else if (fileType == 1) {
                    mImgVideoPlay.setVisibility(View.VISIBLE);
                }
                //查看大图  //查看视频
                mImgWorkSrcCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // fileType and filePath are captured from this render, while isDelFile is
                        // read at click time, so a delete that happens after rendering disables
                        // opening.
                        if (fileType == 1 && !isDelFile) {
                            StartVideoUtils startVideoUtils = new StartVideoUtils(getActivity(), -2);
                            startVideoUtils.startVideo("", filePath);
                        } else if (fileType == 0 && !isDelFile) {
                            previewPicture(filePath);
                        }
                    }
                });
            }

            // The comment text is shown only if its content is non-empty. It is prefixed by the
            // teacher name when one exists; for example, name "T" and content "Good" display "T:
            // Good".
            WorkbookCommentModel workbookCommentModel = fileInfo.getCommentInfo();

            if (workbookCommentModel != null) {
                String teacherName = workbookCommentModel.getTeacherName();
                String content = workbookCommentModel.getContent();
                if (!TextUtils.isEmpty(content)) {
                    mTxtWorksIntro.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(teacherName)) {
                        String s = teacherName + ": " + content;
                        mTxtWorksIntro.setText(s);
                    } else {
                        mTxtWorksIntro.setText(content);
                    }
                } else {
                    mTxtWorksIntro.setVisibility(View.GONE);
                }

                final String voicePath = workbookCommentModel.getVoicePath();
                int voiceSecond = workbookCommentModel.getVoiceSecond();
                // The voice row needs a non-null path and a nonzero duration. Any duration below
                // 5, negatives included, falls into the 100dp bucket.
                if (voicePath != null && voiceSecond != 0) {
                    mLlStartVoice.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(teacherName)) {
                        mTxtCommentTeacherName.setText(teacherName);
                    }
                    ViewGroup.LayoutParams layoutParams1 = mReStartVoice.getLayoutParams();

                    // Bubble width grows in 5-second steps. For example, 12 seconds falls in the
                    // 10–14 bucket and gets 200dp, and anything from 20 up gets 300dp.
                    if (voiceSecond >= 20) {
                        layoutParams1.width = ConvertDpAndPx.Dp2Px(getContext(), 300f);
                    } else if (voiceSecond < 20 && voiceSecond >= 15) {
                        layoutParams1.width = ConvertDpAndPx.Dp2Px(getContext(), 250f);
                    } else if (voiceSecond < 15 && voiceSecond >= 10) {
                        layoutParams1.width = ConvertDpAndPx.Dp2Px(getContext(), 200f);
                    } else if (voiceSecond < 10 && voiceSecond >= 5) {
                        layoutParams1.width = ConvertDpAndPx.Dp2Px(getContext(), 150f);
                    } else if (voiceSecond < 5) {
                        layoutParams1.width = ConvertDpAndPx.Dp2Px(getContext(), 100f);
                    }
                    mReStartVoice.setLayoutParams(layoutParams1);
                    // Seconds are followed by two apostrophes, so 7 displays as 7''.
                    mTxtVoiceTime.setText(voiceSecond + "''");
                    mLlStartVoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The player is created on the first tap and reused. Each tap restarts
                            // playback of this comment's URL and the animation. The callback then
                            // restores the static icon frame on end or error.
                            if (mPlayerUtils == null) {
                                mPlayerUtils = new PlayerUtils();
                            }
                            mPlayerUtils.playUrl(voicePath);
                            showAnimation(mImgStartVoice);
                            mPlayerUtils.setPlayerCallBack(new PlayerUtils.PlayerCallBack() {
                                @Override
                                public void playerend() {
                                    if (voiceAnimation != null) {
                                        voiceAnimation.stop();
                                    }
                                    mImgStartVoice.setImageResource(R.drawable.voice_playing_white_3);
                                }

                                @Override
                                public void onError() {
                                    if (voiceAnimation != null) {
                                        voiceAnimation.stop();
                                    }
                                    mImgStartVoice.setImageResource(R.drawable.voice_playing_white_3);
                                }
                            });
                        }
                    });
                } else {
                    mLlStartVoice.setVisibility(View.GONE);
                }
            } else {
                mTxtWorksIntro.setVisibility(View.GONE);
            }
        } else {
            //没有作品文件
            if (!TextUtils.isEmpty(bookIntro)) {
                mTxtFileIntro.setText(bookIntro == null ? "" : bookIntro);
                mTxtFileIntro.setVisibility(View.VISIBLE);
            } else {
                mTxtFileIntro.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams layoutParams = mReWorkCover.getLayoutParams();
            layoutParams.height = ConvertDpAndPx.Dp2Px(getContext(), 200f);
            mReWorkCover.setLayoutParams(layoutParams);
            mImgWorkSrcCover.setImageResource(R.drawable.works_no_src);
            mReNoSubmit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty path does nothing. The viewer receives a one-item list that uses the same path for
     * the full image and the thumbnail, opened at position 0.
     */
    private void previewPicture(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        ArrayList<Object> myPhotoModels = new ArrayList<>();
        MyPhotoModel myPhotoModel = new MyPhotoModel();
        myPhotoModel.photoPath = filePath;
        myPhotoModel.thumbnail = filePath;
        myPhotoModels.add(myPhotoModel);

        Intent intent = new Intent(getActivity(), PhotoView.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo_list_model", myPhotoModels);
        bundle.putInt("ImagePosition", 0);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * The drawable must be an AnimationDrawable or the cast throws. It is kept in a field so the
     * player callbacks can stop it.
     */
    private void showAnimation(ImageView imageView) {
        imageView.setImageResource(R.drawable.voice_playing_icon);//后面icon为动画资源
        voiceAnimation = (AnimationDrawable) imageView.getDrawable();
        voiceAnimation.start();
    }

    /**
     * Creates a fragment that loads its own data from the book id in initData.
     */
    public static WorkInformationFragment getIntanse(String bookId, int type) {
        WorkInformationFragment workInformationFragment = new WorkInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("type", type);
        workInformationFragment.setArguments(bundle);
        return workInformationFragment;
    }

    /**
     * Creates a fragment that renders the given model directly. bookId is absent and defaults to
     * "", so no request is made at creation.
     */
    public static WorkInformationFragment getIntanse(StudentWorkbookInfoModel workbookInfoModel, int type) {
        WorkInformationFragment workInformationFragment = new WorkInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("workbookInfoModel", workbookInfoModel);
        bundle.putInt("type", type);
        workInformationFragment.setArguments(bundle);
        return workInformationFragment;
    }

    /**
     * Binds all view fields and registers this fragment as the click listener for the submit text
     * and the info area. Every id is expected in the inflated layout.
     */
    private void initView(View view) {
        mImgWorkSrcCover = (ImageView) view.findViewById(R.id.img_work_src_cover);
        mImgVideoPlay = (ImageView) view.findViewById(R.id.img_video_play);
        mTxtAddMan = (TextView) view.findViewById(R.id.txt_add_man);
        mTxtWorksName = (TextView) view.findViewById(R.id.txt_works_name);
        mTxtWorksType = (TextView) view.findViewById(R.id.txt_works_type);
        mTxtWorksCreateTime = (TextView) view.findViewById(R.id.txt_works_create_time);
        mReWorksIntro = (RelativeLayout) view.findViewById(R.id.re_works_intro);
        mImgTheacherHeader = (ImageView) view.findViewById(R.id.img_theacher_header);
        mTxtTheacherName = (TextView) view.findViewById(R.id.txt_theacher_name);
        mLlWorksItem = (LinearLayout) view.findViewById(R.id.ll_works_item);
        mReWorksLastPage = (RelativeLayout) view.findViewById(R.id.re_works_last_page);
        mTxtSubWorks = (TextView) view.findViewById(R.id.txt_sub_works);
        mTxtSubWorks.setOnClickListener(this);
        mReNoSubmit = (RelativeLayout) view.findViewById(R.id.re_no_submit);
        mTxtAddTime = (TextView) view.findViewById(R.id.txt_add_time);
        mTxtAddHuman = (TextView) view.findViewById(R.id.txt_add_human);


        // Only the header image uses these options: no memory cache, disk cache on, RGB_565 and
        // rounded corners of 90. The work thumbnail is loaded without options, so it uses the
        // loader's defaults.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load)
                .showImageForEmptyUri(R.drawable.image_empty)
                .showImageOnFail(R.drawable.image_error)
                .cacheInMemory(false)
                .considerExifParams(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(90))
                .build();


        mReWorksInfor = (RelativeLayout) view.findViewById(R.id.re_works_infor);
        mReWorksInfor.setOnClickListener(this);
        mTxtWorksIntro = (ExpandableTextView) view.findViewById(R.id.txt_works_intro);
        mImgStartVoice = (ImageView) view.findViewById(R.id.img_start_voice);
        mReStartVoice = (RelativeLayout) view.findViewById(R.id.re_start_voice);
        mTxtVoiceTime = (TextView) view.findViewById(R.id.txt_voice_time);
        mLlStartVoice = (LinearLayout) view.findViewById(R.id.ll_start_voice);
        mTxtCommentTeacherName = (TextView) view.findViewById(R.id.txt_comment_teacher_name);
        mReLoadingMore = (RelativeLayout) view.findViewById(R.id.re_loading_more);
        mReWorkCover = (RelativeLayout) view.findViewById(R.id.re_work_cover);
        mTxtFileIntro = (ExpandableTextView) view.findViewById(R.id.txt_file_intro);
        mLlFragmentChild = (LinearLayout) view.findViewById(R.id.ll_fragment_child);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Requires a loaded model. Unpaid asks whether to open the payment screen; paid opens
            // the collection details for this book id. Any other isPay value does nothing.
            case R.id.re_works_infor: //查看作品集合
                if (mWorkbookInfoModel != null) {
                    int isPay = mWorkbookInfoModel.getIsPay(); //获取是否缴费 0为未缴费  1为缴费
                    if (isPay == 0) {
                        MyAlertDialog.showAlertDialog(getActivity(), "当前未缴费暂时无法查看作品集，是否前往缴费？",
                                "暂不缴费", "立即前往", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Connectivity is checked when the user confirms. When
                                        // offline, a network error toast is shown instead of
                                        // navigating.
                                        if (NetConnectUtils.isConnected(getActivity())) {
                                            Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
                                            intent.putExtra("is_from_works_list", true);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(intent);
                                        } else {
                                            BaseApplication.showErrorNetworkToast();
                                        }
                                    }
                                });
                    } else if (isPay == 1) { //缴费过
                        Intent intent = new Intent(getActivity(), WorksCollectionDetailsActivity.class);//作品集详情
                        intent.putExtra("worksId", mWorkbookInfoModel.getBookId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.txt_sub_works:
                // Forwarded to the host only when no submission is pending and a model is loaded.
                if (backInterface != null && !isSubmitWorkFile) {
                    if (mWorkbookInfoModel != null) {
                        backInterface.showActionSheet(mWorkbookInfoModel);
                    }
                }
                break;
        }
    }

    /**
     * Menu entries come from MenuDAL and clicks return to onOtherButtonClick. The activity theme
     * is set after show is called.
     */
    public void showActionSheet() {
        ArrayList<MenuModel> workInfromationEdit = MenuDAL.getWorkInfromationEdit();
        MyActionSheet.createBuilder(getActivity(), getFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(workInfromationEdit)
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel info) {
        switch (info.MenuIcon) {
            case 0://修改
                if (mWorkbookInfoModel != null) {
                    Intent intent = new Intent(getContext(), AddWorksActivity.class);//修改时
                    Bundle bundle = new Bundle();
                    // The edit screen receives 1 as its origin type together with the whole
                    // current model.
                    bundle.putInt("TYPE_IS_FROM_WHO", 1);
                    bundle.putSerializable("TYPE_WORKS_FILE_INFOR", mWorkbookInfoModel);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                break;
            case 2://删除
                if (mWorkbookInfoModel != null) {
                    WorkbookFileModel fileInfo = mWorkbookInfoModel.getFileInfo();
                    if (fileInfo != null) {
                        int sourceType = fileInfo.getSourceType();
                        // Source type 0 asks through a plain confirm dialog and 1 through the
                        // verification dialog fragment. Both end in delWorksFile, and any other
                        // value does nothing.
                        switch (sourceType) {
                            case 0:
                                MyAlertDialog.showAlertDialog(getActivity(), "是否删除此作品", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        delWorksFile();
                                    }
                                });
                                break;
                            case 1:
                                DelVerificationDialogFragment delVerificationDialogFragment = new DelVerificationDialogFragment();
                                delVerificationDialogFragment.setInterface(new DelVerificationDialogFragment.TypeItemClickInterface() {
                                    @Override
                                    public void itemClick() {
                                        delWorksFile();
                                    }
                                }).show(getFragmentManager(), "dialogShowDownload");
                                break;
                        }
                    }
                }
                break;
            case 1://下载
                if (mWorkbookInfoModel != null) {
                    WorkbookFileModel fileInfo = mWorkbookInfoModel.getFileInfo();
                    if (fileInfo != null) {
                        String filePath = fileInfo.getFilePath();
                        int fileType = fileInfo.getFileType();
                        // Pictures are downloaded with code 101 and videos with 102. Other file
                        // types are skipped.
                        if (fileType == 0) {//图片
                            new DownloadFileDal(getActivity()).DownlodFile(filePath, null, 101);
                        } else if (fileType == 1) {//视频
                            new DownloadFileDal(getActivity()).DownlodFile(filePath, null, 102);
                        }
                    }
                }
                break;
        }
    }

    //文件删除的接口
    private void delWorksFile() {
        // Needs a model, its file info and a non-empty file id, plus a non-empty URL. The request
        // is a signed POST without parameters. It counts as successful only when the status is 1
        // and the data is exactly "true".
        if (mWorkbookInfoModel != null) {
            WorkbookFileModel fileInfo = mWorkbookInfoModel.getFileInfo();
            // The book id is captured before the request so the delete event carries the id of the
            // book that was deleted.
            final String bookId = mWorkbookInfoModel.getBookId();
            if (fileInfo != null) {
                String fileId = fileInfo.getFileId();
                if (!TextUtils.isEmpty(fileId)) {
                    String reqUrl = WorkBookMethod.delWorkBookFile(fileId);
                    if (TextUtils.isEmpty(reqUrl)) {
                        return;
                    }
                    HttpUtil httpUtil = new HttpUtil();
                    httpUtil.sendSignPostNoParamsAsyncRequest(reqUrl, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                HttpResultModel httpresultModel = HttpResultInfo
                                        .strToHttpResultModel(responseInfo.result.trim());
                                if (httpresultModel.getResponseStatus() == 1) {
                                    String flag = httpresultModel.getData();
                                    // Null data would throw here; the catch below swallows it.
                                    if (flag.equals("true")) {
                                        // The stored model is not changed here. isDelFile is what
                                        // stops the cover's click listener from reopening the
                                        // removed file.
                                        isDelFile = true;
                                        BaseApplication.showStringMsgToast("删除成功");
                                        // This reset matches the no-file branch of
                                        // initWrokBookInfoModel: 200dp cover, banner shown, book
                                        // intro in place of the file intro, comment and voice
                                        // hidden, placeholder image, no play icon.
                                        ViewGroup.LayoutParams layoutParams = mReWorkCover.getLayoutParams();
                                        layoutParams.height = ConvertDpAndPx.Dp2Px(getContext(), 200f);
                                        mReWorkCover.setLayoutParams(layoutParams);
                                        mReNoSubmit.setVisibility(View.VISIBLE);
                                        if (mWorkbookInfoModel != null) {
                                            String bookIntro = mWorkbookInfoModel.getBookIntro();
                                            if (!TextUtils.isEmpty(bookIntro)) {
                                                mTxtFileIntro.setText(bookIntro);
                                            } else {
                                                mTxtFileIntro.setText("");
                                            }
                                        }
                                        mTxtWorksIntro.setText("");
                                        mTxtWorksIntro.setVisibility(View.GONE);
                                        mLlStartVoice.setVisibility(View.GONE);
                                        mImgWorkSrcCover.setImageResource(R.drawable.works_no_src);
                                        mImgVideoPlay.setVisibility(View.GONE);
                                        // Tells other subscribers that this book's file is gone.
                                        EventBus.getDefault().post(new EventData<>(bookId, "TYPE_DEL_WORKS_FILE"));
                                    } else {
                                        BaseApplication.showStringMsgToast("删除失败");
                                    }
                                } else {
                                    Log.d(TAG, "onSuccess: 错误回调" + httpresultModel.getData().toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String msg) {
                            Log.d(TAG, "onFailure: Error" + e.toString() + "  " + msg.toString());
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancle) {
    }
}
