/*
 * Adds nothing of its own. The constructor passes the context, reply list, click listener and
 * parent comment id straight to NoticeDynamicChildCommentAdapter, which supplies all the binding.
 */
package growing.v_course.adapter;

import android.content.Context;

import growing.notice.adapter.NoticeDynamicChildCommentAdapter;
import growing.notice.mvp.model.CommentModel;

import java.util.ArrayList;

/**
 * 课程评论下的回复列表，与通知评论的回复列表相同
 */
public class OnLineClassChildCommentAdapter extends NoticeDynamicChildCommentAdapter {

    public OnLineClassChildCommentAdapter(Context context, ArrayList<CommentModel> mds, OnChildCommentItemListener childCommentItemListener, String commentId) {
        super(context, mds, childCommentItemListener, commentId);
    }
}
