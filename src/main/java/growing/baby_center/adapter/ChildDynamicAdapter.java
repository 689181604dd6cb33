/*
 * Feeds a RecyclerView with a list of DynamicModel entries: an optional header view sits at
 * position 0 and each model follows it, so list index i is drawn at adapter position i + 1. A full
 * bind fills a row's sender, time, privacy label, payment overlay, text, nested photo or video
 * grid, link card and like and comment counts. It also wires taps that open detail screens chosen
 * by the dynamic type. Public mutators change the shared list and call notify methods with short
 * string payloads, which the payload overload of onBindViewHolder turns into redraws of one part
 * of a row. The like, privacy and delete methods send requests through HttpUtil and, once the
 * server confirms, update the list; likes and deletes also post change events on EventBus, and
 * some deletes also clear the local store.
 */
package growing.baby_center.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;
import com.eldevio.common.mvp.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import growing.common.FaceHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.article.ArticleHtmlActivity;
import growing.babycenter.viewholder.ChildConterAvatar;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.NetConnectUtils;
import growing.common.ScreenUtils;
import growing.common.browse.CommentActivity;
import growing.common.browse.PhotoView;
import growing.common.method.HomePageMethod;
import growing.common.myview.CollapsibleTextView;
import growing.common.recyclerview.MyItemDecoration;
import growing.home.dynamicalbum.DynamicAlbumInfoActivity;
import growing.model.AddGoodModel;
import growing.model.DynamicChangeModel;
import growing.model.DynamicModel;
import growing.model.DynamicPhotoModel;
import growing.model.DynamicVideoModel;
import growing.model.LinkModel;
import growing.model.MyPhotoModel;
import growing.more.ClassActiveInfoActivity;
import growing.more.CourseDetailsActivity;
import growing.more.LinkWebActivity;
import growing.more.beautifularticle.BlogCommentActivity;
import growing.more.beautifularticle.ClassBlogInfoActivity;
import growing.parentaldiary.method.ParentalDiaryMethod;
import growing.parentaldiary.ui.LetterInforMationActivity;
import growing.sqlite.DynamicSqliteDAL;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.jetbrains.annotations.NotNull;

public class ChildDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The one list shared by binding, the click handlers and every mutator. The model at list
     * index i is shown at adapter position i + 1 because of the header, which is why most notify
     * calls here pass i + 1: the third model, index 2, is refreshed at position 3.
     */
    private ArrayList<DynamicModel> mDynamicModels;  //数据源

    private Context mContext;  //上下文


    /**
     * Receives edit-icon taps together with the model at the tapped row. It stays null until
     * setLinstencer is called, and taps are ignored while it is null.
     */
    private ChildDynamicLinstencer mLinstencer;


    /**
     * Header view given by the owner. When it is non-null it takes adapter position 0 and is
     * wrapped in a ChildConterAvatar holder; when it is null, getItemCount drops the extra slot.
     */
    private View hoderView;

    /**
     * TYPE_HEAD doubles as the header's position, since getItemViewType compares positions against
     * it.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTER = 1;
    /**
     * Local store of dynamics. Several delete methods remove the row from it after the server
     * confirms, so the stored feed loses the same entry as the list.
     */
    private DynamicSqliteDAL dal;//动态数据库

    /**
     * Starts with an empty list. Rows appear only after addInitModels, addModels or
     * addDataModelOne are called.
     */
    public ChildDynamicAdapter(Context context, View hoderView, DynamicSqliteDAL mDal) {   //构造函数
        mContext = context;
        this.hoderView = hoderView;
        this.dal = mDal;
        mDynamicModels = new ArrayList<>();
    }

    //刷新动态
    public void addInitModels(ArrayList<DynamicModel> mDynamicModels) {
        // A null argument is ignored and the current rows stay. An empty list clears all rows.
        if (mDynamicModels == null)
            return;
        // Copies the elements into the adapter's own list instead of keeping the caller's list
        // object. Later adds or removes on the argument therefore don't change the rows.
        this.mDynamicModels.clear();
        this.mDynamicModels.addAll(mDynamicModels);
        notifyDataSetChanged();
    }

    //追加动态
    public void addModels(ArrayList<DynamicModel> mDynamicModels) {
        if (mDynamicModels == null)
            return;
        // Appends after the existing rows, for paging. Models whose id is already present are not
        // filtered out.
        this.mDynamicModels.addAll(mDynamicModels);
        notifyDataSetChanged();
    }

    //删除动态模块
    public void removeModel(String dynamicId) {
        // Removes only the first row whose id matches, then rebinds everything. When nothing
        // matches, the full refresh still runs; an empty list skips both steps.
        if (mDynamicModels != null && mDynamicModels.size() > 0) {
            for (int i = 0; i < mDynamicModels.size(); i++) {
                if (dynamicId.equals(mDynamicModels.get(i).getDynamicId())) {
                    mDynamicModels.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }
    //修改动态状态模块
    public void changeModelPrivate(String dynamicId, int IsPrivate) {
        if (mDynamicModels == null)
            return;
        int position = -1;
        for (int i = 0; i < mDynamicModels.size(); i++) {
            if (dynamicId.equals(mDynamicModels.get(i).getDynamicId())) {
                position = i;
                break;
            }
        }
        // position stays -1 when no row matches, and the method returns without any refresh.
        if (position == -1)
            return;
         // A whole-list refresh rather than a payload, so the row is fully rebound, privacy label
         // included.
         mDynamicModels.get(position).setIsPrivate(IsPrivate);
        notifyDataSetChanged();
    }

    //删除图片
    public void removePhoto(String dynamicId, String photoId) {
        if (mDynamicModels == null || mDynamicModels.size() <= 0)
            return;
        for (int i = 0; i < mDynamicModels.size(); i++) {
            if (dynamicId.equals(mDynamicModels.get(i).getDynamicId())) {
                ArrayList<DynamicPhotoModel> photoModels = mDynamicModels.get(i).getImageList();
                boolean isChange = false;
                if (photoModels != null && photoModels.size() > 0) {
                    for (int j = 0; j < photoModels.size(); j++) {
                        if (photoModels.get(j).getId().equals(photoId)) {
                            photoModels.remove(j);
                            // When the last photo goes, the whole dynamic is dropped.
                            // notifyItemRangeChanged then rebinds every row from position 1 on,
                            // because their click handlers hold list indexes fixed at bind time
                            // that have just shifted down by one.
                            if (photoModels.size() == 0) {
                                mDynamicModels.remove(i);
                                notifyItemRemoved(i + 1);
                                notifyItemRangeChanged(1, getItemCount() - 1);
                            } else {
                                // Otherwise the row gets the "删除照片" payload, which the payload
                                // bind maps to type 2 and answers by rebuilding only the media
                                // grid through refreshFile.
                                notifyItemChanged(i + 1, "删除照片");
                            }
                            isChange = true;
                            break;
                        }
                    }
                }
                // Reached when the dynamic matched but no photo id did, or it had no photos: the
                // row's grid is still redrawn and the scan ends. After a successful removal the
                // loop instead goes on checking the later dynamics.
                if (!isChange) {
                    notifyItemChanged(i + 1, "删除照片");
                    return;
                }
            }
        }
    }
    //改变图片喜欢状态
    public void changePhotoFavorite(String dynamicId, String photoId, int isFavorite) {
        // Empty ids or an empty list end the call. The id is looked up among the photos first and
        // then among the videos of the same dynamic, so one method serves both media kinds.
        if (TextUtils.isEmpty(dynamicId) || TextUtils.isEmpty(photoId) || mDynamicModels == null || mDynamicModels.size() <= 0)
            return;
        for (int i = 0; i < mDynamicModels.size(); i++) {
            if (dynamicId.equals(mDynamicModels.get(i).getDynamicId())) {
                ArrayList<DynamicPhotoModel> photoModels = mDynamicModels.get(i).getImageList();
                if (photoModels != null && photoModels.size() > 0) {
                    for (int j = 0; j < photoModels.size(); j++) {
                        if (photoModels.get(j).getId().equals(photoId)) {
                            photoModels.get(j).setIsFavorite(isFavorite);
                            // Payload type 4 routes to refreshFile, which builds a fresh grid
                            // adapter that reads the updated favorite flag.
                            notifyItemChanged(i + 1, "改变相片收藏状态");
                            return;
                        }
                    }
                }
                ArrayList<DynamicVideoModel> videoModels = mDynamicModels.get(i).getVideoList();
                if (videoModels != null && videoModels.size() > 0) {
                    for (int j = 0; j < videoModels.size(); j++) {
                        if (videoModels.get(j).getId().equals(photoId)) {
                            videoModels.get(j).setIsFavorite(isFavorite);
                            notifyItemChanged(i + 1, "改变相片收藏状态");
                            return;
                        }
                    }
                }
            }
        }
    }

    //改变视频喜欢状态
    public void changeVideoFavorite(String dynamicId, String videoId, int isFavorite) {
        // Only videos are searched. A matching dynamic without videos is skipped with continue,
        // and the scan goes on to the later rows.
        if (mDynamicModels == null || mDynamicModels.size() <= 0)
            return;
        for (int i = 0; i < mDynamicModels.size(); i++) {
            if (dynamicId.equals(mDynamicModels.get(i).getDynamicId())) {
                ArrayList<DynamicVideoModel> videoModles = mDynamicModels.get(i).getVideoList();
                if (videoModles == null || videoModles.size() <= 0)
                    continue;
                for (int j = 0; j < videoModles.size(); j++) {
                    if (videoModles.get(j).getId().equals(videoId)) {
                        videoModles.get(j).setIsFavorite(isFavorite);
                        // The "改变视频收藏状态" payload becomes type 5, which is also handled by
                        // refreshFile.
                        notifyItemChanged(i + 1, "改变视频收藏状态");
                        return;
                    }
                }
            }
        }
    }

    //增加评论数量
    public void changeCommentModel(int position, int changeNum){
        // position is a list index, the same value commentClick passes to the comment screens, and
        // changeNum is a delta: a model with 4 comments and changeNum -1 ends at 3. The row at
        // position + 1 is then rebound with the "评论" payload, which redraws only the comment
        // count.
        if(mDynamicModels != null){
            DynamicModel model = mDynamicModels.get(position);
            if(model != null){
                model.setCommentNum(model.getCommentNum()+changeNum);
            }
            mDynamicModels.set(position,model);
        }
        notifyItemChanged(position + 1, "评论");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // The header holder wraps the single view given to the constructor. A type-0 request with
        // no header view falls through to the checks below.
        if (TYPE_HEAD == viewType) {
            if (hoderView != null) {
                return new ChildConterAvatar(hoderView);
            }
        }
        if (viewType == TYPE_CONTER) {
            // Each content row is inflated from baby_conter_child_dynamic_item without a parent
            // view.
            View itemView = View.inflate(viewGroup.getContext(), R.layout.baby_conter_child_dynamic_item, null);
            return new ChildDynamicViewHolder(itemView);
        }

        return null;
    }


    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position, @NotNull List<Object> payloads) {
        // Any exception thrown while binding is printed and the row keeps its previous content.
        // This includes a payload that is not a String.
        try {
            if (holder instanceof ChildDynamicViewHolder) {
                ChildDynamicViewHolder mViewHolder = (ChildDynamicViewHolder) holder;

                // Payloads exist only when a notify call passed one. Only the first payload is
                // read, even if RecyclerView merged several.
                if (payloads.size() > 0) {
                    DynamicModel model = null;
                    // Position p shows model p - 1 because of the header. Position 0 would be the
                    // header, so the else branch reads model 0 directly.
                    if (position > 0) {
                        model = mDynamicModels.get(position - 1);
                    } else {
                        model = mDynamicModels.get(position);
                    }

                    int type = -1;
                    // These are the same literals the notify calls in this class pass, and each is
                    // turned into a small code. A string that is not listed leaves type at -1, and
                    // nothing is redrawn.
                    String changeObj = (String) payloads.get(0);
                    switch (changeObj) {
                        case "点赞":
                            type = 0;
                            break;
                        case "评论":
                            type = 1;
                            break;
                        case "删除照片":
                            type = 2;
                            break;
                        case "修改照片":
                            type = 3;
                            break;
                        case "改变相片收藏状态":
                            type = 4;
                            break;
                        case "改变视频收藏状态":
                            type = 5;
                            break;
                        case "修改视频":
                            type = 6;
                            break;
                        case "是否可见":
                            type = 7;
                            break;
                    }
                    // Codes 2 to 5 all rebuild the media grid for index position - 1. Code 6 is
                    // accepted but redraws nothing.
                    switch (type) {
                        case 0:
                            refreshLicke(mViewHolder, model);
                            break;
                        case 1:
                            refreshCommint(mViewHolder, model);
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            refreshFile(mViewHolder, model, position - 1);
                            break;
                        case 6:
                            break;
                        case 7:
                            isShow(mViewHolder, model);
                            break;
                    }
                } else {
                    // With no payload, the base implementation forwards to the two-argument
                    // onBindViewHolder below, which performs the full bind.
                    super.onBindViewHolder(holder, position, payloads);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //刷新评论
    private void refreshCommint(ChildDynamicViewHolder mViewHolder, DynamicModel model) {
        // Maps the count to text: 0 gives an empty label, 42 gives "42", and anything from 999 up,
        // such as 1200, gives "999+".
        int commitNum = model.getCommentNum();
        if (commitNum == 0) {
            mViewHolder.mTxtCommentNum.setText("");
        } else {
            if (commitNum >= 999) {
                mViewHolder.mTxtCommentNum.setText("999" + "+");
            } else {
                mViewHolder.mTxtCommentNum.setText(commitNum + "");
            }
        }
    }

    //刷新点赞
    private void refreshLicke(ChildDynamicViewHolder mViewHolder, DynamicModel model) {
        // Values of isPraise other than 0 or 1 leave the icon as it was. Enabling the icon undoes
        // the disable done by the like tap.
        int isPraise = model.getIsPraise();
        if (isPraise == 0) {
            mViewHolder.mImgLike.setImageResource(R.drawable.task_like);
        } else if (isPraise == 1) {
            mViewHolder.mImgLike.setImageResource(R.drawable.task_like_pre);
        }
        mViewHolder.mImgLike.setEnabled(true);
        int likeNum = model.getPraiseCount();
        // Here a zero count leaves the old text in place, whereas the full bind clears it.
        if (likeNum != 0) {
            if (likeNum >= 999) {
                mViewHolder.mTxtLikeNum.setText("999" + "+");
            } else {
                mViewHolder.mTxtLikeNum.setText(likeNum + "");
            }
        }

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof ChildDynamicViewHolder) {

                final ChildDynamicViewHolder mViewHolder = (ChildDynamicViewHolder) holder;
                // Applies the header offset, so adapter position 3 reads list index 2. The click
                // handlers below capture this index and read the list when tapped, so they see
                // whatever model sits at that index at that moment.
                final int index = position - 1;
                final DynamicModel model = mDynamicModels.get(index);
                String url = model.getSenderPhoto();
                if (!TextUtils.isEmpty(url)) {
                    ImageLoaderEngine.getInstance().displayCircularImage(url, mViewHolder.mImgChildAvatar, false);//头像
                }

                String senderName = model.getSenderName(); //名称
                if (senderName != null && !senderName.isEmpty()) {
                    mViewHolder.mTxtUserName.setText(senderName);
                }


                // The stored date separates date and time with a T. Swapping it for a space makes
                // it match the pattern. Any exception here or later jumps to the catch below and
                // skips the rest of the bind.
                Date date = DateUtil.stringtoDate(model.getAddDate().replace("T", " "), "yyyy-MM-dd HH:mm:ss");
                long time = date.getTime();
                mViewHolder.mTxtSignData.setText(DateUtil.getNewChatTime(time));  //时间


                isShow(mViewHolder, model);  //是否可见

                // INVISIBLE rather than GONE keeps the icon's space in the layout for read-only
                // rows.
                if (model.getIsManage() == 1) {  //是否可编辑
                    mViewHolder.mImgEdit.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.mImgEdit.setVisibility(View.INVISIBLE);
                }
                //1.是支付成功，其他都支付状态
                final int status = model.getShowStatus();
                // status 0 shows both the overlay and the pay button, 2 shows only the overlay,
                // and any other value hides both. status is captured at bind time, and both click
                // listeners below read that same value.
                if (status == 0) {
                    mViewHolder.reNoPlay.setVisibility(View.VISIBLE);
                    mViewHolder.llGoPlay.setVisibility(View.VISIBLE);
                } else if (status == 2) {
                    mViewHolder.reNoPlay.setVisibility(View.VISIBLE);
                    mViewHolder.llGoPlay.setVisibility(View.GONE);
                } else {
                    mViewHolder.reNoPlay.setVisibility(View.GONE);
                    mViewHolder.llGoPlay.setVisibility(View.GONE);
                }
                mViewHolder.llGoPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (status == 0) {
                            // The payment screen opens only when a network connection is reported;
                            // otherwise a network-error toast is shown. Taps on rows whose status
                            // is not 0 do nothing.
                            if (NetConnectUtils.isConnected(mContext)) {
                                // 开启微信支付
                                Intent i = new Intent(mContext, WXPayEntryActivity.class);
                                // 修改启动模式
                                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                mContext.startActivity(i);
                            } else {
                                BaseApplication.showErrorNetworkToast();
                            }
                        }
                    }
                });
                mViewHolder.reNoPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The overlay only reacts for status 2, the case where the pay button is
                        // hidden, and shows a toast saying the current term is unpaid.
                        if (status == 2) {
                            BaseApplication.showStringMsgToast("当前所在学期未付费，暂时不能查看");
                        }
                    }
                });


                String dynamicTitle = model.getDynamicTitle();//标题
                if (dynamicTitle != null && !dynamicTitle.isEmpty()) {
                    mViewHolder.mDynamicItemTitleTv.setText(dynamicTitle);
                } else {
                    // Cleared explicitly so a recycled row doesn't keep the title of a previous
                    // model.
                    mViewHolder.mDynamicItemTitleTv.setText("");
                }

                String content = model.getContent();  //将标签和emoji 分离，设置每个文本显示独立内容

                if (content != null && !content.isEmpty()) {
                    mViewHolder.mDynamicItemContentTv.setVisibility(View.VISIBLE);
                    // FaceHelper turns the raw text into a SpannableString, and setDesc hands it
                    // to the collapsible text view.
                    SpannableString contents = FaceHelper.getDynamicTextAndFace(content, mContext);
                    mViewHolder.mDynamicItemContentTv.setDesc(contents);

                    mViewHolder.mDynamicItemContentTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dispatches by dynamic type, using the same table as the row tap
                            // below. Type 3 opens the book page, 5 the photo viewer at the first
                            // image, 6 the course, 11 the class activity, 14 the class blog, 15
                            // the letter and 16 the album. Type 9 does nothing, and any other type
                            // opens comments. model is the one bound here, while case 5 reads the
                            // id from the list at click time.
                            int type = model.getDynamicType();
                            switch (type) {
                                case 3:  //进入宝宝绘本
                                    goToChildBookInfor(model);
                                    break;
                                case 5:
                                    goToPhotoView(0, 2, model.getImageList(), mDynamicModels.get(index).getDynamicId());
                                    break;
                                case 6:  //课程进入详情
                                    goToCourseDetails(model);
                                    break;
                                case 9:
                                    break;
                                case 11:
                                    goToClassActivity(model);    //班级活动
                                    break;
                                case 14: //班级宝典
                                    goToBeauty(model);
                                    break;
                                case 15: //往来
                                    goToLetterInformation(model);
                                    break;
                                case 16:   //相册
                                    goToDynmicAlubm(model);
                                    break;
                                default:
                                    commentClick(index, model);
                                    break;
                            }
                        }
                    });
                } else {
                    // Hidden when there is no text.
                    mViewHolder.mDynamicItemContentTv.setVisibility(View.GONE);
                }


                // Rebuilds the image or video grid. The payload binds with types 2 to 5 call this
                // same method.
                refreshFile(mViewHolder, model, index);  //文件显示


                // praise is fixed at bind time and only picks the icon drawn on tap. The tap
                // itself checks the current model's flag.
                final int praise = model.getIsPraise();
                if (praise == 0) {
                    mViewHolder.mImgLike.setImageResource(R.drawable.task_like);
                } else if (praise == 1) {
                    mViewHolder.mImgLike.setImageResource(R.drawable.task_like_pre);
                }
                mViewHolder.mImgLike.setEnabled(true);
                mViewHolder.mImgLike.setOnClickListener(new View.OnClickListener() {   //点赞

                    @Override
                    public void onClick(View v) {
                        final DynamicModel model = mDynamicModels.get(index);
                        // Liking is one-way here. Taps on an already-liked row, or while a request
                        // is pending and the icon is disabled, do nothing.
                        if (model.getIsPraise() == 0 && mViewHolder.mImgLike.isEnabled()) {
                            // The icon switches and is disabled before the request returns. On
                            // failure, a "点赞" rebind redraws it from the model, which is still
                            // unchanged at that point, and enables it again.
                            mViewHolder.mImgLike.setEnabled(false);
                            mViewHolder.mImgLike.setImageResource(praise == 0 ? R.drawable.task_like_pre : R.drawable.task_like);

                            // The request names the dynamic, its sender and its type, plus the
                            // current child and user taken from GlobalVariable.
                            AddGoodModel addGoodModel = new AddGoodModel();
                            addGoodModel.setDynamicType(model.getDynamicType());
                            addGoodModel.setObjectId(model.getDynamicId());
                            addGoodModel.setObjectSenderId(model.getSenderId());
                            addGoodModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                            addGoodModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());

                            String addGoodUrl = HomePageMethod.addGood();
                            addGood(addGoodUrl, addGoodModel, index);
                        }
                    }
                });


                // Zero shows empty text, and 999 or more shows "999+".
                int likeNum = model.getPraiseCount();
                if (likeNum != 0) {
                    if (likeNum >= 999) {
                        mViewHolder.mTxtLikeNum.setText("999" + "+");
                    } else {
                        mViewHolder.mTxtLikeNum.setText(likeNum + "");
                    }
                } else {
                    mViewHolder.mTxtLikeNum.setText("");
                }


                // Picture books (3) and class blogs (14) show a view count with a browse icon
                // instead of comments. Counts of 999 and above show " 999 " without a plus sign.
                if (model.getDynamicType() == 3 || model.getDynamicType() == 14) {       //宝宝绘本   班级宝典 评论------>浏览
                    mViewHolder.mImgComment.setImageResource(R.drawable.icon_brose);
                    int viewNum = model.getViewNum();
                    if (viewNum != 0) {
                        if (viewNum >= 999)
                            mViewHolder.mTxtCommentNum.setText(" 999 ");
                        else mViewHolder.mTxtCommentNum.setText(viewNum + "");
                    } else {
                        mViewHolder.mTxtCommentNum.setText("");
                    }
                    mViewHolder.mImgComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Re-reads the model at click time, so the current type decides where
                            // to go. Any type other than 3 or 14 does nothing.
                            DynamicModel model =mDynamicModels.get(index);
                            if(model.getDynamicType() == 3){
                                goToChildBookInfor(model);
                            }else if(model.getDynamicType() == 14){
                                goToBeauty(model);
                            }
                        }
                    });
                } else {
                    // Every other type shows comments. refreshCommint fills in the count with the
                    // same 999+ cap used by the payload refresh.
                    mViewHolder.mImgComment.setImageResource(R.drawable.task_comment);
                    refreshCommint(mViewHolder, model);
                    mViewHolder.mImgComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commentClick(index, mDynamicModels.get(index));
                        }
                    });
                }


                mViewHolder.mImgEdit.setOnClickListener(new View.OnClickListener() {    //编辑
                    @Override
                    public void onClick(View v) {
                        // Edit taps are only forwarded to the owner; the adapter itself neither
                        // edits nor deletes here.
                        if (mLinstencer != null) {
                            mLinstencer.delModelItem(mDynamicModels.get(index));
                        }
                    }
                });


                initLink(mViewHolder, model);  //外部链接


                // The whole content area repeats the dispatch used for the text, so a tap anywhere
                // on it opens the same target.
                mViewHolder.reContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int type = model.getDynamicType();
                        switch (type) {
                            case 3:  //进入宝宝绘本
                                goToChildBookInfor(model);
                                break;
                            case 5:
                                goToPhotoView(0, 2, model.getImageList(), mDynamicModels.get(index).getDynamicId());
                                break;
                            case 6:  //课程进入详情
                                goToCourseDetails(model);
                                break;
                            case 9:
                                break;
                            case 11:
                                goToClassActivity(model);    //班级活动
                                break;
                            case 14: //班级宝典
                                goToBeauty(model);
                                break;
                            case 15: //往来
                                goToLetterInformation(model);
                                break;
                            case 16:   //相册
                                goToDynmicAlubm(model);
                                break;
                            default:
                                commentClick(index, model);
                                break;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //跳转往来
    private void goToLetterInformation(DynamicModel model) {
        // IS_FROM_TYPE 1 and the dynamic id travel in a Bundle. With single-top, the activity is
        // reused if it is already on top.
        Intent intent = new Intent(mContext, LetterInforMationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("IS_FROM_TYPE", 1);
        bundle.putString("DYNAMICID", model.getDynamicId());
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    //外部链接
    private void initLink(ChildDynamicViewHolder mViewHolder, DynamicModel model) {
        // Books, class blogs and albums never show a link card. Other types show it only when both
        // the link and its URL are non-null. A null logo or title leaves the previous image or
        // text in the recycled view.
        if (model.getDynamicType() == 14 || model.getDynamicType() == 3
                || model.getDynamicType() == 16) {
            mViewHolder.mRtDynamicLink.setVisibility(View.GONE);
        } else {
            LinkModel linkModel = model.getLink();
            if (linkModel != null) {
                final String url = linkModel.getLinkUrl();
                String img = linkModel.getLinkLogo();
                final String title = linkModel.getLinkTitle();
                if (url != null) {
                    mViewHolder.mRtDynamicLink.setVisibility(View.VISIBLE);
                    if (img != null) {
                        ImageLoaderEngine.getInstance().displayImage(img, mViewHolder.mImgDynamicLink);
                    }
                    if (title != null) {
                        mViewHolder.mTvDynamicLink.setText(title);
                    }
                } else {
                    mViewHolder.mRtDynamicLink.setVisibility(View.GONE);
                }
                // url and title are captured as final locals for the tap. The listener is set even
                // when the card is hidden.
                mViewHolder.mRtDynamicLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, LinkWebActivity.class);
                        intent.putExtra(LinkWebActivity.LINK_HTML_URL, url);
                        intent.putExtra(LinkWebActivity.LINK_TITLE, title);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                mViewHolder.mRtDynamicLink.setVisibility(View.GONE);
            }
        }

    }

    //是否可见
    private void isShow(ChildDynamicViewHolder mViewHolder, DynamicModel model) {
        // Any non-zero value shows the label, and INVISIBLE keeps its layout space when the row is
        // public.
        int isPrivate = model.getIsPrivate();
        mViewHolder.mTxtIsLookMe.setVisibility(isPrivate == 0 ? View.INVISIBLE : View.VISIBLE);// private  是否可见  0-公开     1-私密

    }

    //跳转班级宝典
    private void goToBeauty(DynamicModel model) {
        // A null model or id opens nothing. is_myself is passed as true for every row.
        if (model == null)
            return;
        if (model.getDynamicId() == null)
            return;
        mContext.startActivity(new Intent(mContext, ClassBlogInfoActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("blog_id", model.getDynamicId())
                .putExtra("is_myself", true));
    }

    //跳转班级活动
    private void goToClassActivity(DynamicModel model) {
        // No null check here; the id travels under ACTIVITYID.
        Intent intent = new Intent(mContext, ClassActiveInfoActivity.class);
        intent.putExtra("ACTIVITYID", model.getDynamicId());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    //跳转课程详情
    private void goToCourseDetails(DynamicModel model) {  //课程详情
        Intent intent = new Intent(mContext, CourseDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("courseId", model.getDynamicId());
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }


    //跳转宝宝绘本
    private void goToChildBookInfor(DynamicModel model) {   //宝宝绘本

        // The dynamic id is sent under the growingNewsId extra.
        Intent intent = new Intent(mContext, ArticleHtmlActivity.class);
        intent.putExtra("growingNewsId", model.getDynamicId());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }


    //跳转动态相册详情
    private void goToDynmicAlubm(DynamicModel model) {
        // A null model or id opens nothing; otherwise the id travels as album_id.
        if (model == null)
            return;
        if (model.getDynamicId() == null)
            return;
        mContext.startActivity(new Intent(mContext, DynamicAlbumInfoActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("album_id", model.getDynamicId()));

    }

    //跳转浏览---查看详情---图片视频
    private void goToPhotoView(int position, int IS_FROM, ArrayList<DynamicPhotoModel> photoModels, String dynamicId) {
        // Nothing opens for an empty photo list or a null dynamic id.
        if (photoModels == null || photoModels.size() == 0)
            return;
        if (dynamicId == null)
            return;
        // Each DynamicPhotoModel is copied field by field into a MyPhotoModel tagged with the
        // dynamic id. The resulting list is put in the Bundle as a serializable.
        ArrayList<MyPhotoModel> photoModels1 = new ArrayList<>();
        for (int i = 0; i < photoModels.size(); i++) {
            MyPhotoModel model = new MyPhotoModel();
            model.addDate = photoModels.get(i).getAddDate();
            model.adderId = photoModels.get(i).getAdderId();
            model.des = photoModels.get(i).getDes();
            model.id = photoModels.get(i).getId();
            model.isFavorite = photoModels.get(i).getIsFavorite();
            model.isManage = photoModels.get(i).getIsManage();
            model.photoName = photoModels.get(i).getPhotoName();
            model.photoPath = photoModels.get(i).getPhotoPath();
            model.thumbnail = photoModels.get(i).getThumbnail();
            model.dynamicId = dynamicId;
            photoModels1.add(model);
        }
        Intent intent = new Intent(mContext, PhotoView.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo_list_model", photoModels1);
        // The IS_FROM argument goes under ImageCollection, while the IS_FROM key is set to 0 on
        // every call. The feed's own taps pass position 0 and 2 for ImageCollection.
        bundle.putInt("ImagePosition", position);
        bundle.putInt("ImageCollection", IS_FROM);
        bundle.putInt("IS_FROM", 0);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    //评论
    private void commentClick(int index, DynamicModel model) {
        // Album dynamics (16) open the blog comment screen with the id, the sender and the index
        // as extras. Every other type serializes the whole model into CommentActivity along with
        // its list index, which is the index changeCommentModel expects.
        if (model.getDynamicType() == 16) {
            Intent intent = new Intent(mContext, BlogCommentActivity.class);
            intent.putExtra("object_id", model.getDynamicId());  //对象id
            intent.putExtra("blog_comment_sender_id", model.getSenderId());
            intent.putExtra("blog_index", index);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, CommentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(CommentActivity.OBJECT_MODEL, model);
            bundle.putInt(CommentActivity.OBJECT_POSITION, index);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    //刷新文件显示
    private void refreshFile(ChildDynamicViewHolder mViewHolder, DynamicModel model, final int index) {
        // Photos take precedence: videos are shown only when the image list is null or empty. The
        // grid is hidden when neither list has entries.
        if (model.getImageList() != null && model.getImageList().size() > 0) {
            mViewHolder.mRecyclerImage.setVisibility(View.VISIBLE);
            int picCount = model.getImageList().size();
            // The cap of 9 only feeds the column choice; the full list is still handed to the grid
            // adapter.
            picCount = Math.min(picCount, 9);
            int itemWidth = 0;
            int itemHeight = 0;
            int spanCount = 0;
            // Traced through the branches: 1 gives 1 column, 2 and 4 give 2, and 3, 5, 6, 7, 8 and
            // 9 give 3, with 8 caught by the % 8 test.
            if (picCount == 1) {
                spanCount = 1;
            } else if (picCount == 2) {
                spanCount = 2;

            } else if (picCount % 8 == 0) {
                spanCount = 3;
            } else if (picCount % 4 == 0 || (picCount % 3 != 0 && picCount % 4 == 0)) {
                spanCount = 2;
            } else {
                spanCount = 3;
            }
            // Square cells split the reduced screen width evenly. For example, a reported width of
            // 1080 becomes 1060, and 1060 / 3 gives cells of 353.
            itemWidth = itemHeight = getWindowsWidth(mContext) / spanCount;
            initFileRecycler(mViewHolder, spanCount, itemWidth, itemHeight, model.getImageList(), null, 0, model, index);

        } else if (model.getVideoList() != null && model.getVideoList().size() > 0) {
            mViewHolder.mRecyclerImage.setVisibility(View.VISIBLE);
            // Uses the same column rules as for photos, so videoCount traces the same way.
            int videoCount = model.getVideoList().size();
            videoCount = Math.min(videoCount, 9);
            int itemWidth = 0;
            int itemHeight = 0;
            int spanCount = 0;
            if (videoCount == 1) {
                spanCount = 1;
            } else if (videoCount == 2) {
                spanCount = 2;

            } else if (videoCount % 8 == 0) {
                spanCount = 3;
            } else if (videoCount % 4 == 0 || (videoCount % 3 != 0 && videoCount % 4 == 0)) {
                spanCount = 2;
            } else {
                spanCount = 3;
            }
            itemWidth = itemHeight = getWindowsWidth(mContext) / spanCount;
            initFileRecycler(mViewHolder, spanCount, itemWidth, itemHeight, null, model.getVideoList(), 1, model, index);
        } else {
            mViewHolder.mRecyclerImage.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化宫格
     *
     * @param mViewHolder
     * @param spanCount
     * @param itemWidth
     * @param itemHeight
     * @param imageList
     * @param videoList
     * @param index
     */
    private void initFileRecycler(ChildDynamicViewHolder mViewHolder, int spanCount, int itemWidth, int itemHeight, ArrayList<DynamicPhotoModel> imageList, ArrayList<DynamicVideoModel> videoList, int imageOrVideo, DynamicModel dynamicModel, int index) {
        // A new GridLayoutManager and a new ChildDynamicFileAdapter are set on every bind, so
        // nothing from the previous row's grid is reused. imageOrVideo is 0 with an image list or
        // 1 with a video list, and the other list is null.
        mViewHolder.mRecyclerImage.setHasFixedSize(true);
        mViewHolder.mRecyclerImage.setLayoutManager(new GridLayoutManager(mContext, spanCount));
        // Existing decorations are removed first so that a recycled row doesn't pile up spacing.
        // Single-column grids get no new decoration.
        if (spanCount > 1) {
            MyItemDecoration itemDecoration = new MyItemDecoration(1, 0);
            while (mViewHolder.mRecyclerImage.getItemDecorationCount() > 0) {
                mViewHolder.mRecyclerImage.removeItemDecorationAt(0);
            }
            mViewHolder.mRecyclerImage.addItemDecoration(itemDecoration);
        }
        ChildDynamicFileAdapter adapter = new ChildDynamicFileAdapter(videoList, imageList, mContext, itemWidth, itemHeight, imageOrVideo, dynamicModel, index);
        mViewHolder.mRecyclerImage.setAdapter(adapter);
    }

    //点赞
    protected void addGood(String url, AddGoodModel model, final int index) {
        // A null URL or model sends nothing.
        if (url == null || model == null)
            return;
        Gson gson = new Gson();
        String jsonStr = gson.toJson(model);
        // The liked model is held by reference, so the callback can find its current row with
        // indexOf even if rows were inserted or removed meanwhile. If it was removed, indexOf
        // gives -1, and -1 + 1 targets position 0.
        final DynamicModel likedModel = mDynamicModels.get(index);

        RequestParams params = new RequestParams();
        try {
            // UTF-8 is a charset every Java platform must support, so this catch does not run in
            // practice.
            params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil request = new HttpUtil();
        request.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Success requires responseStatus 1 and data equal to "true". The count then
                    // goes up by one and the flag becomes 1. A type 2 DynamicChangeModel carrying
                    // the new count and the liker names is posted for other screens.
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        String resultStr = resultModel.getData();
                        if (resultStr.equals("true")) {
                            DynamicModel model = likedModel;
                            model.setPraiseCount(model.getPraiseCount() + 1);
                            model.setIsPraise(1);
                            //发送EventBus去通知其他界面
                            DynamicChangeModel changeModel = new DynamicChangeModel();
                            changeModel.setType(2);
                            changeModel.setObjectId(model.getDynamicId());
                            changeModel.setPraiseCount(model.getPraiseCount());
                            changeModel.setUserNameList(model.getPraiseUserNameList());
                            EventBus.getDefault().post(changeModel);
                        } else {
                            BaseApplication.showStringMsgToast("点赞失败");
                            notifyItemChanged(mDynamicModels.indexOf(likedModel) + 1, "点赞");
                        }
                    } else {
                        // A status other than 1 restores the row without a toast.
                        notifyItemChanged(mDynamicModels.indexOf(likedModel) + 1, "点赞");
                    }
                } catch (JsonSyntaxException | NullPointerException e) {
                    e.printStackTrace();
                    notifyItemChanged(mDynamicModels.indexOf(likedModel) + 1, "点赞");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures show a toast before the same restore.
                BaseApplication.showStringMsgToast("网络错误");
                notifyItemChanged(mDynamicModels.indexOf(likedModel) + 1, "点赞");
            }
        });

    }


    //edit 设置动态状态
    public void updateMoodPrivate(String url, final DynamicModel dynamicModel) {

        // Toggles privacy. On a confirmed "true", the flag is flipped by isShow(String, boolean)
        // according to the model's current value: 1 becomes 0, and anything else becomes 1.
        HttpUtil httpUtil = new HttpUtil();

        httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    if (resultModel.getData().equals("true")) {
                        DynamicChangeModel changeModel = new DynamicChangeModel();
                        changeModel.setType(4);
                        changeModel.setObjectId(dynamicModel.getDynamicId());
                        // The check reads the model before the flip, so a private row (1) is
                        // reported as made public.
                        if (dynamicModel.getIsPrivate() == 1) {
                            BaseApplication.showStringMsgToast("设置公开成功");
                            isShow(dynamicModel.getDynamicId(), true);
                        } else {
                            BaseApplication.showStringMsgToast("设置隐私成功");
                            isShow(dynamicModel.getDynamicId(), false);
                        }
                    } else {
                        // A "false" data value reports a failed setting, and a status other than 1
                        // reports a network error. The model is unchanged in both cases.
                        BaseApplication.showStringMsgToast("设置失败");
                    }
                } else {
                    BaseApplication.showErrorNetworkToast();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });

    }

    //是否可见---Edit
    private void isShow(String dynamicId, boolean isJGID) {
        // true makes the row public (0) and false makes it private (1). The closing
        // notifyDataSetChanged rebinds every row, so each visibility label is redrawn from its
        // model.
        if (mDynamicModels != null && mDynamicModels.size() > 0) {
            for (int i = 0; i < mDynamicModels.size(); i++) {
                if (dynamicId.equals(mDynamicModels.get(i).getDynamicId())) {
                    DynamicModel model = mDynamicModels.get(i);
                    if (isJGID) {
                        model.setIsPrivate(0);
                    } else {
                        model.setIsPrivate(1);
                    }
                    notifyItemChanged(i, "是否可见");
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    //删除家长课堂往来接口
    public void delLetter(String dynamicId) {
        // An empty id sends nothing. The delete URL is built from the id by ParentalDiaryMethod.
        if (TextUtils.isEmpty(dynamicId))
            return;
        String delLetter = ParentalDiaryMethod.postDelLetter(dynamicId);
        HttpUtil request = new HttpUtil();
        request.sendSignPostNoParamsAsyncRequest(delLetter, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        String resultStr = resultModel.getData();
                        // On a confirmed "true", the row is removed and an EventData tagged
                        // typedelletter is posted. Other data shows a failure toast, and other
                        // statuses stay silent.
                        if (resultStr.equals("true")) {
                            BaseApplication.showStringMsgToast("删除成功");
                            removeModel(dynamicId);
                            //发送EventBus去通知其他界面
                            EventBus.getDefault().post(new EventData<>("", "typedelletter"));
                        } else {
                            BaseApplication.showStringMsgToast("删除失败");
                        }
                    }
                } catch (JsonSyntaxException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showStringMsgToast("网络错误");
            }
        });
    }


    //删除动态相册
    public void delDynamicAlbum(String delAlubm, final String dynamicId) {
        // On status 1 with data "true", the row is removed from the list and from the local store,
        // and a type 3 DynamicChangeModel is posted. Null or empty data does nothing, any other
        // data shows a network toast, and other statuses show a delete-failed toast.
        HttpUtil requst = new HttpUtil();

        requst.sendSignPostNoParamsAsyncRequest(delAlubm, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (model.getResponseStatus() == 1) {
                    if (model.getData() != null && !model.getData().isEmpty()) {
                        String data = model.getData();
                        if (data.equals("true")) {
                            BaseApplication.showStringMsgToast("删除成功");
                            removeModel(dynamicId);
                            dal.delDynamic(dynamicId);

                            DynamicChangeModel changeModel = new DynamicChangeModel();
                            changeModel.setType(3);
                            changeModel.setObjectId(dynamicId);
                            EventBus.getDefault().post(changeModel);
                        } else {
                            BaseApplication.showErrorNetworkToast();
                        }
                    }
                } else {
                    BaseApplication.showStringMsgToast("删除失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }


    //删除博客
    public void delBlog(String delAlubm, final String dynamicId) {
        // Same flow as delDynamicAlbum, except that a status other than 1 shows the network toast
        // instead of the delete-failed one.
        HttpUtil requst = new HttpUtil();

        requst.sendSignPostNoParamsAsyncRequest(delAlubm, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (model.getResponseStatus() == 1) {
                    if (model.getData() != null && !model.getData().isEmpty()) {
                        String data = model.getData();
                        if (data.equals("true")) {
                            BaseApplication.showStringMsgToast("删除成功");
                            removeModel(dynamicId);
                            dal.delDynamic(dynamicId);

                            DynamicChangeModel changeModel = new DynamicChangeModel();
                            changeModel.setType(3);
                            changeModel.setObjectId(dynamicId);
                            EventBus.getDefault().post(changeModel);
                        } else {
                            BaseApplication.showErrorNetworkToast();
                        }
                    }
                } else {
                    BaseApplication.showErrorNetworkToast();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }


    //删除相册动态
    public void delHomeAlbumMood(String url, final String dynamicId) {
        // Only the status is checked. Status 1 removes the row, deletes it locally and posts type
        // 3, without reading the data field.
        HttpUtil requst = new HttpUtil();
        requst.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (model.getResponseStatus() == 1) {
                    BaseApplication.showStringMsgToast("删除成功");
                    removeModel(dynamicId);
                    dal.delDynamic(dynamicId);

                    DynamicChangeModel changeModel = new DynamicChangeModel();
                    changeModel.setType(3);
                    changeModel.setObjectId(dynamicId);
                    EventBus.getDefault().post(changeModel);
                } else {
                    BaseApplication.showErrorNetworkToast();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }


    //在顶部插入一条动态
    public void addDataModelOne(DynamicModel addModel) {
        // New dynamics go to list index 0, which is adapter position 1 just below the header. A
        // full refresh follows so the other rows' click handlers get their shifted indexes.
        if (addModel == null)
            return;
        if (mDynamicModels == null) {
            mDynamicModels = new ArrayList<>();
        }
        mDynamicModels.add(0, addModel);
        notifyDataSetChanged();
    }


    /**
     * size() is never negative, so the condition always holds. The result is the model count, plus
     * one when there is a header: 5 models give 6 positions.
     */
    @Override
    public int getItemCount() {
        //有头部时多出一项
        return mDynamicModels.size() >= 0 ? (hoderView != null ? (mDynamicModels.size() + 1) : mDynamicModels.size()) : 0;

    }

    /**
     * Position 0 is reported as the header type whether or not a header view exists. Every other
     * position is a content row.
     */
    @Override
    public int getItemViewType(int position) {
        //1.第一个位置返回TYPE_HEAD
        //2.其他位置返回 的TYPE_CONTER
        if (hoderView != null && position == TYPE_HEAD) {
            return TYPE_HEAD;
        } else if (mDynamicModels != null && position != TYPE_HEAD) {
            return TYPE_CONTER;
        }
        return TYPE_HEAD;
    }

    /**
     * Looks up every view of the row once, when the holder is created. reNoPlay is the pay overlay
     * and llGoPlay is the pay-info strip.
     */
    private static class ChildDynamicViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImgChildAvatar;
        public TextView mTxtUserName;
        public TextView mTxtSignData;
        public TextView mTxtIsLookMe;
        public ImageView mImgEdit;
        public TextView mDynamicItemTitleTv;
        public CollapsibleTextView mDynamicItemContentTv;
        public RecyclerView mRecyclerImage;
        public ImageView mImgDynamicLink;
        public TextView mTvDynamicLink;
        public RelativeLayout mRtDynamicLink;
        public ImageView mImgLike;
        public TextView mTxtLikeNum;

        public ImageView mImgComment;
        public TextView mTxtCommentNum;
        public RelativeLayout reNoPlay;
        public LinearLayout llGoPlay;
        public RelativeLayout reContent;

        public ChildDynamicViewHolder(View itemView) {
            super(itemView);
            mImgChildAvatar = itemView.findViewById(R.id.img_child_avatar);
            mTxtUserName = itemView.findViewById(R.id.txt_user_name);
            mTxtSignData = itemView.findViewById(R.id.txt_sign_data);
            mTxtIsLookMe = itemView.findViewById(R.id.txt_is_look_me);
            mImgEdit = itemView.findViewById(R.id.img_edit);
            mDynamicItemTitleTv = itemView.findViewById(R.id.dynamic_item_title_tv);
            mDynamicItemContentTv = itemView.findViewById(R.id.dynamic_item_content_tv);
            mRecyclerImage = itemView.findViewById(R.id.recycler_image);
            mImgDynamicLink = itemView.findViewById(R.id.img_dynamic_link);
            mTvDynamicLink = itemView.findViewById(R.id.tv_dynamic_link);
            mRtDynamicLink = itemView.findViewById(R.id.rt_dynamic_link);
            mImgLike = itemView.findViewById(R.id.img_like);
            mTxtLikeNum = itemView.findViewById(R.id.txt_like_num);

            mImgComment = itemView.findViewById(R.id.img_comment);
            mTxtCommentNum = itemView.findViewById(R.id.txt_comment_num);
            reNoPlay = itemView.findViewById(R.id.dynamic_item_pay_rl);
            llGoPlay = itemView.findViewById(R.id.dynamic_item_pay_info_ll);
            reContent = itemView.findViewById(R.id.re_content);
        }
    }

    //获取系统宽度
    private int getWindowsWidth(Context context) {
        // Returns 20 less than the width ScreenUtils reports. refreshFile divides this value by
        // the column count.
        int width = ScreenUtils.getScreenWidth(context);
        return width - 20;
    }

    //set数据监听
    public void setLinstencer(ChildDynamicLinstencer linstencer) {
        // Replaces any earlier listener; null stops edit taps from being forwarded.
        mLinstencer = linstencer;
    }

    //回调数据---修改评论数量
    public void changeModel(String dynamicId, int commentNum) {
        // Sets an absolute comment count, unlike changeCommentModel, which adds a delta. Only that
        // count is redrawn, through the "评论" payload.
        if (mDynamicModels == null || mDynamicModels.size() <= 0)
            return;
        for (int i = 0; i < mDynamicModels.size(); i++) {
            if (dynamicId.equals(mDynamicModels.get(i).getDynamicId())) {
                DynamicModel changeModel = mDynamicModels.get(i);
                changeModel.setCommentNum(commentNum);
                mDynamicModels.set(i, changeModel);
                notifyItemChanged(i + 1, "评论");
                break;
            }
        }
    }

    //回调数据---修改点赞数量
    public void changeLickeModel(String dynamicId, int removePonst) {
        // Sets the like count to the given value and marks the row as liked. The payload range
        // update is followed by notifyDataSetChanged, so every row ends up fully rebound.
        if (mDynamicModels != null && mDynamicModels.size() > 0) {
            for (int i = 0; i < mDynamicModels.size(); i++) {
                if (dynamicId.equals(mDynamicModels.get(i).getDynamicId())) {
                    DynamicModel changeModel = mDynamicModels.get(i);
                    changeModel.setPraiseCount(removePonst);
                    changeModel.setIsPraise(1);
                    mDynamicModels.set(i, changeModel);
                    notifyItemRangeChanged(0, mDynamicModels.size(), "点赞");
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    //删除视频
    public void removeVideo(String dynamicId, String videoId) {
        // Mirrors removePhoto for videos, but returns after the first removed video and does
        // nothing visible when the id is not found. It reuses the "删除照片" payload, which also
        // routes to refreshFile.
        if (mDynamicModels == null || mDynamicModels.size() <= 0)
            return;
        for (int i = 0; i < mDynamicModels.size(); i++) {
            if (dynamicId.equals(mDynamicModels.get(i).getDynamicId())) {
                ArrayList<DynamicVideoModel> videoModels = mDynamicModels.get(i).getVideoList();
                if (videoModels != null && videoModels.size() > 0) {
                    for (int j = 0; j < videoModels.size(); j++) {
                        if (videoModels.get(j).getId().equals(videoId)) {
                            videoModels.remove(j);
                            if (videoModels.size() == 0) {
                                mDynamicModels.remove(i);
                                notifyItemRemoved(i + 1);
                                notifyItemRangeChanged(1, getItemCount() - 1);
                            } else {
                                notifyItemChanged(i + 1, "删除照片");
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 孩子动态删除模式监听
     */
    public interface ChildDynamicLinstencer {
        /**
         * The adapter calls this only from the edit icon tap, passing the model read from the list
         * at tap time.
         */
        void delModelItem(DynamicModel model);
    }

}
