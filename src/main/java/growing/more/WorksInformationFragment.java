/*
 * Shows one page of a works collection: a title page, a single submitted work, or the closing
 * page, chosen by the integer "type" packed into the arguments by getIntanse. onCreateView binds
 * every view in initView, then initData reads the arguments, toggles the three page sections in
 * initViewUi and fills them from a WorkbookFileModel and/or a WorkbookInfoModel. A work's cover
 * opens a video player or a photo viewer on tap, and a teacher's voice comment plays through one
 * lazily created PlayerUtils. That player and the voiceAnimation field are shared by the play
 * click, the player callbacks, setUserVisibleHint and onDestroy, which stop playback.
 */
package growing.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import growing.common.ConvertDpAndPx;
import growing.common.DateUtil;
import growing.common.PlayerUtils;
import growing.common.StartVideoUtils;
import growing.common.browse.PhotoView;
import growing.listen.WorksChildCallBackInterface;
import growing.model.MyPhotoModel;
import growing.model.StudentWorkbookInfoModel;
import growing.model.WorkbookCommentModel;
import growing.model.WorkbookFileModel;
import growing.model.WorkbookInfoModel;
import growing.myview.ExpandableTextView;

import java.util.ArrayList;

public class WorksInformationFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = WorksInformationFragment.class.getName();
    private ImageView mImgWorkSrcCover;
    private ImageView mImgVideoPlay;
    private TextView mTxtAddMan;
    private TextView mTxtWorksName;
    private TextView mTxtWorksType;
    private TextView mTxtWorksCreateTime;
    private RelativeLayout mReWorksInfor;
    private RelativeLayout mReWorksIntro;
    private ExpandableTextView mTxtWorksIntro;
    private TextView mTxtCommentTeacherName;
    private ImageView mImgStartVoice;
    private RelativeLayout mReStartVoice;
    private TextView mTxtVoiceTime;
    private LinearLayout mLlStartVoice;
    private ImageView mImgTheacherHeader;
    private TextView mTxtTheacherName;
    private LinearLayout mLlWorksItem;
    private TextView mTxtAddHuman;
    private TextView mTxtAddTime;
    private RelativeLayout mReNoSubmit;
    private TextView mTxtSubWorks;
    private View view;
    private RelativeLayout mReWorksLastPage;
    private ExpandableTextView mTxtFileIntro;
    private WorkbookInfoModel mInfoModel;
    private StudentWorkbookInfoModel mStudentWorkbookInfoModel;
    private TextView mCollapTxt;
    private RelativeLayout mReWorkCover;

    private WorkbookFileModel mWorkbookFileModel;
    /**
     * Created on the first tap of the voice comment and reused for later taps; stays null until
     * then, which is why every stop() call checks it first.
     */
    private PlayerUtils mPlayerUtils;
    // 语音播放动画
    private AnimationDrawable voiceAnimation;
    /**
     * Options for the student's avatar, built in initView with a 90-pixel corner radius;
     * mImageOptions is the square-cornered set used for work thumbnails.
     */
    private DisplayImageOptions mOptions;
    private DisplayImageOptions mImageOptions;
    /**
     * Receives the action-sheet request when the submit text is tapped; may stay null, and onClick
     * skips the callback in that case.
     */
    private WorksChildCallBackInterface backInterface;
    private StudentWorkbookInfoModel mWorkbookInfoModel;
    private LinearLayout mLlFragmentChild;

    public WorksChildCallBackInterface getBackInterface() {
        return backInterface;
    }

    // 开放接口，暴露给外界使用
    public void setBackInterface(WorksChildCallBackInterface backInterface) {
        this.backInterface = backInterface;
    }

    /**
     * 标记是否onCreate方法创建成功
     * 如果在这个方法中直接使用getView()的话，由于Fragment方法的执行顺序，会出现getView()为null的情况
     * 原因：Fragment第一次显示的时候，并不是只调用一个setUserVisibleHint()，
     * 而是先setUserVisibleHint()-->onAttach()-->onCreate()-->onCreateView()-->setUserVisibleHint()
     * 所以执行到setUserVisibleHint()方法的时候，得到的getView()是为空的
     */

    private boolean isCreated = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view exists, so setUserVisibleHint only reaches its stop logic once the
        // fragment has gone through onCreate.
        isCreated = true;
    }

    /**
     * 可见性切换时停止语音播放
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility hint can arrive before onAttach/onCreate; returning here keeps that early
        // call from doing anything.
        if (!isCreated) {
            return;
        }
        // Stops playback whether the page becomes visible or hidden, so a voice comment never
        // keeps playing across a page change.
        if (mPlayerUtils != null) {
            mPlayerUtils.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
		// The player is only non-null if the voice comment was tapped at least once.
		if(mPlayerUtils != null){
			mPlayerUtils.stop();
		}
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_works_item_information, container, false);
        // Views must be bound before initData, because initData and the methods it calls write
        // straight into these fields.
        initView(view);
        initData();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        initView(view);
        return view;
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The keys here must match the ones written in getIntanse; either model may be absent
            // and is then left null.
            mWorkbookFileModel = (WorkbookFileModel) arguments.getSerializable("worksFileOInformation");
            mInfoModel = (WorkbookInfoModel) arguments.getSerializable("workbookInformation");
            // Defaults to -1 when no type was passed, in which case initViewUi leaves every
            // section at its layout default.
            int type = arguments.getInt("type", -1);
            initViewUi(type);
            // Runs for every type, so a page with both models first gets the 285 dp cover height
            // from this call and then, for type 0 or 2, the 200 dp height from initInfoModel.
            if (mWorkbookFileModel != null) {
                initWrokBookInfoModel(mWorkbookFileModel);
            }
            // Type 1 pages never read the info model here, even if one was passed; only
            // initWrokBookInfoModel uses its date for them.
            if (mInfoModel != null && (type == 0 || type == 2)) {
                initInfoModel(mInfoModel, type);
            }
        }
    }

    private void initInfoModel(WorkbookInfoModel model, int type) {
        String coverImg = model.getCoverImg();
        String bookDate = model.getBookDate();
        String bookIntro = model.getBookIntro();
        int attendNum = model.getAttendNum();
        String bookName = model.getBookName();
        String bookType = model.getBookType();
        // Shrinks the cover area to 200 dp for title and closing pages, overriding the 285 dp set
        // for a work page when both models are present.
        ViewGroup.LayoutParams layoutParams = mReWorkCover.getLayoutParams();
        layoutParams.height = ConvertDpAndPx.Dp2Px(getContext(), 200);
        mReWorkCover.setLayoutParams(layoutParams);
        // Type 0 fills the whole title block; type 2 only needs the cover image, and no other type
        // is reached because initData filters them out.
        if (type == 0) {
            if (!TextUtils.isEmpty(coverImg)) {
                ImageLoader.getInstance().displayImage(coverImg, mImgWorkSrcCover);
            } else {
                mImgWorkSrcCover.setImageResource(R.drawable.work_cover_icon);
            }
            // 已参与人数
            mTxtAddMan.setText("已参与" + attendNum + "人");
            // A null name becomes empty text so the previous text is cleared rather than left in
            // place.
            mTxtWorksName.setText(bookName == null ? "" : bookName);
            if (!TextUtils.isEmpty(bookType)) {
                mTxtWorksType.setVisibility(View.VISIBLE);
                mTxtWorksType.setText(bookType);
            } else {
                // INVISIBLE rather than GONE keeps the space the type label takes, so the
                // surrounding layout does not shift.
                mTxtWorksType.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(bookIntro)) {
                mCollapTxt.setText(bookIntro);
            } else {
                // Falls back to a fixed string resource when the book has no introduction.
                mCollapTxt.setText(getResources().getString(R.string.work_intro));
            }
            // Parses and reformats with the same pattern, so a value such as "2020-03-05 10:00"
            // would be shown as "2020-03-05" if the parser accepts the trailing text.
            String s = DateUtil.dateToString(DateUtil.stringtoDate(bookDate, "yyyy-MM-dd"), "yyyy-MM-dd");
            mTxtWorksCreateTime.setText(s);
        } else if (type == 2) {
            if (!TextUtils.isEmpty(coverImg)) {
                ImageLoader.getInstance().displayImage(coverImg, mImgWorkSrcCover);
            } else {
                mImgWorkSrcCover.setImageResource(R.drawable.work_cover_icon);
            }
        }
    }

    /**
     * Shows exactly one of the three sections: 0 the title intro, 1 the single work item, 2 the
     * closing page; any other value, including -1, changes nothing.
     */
    private void initViewUi(int type) {
        if (type == -1) {
            return;
        }
        switch (type) {
            case 0:// 作品集标题页
                mReWorksIntro.setVisibility(View.VISIBLE);
                mLlWorksItem.setVisibility(View.GONE);
                mReWorksLastPage.setVisibility(View.GONE);
                break;
            case 1:// 收藏夹中作品集标题下
                mLlWorksItem.setVisibility(View.VISIBLE);
                mReWorksIntro.setVisibility(View.GONE);
                mReWorksLastPage.setVisibility(View.GONE);
                break;
            case 2:// 作品集最后一页
                mReWorksLastPage.setVisibility(View.VISIBLE);
                mReWorksIntro.setVisibility(View.GONE);
                mLlWorksItem.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fills the single-work section; the add-time text is first taken from the collection's date
     * and then replaced by the work's own add date when that exists.
     */
    private void initWrokBookInfoModel(WorkbookFileModel model) {

        ViewGroup.LayoutParams layoutParams = mReWorkCover.getLayoutParams();
        // The work cover is taller than the title-page cover; initInfoModel may lower it again to
        // 200 dp afterwards.
        layoutParams.height = ConvertDpAndPx.Dp2Px(getContext(), 285);
        mReWorkCover.setLayoutParams(layoutParams);
        if (mInfoModel != null) {
            String bookDate = mInfoModel.getBookDate();
            if(!TextUtils.isEmpty(bookDate)){
                String s = DateUtil.dateToString(DateUtil.stringtoDate(bookDate, "yyyy-MM-dd"), "yyyy-MM-dd");
                s = s == null ?"":s;
                mTxtAddTime.setText(s);
            }
        }
        if (model != null) {
            final String thumbnail;
            mReWorksInfor.setVisibility(View.VISIBLE);
            thumbnail = model.getThumbnail();
            String studentHeader = model.getStudentHeader();
            String studentName = model.getStudentName();
            String addDate = model.getAddDate();
            final String filePath = model.getFilePath();
            String fileIntro = model.getFileIntro();
            if (!TextUtils.isEmpty(fileIntro)) {
                fileIntro = fileIntro == null ? "" : fileIntro;
                mTxtFileIntro.setText(fileIntro);
                mTxtFileIntro.setVisibility(View.VISIBLE);
            } else {
                mTxtFileIntro.setVisibility(View.GONE);
            }
            // The work's own date wins over the collection date set above, but only when the work
            // also has a file path.
            if (!TextUtils.isEmpty(addDate) && filePath != null) {
                String s = DateUtil.dateToString(DateUtil.stringtoDate(addDate, "yyyy-MM-dd"), "yyyy-MM-dd");
                s = s == null ? "" : s;
                mTxtAddTime.setText(s);
            }
            // Uses the rounded avatar options, so a null or empty header URI shows the empty-image
            // placeholder instead of failing.
            ImageLoader.getInstance().displayImage(studentHeader, mImgTheacherHeader, mOptions);
            studentName = (studentName == null) ? "" : studentName;
            mTxtTheacherName.setText(studentName);
            // The add-person line is always hidden on a work page.
            mTxtAddHuman.setVisibility(View.GONE);
            // 设置视频 标识显示
            final int fileType = model.getFileType();
            // File type 0 is a picture and 1 a video; other values leave the play badge at
            // whatever visibility the layout gives it.
            if (fileType == 0) {
                mImgVideoPlay.setVisibility(View.GONE);
            } else if (fileType == 1) {
                mImgVideoPlay.setVisibility(View.VISIBLE);
            }
            // The listener captures final locals, so it acts on the values read now even if the
            // model changes later.
            mImgWorkSrcCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both a thumbnail and a file path are required; a work with either missing
                    // ignores taps on its cover.
                    if (!TextUtils.isEmpty(thumbnail) && !TextUtils.isEmpty(filePath)) {
                        if (fileType == 1) {
                            //视频
                            new StartVideoUtils(getContext(), -2).startVideo("", filePath);
                        } else if (fileType == 0) {
                            // Type 0 files open in the photo viewer; any type other than 0 or 1
                            // does nothing on tap.
                            previewPicture(filePath);
                        }
                    }
                }
            });
            // Without a thumbnail the comment and voice sections are not touched at all and keep
            // their layout defaults; only the placeholder image is set.
            if (!TextUtils.isEmpty(thumbnail)) {
                ImageLoader.getInstance().displayImage(thumbnail, mImgWorkSrcCover, mImageOptions);
                WorkbookCommentModel commentInfo = model.getCommentInfo();
                if (commentInfo != null) {
                    String content = commentInfo.getContent();
                    String teacherName = commentInfo.getTeacherName();
                    // 显示作品评论
                    if (!TextUtils.isEmpty(content)) {
                        // 评语
                        mTxtWorksIntro.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(teacherName)) {
                            // A teacher name prefixes the comment, e.g. teacher "Li" and content
                            // "Good" give "Li: Good".
                            mTxtWorksIntro.setText(teacherName + ": " + content);
                        } else {
                            mTxtWorksIntro.setText(content);
                        }
                    } else {
                        mTxtWorksIntro.setVisibility(View.GONE);
                    }
                    // 语音片段
                    final String voicePath = commentInfo.getVoicePath();
                    final int voiceSecond = commentInfo.getVoiceSecond();
                    // A voice bar is shown only when both a path and a non-zero length exist; an
                    // empty but non-null path still passes this check.
                    if (voicePath != null && voiceSecond != 0) {
                        mLlStartVoice.setVisibility(View.VISIBLE);
                        // 老师姓名
                        if (!TextUtils.isEmpty(teacherName)) {
                            mTxtCommentTeacherName.setText(teacherName);
                        }
                        //语音长度
                        ViewGroup.LayoutParams layoutParams1 = mReStartVoice.getLayoutParams();
                        // The bar width grows in 5-second steps: for example 12 seconds falls in
                        // the 10 to 14 band and gets 200 dp, anything from 20 up gets 300 dp, and
                        // anything under 5, including negative values, gets 100 dp.
                        if (voiceSecond >= 20) {
                            layoutParams1.width = ConvertDpAndPx.Dp2Px(getContext(), 300);
                        } else if (voiceSecond < 20 && voiceSecond >= 15) {
                            layoutParams1.width = ConvertDpAndPx.Dp2Px(getContext(), 250);
                        } else if (voiceSecond < 15 && voiceSecond >= 10) {
                            layoutParams1.width = ConvertDpAndPx.Dp2Px(getContext(), 200);
                        } else if (voiceSecond < 10 && voiceSecond >= 5) {
                            layoutParams1.width = ConvertDpAndPx.Dp2Px(getContext(), 150);
                        } else if (voiceSecond < 5) {
                            layoutParams1.width = ConvertDpAndPx.Dp2Px(getContext(), 100);
                        }
                        mReStartVoice.setLayoutParams(layoutParams1);
                        // The length is shown with two apostrophes after the number, e.g. 12
                        // becomes "12''".
                        mTxtVoiceTime.setText(voiceSecond + "''");
                        mLlStartVoice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // One player is shared by every tap, so a repeated tap goes
                                // through the same instance rather than a second one.
                                if(mPlayerUtils == null){
                                    mPlayerUtils = new PlayerUtils();
                                }
                                mPlayerUtils.playUrl(voicePath);
                                // The animation starts right after playUrl is called, so it runs
                                // while playback begins rather than waiting for audio to start.
                                showAnimation(mImgStartVoice);
                                // The callback is replaced on every tap; both normal end and error
                                // stop the animation and put back the static icon.
                                mPlayerUtils.setPlayerCallBack(new PlayerUtils.PlayerCallBack() {
                                    @Override
                                    public void playerend() {
                                        if (voiceAnimation != null) {
                                            voiceAnimation.stop();
                                        }
                                        // Swapping the image resource also drops the animation
                                        // drawable from the view, so a later tap must call
                                        // showAnimation again.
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
                    // A work with a thumbnail but no comment object hides the text comment; the
                    // voice bar keeps its layout default.
                    mTxtWorksIntro.setVisibility(View.GONE);
                }
            } else {
                mImgWorkSrcCover.setImageResource(R.drawable.works_no_src);
            }
        } else {
            mImgWorkSrcCover.setImageResource(R.drawable.works_no_src);
        }
    }

    /**
     * 预览照片
     */
    private void previewPicture(String photoPath) {
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }
        // The photo viewer takes a list, so the single path is wrapped in a one-item list that
        // uses the same path for photo and thumbnail, opened at index 0.
        ArrayList<MyPhotoModel> myPhotoModels = new ArrayList<>();
        MyPhotoModel model = new MyPhotoModel();
        model.photoPath = photoPath;
        model.thumbnail = photoPath;
        myPhotoModels.add(model);
        Intent intent = new Intent(getActivity(), PhotoView.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo_list_model", myPhotoModels);
        bundle.putInt("ImagePosition", 0);
        intent.putExtras(bundle);
        // SINGLE_TOP reuses the viewer if it is already on top instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 显示播放动画
     */
    private void showAnimation(ImageView imageView) {
        // The resource must be an animation-list, because the next line casts the drawable to
        // AnimationDrawable and would throw otherwise.
        imageView.setImageResource(R.drawable.voice_playing_icon);
        // Kept in a field so the player callbacks, which run later, can stop this exact animation.
        voiceAnimation = (AnimationDrawable) imageView.getDrawable();
        voiceAnimation.start();
    }

    /**
     * Factory that packs both models and the page type into the arguments read by initData; either
     * model may be null, and type should be 0, 1 or 2 to select a section.
     */
    public static WorksInformationFragment getIntanse(WorkbookFileModel workbookFileModel, int type,WorkbookInfoModel workbookInfoModel) {
        WorksInformationFragment informationFragment = new WorksInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("worksFileOInformation", workbookFileModel);
        bundle.putSerializable("workbookInformation", workbookInfoModel);
        bundle.putInt("type", type);
        informationFragment.setArguments(bundle);
        return informationFragment;
    }

    /**
     * Binds every view field and builds both image option sets; it must run before initData, and
     * the fields it sets stay tied to this view.
     */
    private void initView(View view) {
        mImgWorkSrcCover = (ImageView) view.findViewById(R.id.img_work_src_cover);
        /**视频播放**/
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
        // This fragment is the shared click handler, so the view IDs handled in onClick must match
        // the views registered here.
        mTxtSubWorks.setOnClickListener(this);
        mReNoSubmit = (RelativeLayout) view.findViewById(R.id.re_no_submit);
        mTxtAddTime = (TextView) view.findViewById(R.id.txt_add_time);
        mTxtAddHuman = (TextView) view.findViewById(R.id.txt_add_human);
        // The not-submitted block is always hidden when the views are bound.
        mReNoSubmit.setVisibility(View.GONE);
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load)            // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.image_empty)            // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.image_error)            // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(false)            // 设置下载的图片是否缓存在内存中
                .considerExifParams(true)
                .cacheOnDisc(true)                    //设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(90))
                .build();
        // Same caching and scaling as the avatar options, but with a zero corner radius and
        // different loading and failure images, for work thumbnails.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)            // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.image_empty)            // 设置图片Uri为空或是错误的时候显示的图片
                .considerExifParams(true)
                .showImageOnFail(R.drawable.fail)            // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(false)            // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                    //设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(00))
                .build();

        /**收藏夹收藏作品数据**/
        // 文件父布局
        mReWorksInfor = (RelativeLayout) view.findViewById(R.id.re_works_infor);
        // Tapping the whole work block goes to onClick under re_works_infor.
        mReWorksInfor.setOnClickListener(this);
        //文件评论
        mTxtWorksIntro = (ExpandableTextView) view.findViewById(R.id.txt_works_intro);
        mCollapTxt = (TextView) view.findViewById(R.id.collap_txt);

//        点评老师姓名
        mTxtCommentTeacherName = (TextView) view.findViewById(R.id.txt_comment_teacher_name);
//        语音播放
        mImgStartVoice = (ImageView) view.findViewById(R.id.img_start_voice);
//		语音播放父布局
        mReStartVoice = (RelativeLayout) view.findViewById(R.id.re_start_voice);
//		语音播放长度
        mTxtVoiceTime = (TextView) view.findViewById(R.id.txt_voice_time);
//		语音播放监听
        mLlStartVoice = (LinearLayout) view.findViewById(R.id.ll_start_voice);

        /**作品集标题部分**/
//		文件描述父布局
        mReWorksIntro = (RelativeLayout) view.findViewById(R.id.re_works_intro);
        // Registered for clicks, but onClick has no case for this ID, so taps on the intro block
        // do nothing there.
        mReWorksIntro.setOnClickListener(this);
//		文件描述
        mTxtFileIntro = (ExpandableTextView) view.findViewById(R.id.txt_file_intro);
        // 作品集标题封面
        mReWorkCover = (RelativeLayout) view.findViewById(R.id.re_work_cover);

        /**内容呢模板**/
        mLlFragmentChild = (LinearLayout) view.findViewById(R.id.ll_fragment_child);
    }

    /**
     * 点击事件统一处理
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view ID; IDs without a case, such as the intro block, fall through and
        // nothing happens.
        switch (v.getId()) {
            case R.id.txt_sub_works:// 外界接口回调
                if (backInterface != null) {
                    backInterface.showActionSheet(mWorkbookInfoModel);
                }
                break;
            // 作品详情界面
            case R.id.re_works_infor:
                if (mStudentWorkbookInfoModel != null) {
                    // Opens the detail screen with the book ID under "worksId", reusing the screen
                    // if it is already on top.
                    Intent intent = new Intent(getActivity(), WorksCollectionDetailsActivity.class);
                    intent.putExtra("worksId", mStudentWorkbookInfoModel.getBookId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                break;
        }
    }
}
