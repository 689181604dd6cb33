/*
 * Renders the replies under one comment as single lines of text, each starting with the sender
 * and, for a reply aimed at someone, the replied-to name. Every line reports taps and long presses
 * to one listener, together with the parent comment ID given at construction, so the handler knows
 * which comment the reply belongs to.
 */
package growing.notice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IntRange;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovio.R;
import com.eldevio.common.widget.recyclerview.BaseAdapter;
import growing.common.ccstextview.CSSTextView;

import growing.notice.mvp.model.CommentModel;

import java.util.ArrayList;

/**
 * description  :   评论下的回复列表
 */
public class NoticeDynamicChildCommentAdapter extends BaseAdapter<CommentModel, NoticeDynamicChildCommentAdapter.ViewHolder> {
    private OnChildCommentItemListener childCommentItemListener;
    /**
     * 回复所属的评论ID，点击时带回
     */
    private String commentId;

    /**
     * The listener and parent comment ID are fixed for the adapter's whole life; a null listener
     * leaves every line without click handling.
     */
    public NoticeDynamicChildCommentAdapter(Context context, ArrayList<CommentModel> mds, OnChildCommentItemListener childCommentItemListener, String commentId) {
        super(context, mds);
        this.childCommentItemListener = childCommentItemListener;
        this.commentId = commentId;
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_comment_child_list_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, final CommentModel model) {
        String senderName = TextUtils.isEmpty(model.getSenderName()) ? "" : model.getSenderName();
        String content = TextUtils.isEmpty(model.getContent()) ? "" : model.getContent();
        // A non-empty ReplyId selects the reply form. With sender A, replied-to B and content
        // "ok", the line is "A 回复 B: ok" and "A" and "B:" are passed to setTextArrColor with
        // #666666. Otherwise it is "A: ok" with "A:" coloured. Null names or content become empty
        // strings.
        if (!TextUtils.isEmpty(model.getReplyId())) {
            //回复某人："张三 回复 李四：内容"
            String replyUserName = TextUtils.isEmpty(model.getReplyUserName()) ? "" : model.getReplyUserName();
            holder.mTvComment.setText(senderName + " 回复 " + replyUserName + ": " + content);
            holder.mTvComment.setTextArrColor(senderName, Color.parseColor("#666666"));
            holder.mTvComment.setTextArrColor(replyUserName + ":", Color.parseColor("#666666"));
        } else {
            holder.mTvComment.setText(senderName + ": " + content);
            holder.mTvComment.setTextArrColor(senderName + ":", Color.parseColor("#666666"));
        }
        if (childCommentItemListener != null) {
            holder.mTvComment.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    childCommentItemListener.commentItemClick(v, model, commentId, 1);
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire for the same gesture.
                    return true;
                }
            });
            holder.mTvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childCommentItemListener.commentItemClick(v, model, commentId, 0);
                }
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CSSTextView mTvComment;

        ViewHolder(View view) {
            super(view);
            mTvComment = (CSSTextView) view.findViewById(R.id.tv_comment);
        }
    }

    public interface OnChildCommentItemListener {
        /**
         * 回复点击
         *
         * @param commentModel 回复
         * @param commentId    回复所属的评论ID
         * @param type         0 点击 1 长按
         */
        void commentItemClick(View view, CommentModel commentModel, String commentId, @IntRange(from = 0, to = 1) int type);
    }
}
