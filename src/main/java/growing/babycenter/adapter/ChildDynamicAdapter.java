/*
 * Feeds a RecyclerView with a list of DynamicModel posts, optionally preceded by one
 * caller-supplied header view that takes adapter position 0 and shifts every model index by
 * headerCount(). Callers fill the list with addInitModels, addModels or addDataModelOne, then
 * patch single models by dynamic id (photos removed, favourites, comment and like counts, privacy)
 * and notify with a string payload. The payload-aware onBindViewHolder maps each payload to a
 * partial refresh of one part of the row, while a full bind fills the whole row and wires click
 * handlers that open a detail activity chosen by dynamic type. The network methods post signed
 * requests through HttpUtil and, when the reply reports success, update or remove the matching
 * model and redraw it.
 */
package growing.babycenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import growing.article.ArticleHtmlActivity;
import growing.babycenter.viewholder.ChildConterAvatar;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.EventData;
import growing.common.FaceHelper;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.NetConnectUtils;
import growing.common.ScreenUtils;
import growing.common.browse.CommentActivity;
import growing.common.browse.PhotoView;
import growing.common.method.HomePageMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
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
import growing.myview.CollapsibleTextView;
import growing.parentaldiary.method.ParentalDiaryMethod;
import growing.parentaldiary.ui.LetterInforMationActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * Function: 孩子动态Adapter
 * 封装当前孩子所有动态
 */
public class ChildDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for the caller's header row; getItemViewType returns it only for position 0, and
     * only when a header view was supplied.
     */
    private static final int TYPE_HEAD = 0;
    /**
     * View type for every post row, each backed by one entry of mDynamicModels.
     */
    private static final int TYPE_CONTER = 1;
    private Context mContext;
    /**
     * Backing list of posts; a model at list index i is shown at adapter position i +
     * headerCount().
     */
    private ArrayList<DynamicModel> mDynamicModels;
    /**
     * Header view passed to the constructor; when null the adapter has no header row and list
     * index equals adapter position.
     */
    private View hoderView;
    /**
     * Receives the model of a row whose edit icon is tapped; the edit click does nothing while
     * this is null.
     */
    private ChildDynamicLinstencer mLinstencer;

    /**
     * The header view may be null, which gives a list with no header row; the model list starts
     * empty, not null.
     */
    public ChildDynamicAdapter(Context context, View headerView) {
        this.mContext = context;
        this.hoderView = headerView;
        this.mDynamicModels = new ArrayList<>();
    }

    /**
     * Function:设置初始数据
     *
     * @param dynamicModels
     */
    public void addInitModels(ArrayList<DynamicModel> dynamicModels) {
        // A null argument leaves the current rows untouched, while an empty list clears them all.
        if (dynamicModels == null)
            return;
        // Clearing before adding makes this a replace, for a first load or a pull-to-refresh.
        mDynamicModels.clear();
        mDynamicModels.addAll(dynamicModels);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of posts after the existing ones and redraws everything; ids are not checked,
     * so a post already present is added a second time, and the id-based lookups below stop at the
     * first copy.
     */
    public void addModels(ArrayList<DynamicModel> dynamicModels) {
        if (dynamicModels == null)
            return;
        mDynamicModels.addAll(dynamicModels);
        notifyDataSetChanged();
    }

    //在顶部插入一条动态
    public void addDataModelOne(DynamicModel addModel) {
        if (addModel == null)
            return;
        // Index 0 of the list is adapter position headerCount(), so the new post lands just under
        // the header.
        mDynamicModels.add(0, addModel);
        notifyDataSetChanged();
    }


    /**
     * Function:从数据中删除该条数据
     *
     * @param dynamicId
     */
    public void removeModel(String dynamicId) {
        // Removes only the first post whose id matches, then redraws the whole list, even when no
        // post matched; dynamicId must not be null, since equals is called on it.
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

    /**
     * Function:删除孩子成长照片
     *
     * @param momentId
     */
    public void removePhoto(String momentId, String photoId) {
        // Drops one photo from the post with the given id; the grid of that row is redrawn through
        // the photo-removed payload, which the payload bind routes to refreshFile.
        if (mDynamicModels != null && mDynamicModels.size() > 0) {
            for (int i = 0; i < mDynamicModels.size(); i++) {
                if (momentId.equals(mDynamicModels.get(i).getDynamicId())) {
                    ArrayList<DynamicPhotoModel> lis = mDynamicModels.get(i).getImageList();
                    if (lis != null && lis.size() > 0) {
                        for (int p = 0; p < lis.size(); p++) {
                            if (lis.get(p).getId().equals(photoId)) {
                                lis.remove(p);
                                // When the last photo goes the whole post is removed, and a full
                                // refresh is used because every row after it moves up one
                                // position.
                                if (lis.size() == 0) {
                                    mDynamicModels.remove(i);
                                    notifyDataSetChanged();
                                } else {
                                    // Adapter position is list index plus header offset; for
                                    // example with a header, list index 2 is redrawn at position
                                    // 3.
                                    notifyItemChanged(i + headerCount(), "删除照片");
                                }
                                // Returning here stops after the first photo match, so no later
                                // post is searched.
                                return;
                            }
                        }
                        // The matching post did not hold that photo id; its grid is still redrawn
                        // and the loop goes on to later posts.
                        notifyItemChanged(i + headerCount(), "删除照片");
                    }
                }
            }
        }
    }

    /**
     * Despite its name, photoPostion is compared with each photo's id, not used as an index; the
     * first matching photo gets the new favourite flag and its row's file grid is redrawn.
     */
    public void changePhotoFavorite(String DynamicId, String photoPostion, int IsFavorite) {
        if (mDynamicModels != null && mDynamicModels.size() > 0) {
            for (int i = 0; i < mDynamicModels.size(); i++) {
                if (DynamicId.equals(mDynamicModels.get(i).getDynamicId())) {
                    ArrayList<DynamicPhotoModel> lis = mDynamicModels.get(i).getImageList();
                    if (lis != null && lis.size() > 0) {
                        for (int p = 0; p < lis.size(); p++) {
                            if (lis.get(p).getId().equals(photoPostion)) {
                                lis.get(p).setIsFavorite(IsFavorite);
                                notifyItemChanged(i + headerCount(), "改变相片收藏状态");
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as changePhotoFavorite but searches the post's video list and sends the video-favourite
     * payload, which also ends in refreshFile.
     */
    public void changeVideoFavorite(String DynamicId, String photoPostion, int IsFavorite) {
        if (mDynamicModels != null && mDynamicModels.size() > 0) {
            for (int i = 0; i < mDynamicModels.size(); i++) {
                if (DynamicId.equals(mDynamicModels.get(i).getDynamicId())) {
                    ArrayList<DynamicVideoModel> lis = mDynamicModels.get(i).getVideoList();
                    if (lis != null && lis.size() > 0) {
                        for (int p = 0; p < lis.size(); p++) {
                            if (lis.get(p).getId().equals(photoPostion)) {
                                lis.get(p).setIsFavorite(IsFavorite);
                                notifyItemChanged(i + headerCount(), "改变视频收藏状态");
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Function:更新评论状态
     *
     * @param objectPosition
     * @param commentCount
     */
    public void changeCommentModel(int objectPosition, int commentCount) {
        // objectPosition is a list index, the same index commentClick hands to CommentActivity,
        // and commentCount is added as a delta; for example a post with 5 comments and a delta of
        // 1 ends at 6. An index outside the list makes get throw.
        if (mDynamicModels != null) {
            DynamicModel model = mDynamicModels.get(objectPosition);
            if (model != null) {
                model.setCommentNum(model.getCommentNum() + commentCount);
            }
            mDynamicModels.set(objectPosition, model);
        }
        // Every row, header included, gets the comment payload; the payload bind ignores the
        // header because it is not a ChildDynamicViewHolder, and each post row re-reads its own
        // count.
        notifyItemRangeChanged(0, getItemCount(), "评论");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header holder wraps the single view given to the constructor; any other case that is
        // not a post row yields null.
        if (viewType == TYPE_HEAD && hoderView != null) {
            return new ChildConterAvatar(hoderView);
        }
        if (viewType == TYPE_CONTER) {
            // Inflated without a parent, so the row's root layout parameters come from the
            // RecyclerView's defaults rather than the item layout.
            View view = View.inflate(parent.getContext(), R.layout.baby_conter_child_dynamic_item, null);
            return new ChildDynamicViewHolder(view);
        }
        return null;
    }

    /**
     * Partial bind: when RecyclerView delivers a payload only the named part of a post row is
     * refreshed, leaving images and click handlers from the last full bind in place.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        try {
            if (holder instanceof ChildDynamicViewHolder) {
                ChildDynamicViewHolder viewHolder = (ChildDynamicViewHolder) holder;
                // With no payload, RecyclerView.Adapter's default three-argument bind forwards to
                // the two-argument full bind below.
                if (payloads == null || payloads.size() <= 0) {
                    super.onBindViewHolder(holder, position, payloads);
                } else {
                    // Only the first payload is read; RecyclerView can merge several notifications
                    // for one row into this list, and any beyond the first are ignored here. A
                    // non-String payload throws ClassCastException, which the catch below
                    // swallows.
                    String payload = (String) payloads.get(0);
                    DynamicModel model = mDynamicModels.get(position - headerCount());
                    // Payload strings must match the ones passed to notifyItemChanged in this
                    // class exactly; an unknown string leaves the row as it is. The four photo and
                    // video payloads all rebuild the file grid the same way.
                    switch (payload) {
                        case "点赞":
                            refreshLicke(viewHolder, model);
                            break;
                        case "评论":
                            refreshCommint(viewHolder, model);
                            break;
                        case "删除照片":
                            refreshFile(viewHolder, model, position - headerCount());
                            break;

                        case "修改照片":
                            refreshFile(viewHolder, model, position - headerCount());
                            break;
                        case "改变相片收藏状态":
                            refreshFile(viewHolder, model, position - headerCount());
                            break;
                        case "改变视频收藏状态":
                            refreshFile(viewHolder, model, position - headerCount());
                            break;
                        case "是否可见":
                            isShow(viewHolder, model);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while binding is printed and the row is left as far as it got, so one
            // bad model does not stop the list from drawing.
            e.printStackTrace();
        }
    }

    /**
     * Function:刷新评论
     */
    private void refreshCommint(ChildDynamicViewHolder viewHolder, DynamicModel model) {
        // Empty text for zero, "999+" from 999 upward, otherwise the plain number; for example 42
        // shows as "42" and 1200 as "999+".
        int commentNum = model.getCommentNum();
        if (commentNum == 0) {
            viewHolder.mTxtCommentNum.setText("");
        } else {
            if (commentNum >= 999) {
                viewHolder.mTxtCommentNum.setText("999+");
            } else {
                viewHolder.mTxtCommentNum.setText("" + commentNum);
            }
        }

    }

    /**
     * Function:刷新点赞
     */
    private void refreshLicke(ChildDynamicViewHolder viewHolder, DynamicModel model) {
        // Icon follows isPraise: 0 shows the empty heart, 1 the filled one, and any other value
        // keeps whatever icon is already shown.
        int praise = model.getIsPraise();
        if (praise == 0) {
            viewHolder.mImgLike.setImageResource(R.drawable.task_like);
        } else if (praise == 1) {
            viewHolder.mImgLike.setImageResource(R.drawable.task_like_pre);
        }
        // Re-enables the like icon, which the like click disables while its request is in flight;
        // this is how addGood's redraw unlocks the button.
        viewHolder.mImgLike.setEnabled(true);
        int praiseCount = model.getPraiseCount();
        // Unlike the full bind, a zero count here leaves the previous text in place instead of
        // clearing it.
        if (praiseCount == 0) {
        } else {
            if (praiseCount >= 999) {
                viewHolder.mTxtLikeNum.setText("999+");
            } else {
                viewHolder.mTxtLikeNum.setText("" + praiseCount);
            }
        }
    }

    /**
     * Full bind of one post row: fills every view from the model and attaches all click listeners
     * for this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof ChildDynamicViewHolder) {
                final ChildDynamicViewHolder mViewHolder = (ChildDynamicViewHolder) holder;
                // For example, with a header, adapter position 1 gives list index 0. The listeners
                // below capture this index and read mDynamicModels.get(index) when tapped, so they
                // act on whatever model sits at that index at click time.
                final int index = position - headerCount();
                final DynamicModel model = mDynamicModels.get(index);
                String senderPhoto = model.getSenderPhoto();
                if (!TextUtils.isEmpty(senderPhoto)) {
                    // Round avatar (RoundedBitmapDisplayer radius 90), cached on disk but not in
                    // memory, decoded as RGB_565 to halve memory per pixel compared with
                    // ARGB_8888.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.image_load) // 设置图片在下载期间显示的图片
                            .showImageForEmptyUri(R.drawable.image_empty)// 设置图片Uri为空或是错误的时候显示的图片
                            .considerExifParams(true)
                            .showImageOnFail(R.drawable.image_error) // 设置图片加载或解码过程中发生错误显示的图片
                            .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                            .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                            .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                            .displayer(new RoundedBitmapDisplayer(90)) // 设置成圆角图片
                            .build();
                    ImageLoader.getInstance().displayImage(senderPhoto, mViewHolder.mImgChildAvatar, options);
                }
                String senderName = model.getSenderName();
                // The name is only written when present.
                if (senderName != null && !senderName.isEmpty()) {
                    mViewHolder.mTxtUserName.setText(senderName);
                }
                String date = model.getAddDate();
                // The server date separates date and time with "T"; swapping it for a space lets
                // it parse with the yyyy-MM-dd HH:mm:ss pattern. A null date or one that fails to
                // parse throws here and the outer catch ends the bind early.
                String replace = date.replace("T", " ");
                Date date1 = DateUtil.stringtoDate(replace, "yyyy-MM-dd HH:mm:ss");
                long time = date1.getTime();
                // Shown as a relative chat-style time computed by DateUtil from the epoch
                // milliseconds.
                mViewHolder.mTxtSignData.setText(DateUtil.getNewChatTime(time));

                //是否可见
                isShow(mViewHolder, model);

                //是否可见编辑
                if (model.getIsManage() == 1) {
                    // INVISIBLE rather than GONE keeps the edit icon's space, so the header line
                    // keeps the same layout for managed and unmanaged posts.
                    mViewHolder.mImgEdit.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.mImgEdit.setVisibility(View.INVISIBLE);
                }
                //判断页面的展示状态
                final int status = model.getShowStatus();
                if (status == 0) {
                    //未获取到权限，显示未付款界面
                    mViewHolder.reNoPlay.setVisibility(View.VISIBLE);
                    mViewHolder.llGoPlay.setVisibility(View.VISIBLE);
                } else if (status == 2) {
                    //当前学期未付费，不能查看
                    mViewHolder.reNoPlay.setVisibility(View.VISIBLE);
                    mViewHolder.llGoPlay.setVisibility(View.GONE);
                } else {
                    mViewHolder.reNoPlay.setVisibility(View.GONE);
                    mViewHolder.llGoPlay.setVisibility(View.GONE);
                }
                // The bind-time status is captured; only status 0 acts, opening the pay entry
                // activity when the device is online and otherwise showing the network-error
                // toast.
                mViewHolder.llGoPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (status == 0) {
                            if (NetConnectUtils.isConnected(mContext)) {
                                Intent i = new Intent(mContext, WXPayEntryActivity.class);
                                // SINGLE_TOP keeps repeated taps from stacking copies if the pay
                                // activity is already on top.
                                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                mContext.startActivity(i);
                            } else {
                                BaseApplication.showErrorNetworkToast();
                            }
                        }
                    }
                });
                // Tapping the overlay itself only explains the status-2 case with a toast; for
                // status 0 the button above is the active control.
                mViewHolder.reNoPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (status == 2) {
                            BaseApplication.showStringMsgToast("当前所在学期未付费，暂时不能查看");
                        }
                    }
                });

                // Cleared explicitly when empty so a recycled holder does not keep the previous
                // post's title.
                String title = model.getDynamicTitle();
                if (title != null && !title.isEmpty()) {
                    mViewHolder.mDynamicItemTitleTv.setText(title);
                } else {
                    mViewHolder.mDynamicItemTitleTv.setText("");
                }
                String content = model.getContent();
                if (content != null && !content.isEmpty()) {
                    mViewHolder.mDynamicItemContentTv.setVisibility(View.VISIBLE);
                    // FaceHelper turns the raw content into a SpannableString with face images
                    // inline, and the collapsible view takes it through setDesc.
                    SpannableString dynamicTextAndFace = FaceHelper.getDynamicTextAndFace(content, mContext);
                    mViewHolder.mDynamicItemContentTv.setDesc(dynamicTextAndFace);
                } else {
                    mViewHolder.mDynamicItemContentTv.setVisibility(View.GONE);
                }

                // 图片
                refreshFile(mViewHolder, model, index);
                // The bind-time like state, used both for the icon now and for the optimistic icon
                // swap in the click handler.
                final int praise = model.getIsPraise();
                if (praise == 0) {
                    mViewHolder.mImgLike.setImageResource(R.drawable.task_like);
                } else if (praise == 1) {
                    mViewHolder.mImgLike.setImageResource(R.drawable.task_like_pre);
                }
                mViewHolder.mImgLike.setEnabled(true);
                // Only a dynamic that has not yet been liked sends a request. The icon switches at
                // once and stays disabled until the row is redrawn from the model when the server
                // answers.
                mViewHolder.mImgLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The state is re-read from the list at click time, so a like that already
                        // succeeded since this bind is not sent again.
                        DynamicModel moo = mDynamicModels.get(index);
                        int isPraise = moo.getIsPraise();
                        if (isPraise == 0 && mViewHolder.mImgLike.isEnabled()) {
                            mViewHolder.mImgLike.setEnabled(false);
                            // Since the guard above only passes for an unliked model, this
                            // normally switches to the filled heart until the server reply redraws
                            // the row.
                            mViewHolder.mImgLike.setImageResource(praise == 0 ? R.drawable.task_like_pre : R.drawable.task_like);
                            AddGoodModel compliBean = new AddGoodModel();
                            compliBean.setDynamicType(moo.getDynamicType());
                            compliBean.setObjectId(moo.getDynamicId());
                            compliBean.setObjectSenderId(moo.getSenderId());
                            // The request names the current child and user from the app-wide
                            // GlobalVariable alongside the post's type, id and sender.
                            compliBean.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                            compliBean.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                            String url = HomePageMethod.addGood();
                            // The list index, not the adapter position, is passed; addGood uses it
                            // once to pick the model and later finds the row again with indexOf.
                            addGood(url, compliBean, index);
                        }
                    }
                });
                int praiseCount = model.getPraiseCount();
                // The full bind clears a zero count so a recycled row does not show a stale
                // number.
                if (praiseCount == 0) {
                    mViewHolder.mTxtLikeNum.setText("");
                } else {
                    if (praiseCount >= 999) {
                        mViewHolder.mTxtLikeNum.setText("999+");
                    } else {
                        mViewHolder.mTxtLikeNum.setText("" + praiseCount);
                    }
                }
                // Types 3 and 14 show a view counter with the browse icon in the comment slot;
                // here 999 or more shows as " 999 ", not "999+" as elsewhere.
                if (model.getDynamicType() == 3 || model.getDynamicType() == 14) {
                    //宝贝日记 美文
                    mViewHolder.mImgComment.setImageResource(R.drawable.icon_brose);
                    int viewNum = model.getViewNum();
                    if (viewNum == 0) {
                        mViewHolder.mTxtCommentNum.setText("");
                    } else {
                        if (viewNum >= 999) {
                            mViewHolder.mTxtCommentNum.setText(" 999 ");
                        } else {
                            mViewHolder.mTxtCommentNum.setText(viewNum + "");
                        }
                    }
                    // For these two types the icon opens the detail page instead of the comment
                    // screen.
                    mViewHolder.mImgComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DynamicModel model = mDynamicModels.get(index);
                            if (model.getDynamicType() == 3) {
                                goToChildBookInfor(model);
                            } else if (model.getDynamicType() == 14) {
                                //美文
                                goToBeauty(model);
                            }
                        }
                    });
                } else {
                    // All other types show the comment icon and count and open the comment screen
                    // for the model at this index.
                    mViewHolder.mImgComment.setImageResource(R.drawable.task_comment);
                    refreshCommint(mViewHolder, model);
                    mViewHolder.mImgComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commentClick(index, mDynamicModels.get(index));
                        }
                    });
                }
                // The edit icon hands the post to the listener registered with setLinstencer; the
                // listener decides what happens next.
                mViewHolder.mImgEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mLinstencer != null) {
                            mLinstencer.delModelItem(mDynamicModels.get(index));
                        }

                    }
                });
                // Shows or hides the shared-link card for this post.
                initLink(mViewHolder, model);
                // Tapping the body opens a detail screen chosen by dynamic type, using the model
                // captured at bind time; type 9 does nothing and any type not listed opens the
                // comment screen.
                mViewHolder.reContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int dynamicType = model.getDynamicType();
                        switch (dynamicType) {
                            case 3:
                                //宝贝日记
                                goToChildBookInfor(model);
                                break;

                            case 5:
                                //孩子成长相册
                                goToPhotoView(0, 2, model.getImageList(), mDynamicModels.get(index).getDynamicId());
                                break;
                            case 6:
                                //好课推荐
                                goToCourseDetails(model);
                                break;
                            case 9:
                                break;
                            case 11:
                                //班级动态
                                goToClassActivity(model);
                                break;
                            case 14:
                                //美文
                                goToBeauty(model);
                                break;
                            case 15:
                                //家园沟通
                                goToLetterInformation(model);
                                break;
                            case 16:
                                //相册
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

    /**
     * @method 进入家园沟通详情
     */
    private void goToLetterInformation(DynamicModel model) {
        // Opens the home-school letter detail by dynamic id, with IS_FROM_TYPE set to 1 for this
        // entry point.
        Intent intent = new Intent(mContext, LetterInforMationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("IS_FROM_TYPE", 1);
        bundle.putString("DYNAMICID", model.getDynamicId());
        intent.putExtras(bundle);
        mContext.startActivity(intent);

    }

    /**
     * @method 初始化链接
     */
    private void initLink(ChildDynamicViewHolder viewHolder, DynamicModel model) {
        // Types 14, 3 and 16 never show a link card, whatever link they carry.
        if (model.getDynamicType() == 14 || model.getDynamicType() == 3 || model.getDynamicType() == 16) {
            viewHolder.mRtDynamicLink.setVisibility(View.GONE);
            return;
        }
        final LinkModel link = model.getLink();
        if (link == null) {
            viewHolder.mRtDynamicLink.setVisibility(View.GONE);
            return;
        }
        final String linkUrl = link.getLinkUrl();
        String linkLogo = link.getLinkLogo();
        final String title = link.getLinkTitle();
        // The card is shown only when the link has a URL; logo and title are each applied only
        // when present.
        if (linkUrl != null) {
            viewHolder.mRtDynamicLink.setVisibility(View.VISIBLE);
            if (linkLogo != null) {
                ImageLoader.getInstance().displayImage(linkLogo, viewHolder.mImgDynamicLink);
            }
            if (title != null) {
                viewHolder.mTvDynamicLink.setText(title);
            }
        } else {
            viewHolder.mRtDynamicLink.setVisibility(View.GONE);
        }
        // The listener captures this bind's URL and title and passes both to LinkWebActivity; it
        // is attached even when the card is hidden.
        viewHolder.mRtDynamicLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, LinkWebActivity.class);
                i.putExtra(LinkWebActivity.LINK_HTML_URL, linkUrl);
                i.putExtra(LinkWebActivity.LINK_TITLE, title);
                mContext.startActivity(i);
            }
        });
    }


    /**
     * isPrivate 0 hides the private-post label; any other value shows it. INVISIBLE keeps the
     * label's space.
     */
    private void isShow(ChildDynamicViewHolder mViewHolder, DynamicModel model) {
        int isPrivate = model.getIsPrivate();
        if (isPrivate == 0) {
            mViewHolder.mTxtIsLookMe.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.mTxtIsLookMe.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @method 进入美文详情
     */
    private void goToBeauty(DynamicModel model) {
        // Returns without navigating when the model or its id is missing, so no detail screen
        // opens with a null id.
        if (model == null) {
            return;
        }
        if (model.getDynamicId() == null) {
            return;
        }
        // Opens the article detail with the dynamic id as blog_id and is_myself set to true.
        Intent intent = new Intent(mContext, ClassBlogInfoActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("blog_id", model.getDynamicId())
                .putExtra("is_myself", true);
        mContext.startActivity(intent);
    }

    /**
     * @method 进入班级活动
     */
    private void goToClassActivity(DynamicModel model) {
        // Opens the class activity detail, passing the dynamic id under ACTIVITYID.
        Intent intent = new Intent(mContext, ClassActiveInfoActivity.class);
        intent.putExtra("ACTIVITYID", model.getDynamicId());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    /**
     * @method 进入孩子成长相册
     */
    private void goToPhotoView(int position, int collection, ArrayList<DynamicPhotoModel> photoList, String id) {
        // Does nothing for an empty or missing photo list or a null post id.
        if (photoList == null || photoList.size() == 0 || id == null) {
            return;
        }
        // Each DynamicPhotoModel is copied field by field into a MyPhotoModel, every one stamped
        // with the post id, and the list goes into the bundle as a Serializable ArrayList.
        ArrayList<MyPhotoModel> photoModels = new ArrayList<>();
        for (DynamicPhotoModel model : photoList) {
            MyPhotoModel myPhotoModel = new MyPhotoModel();
            myPhotoModel.addDate = model.getAddDate();
            myPhotoModel.adderId = model.getAdderId();
            myPhotoModel.des = model.getDes();
            myPhotoModel.id = model.getId();
            myPhotoModel.isFavorite = model.getIsFavorite();
            myPhotoModel.isManage = model.getIsManage();
            myPhotoModel.photoName = model.getPhotoName();
            myPhotoModel.photoPath = model.getPhotoPath();
            myPhotoModel.thumbnail = model.getThumbnail();
            myPhotoModel.dynamicId = id;
            photoModels.add(myPhotoModel);
        }
        Intent intent = new Intent(mContext, PhotoView.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo_list_model", photoModels);
        bundle.putInt("ImagePosition", position);
        bundle.putInt("ImageCollection", collection);
        bundle.putInt("IS_FROM", 0);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    /**
     * @method 进入好课推荐
     */
    private void goToCourseDetails(DynamicModel model) {
        // Opens course details, using the dynamic id as courseId.
        Intent intent = new Intent(mContext, CourseDetailsActivity.class);
        Bundle b = new Bundle();
        b.putString("courseId", model.getDynamicId());
        intent.putExtras(b);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }


    /**
     * @method 进入宝贝日记
     */
    private void goToChildBookInfor(DynamicModel model) {
        // Opens the diary article page, passing the dynamic id as growingNewsId.
        Intent intent = new Intent(mContext, ArticleHtmlActivity.class);
        intent.putExtra("growingNewsId", model.getDynamicId());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    private void goToDynmicAlubm(DynamicModel model) {
        // Same null guards as goToBeauty before opening the album detail with album_id.
        if (model == null) {
            return;
        }
        if (model.getDynamicId() == null) {
            return;
        }
        Intent intent = new Intent(mContext, DynamicAlbumInfoActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("album_id", model.getDynamicId());
        mContext.startActivity(intent);
    }

    /**
     * Function:评论
     *
     * @param index
     * @param model
     */
    private void commentClick(int index, DynamicModel model) {
        // Type 16 opens the blog comment screen with id, sender and index as extras; every other
        // type opens CommentActivity with the whole model serialized plus its list index, the
        // index changeCommentModel later expects.
        if (model.getDynamicType() == 16) {
            Intent intent = new Intent(mContext, BlogCommentActivity.class);
            intent.putExtra("object_id", model.getDynamicId());
            intent.putExtra("blog_comment_sender_id", model.getSenderId());
            intent.putExtra("blog_index", index);
            mContext.startActivity(intent);
        }else {
            Intent intent = new Intent(mContext, CommentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(CommentActivity.OBJECT_MODEL, model);
            bundle.putInt(CommentActivity.OBJECT_POSITION, index);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * Function:刷新文件
     */
    private void refreshFile(ChildDynamicViewHolder mViewHolder, DynamicModel model, int index) {
        // Images take priority: videos are shown only when the post has no images, and with
        // neither the grid is hidden.
        if (model.getImageList() == null || model.getImageList().size() <= 0) {
            if (model.getVideoList() != null && model.getVideoList().size() > 0) {
                mViewHolder.mRecyclerImage.setVisibility(View.VISIBLE);
                // At most 9 files set the layout. Tracing the branches: 1 gives one column, 2 or 4
                // give two, and 3, 5, 6, 7, 8 and 9 give three.
                int count = model.getVideoList().size() <= 9 ? model.getVideoList().size() : 9;
                int columnNum;
                if (count == 1) {
                    columnNum = 1;
                } else if (count == 2) {
                    columnNum = 2;
                } else {
                    if (count % 8 == 0) {
                        columnNum = 3;
                    } else if (count % 4 == 0) {
                        columnNum = 2;
                    } else if (count % 2 == 0 && count % 3 != 0 && count % 4 == 0) {
                        columnNum = 2;
                    } else {
                        columnNum = 3;
                    }
                }
                // Square cells sized from the usable width; for example a width of 1060 with three
                // columns gives cells of 353 after integer division.
                int itemWidth = getWindowsWidth(mContext) / columnNum;
                // fileType 1 marks a video grid; the image list is passed as null so the file
                // adapter uses only the videos.
                initFileRecycler(mViewHolder, columnNum, itemWidth, itemWidth, null, model.getVideoList(), 1, model, index);
            } else {
                mViewHolder.mRecyclerImage.setVisibility(View.GONE);
            }
        } else {
            mViewHolder.mRecyclerImage.setVisibility(View.VISIBLE);
            // Same column rule as the video branch, applied to the image count capped at 9.
            int count = model.getImageList().size() <= 9 ? model.getImageList().size() : 9;
            int columnNum;
            if (count == 1) {
                columnNum = 1;
            } else if (count == 2) {
                columnNum = 2;
            } else {
                if (count % 8 == 0) {
                    columnNum = 3;
                } else if (count % 4 == 0) {
                    columnNum = 2;
                } else if (count % 2 == 0 && count % 3 != 0 && count % 4 == 0) {
                    columnNum = 2;
                } else {
                    columnNum = 3;
                }
            }
            int itemWidth = getWindowsWidth(mContext) / columnNum;
            // fileType 0 marks an image grid, with the video list passed as null.
            initFileRecycler(mViewHolder, columnNum, itemWidth, itemWidth, model.getImageList(), null, 0, model, index);
        }

    }


    private void initFileRecycler(ChildDynamicViewHolder mViewHolder, int columnNum,
                                  int itemWidth, int itemHeiht, ArrayList<DynamicPhotoModel> mImageList,
                                  ArrayList<DynamicVideoModel> mVideoList, int fileType, DynamicModel model, int index) {
        // Each call gives the grid a new GridLayoutManager and a new ChildDynamicFileAdapter, so a
        // recycled holder picks up the current post's column count and files.
        mViewHolder.mRecyclerImage.setHasFixedSize(true);
        mViewHolder.mRecyclerImage.setLayoutManager(new GridLayoutManager(mContext, columnNum));
        // The previous decoration is removed first; without this every rebind of a recycled holder
        // would stack another spacing decoration.
        if (mViewHolder.mFileDecoration != null) {
            mViewHolder.mRecyclerImage.removeItemDecoration(mViewHolder.mFileDecoration);
            mViewHolder.mFileDecoration = null;
        }
        // Spacing is only added between cells when there is more than one column.
        if (columnNum > 1) {
            mViewHolder.mFileDecoration = new MyItemDecoration(1, 0);
            mViewHolder.mRecyclerImage.addItemDecoration(mViewHolder.mFileDecoration);
        }
        mViewHolder.mRecyclerImage.setAdapter(new ChildDynamicFileAdapter(mVideoList, mImageList, mContext, itemWidth, itemHeiht, fileType, model, index));
    }


    @Override
    public int getItemCount() {
        // Posts plus one for the header when present; for example 10 posts with a header give 11
        // rows.
        return mDynamicModels.size() >= 0 ? (hoderView != null ? mDynamicModels.size() + 1 : mDynamicModels.size()) : 0;
    }

    /**
     * Offset between list index and adapter position: 1 with a header, 0 without.
     */
    private int headerCount() {
        return hoderView != null ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 with a header is the header row; every other position is a post row.
        if (hoderView != null && position == 0) {
            return TYPE_HEAD;
        } else if (mDynamicModels != null) {
            return TYPE_CONTER;
        }
        return 0;
    }

    /**
     * Holds the views of one post row, looked up once when the holder is created.
     */
    private class ChildDynamicViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImgChildAvatar, mImgDynamicLink, mImgLike, mImgComment, mImgEdit;
        public TextView mTxtUserName, mTxtSignData, mTxtLikeNum, mTxtCommentNum, mDynamicItemTitleTv,
                mTvDynamicLink, mTxtIsLookMe;
        public CollapsibleTextView mDynamicItemContentTv;
        public RecyclerView mRecyclerImage;
        public RelativeLayout mRtDynamicLink;
        //家长动态 开通提示
        public RelativeLayout reNoPlay;
        public LinearLayout llGoPlay;
        public RelativeLayout reContent;
        /**
         * The spacing decoration currently on mRecyclerImage, kept so initFileRecycler can remove
         * it before adding a new one.
         */
        public RecyclerView.ItemDecoration mFileDecoration;

        public ChildDynamicViewHolder(View itemView) {
            super(itemView);
            mImgChildAvatar = (ImageView) itemView.findViewById(R.id.img_child_avatar);
            mTxtUserName = (TextView) itemView.findViewById(R.id.txt_user_name);
            mTxtSignData = (TextView) itemView.findViewById(R.id.txt_sign_data);
            mTxtIsLookMe = (TextView) itemView.findViewById(R.id.txt_is_look_me);
            mImgEdit = (ImageView) itemView.findViewById(R.id.img_edit);
            mDynamicItemTitleTv = (TextView) itemView.findViewById(R.id.dynamic_item_title_tv);
            mDynamicItemContentTv = (CollapsibleTextView) itemView.findViewById(R.id.dynamic_item_content_tv);
            mRecyclerImage = (RecyclerView) itemView.findViewById(R.id.recycler_image);
            mImgDynamicLink = (ImageView) itemView.findViewById(R.id.img_dynamic_link);
            mTvDynamicLink = (TextView) itemView.findViewById(R.id.tv_dynamic_link);
            mRtDynamicLink = (RelativeLayout) itemView.findViewById(R.id.rt_dynamic_link);
            mImgLike = (ImageView) itemView.findViewById(R.id.img_like);
            mTxtLikeNum = (TextView) itemView.findViewById(R.id.txt_like_num);
            mImgComment = (ImageView) itemView.findViewById(R.id.img_comment);
            mTxtCommentNum = (TextView) itemView.findViewById(R.id.txt_comment_num);

            // The pay overlay, its go-to-pay button and the tappable body area used by the full
            // bind.
            reNoPlay = (RelativeLayout) itemView.findViewById(R.id.dynamic_item_pay_rl);
            llGoPlay = (LinearLayout) itemView.findViewById(R.id.dynamic_item_pay_info_ll);
            reContent = (RelativeLayout) itemView.findViewById(R.id.re_content);
        }
    }

    /**
     * Screen width from ScreenUtils less 20, the width refreshFile divides into grid columns.
     */
    private int getWindowsWidth(Context context) {
        return ScreenUtils.getScreenWidth(context) - 20;
    }

    /**
     * Passing null turns the edit icon's click into a no-op.
     */
    public void setLinstencer(ChildDynamicLinstencer linstencer) {
        this.mLinstencer = linstencer;
    }

    /**
     * Callback for the edit icon; it receives the post model at the tapped row's index.
     */
    public interface ChildDynamicLinstencer {
        void delModelItem(DynamicModel model);
    }


    /**
     * Sets the comment count to an absolute value, unlike changeCommentModel, which adds a delta;
     * only the first post with the id is updated and redrawn through the comment payload.
     */
    public void changeModel(String DynamicId, int commentNum) {
        if (mDynamicModels != null && mDynamicModels.size() > 0) {
            for (int i = 0; i < mDynamicModels.size(); i++) {
                if (DynamicId.equals(mDynamicModels.get(i).getDynamicId())) {
                    DynamicModel moo = mDynamicModels.get(i);
                    moo.setCommentNum(commentNum);
                    mDynamicModels.set(i, moo);
                    notifyItemChanged(i + headerCount(), "评论");
                    break;
                }
            }
        }
    }

    /**
     * Sets the like count to startNum and marks the post liked. The payload notify is followed by
     * notifyDataSetChanged, so every row then gets a full bind as well.
     */
    public void changeLickeModel(String DynamicId, int startNum) {
        if (mDynamicModels != null && mDynamicModels.size() > 0) {
            for (int i = 0; i < mDynamicModels.size(); i++) {
                if (DynamicId.equals(mDynamicModels.get(i).getDynamicId())) {
                    DynamicModel moo = mDynamicModels.get(i);
                    moo.setPraiseCount(startNum);
                    moo.setIsPraise(1);
                    mDynamicModels.set(i, moo);
                    notifyItemRangeChanged(0, mDynamicModels.size(), "点赞");
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    /**
     * Function:增加点赞数
     *
     * @param urlStr
     * @param like
     */
    protected void addGood(String urlStr, AddGoodModel like, final int position) {
        // A missing URL or request model sends nothing and leaves the like icon as it is.
        if (urlStr == null || like == null) {
            return;
        }
        // The request body is the AddGoodModel serialized by Gson and sent as a UTF-8 string
        // entity.
        String body = new Gson().toJson(like);
        // The model itself is captured, not its index, so the reply can find its current row with
        // indexOf even if rows moved meanwhile.
        final DynamicModel moo = mDynamicModels.get(position);
        RequestParams params = new RequestParams();
        try {
            StringEntity entity = new StringEntity(body, "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostAsyncRequest(urlStr, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result.trim();
                            HttpResultModel model = HttpResultInfo.strToHttpResultModel(result);
                            // Only status 1 with data "true" increments the count and marks the
                            // post liked, for example 4 becomes 5; otherwise the model is
                            // unchanged.
                            if (model.getResponseStatus() == 1) {
                                if (model.getData().equals("true")) {//返回true成功、false失败
                                    // moo is the dynamic that sat at position when the like was
                                    // sent; its current row is redrawn below.
                                    int praiseCount = moo.getPraiseCount();
                                    moo.setPraiseCount(praiseCount + 1);
                                    moo.setIsPraise(1);
                                } else {
                                    BaseApplication.showStringMsgToast("点赞失败");
                                }
                            }
                            // The redraw runs in every outcome; refreshLicke re-enables the icon
                            // and resets it from isPraise, so a failed like reverts to the empty
                            // heart.
                            notifyItemChanged(mDynamicModels.indexOf(moo) + headerCount(), "点赞");
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            notifyItemChanged(mDynamicModels.indexOf(moo) + headerCount(), "点赞");
                        } catch (NullPointerException e) {
                            notifyItemChanged(mDynamicModels.indexOf(moo) + headerCount(), "点赞");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error,
                                          String msg) {
                        // On transport failure a toast is shown and the row is redrawn to unlock
                        // the icon.
                        BaseApplication.showStringMsgToast("网络错误");
                        notifyItemChanged(mDynamicModels.indexOf(moo) + headerCount(), "点赞");
                    }
                }
        );
    }

    /**
     * function:修改动态的隐私属性
     *
     * @param url
     */
    public void updateMoodPrivate(String url, DynamicModel model) {
        // The URL carries the whole request, so no body is sent. On a "true" reply the privacy
        // flag is flipped from its current value: a private post becomes public and any other
        // becomes private.
        final DynamicModel dynamicModel = model;
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostNoParamsAsyncRequest(url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result.trim();
                        HttpResultModel model = HttpResultInfo.strToHttpResultModel(result);
                        // A status other than 1 shows the network-error toast rather than a
                        // setting failure.
                        if (model.getResponseStatus() == 1) {
                            if (model.getData().equals("true")) {
                                DynamicChangeModel changeModel = new DynamicChangeModel();
                                changeModel.setType(4);
                                changeModel.setObjectId(dynamicModel.getDynamicId());
                                // The branch reads the model's flag before isShow below changes
                                // it, which picks both the toast text and the new value.
                                if (dynamicModel.getIsPrivate() == 1) {
                                    BaseApplication.showStringMsgToast("设置公开成功");
                                    isShow(dynamicModel.getDynamicId(), true);
                                } else {
                                    BaseApplication.showStringMsgToast("设置隐私成功");
                                    isShow(dynamicModel.getDynamicId(), false);
                                }
                            } else {
                                BaseApplication.showStringMsgToast("设置失败");
                            }

                        } else {
                            BaseApplication.showErrorNetworkToast();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException error,
                                          String msg) {
                        BaseApplication.showErrorNetworkToast();
                    }
                }
        );
    }


    /**
     * Function:设置修改是否可见状态
     *
     * @param DynamicId
     * @param isOPen
     */
    private void isShow(String DynamicId, boolean isOPen) {
        // isOPen true stores isPrivate 0, false stores 1, for the first post with the id; the list
        // is then fully redrawn whether or not a post matched.
        if (mDynamicModels != null && mDynamicModels.size() > 0) {
            for (int i = 0; i < mDynamicModels.size(); i++) {
                if (DynamicId.equals(mDynamicModels.get(i).getDynamicId())) {
                    DynamicModel model = mDynamicModels.get(i);
                    if (isOPen) {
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

    /**
     * Function:删除家园沟通
     *
     * @param dynamicId
     */
    public void delLetter(final String dynamicId) {
        // An empty or null id sends nothing. On a "true" reply the post is removed locally and an
        // EventData keyed "typedelletter" is posted on the default EventBus so other subscribers
        // can react.
        if (!TextUtils.isEmpty(dynamicId)) {
            String url = ParentalDiaryMethod.postDelLetter(dynamicId);
            HttpUtil httpUtil = new HttpUtil();
            httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        String result = responseInfo.result.trim();
                        HttpResultModel model = HttpResultInfo.strToHttpResultModel(result);
                        // A status other than 1 ends silently, with no toast.
                        if (model.getResponseStatus() == 1) {
                            if (model.getData().equals("true")) {
                                BaseApplication.showStringMsgToast("删除成功");
                                ChildDynamicAdapter.this.removeModel(dynamicId);
                                EventBus.getDefault().post(new EventData<String>("", "typedelletter"));
                            } else {
                                BaseApplication.showStringMsgToast("删除失败");
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(com.lidroid.xutils.exception.HttpException error,
                                      String msg) {
                    // Transport failures only show a toast; the post stays in the list.
                    String result = "网络错误";
                    BaseApplication.showStringMsgToast(result);
                }
            });
        }
    }


    /**
     * Function:删除动态相册
     *
     * @param dynamicId
     */
    public void delDynamicAlbum(String url, final String dynamicId) {
        // The URL identifies the album to delete. On status 1 a "true" reply removes the post,
        // other non-empty data shows the network-error toast, empty data does nothing, and any
        // other status shows the failure toast.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.trim();
                HttpResultModel model = HttpResultInfo.strToHttpResultModel(result);
                if (model.getResponseStatus() == 1) {
                    if (model.getData() != null && !model.getData().isEmpty()) {
                        if (model.getData().equals("true")) {
                            BaseApplication.showStringMsgToast("删除成功");
                            ChildDynamicAdapter.this.removeModel(dynamicId);
                        } else {
                            BaseApplication.showErrorNetworkToast();
                        }
                    }
                } else {
                    BaseApplication.showStringMsgToast("删除失败");
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Function:删除美文
     *
     * @param url
     * @param dynamicId
     */
    public void delBlog(String url, final String dynamicId) {
        // Same flow as delDynamicAlbum, except a status other than 1 shows the network-error toast
        // instead of a failure toast.
        HttpUtil httpUtilDel = new HttpUtil();
        httpUtilDel.sendSignPostNoParamsAsyncRequest(url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result.trim();
                        HttpResultModel model = HttpResultInfo
                                .strToHttpResultModel(result);
                        if (model.getResponseStatus() == 1) {
                            if (model.getData() != null
                                    && !model.getData().isEmpty()) {
                                if (model.getData().equals("true")) {
                                    BaseApplication.showStringMsgToast("删除成功");
                                    ChildDynamicAdapter.this
                                            .removeModel(dynamicId);
                                } else {
                                    BaseApplication.showErrorNetworkToast();
                                }
                            }
                        } else {
                            BaseApplication.showErrorNetworkToast();
                        }
                    }

                    @Override
                    public void onFailure(
                            com.lidroid.xutils.exception.HttpException error,
                            String msg) {
                        BaseApplication.showErrorNetworkToast();
                    }
                });
    }

    /**
     * Function:删除孩子相册处的动态
     */
    public void delHomeAlbumMood(String urlStr, final String momentId) {
        // Removes the post on status 1 alone, without checking the data field; any other status
        // shows the network-error toast.
        HttpUtil httpUtilDel = new HttpUtil();
        httpUtilDel.sendSignPostNoParamsAsyncRequest(urlStr, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.trim();
                HttpResultModel model = HttpResultInfo
                        .strToHttpResultModel(result);
                if (model.getResponseStatus() == 1) {
                    BaseApplication.showStringMsgToast("删除成功");
                    // The id is the moment id, which removeModel matches against each post's
                    // dynamic id.
                    ChildDynamicAdapter.this.removeModel(momentId);
                } else {
                    BaseApplication.showErrorNetworkToast();
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error,
                                  String msg) {
                BaseApplication.showErrorNetworkToast();
            }
        });

    }


}
