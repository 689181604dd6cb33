/*
 * Only forwards the context to NoticeDynamicCommentAdapter, so all behaviour is inherited.
 */
package growing.v_course.adapter;

import android.content.Context;

import growing.notice.adapter.NoticeDynamicCommentAdapter;

/**
 * 课程评论列表，与通知的评论列表相同
 */
public class OnLineClassCommentAdapter extends NoticeDynamicCommentAdapter {

    public OnLineClassCommentAdapter(Context context) {
        super(context);
    }
}
