/*
 * Shows a paged list of blog posts, either the current class's posts or the user's own, with a
 * toolbar toggle between the two. Every load asks the server for items 1 to endNum: refresh resets
 * endNum to one page, and load-more grows it by one page and refetches from the start. The toggle
 * flips isMine, switches the adapter's edit mode and reloads from the first page. While the
 * activity is alive it listens on EventBus for EventBusModel updates posted by other screens. It
 * applies like, comment-count and delete changes to the row at the event's index.
 */
package growing.more.beautifularticle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.MindMethod;
import growing.home.studentBlog.SelectTemplateActivity;
import growing.model.BlogListModel;
import growing.model.EventBusModel;
import growing.more.beautifularticle.adapter.BlogItemAdapter;

import java.util.ArrayList;

/**
 * 图文（班级博客）列表：班级的图文或我的图文，可新建（extra is_add_blog 为 true 时直接新建）
 */
public class ClassBlogActivity extends ToolBarActivity {
    /**
     * Page size; for example, after two load-more calls endNum is 20 + 20 + 20 = 60.
     */
    private static final int ONE_PAGE_NUM = 20;

    private BlogItemAdapter mAdapter;
    private SmartRefreshLayout mSmartLayout;
    /**
     * Label of the toggle, naming the list it switches to: it reads "我的" while the class list is
     * shown and "班级" while the user's own list is shown.
     */
    private TextView mTvSwitch;
    /**
     * true 我的图文 false 班级图文
     */
    private boolean isMine;
    /**
     * 已加载的条数
     */
    private int endNum = ONE_PAGE_NUM;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_blog);
        // Paired with the unregister in onDestroy so the bus stops holding and calling this
        // activity once it is finished.
        EventBus.getDefault().register(this);
        if (mTxtTitle != null) {
            mTxtTitle.setText("图文");
        }
        // The toggle is added only when the base activity provides the edit container; without it
        // the screen always shows the class list.
        if (mLlEdit != null) {
            mTvSwitch = new TextView(this);
            mTvSwitch.setTextColor(Color.parseColor("#333333"));
            mTvSwitch.setGravity(Gravity.CENTER);
            mTvSwitch.setText("我的");
            // Existing children of the container are removed so that the toggle is its only child.
            mLlEdit.removeAllViews();
            mLlEdit.addView(mTvSwitch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mLlEdit.setVisibility(View.VISIBLE);
            mLlEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isMine = !isMine;
                    mTvSwitch.setText(isMine ? "班级" : "我的");
                    mTxtTitle.setText(isMine ? "我的图文" : "图文");
                    mAdapter.setIsEdit(isMine);
                    // Switching lists restarts paging, so the other list starts with its first 20
                    // items.
                    endNum = ONE_PAGE_NUM;
                    getBlogList();
                }
            });
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BlogItemAdapter(this);
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.tv_add_blog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBlog();
            }
        });
        mSmartLayout = (SmartRefreshLayout) findViewById(R.id.smart_layout);
        mSmartLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                endNum = ONE_PAGE_NUM;
                getBlogList();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more example: endNum goes from 20 to 40 and the request fetches items 1 to
                // 40, not only items 21 to 40.
                endNum += ONE_PAGE_NUM;
                getBlogList();
            }
        });
        // With is_add_blog set to true the template picker opens at once, and the list below it is
        // still loaded.
        if (getIntent().getBooleanExtra("is_add_blog", false)) {
            addBlog();
        }
        getBlogList();
    }

    private void addBlog() {
        // FLAG_ACTIVITY_SINGLE_TOP reuses the picker if it is already on top of the stack instead
        // of starting another copy.
        startActivity(new Intent(this, SelectTemplateActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * 加载第 1 条到第 endNum 条
     */
    private void getBlogList() {
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        // The user's own list is keyed by the user and the current child, and the class list by
        // the current class and the user; both start at item 1 and end at endNum.
        String url = isMine ? MindMethod.getMyBlogList(userId, GlobalVariable.getGlobalVariable().getCurrentChildId(), 1, endNum)
                : MindMethod.getClassBlogList(GlobalVariable.getGlobalVariable().getCurrentClassId(), userId, 1, endNum);
        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both finish calls are made whichever gesture started the load, so any running
                // spinner stops. They run before parsing, so a parse error cannot leave a spinner
                // running.
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadmore();
                try {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        ArrayList<BlogListModel> list = new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<BlogListModel>>() {
                        }.getType());
                        // Null data becomes an empty list, so the adapter never receives null.
                        mAdapter.addModels(list == null ? new ArrayList<BlogListModel>() : list);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the spinners are stopped the same way, but endNum keeps any page
                // already added by load-more.
                mSmartLayout.finishRefresh();
                mSmartLayout.finishLoadmore();
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * 详情页的点赞（15）、评论数（16）、删除（20）同步到列表
     */
    public void onEventMainThread(EventBusModel model) {
        // Events whose index is outside the loaded rows are dropped; for example, index 5 is
        // ignored when only 3 rows are loaded.
        if (model == null || model.getIndex() < 0 || model.getIndex() >= mAdapter.getItemCount()) {
            return;
        }
        // Types 15 and 16 pass the event's count to the adapter (BlogCommentActivity sends 16 with
        // count 1 for each top-level comment). Type 20 removes the row, and any other type is
        // ignored.
        if (model.getType() == 15) {
            mAdapter.changeGoodModel(model.getIndex(), model.getCount());
        } else if (model.getType() == 16) {
            mAdapter.changeCommentModel(model.getIndex(), model.getCount());
        } else if (model.getType() == 20) {
            mAdapter.removeGoodModel(model.getIndex());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends event delivery to this activity.
        EventBus.getDefault().unregister(this);
    }
}
