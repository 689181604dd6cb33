/*
 * Lists the comments on the post given by the object_id extra, and sends new top-level comments or
 * replies. Any CommentModel posted on the default EventBus reaches onEventMainThread and is stored
 * in replyModel, which turns the next send into a reply to that comment. addComment sends the text
 * with replyModel's ids. On success it clears the input, resets replyModel and reloads the list
 * through getCommentList. For a top-level comment it also posts a type-16 EventBusModel, so that
 * the list screen can add one to the comment count of the row at blog_index. EventBus registration
 * is made in onCreate and undone in onDestroy.
 */
package growing.more.beautifularticle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.entity.StringEntity;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.CommentMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.notice.mvp.model.AddCommentModel;
import growing.model.CommentModel;
import growing.model.EventBusModel;
import growing.more.beautifularticle.adapter.BlogCommentAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 图文（博客、动感相册）的评论：评论列表，发表评论或回复（点击评论后回复该评论）
 * extras：object_id 评论对象ID，blog_comment_sender_id 发布者ID，blog_index 在列表中的位置
 */
public class BlogCommentActivity extends ToolBarActivity {

    /**
     * Id of the commented post; if it is empty or missing, getCommentList sends nothing.
     */
    private String objectId;
    /**
     * Sent as objectSenderId with every new comment.
     */
    private String senderId;
    /**
     * Defaults to 0 when the extra is missing; it is passed to the adapter and returned as the
     * index of the count-change event.
     */
    private int blogIndex;
    private BlogCommentAdapter mAdapter;
    private EditText mEditContent;
    /**
     * 回复的评论（为空时发表一级评论）
     */
    private CommentModel replyModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_comment);
        // Must stay paired with the unregister in onDestroy, otherwise the default bus keeps
        // holding this finished activity and keeps delivering events to it.
        EventBus.getDefault().register(this);
        if (mTxtTitle != null) {
            mTxtTitle.setText("评论");
        }
        objectId = getIntent().getStringExtra("object_id");
        senderId = getIntent().getStringExtra("blog_comment_sender_id");
        blogIndex = getIntent().getIntExtra("blog_index", 0);
        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new BlogCommentAdapter(this, objectId, blogIndex);
        listView.setAdapter(mAdapter);
        mEditContent = (EditText) findViewById(R.id.edit_content);
        TextView tvSend = (TextView) findViewById(R.id.tv_send);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces counts as empty and addComment
                // rejects it with a toast.
                addComment(mEditContent.getText().toString().trim());
            }
        });
        getCommentList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 点击了某条评论：回复它
     */
    public void onEventMainThread(CommentModel model) {
        // Only the target comment is remembered; the hint shows "回复 " followed by that comment's
        // sender name so the user sees whom the reply is for.
        replyModel = model;
        mEditContent.setHint("回复 " + model.getSenderName());
        mEditContent.requestFocus();
    }

    private void getCommentList() {
        if (TextUtils.isEmpty(objectId)) {
            return;
        }
        new HttpUtil().sendTokenGetAsyncRequest(CommentMethod.getCommentList(objectId, GlobalVariable.getGlobalVariable().getCurrentUserId()),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                            if (resultModel.getResponseStatus() == 1) {
                                ArrayList<CommentModel> list = new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<CommentModel>>() {
                                }.getType());
                                // An empty list is passed instead of null when the data parses to
                                // nothing, so the adapter never receives null.
                                mAdapter.addModels(list == null ? new ArrayList<CommentModel>() : list);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        BaseApplication.showErrorNetworkToast();
                    }
                });
    }

    private void addComment(String content) {
        if (TextUtils.isEmpty(content)) {
            BaseApplication.showStringMsgToast("请输入评论内容");
            return;
        }
        AddCommentModel model = new AddCommentModel();
        // A new random UUID is generated on the client for each send, so every successful tap
        // creates a comment with a distinct id.
        model.setCommentId(UUID.randomUUID().toString());
        model.setContent(content);
        model.setObjectId(objectId);
        model.setObjectSenderId(senderId);
        model.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
        model.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
        // A top-level comment sends empty parent and reply ids. A reply takes the parent id of the
        // tapped comment and uses the tapped comment's own id as its reply id. Example: tapping
        // comment C whose parent is P sends parentId P and replyId C.
        model.setParentId(replyModel == null ? "" : replyModel.getParentId());
        model.setReplyId(replyModel == null ? "" : replyModel.getCommentId());
        RequestParams params = new RequestParams();
        try {
            // UTF-8 is always available on Java, so this catch only satisfies the checked
            // exception.
            params.setBodyEntity(new StringEntity(new Gson().toJson(model), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpUtil().sendSignPostAsyncRequest(CommentMethod.addComment(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Success needs status 1 and data equal to "true"; any other result keeps the
                // typed text and replyModel and shows a failure toast.
                if (resultModel.getResponseStatus() == 1 && "true".equals(resultModel.getData())) {
                    mEditContent.setText("");
                    mEditContent.setHint("写评论");
                    //一级评论增加评论数
                    if (replyModel == null) {
                        EventBusModel eventBusModel = new EventBusModel();
                        // Type 16 with count 1 at blogIndex is the event that
                        // ClassBlogActivity.onEventMainThread reads to add one to that row's
                        // comment count.
                        eventBusModel.setType(16);
                        eventBusModel.setCount(1);
                        eventBusModel.setIndex(blogIndex);
                        EventBus.getDefault().post(eventBusModel);
                    }
                    // Cleared only after the type-16 check above, so that check still knows
                    // whether this send was a reply.
                    replyModel = null;
                    // Reloads the whole list so the new comment appears with the server's data.
                    getCommentList();
                } else {
                    BaseApplication.showStringMsgToast("评论失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure leaves the input and reply target untouched, so the user can
                // simply tap send again.
                BaseApplication.showErrorNetworkToast();
            }
        });
    }
}
