/*
 * Shows an article's comments in two parts: a short block of same-class comments in the list
 * header, and a paged list of the newest comments below it. Both lists are fetched with signed GET
 * requests and turned into NewsCommentListModel lists by parseComments. Each fetch either replaces
 * its list (first load, pull-down, after a send) or appends to it (more button, pull-up), and
 * paging continues from the add date of the last loaded item. A send posts an AddNewsCommentModel;
 * on success the title count goes up by one, an EventBus event carries the new total, and both
 * lists reload. The main-thread handler receives deletions from the adapters, adjusts the count
 * and drops the comment from both lists.
 */
package growing.article;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.norrovio.R;

import de.greenrobot.event.EventBus;

import growing.adapter.ArticleClassCommentAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.ArticleUrlMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.AddNewsCommentModel;
import growing.model.NewsCommentListModel;
import growing.model.NewsListModel;
import growing.myview.MyArticleCommentPullListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

/**
 * 文章评论：列表头部为同班家长的评论（可查看更多），下面为最新评论（上拉加载更多）。
 * 点击一条评论后回复该评论；评论数变化时发出 NewsListModel，文章页和列表更新评论数。
 * 评论适配器删除评论后通过 getHandler() 发送 what=1、arg1 为评论数变化的消息。
 */
public class ArticleCommentActivity extends ToolBarActivity implements ArticleClassCommentAdapter.onCommentItemclickListener {

    /**
     * Intent extra keys: the article id, and the comment count shown in the title before any
     * change.
     */
    public static final String OBJECT_ID = "object_id";
    public static final String ARTICLE_COUNT = "article_count";
    /**
     * Page sizes. A fresh load of the class block asks for 3 comments. "More" pages and every page
     * of the newest list ask for 20.
     */
    private static final int CLASS_PAGE_NUM = 3;
    private static final int ONE_PAGE_NUM = 20;

    /**
     * Created in onCreate on the main looper and set to null in onDestroy, so getHandler returns
     * null before creation and after destruction.
     */
    private Handler sHandler;
    private String mNewsId;
    /**
     * Starts from the intent extra, which is 0 when absent, and changeCommentCount keeps it at 0
     * or above.
     */
    private int mCommentCount;
    private MyArticleCommentPullListView mListView;
    private ArticleClassCommentAdapter mClassAdapter, mNewAdapter;
    /**
     * Backing lists for the two adapters. Each fetch clears or extends one of them and then hands
     * the whole list to its adapter again.
     */
    private final ArrayList<NewsCommentListModel> mClassComments = new ArrayList<>();
    private final ArrayList<NewsCommentListModel> mNewComments = new ArrayList<>();
    private EditText mEtContent;
    private NewsCommentListModel mReplyModel;//正在回复的评论，为空时评论文章

    public Handler getHandler() {
        return sHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_comment);
        mNewsId = getIntent().getStringExtra(OBJECT_ID);
        mCommentCount = getIntent().getIntExtra(ARTICLE_COUNT, 0);
        // A message with what=1 carries the count change in arg1 and the removed comment's id in
        // obj. Messages with any other what value are ignored.
        sHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    changeCommentCount(msg.arg1);
                    removeComment((String) msg.obj);
                }
            }
        };
        initView();
        // The two lists load at the same time. Their requests are independent and may finish in
        // either order.
        getClassComments(false);
        getNewComments(false);
    }

    private void initView() {
        showCommentCount();
        mListView = (MyArticleCommentPullListView) findViewById(R.id.lv_article_comment);
        mEtContent = (EditText) findViewById(R.id.et_article_comment);
        Button btnSend = (Button) findViewById(R.id.btn_article_comment_send);
        // Both adapters get the same article id and starting count. mClassAdapter feeds the
        // header's inner list, and mNewAdapter feeds the pull list itself.
        mClassAdapter = new ArticleClassCommentAdapter(this, mNewsId, mCommentCount);
        mClassAdapter.setListener(this);
        mListView.classCommentListView.setAdapter(mClassAdapter);
        mNewAdapter = new ArticleClassCommentAdapter(this, mNewsId, mCommentCount);
        mNewAdapter.setListener(this);
        mListView.setAdapter(mNewAdapter);
        // BOTH turns on two gestures. Pull-down reloads both lists from the start. Pull-up appends
        // the next page of the newest list only.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getClassComments(false);
                getNewComments(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getNewComments(true);
            }
        });
        mListView.btnMoreClassComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getClassComments(true);
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });
    }

    private void showCommentCount() {
        // Example: a count of 5 shows "评论(5)", and a count of 0 shows "评论" alone.
        mTxtTitle.setText(mCommentCount > 0 ? "评论(" + mCommentCount + ")" : "评论");
    }

    /**
     * 评论数变化，通知文章页和文章列表
     */
    private void changeCommentCount(int change) {
        // Clamped at 0, so a count of 1 changed by -3 becomes 0, not -2. The posted NewsListModel
        // carries only the article id and the new total.
        mCommentCount = Math.max(0, mCommentCount + change);
        showCommentCount();
        NewsListModel model = new NewsListModel();
        model.setNewsId(mNewsId);
        model.setCommentNum(mCommentCount);
        EventBus.getDefault().post(model);
    }

    private void removeComment(String commentId) {
        if (commentId == null) return;
        // Both lists are searched because the same comment can appear in the class block and in
        // the newest list. Only the first match in each list is removed, and then both adapters
        // are given their full lists again.
        for (ArrayList<NewsCommentListModel> list : new ArrayList[]{mClassComments, mNewComments}) {
            for (int i = 0; i < list.size(); i++) {
                if (commentId.equals(list.get(i).getId())) {
                    list.remove(i);
                    break;
                }
            }
        }
        mClassAdapter.addModels(mClassComments);
        mNewAdapter.addModels(mNewComments);
    }

    /**
     * 同班评论，先显示前几条，点击更多继续加载
     */
    private void getClassComments(final boolean isMore) {
        // A fresh load sends an empty start date. "More" sends the add date of the last loaded
        // class comment, so paging continues from that comment.
        String startDate = isMore && mClassComments.size() > 0 ? mClassComments.get(mClassComments.size() - 1).getAddDate() : "";
        String url = ArticleUrlMethod.getClassCommentList(mNewsId, GlobalVariable.getGlobalVariable().getCurrentChildId(),
                GlobalVariable.getGlobalVariable().getCurrentUserId(), startDate, isMore ? ONE_PAGE_NUM : CLASS_PAGE_NUM);
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ArrayList<NewsCommentListModel> models = parseComments(responseInfo.result);
                if (models == null) return;
                // The list is cleared only after a good response, so a failed request keeps the
                // old items on screen.
                if (!isMore) mClassComments.clear();
                mClassComments.addAll(models);
                mClassAdapter.addModels(mClassComments);
                mListView.tvClassCommentEmpty.setVisibility(mClassComments.isEmpty() ? View.VISIBLE : View.GONE);
                int pageNum = isMore ? ONE_PAGE_NUM : CLASS_PAGE_NUM;
                // The more button stays visible only while pages come back full. With a first page
                // size of 3, getting 3 items shows the button and getting 2 hides it. A "more"
                // page works the same way against 20.
                mListView.btnMoreClassComment.setVisibility(models.size() < pageNum ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * 最新评论，上拉时从最后一条的时间往后加载
     */
    private void getNewComments(final boolean isMore) {
        // Same paging as the class block, but every page has 20 items and only the user id is
        // sent, not the child id.
        String startDate = isMore && mNewComments.size() > 0 ? mNewComments.get(mNewComments.size() - 1).getAddDate() : "";
        String url = ArticleUrlMethod.getNewCommentList(mNewsId, GlobalVariable.getGlobalVariable().getCurrentUserId(), startDate, ONE_PAGE_NUM);
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stops the pull indicator before parsing, and on failure as well, so a bad
                // response does not leave it spinning.
                mListView.onRefreshComplete();
                ArrayList<NewsCommentListModel> models = parseComments(responseInfo.result);
                if (models == null) return;
                if (!isMore) mNewComments.clear();
                mNewComments.addAll(models);
                mNewAdapter.addModels(mNewComments);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mListView.onRefreshComplete();
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    private ArrayList<NewsCommentListModel> parseComments(String result) {
        // The raw body is trimmed and unwrapped into the common result. Any status other than 1
        // shows a toast and returns null, and both callers then keep their current lists.
        // Otherwise Data is parsed by Gson as a JSON array of comments.
        HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(result.trim());
        if (resultModel.getResponseStatus() != 1) {
            BaseApplication.showStringMsgToast("获取服务器数据失败！");
            return null;
        }
        return new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<NewsCommentListModel>>() {
        }.getType());
    }

    /**
     * 点击评论：回复该评论
     */
    @Override
    public void onClick(NewsCommentListModel model) {
        // The tapped comment stays the reply target until a send succeeds. Tapping another comment
        // replaces it.
        mReplyModel = model;
        mEtContent.setHint("回复 " + model.getUserName());
        mEtContent.requestFocus();
        KeyBoardUtils.openKeybord(mEtContent, this);
    }

    private void addComment() {
        // Whitespace-only input counts as empty and nothing is sent.
        final String content = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            BaseApplication.showStringMsgToast("请输入评论内容");
            return;
        }
        AddNewsCommentModel model = new AddNewsCommentModel();
        model.setNewsId(mNewsId);
        model.setContent(content);
        model.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
        model.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
        // An empty comment id makes this a comment on the article. Otherwise it is a reply to the
        // tapped comment.
        model.setCommentId(mReplyModel == null ? "" : mReplyModel.getId());
        RequestParams params = new RequestParams();
        try {
            // The request body is the model serialised as JSON and encoded in UTF-8.
            params.setBodyEntity(new StringEntity(new Gson().toJson(model), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpUtil().sendSignPostAsyncRequest(ArticleUrlMethod.addNewsComment(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Success needs both status 1 and the data text "true". Anything else keeps the
                // typed text and the reply target.
                if (resultModel.getResponseStatus() == 1 && "true".equals(resultModel.getData())) {
                    mEtContent.setText("");
                    mEtContent.setHint("");
                    mReplyModel = null;
                    KeyBoardUtils.closeKeybord(mEtContent, ArticleCommentActivity.this);
                    // The count rises by 1 locally first. Then both lists refetch from the start
                    // so the new comment appears.
                    changeCommentCount(1);
                    getClassComments(false);
                    getNewComments(false);
                } else {
                    BaseApplication.showStringMsgToast("评论失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From here on getHandler returns null, so an adapter that asks for the handler gets
        // nothing to post to.
        sHandler = null;
    }
}
