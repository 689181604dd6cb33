/*
 * Renders the second-level replies under one comment, one CommentModel per row, as a single
 * CSSTextView. Each bind builds the row text from the sender, the optional reply target and the
 * content, and greys the name parts. It also wires tap and long press to an optional listener,
 * which gets the parent comment id given at construction.
 */
package growing.familytasks.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.IntRange;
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
 * 家庭任务评论 二级列表
 */

public class FamilyDynamicChildCommentAdapter extends BaseAdapter<CommentModel, FamilyDynamicChildCommentAdapter.ViewHolder> {
    /**
     * Optional. When null, rows get no tap or long-press handlers at all.
     */
    private OnChildCommentItemListener childCommentItemListener;
    /**
     * Id of the top-level comment these replies belong to. It is passed back unchanged on every
     * tap, so the listener knows which thread was touched.
     */
    private String                     commentId;

    public FamilyDynamicChildCommentAdapter(Context context, ArrayList<CommentModel> mds, OnChildCommentItemListener childCommentItemListener, String commentId) {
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
        // Any failure while building or colouring the text is printed and swallowed, so one bad
        // model does not crash the list. The row may then be left partly bound.
        try {
            String replyId    = model.getReplyId();
            String senderName = model.getSenderName();
            String content    = model.getContent();
            if (!TextUtils.isEmpty(replyId)) {
                String replyUserName = model.getReplyUserName();
                // With a reply id the text reads "sender 回复 replyUser: content". Without one it
                // reads "sender: content".
                holder.mTvComment.setText(senderName + " 回复 " + replyUserName + ": " + content);
                holder.mTvComment.setTextArrColor(senderName, Color.parseColor("#666666"));
                holder.mTvComment.setTextArrColor(replyUserName, Color.parseColor("#666666"));
            } else {
                holder.mTvComment.setText(senderName + ": " + content);
                // Here the colon is part of the greyed text, whereas the reply branch greys only
                // the two bare names.
                holder.mTvComment.setTextArrColor(senderName + ":", Color.parseColor("#666666"));
            }
            if (childCommentItemListener != null) {
                holder.mTvComment.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Type 1 marks a long press. Returning true consumes the event, so the tap
                        // handler below does not also fire.
                        childCommentItemListener.commentItemClick(v, model, commentId, 1);
                        return true;
                    }
                });
                holder.mTvComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 0 marks a plain tap, within the 0..1 range declared on the
                        // listener.
                        childCommentItemListener.commentItemClick(v, model, commentId, 0);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View             view;
        CSSTextView mTvComment;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            mTvComment = view.findViewById(R.id.tv_comment);
        }
    }

    public interface OnChildCommentItemListener {
        /**
         * Implemented by the host. commentModel is the reply that was touched, while commentId
         * identifies its parent comment.
         */
        void commentItemClick(View view, CommentModel commentModel, String commentId, @IntRange(from = 0, to = 1) int type);
    }
}
