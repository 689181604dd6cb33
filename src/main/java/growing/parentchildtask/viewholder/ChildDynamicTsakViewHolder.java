/*
 * Caches the child views of one task row in a recycler list so the binder can fill the author,
 * date, text, media and like and comment views without searching the layout each time. The
 * constructor does every lookup once, against the row view it is given.
 */
package growing.parentchildtask.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;

import growing.myview.CollapsibleTextView;

public class ChildDynamicTsakViewHolder extends RecyclerView.ViewHolder {

    public View mView;

    public ImageView mImgTaskAvatar;
    public TextView mTxtTaskName;
    public TextView mTxtTaskDate;
    public TextView mTxtTaskLinkName;
    public CollapsibleTextView mCollapsibleTextView;
    public ImageView mImgTaskItemEdit;
    public RecyclerView mRecyclerTaskCover;
    /**
     * Holds the view with id re_comment.
     */
    public RelativeLayout mRe;
    public TextView txtAddLike;
    public ImageView mImgTaskLikeBtn;
    public ImageView mImgTaskCommentBtn;
    public TextView txtComment;


    /**
     * Each cast throws ClassCastException if the layout gives that id a different view type, and a
     * field is null if the id is absent from the row.
     */
    public ChildDynamicTsakViewHolder(View view) {
        super(view);
        mView = view;

        mImgTaskAvatar = (ImageView)view.findViewById(R.id.img_child_task_avatar);
        mImgTaskItemEdit = (ImageView)view.findViewById(R.id.dynamic_item_edit);
        mImgTaskLikeBtn = (ImageView)view.findViewById(R.id.img_like);
        mImgTaskCommentBtn = (ImageView)view.findViewById(R.id.img_comment);
        mTxtTaskName = (TextView)view.findViewById(R.id.txt_child_task_name);
        mTxtTaskDate = (TextView)view.findViewById(R.id.txt_child_task_date);
        mTxtTaskLinkName = (TextView)view.findViewById(R.id.txt_task_name);
        // Depends on the layout declaring this id as a CollapsibleTextView, since the cast is to
        // that custom type.
        mCollapsibleTextView = (CollapsibleTextView)view.findViewById(R.id.dynamic_item_content_tv);
        // A list nested inside each row, which shows nothing until it is given a layout manager
        // and an adapter.
        mRecyclerTaskCover = (RecyclerView)view.findViewById(R.id.recycler_task_cover);
        txtAddLike = (TextView)view.findViewById(R.id.txt_like_num);
        txtComment = (TextView)view.findViewById(R.id.txt_comment_num);
        mRe = (RelativeLayout)view.findViewById(R.id.re_comment);
    }
}
