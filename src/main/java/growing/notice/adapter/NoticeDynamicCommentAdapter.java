/*
 * Binds comment rows in a RecyclerView: avatar, name, time, a like count with a liked or unliked
 * icon on its right, the comment text, a nested reply list built with
 * NoticeDynamicChildCommentAdapter, and a "共有N条回复" hint. lintItemGood and delItemComment change
 * the models in mds in place, then call notifyItemChanged with a String payload. The payload
 * overload of onBindViewHolder reads that payload and redraws only the like label or the reply
 * list. Listeners and the hint flag are read only while a row is bound, so they must be set before
 * rows bind to take effect on them.
 */
package growing.notice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.widget.img.ImageViewFillet;
import com.eldevio.common.widget.recyclerview.BaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.notice.mvp.model.CommentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * description  :   动态评论列表项
 */
public class NoticeDynamicCommentAdapter extends BaseAdapter<CommentModel, NoticeDynamicCommentAdapter.ViewHolder> {

    /**
     * Payload keys sent with notifyItemChanged; onBindViewHolder matches them with equals to pick
     * which part of the row to redraw.
     */
    private static final String ITEM_COMMENT_CHANGE = "ITEM_COMMENT_CHANGE";
    private static final String ITEM_GOOD_TYPE = "ITEM_GOOD_TYPE";

    /**
     * When true the reply-count hint is hidden in every row whatever the reply count; it is read
     * only during a full bind, so changing it needs a rebind to show.
     */
    private boolean isHintMoreHint;//是否隐藏 《共*条回复》的提示 （默认false，不隐藏）
    /**
     * Handed to each nested reply adapter when it is built; rows bound before this is set keep the
     * earlier value.
     */
    private NoticeDynamicChildCommentAdapter.OnChildCommentItemListener onChildCommentItemListener;//回复项点击事件监听
    private OnCommentItemListener onCommentItemListener;//评论项点击事件监听
    private OnCommentSeeMoreListener commentSeeMoreListener;//查看回复点击事件监听

    public NoticeDynamicCommentAdapter(Context context) {
        super(context);
    }

    public void setHintMoreHint(boolean hintMoreHint) {
        isHintMoreHint = hintMoreHint;
    }

    public void setCommentSeeMoreListener(OnCommentSeeMoreListener commentSeeMoreListener) {
        this.commentSeeMoreListener = commentSeeMoreListener;
    }

    public void setOnChildCommentItemListener(NoticeDynamicChildCommentAdapter.OnChildCommentItemListener onChildCommentItemListener) {
        this.onChildCommentItemListener = onChildCommentItemListener;
    }

    public void setOnCommentItemListener(OnCommentItemListener onCommentItemListener) {
        this.onCommentItemListener = onCommentItemListener;
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_comment_list_item, parent, false));
    }

    /**
     * A non-empty payload list means a partial update: each String payload is matched, unknown
     * payloads are ignored, and the rest of the row is not touched. An empty list goes to the
     * superclass for a normal bind.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.size() > 0) {
            // The model has already been changed by lintItemGood or delItemComment before they
            // notify, so this read sees the new state.
            final CommentModel model = mds.get(position);
            for (Object o : payloads) {
                if (o instanceof String) {
                    String payload = (String) o;
                    if (ITEM_GOOD_TYPE.equals(payload)) {
                        //点赞（包括取消点赞）操作change
                        int isGood = model.getIsGood();
                        int goodNum = model.getGoodNum();
                        // Appending "" turns the int into text; passing the bare int to setText
                        // would treat it as a string resource id.
                        holder.mTvGood.setText(goodNum + "");
                        if (isGood == 1) {//赞
                            Drawable drawble = mContext.getResources().getDrawable(R.drawable.icon_notice_good_check);
                            // setCompoundDrawables draws with the bounds already set on the
                            // drawable, so the bounds must be set first, here to the drawable's
                            // minimum size.
                            drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
                            // The third argument is the right-hand slot, so the icon sits after
                            // the count.
                            holder.mTvGood.setCompoundDrawables(null, null, drawble, null);
                        } else {//取消赞
                            Drawable drawble = mContext.getResources().getDrawable(R.drawable.icon_notice_good_un_check);
                            drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
                            //使用这个可以设置drawableRight
                            holder.mTvGood.setCompoundDrawables(null, null, drawble, null);
                        }

                    } else if (ITEM_COMMENT_CHANGE.equals(payload)) {
                        // A new layout manager and child adapter are built from the model's
                        // current reply list, so a shortened list after a deletion shows at once;
                        // an empty or null list hides the nested view.
                        ArrayList<CommentModel> childCommentModelArr = model.getChildComment();
                        if (childCommentModelArr != null && childCommentModelArr.size() > 0) {
                            //如果回复列表项不为空，显示
                            holder.mRecyclerViewChildComment.setVisibility(View.VISIBLE);
                            //设置布局排列
                            holder.mRecyclerViewChildComment.setLayoutManager(new LinearLayoutManager(mContext));
                            //设置内容
                            holder.mRecyclerViewChildComment.setAdapter(new NoticeDynamicChildCommentAdapter(mContext, childCommentModelArr, onChildCommentItemListener, model.getCommentId()));
                        } else {
                            //否则不显示回复列表项
                            holder.mRecyclerViewChildComment.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, final int position, final CommentModel model) {
        //头像
        ImageLoader.getInstance().displayImage(model.getSenderPhoto(), holder.mImgAuthorHead);
        //作者姓名
        holder.mTvAuthorName.setText(TextUtils.isEmpty(model.getSenderName()) ? "" : model.getSenderName());
        //发表时间
        holder.tvShowTime.setText(TextUtils.isEmpty(model.getShowTime()) ? "" : model.getShowTime());

        //设置是否已经赞过
        int isGood = model.getIsGood();
        int goodNum = model.getGoodNum();
        // Same like drawing as the ITEM_GOOD_TYPE payload path; the two copies must stay in step
        // or a partial refresh will look different from a full bind.
        holder.mTvGood.setText(goodNum + "");
        if (isGood == 1) {//赞
            Drawable drawble = mContext.getResources().getDrawable(R.drawable.icon_notice_good_check);
            drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
            holder.mTvGood.setCompoundDrawables(null, null, drawble, null);
        } else {//取消赞
            Drawable drawble = mContext.getResources().getDrawable(R.drawable.icon_notice_good_un_check);
            drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
            //使用这个可以设置drawableRight
            holder.mTvGood.setCompoundDrawables(null, null, drawble, null);
        }

        //回复列表
        ArrayList<CommentModel> childCommentModelArr = model.getChildComment();
        // A fresh child adapter is set on every bind, and the view is hidden when there are no
        // replies, so a recycled holder never keeps the previous row's replies.
        if (childCommentModelArr != null && childCommentModelArr.size() > 0) {
            //如果回复列表项不为空，显示
            holder.mRecyclerViewChildComment.setVisibility(View.VISIBLE);
            //设置布局排列
            holder.mRecyclerViewChildComment.setLayoutManager(new LinearLayoutManager(mContext));
            //设置内容
            holder.mRecyclerViewChildComment.setAdapter(new NoticeDynamicChildCommentAdapter(mContext
                    , childCommentModelArr, onChildCommentItemListener, model.getCommentId()));
        } else {
            //否则不显示回复列表项
            holder.mRecyclerViewChildComment.setVisibility(View.GONE);
        }

        //"共xxx条回复"
        if (isHintMoreHint) {
            holder.mTvChildCommentNum.setVisibility(View.GONE);
        } else {
            int totalChildCommentNum = model.getReplyNum();
            // The hint shows only when there are more than three replies: replyNum 3 hides it and
            // clears the text, replyNum 5 shows "共有5条回复". Clearing the text keeps a recycled
            // holder from carrying an old count.
            if (totalChildCommentNum <= 3) {
                holder.mTvChildCommentNum.setVisibility(View.GONE);
                holder.mTvChildCommentNum.setText("");
            } else {
                holder.mTvChildCommentNum.setVisibility(View.VISIBLE);
                holder.mTvChildCommentNum.setText("共有" + totalChildCommentNum + "条回复");
            }
        }

        //评论
        holder.tvCommentIntro.setText(TextUtils.isEmpty(model.getContent()) ? "" : model.getContent());

        //评论项点击事件监听
        if (onCommentItemListener != null) {
            //点赞监听
            holder.mTvGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the comment id is passed; this adapter changes the like state only when
                    // lintItemGood is called.
                    onCommentItemListener.commentItemGood(model.getCommentId());
                }
            });
            //长按事件监听
            holder.tvCommentIntro.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press reports type 1; returning true consumes the event so the tap
                    // listener below does not also fire.
                    onCommentItemListener.commentItemClick(v, model, 1);
                    return true;
                }
            });
            holder.tvCommentIntro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //评论监听
                    onCommentItemListener.commentItemClick(v, model, 0);
                }
            });
        }

        //查看回复列表项点击事件监听
        if (commentSeeMoreListener != null) {
            holder.mTvChildCommentNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the reply-count hint reports the parent comment's id.
                    commentSeeMoreListener.commentSeeMore(model.getCommentId());
                }
            });
        }
    }

    /**
     * 点赞列表项
     *
     * @param commentId
     */
    public void lintItemGood(String commentId) {
        // Finds the first row whose id matches, flips isGood, adjusts the count and refreshes only
        // the like label. Example: isGood 0, goodNum 4 becomes 1 and 5; isGood 1, goodNum 0
        // becomes 0 and 0, because the count is floored at zero. Any isGood other than 1 is
        // treated as not liked.
        if (TextUtils.isEmpty(commentId)) return;
        if (mds != null && mds.size() > 0) {
            int size = mds.size();
            for (int i = 0; i < size; i++) {
                CommentModel model = mds.get(i);
                if (!model.getCommentId().equals(commentId)) continue;
                int isGood = model.getIsGood();
                if (isGood == 1) {//已赞，此时变成未赞
                    model.setIsGood(0);
                    //赞 - 1
                    model.setGoodNum(model.getGoodNum() > 0 ? model.getGoodNum() - 1 : 0);
                } else {//未赞，此时变成赞
                    model.setIsGood(1);
                    //赞 + 1
                    model.setGoodNum(model.getGoodNum() + 1);
                }
                // The ITEM_GOOD_TYPE payload leaves the text and the reply list untouched.
                notifyItemChanged(i, ITEM_GOOD_TYPE);
                break;
            }
        }
    }

    /**
     * 删除评论item
     */
    public void delItemComment(String chileCommentId, String commentId) {
        // chileCommentId is required. With commentId empty it is matched against top-level rows
        // and that row is removed; otherwise commentId picks the parent row and chileCommentId
        // picks the reply inside it. Example: ("c7", "") removes row c7; ("r2", "c7") removes
        // reply r2 from row c7. The outer loop stops at the parent row even when no reply matches.
        if (TextUtils.isEmpty(chileCommentId) && TextUtils.isEmpty(commentId)) return;
        if (TextUtils.isEmpty(chileCommentId)) return;
        if (mds != null && mds.size() > 0) {
            int size = mds.size();
            for (int i = 0; i < size; i++) {
                CommentModel model = mds.get(i);
                if (TextUtils.isEmpty(commentId)) {//删除评论
                    if (model.getCommentId().equals(chileCommentId)) {
                        // The loop bound size was read before the loop, so the break after
                        // removing is needed; going on would run mds.get past the shortened end.
                        mds.remove(i);
                        notifyDataSetChanged();
                        notifyItemRemoved(i);
                        break;
                    }
                } else {//删除回复
                    if (model.getCommentId().equals(commentId)) {
                        ArrayList<CommentModel> childCommentModelArr = model.getChildComment();
                        if (childCommentModelArr != null) {
                            int childCommentSize = childCommentModelArr.size();
                            for (int j = 0; j < childCommentSize; j++) {
                                CommentModel childComment = childCommentModelArr.get(j);
                                if (childComment.getCommentId().equals(chileCommentId)) {
                                    // The reply is removed from the model's own child list; the
                                    // ITEM_COMMENT_CHANGE payload then rebuilds the nested adapter
                                    // from that shortened list.
                                    childCommentModelArr.remove(j);
                                    notifyDataSetChanged();
                                    notifyItemChanged(i, ITEM_COMMENT_CHANGE);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }


    /**
     * Looks up every row view once when the holder is created, so binds do not repeat
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        View view;

        ImageViewFillet mImgAuthorHead;//作者头像
        TextView mTvAuthorName;//作者姓名
        TextView mTvGood;//赞
        RecyclerView mRecyclerViewChildComment;//子评论列表
        TextView mTvChildCommentNum;//子评论数量
        TextView tvShowTime;
        TextView tvCommentIntro;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            mImgAuthorHead = (ImageViewFillet) view.findViewById(R.id.img_author_head);
            mTvAuthorName = (TextView) view.findViewById(R.id.tv_author_name);
            mTvGood = (TextView) view.findViewById(R.id.tv_good);
            mRecyclerViewChildComment = (RecyclerView) view.findViewById(R.id.recycler_view_child_comment);
            mTvChildCommentNum = (TextView) view.findViewById(R.id.tv_child_comment_num);
            tvShowTime = (TextView) view.findViewById(R.id.tv_show_time);
            tvCommentIntro = (TextView) view.findViewById(R.id.tv_comment_intro);
        }
    }

    /**
     * Tapping the reply-count hint calls commentSeeMore with the parent comment id.
     */
    public interface OnCommentSeeMoreListener {
        void commentSeeMore(String commentId);
    }

    /**
     * commentItemClick gets 1 for a long press and 0 for a tap on the comment text;
     * commentItemGood gets the comment id when the like label is tapped.
     */
    public interface OnCommentItemListener {
        /**
         * 回复点击事件
         *
         * @param view
         * @param commentModel
         * @param longClickType 1长按，其他点击
         */
        void commentItemClick(View view, CommentModel commentModel, @IntRange(from = 0, to = 1) int longClickType);

        void commentItemGood(String commentId);
    }
}
