/*
 * Binds top-level comments with avatar, name, time, like count and icon, text and a nested list of
 * replies, and routes taps, long presses, like taps and the see-all label to listeners. Partial
 * updates travel as payload strings: a like change rebinds only the like view and a reply change
 * only the nested list, while a row without payload is fully rebound. lintItemGood and
 * delItemComment edit the models in mds in place and then notify only the rows they touched.
 */
package growing.familytasks.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.widget.img.ImageViewFillet;
import com.eldevio.common.widget.recyclerview.BaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.notice.mvp.model.CommentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭小任务打卡详情的评论列表，回复在每条评论下用 FamilyDynamicChildCommentAdapter 显示，
 * 超过 3 条回复时显示“共有N条回复”，点击查看全部。
 */
public class FamilyTaskDynamicCommentAdapter extends BaseAdapter<CommentModel, FamilyTaskDynamicCommentAdapter.ViewHolder> {

    /**
     * Payload keys for partial rebinds; they are compared with equals, so any other payload is
     * ignored.
     */
    private static final String ITEM_COMMENT_CHANGE = "ITEM_COMMENT_CHANGE";
    private static final String ITEM_GOOD_TYPE = "ITEM_GOOD_TYPE";

    /**
     * Passed to each nested reply adapter when it is built, so it must be set before rows bind for
     * replies to get it.
     */
    private FamilyDynamicChildCommentAdapter.OnChildCommentItemListener onChildCommentItemListener;
    private OnCommentItemListener onCommentItemListener;
    private OnCommentSeeMoreListener commentSeeMoreListener;

    public FamilyTaskDynamicCommentAdapter(Context context) {
        super(context);
    }

    public void setCommentSeeMoreListener(OnCommentSeeMoreListener commentSeeMoreListener) {
        this.commentSeeMoreListener = commentSeeMoreListener;
    }

    public void setOnChildCommentItemListener(FamilyDynamicChildCommentAdapter.OnChildCommentItemListener onChildCommentItemListener) {
        this.onChildCommentItemListener = onChildCommentItemListener;
    }

    public void setOnCommentItemListener(OnCommentItemListener onCommentItemListener) {
        this.onCommentItemListener = onCommentItemListener;
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.family_task_comment_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload the base class does a full bind. Otherwise only the parts each payload
        // names are redrawn, and the avatar, text and listeners stay as they are.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        CommentModel model = mds.get(position);
        for (Object payload : payloads) {
            if (ITEM_GOOD_TYPE.equals(payload)) {
                bindGood(holder, model);
            } else if (ITEM_COMMENT_CHANGE.equals(payload)) {
                bindChildComment(holder, model);
            }
        }
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, final CommentModel model) {
        ImageLoader.getInstance().displayImage(model.getSenderPhoto(), holder.mImgAuthorHead);
        holder.mTvAuthorName.setText(TextUtils.isEmpty(model.getSenderName()) ? "" : model.getSenderName());
        holder.tvShowTime.setText(TextUtils.isEmpty(model.getShowTime()) ? "" : model.getShowTime());
        bindGood(holder, model);
        bindChildComment(holder, model);
        int replyNum = model.getReplyNum();
        // Three or fewer replies hide the label and clear its text, so a recycled row never shows
        // an old count; four or more show it with the total.
        if (replyNum <= 3) {
            holder.mTvChildCommentNum.setVisibility(View.GONE);
            holder.mTvChildCommentNum.setText("");
        } else {
            holder.mTvChildCommentNum.setVisibility(View.VISIBLE);
            holder.mTvChildCommentNum.setText("共有" + replyNum + "条回复");
        }
        holder.tvCommentIntro.setText(TextUtils.isEmpty(model.getContent()) ? "" : model.getContent());
        // Listeners are attached only if they were set before binding; when one is missing, a
        // recycled row keeps the listeners from the comment it showed before.
        if (onCommentItemListener != null) {
            holder.mTvGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommentItemListener.commentItemGood(model.getCommentId());
                }
            });
            holder.tvCommentIntro.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the tap listener below does not
                    // also fire.
                    onCommentItemListener.commentItemClick(v, model, 1);
                    return true;
                }
            });
            holder.tvCommentIntro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommentItemListener.commentItemClick(v, model, 0);
                }
            });
        }
        if (commentSeeMoreListener != null) {
            holder.mTvChildCommentNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentSeeMoreListener.commentSeeMore(model.getCommentId());
                }
            });
        }
    }

    private void bindGood(ViewHolder holder, CommentModel model) {
        holder.mTvGood.setText(model.getGoodNum() + "");
        // An isGood of 1 picks the checked icon; any other value shows the unchecked one.
        Drawable drawable = mContext.getResources().getDrawable(model.getIsGood() == 1
                ? R.drawable.icon_notice_good_check : R.drawable.icon_notice_good_un_check);
        // setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
        // own minimum size; it sits to the right of the count.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.mTvGood.setCompoundDrawables(null, null, drawable, null);
    }

    private void bindChildComment(ViewHolder holder, CommentModel model) {
        ArrayList<CommentModel> childComments = model.getChildComment();
        if (childComments != null && childComments.size() > 0) {
            holder.mRecyclerViewChildComment.setVisibility(View.VISIBLE);
            // A new layout manager and reply adapter are built on every bind, given the replies,
            // the reply listener and the parent comment's id.
            holder.mRecyclerViewChildComment.setLayoutManager(new LinearLayoutManager(mContext));
            holder.mRecyclerViewChildComment.setAdapter(new FamilyDynamicChildCommentAdapter(mContext,
                    childComments, onChildCommentItemListener, model.getCommentId()));
        } else {
            // Hiding the list when replies are null or empty keeps a recycled row from showing
            // another comment's replies.
            holder.mRecyclerViewChildComment.setVisibility(View.GONE);
        }
    }

    /**
     * 点赞或取消点赞后改变该评论的赞数和状态
     */
    public void lintItemGood(String commentId) {
        if (TextUtils.isEmpty(commentId)) return;
        for (int i = 0; i < mds.size(); i++) {
            CommentModel model = mds.get(i);
            // Only the first comment with this id is changed.
            if (!commentId.equals(model.getCommentId())) continue;
            // Toggles the like. Liked with 5 becomes unliked with 4, unliked with 5 becomes liked
            // with 6, and an unlike never takes the count below 0.
            if (model.getIsGood() == 1) {
                model.setIsGood(0);
                model.setGoodNum(model.getGoodNum() > 0 ? model.getGoodNum() - 1 : 0);
            } else {
                model.setIsGood(1);
                model.setGoodNum(model.getGoodNum() + 1);
            }
            // The payload limits the rebind to bindGood.
            notifyItemChanged(i, ITEM_GOOD_TYPE);
            break;
        }
    }

    /**
     * 删除评论（parentId 为空）或某条评论下的回复
     */
    public void delItemComment(String commentId, String parentId) {
        if (TextUtils.isEmpty(commentId)) return;
        for (int i = 0; i < mds.size(); i++) {
            CommentModel model = mds.get(i);
            // An empty parentId means commentId names a top-level comment; otherwise it names a
            // reply under the comment whose id is parentId.
            if (TextUtils.isEmpty(parentId)) {
                if (commentId.equals(model.getCommentId())) {
                    mds.remove(i);
                    notifyItemRemoved(i);
                    // Rows after the removed one are rebound as well, since each has moved up by
                    // one. With 5 rows and index 1 removed, this covers positions 1 to 3.
                    notifyItemRangeChanged(i, mds.size() - i);
                    break;
                }
            } else if (parentId.equals(model.getCommentId())) {
                ArrayList<CommentModel> childComments = model.getChildComment();
                if (childComments != null) {
                    for (int j = 0; j < childComments.size(); j++) {
                        if (commentId.equals(childComments.get(j).getCommentId())) {
                            childComments.remove(j);
                            // The reply count drops by one but never below 0. A full rebind then
                            // redraws both the nested list and the count label.
                            model.setReplyNum(model.getReplyNum() > 0 ? model.getReplyNum() - 1 : 0);
                            notifyItemChanged(i);
                            break;
                        }
                    }
                }
                // The search stops at the parent comment whether or not the reply was found in it.
                break;
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageViewFillet mImgAuthorHead;
        TextView mTvAuthorName;
        TextView mTvGood;
        RecyclerView mRecyclerViewChildComment;
        TextView mTvChildCommentNum;
        TextView tvShowTime;
        TextView tvCommentIntro;

        ViewHolder(@NonNull View view) {
            super(view);
            mImgAuthorHead = view.findViewById(R.id.img_author_head);
            mTvAuthorName = view.findViewById(R.id.tv_author_name);
            mTvGood = view.findViewById(R.id.tv_good);
            mRecyclerViewChildComment = view.findViewById(R.id.recycler_view_child_comment);
            mTvChildCommentNum = view.findViewById(R.id.tv_child_comment_num);
            tvShowTime = view.findViewById(R.id.tv_show_time);
            tvCommentIntro = view.findViewById(R.id.tv_comment_intro);
        }
    }

    public interface OnCommentSeeMoreListener {
        void commentSeeMore(String commentId);
    }

    public interface OnCommentItemListener {
        /**
         * @param type 1 长按，0 点击
         */
        void commentItemClick(View view, CommentModel commentModel, @IntRange(from = 0, to = 1) int type);

        void commentItemGood(String commentId);
    }
}
