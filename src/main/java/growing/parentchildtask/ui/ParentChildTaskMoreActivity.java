/*
 * Shows a child's earlier parent-child tasks in a RecyclerView, fetching them twenty at a time and
 * opening the details screen when a row is tapped. mTaskModels is the one list shared by the fetch
 * callback, the scroll listener and the adapter: each fetch asks for the range just past what is
 * held, appends the parsed page and redraws. isLoading keeps scrolls from starting a second
 * request while one is running, and isOver stops requests once a short page marks the end.
 */
package growing.parentchildtask.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrovio.R;

import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.parentchildtask.method.ParentChildTaskMethod;
import growing.parentchildtask.model.TaskListModel;
import growing.parentchildtask.viewholder.ChildTaskMoreListViewHolder;

import java.util.ArrayList;
import java.util.Date;

/**
 * 往期亲子任务：按序号分页加载，滑到底部加载下一页；点击进入任务详情，
 * 当天的任务为签到，以前的任务为补签。
 */
public class ParentChildTaskMoreActivity extends ToolBarActivity {

    private static final int ONE_PAGE_NUM = 20;
    private final ArrayList<TaskListModel> mTaskModels = new ArrayList<>();
    private TaskMoreAdapter mAdapter;
    private TextView mTxtNoItem;
    /**
     * True from sending a request until either callback runs; it keeps scroll events from starting
     * an overlapping request.
     */
    private boolean isLoading;
    /**
     * Set once a page comes back short and never reset, so no further pages are requested while
     * this screen lives.
     */
    private boolean isOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_child_task_more);
        mTxtTitle.setText("往期任务");
        mTxtNoItem = (TextView) findViewById(R.id.txt_no_item);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new TaskMoreAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on a downward scroll once the last held item is visible: with 20 items
                // held, position 19 coming into view asks for the next page.
                if (dy > 0 && !isLoading && !isOver
                        && layoutManager.findLastVisibleItemPosition() >= mTaskModels.size() - 1) {
                    getTaskList();
                }
            }
        });
        getTaskList();
    }

    private void getTaskList() {
        // Positions are 1-based and inclusive: with nothing held the request covers 1 to 20, with
        // 20 held it covers 21 to 40.
        int startNum = mTaskModels.size() + 1;
        String url = ParentChildTaskMethod.getTaskList(GlobalVariable.getGlobalVariable().getCurrentChildId(),
                startNum + "", (startNum + ONE_PAGE_NUM - 1) + "");
        isLoading = true;
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                isLoading = false;
                HttpResultModel hModel = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                // An unparsed or unsuccessful reply drops the page without a message; isLoading is
                // already cleared and isOver unchanged, so the next downward scroll at the end
                // retries the same range.
                if (hModel == null || hModel.getResponseStatus() != 1) return;
                ArrayList<TaskListModel> models = new Gson().fromJson(hModel.getData(), new TypeToken<ArrayList<TaskListModel>>() {
                }.getType());
                // Fewer than 20 items, or none, ends paging: 7 items for a request of 21 to 40
                // means 27 was the last.
                if (models == null || models.size() < ONE_PAGE_NUM) isOver = true;
                if (models != null) mTaskModels.addAll(models);
                mAdapter.notifyDataSetChanged();
                // The empty notice shows only after a successful reply leaves the whole list
                // empty.
                mTxtNoItem.setVisibility(mTaskModels.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                isLoading = false;
                // The server's message is shown as a toast; isOver stays false, so scrolling
                // retries.
                BaseApplication.showStringMsgToast(msg);
            }
        });
    }

    private void goToTaskDetails(TaskListModel model) {
        Intent intent = new Intent(this, ParentChildTaskDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ParentChildTaskDetailsActivity.TASK_URL, model.getLinkUrl());
        bundle.putString(ParentChildTaskDetailsActivity.TASK_ID, model.getId());
        bundle.putInt(ParentChildTaskDetailsActivity.TASK_IS_SIGN, model.getIsSign());
        bundle.putString(ParentChildTaskDetailsActivity.TASK_NAME, model.getTypeName());
        bundle.putString(ParentChildTaskDetailsActivity.TASK_TITLE, model.getTitle());
        bundle.putString(ParentChildTaskDetailsActivity.TASK_COVER_IMAGE, model.getCoverImg());
        bundle.putString(ParentChildTaskDetailsActivity.TASK_SIGN_ID, model.getSignId());
        bundle.putInt(ParentChildTaskDetailsActivity.IS_FROM, 2);
        // Worked out at tap time against the device's current date, so a list left open into the
        // next day marks yesterday's task as not today.
        bundle.putBoolean(ParentChildTaskDetailsActivity.TASK_IS_DAY, isToday(model.getTaskDate()));
        intent.putExtras(bundle);
        // If the details screen is already on top of the stack, it receives this intent instead of
        // a second copy starting.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 任务日期是否是今天（日期可能带时间，只比较年月日）
     */
    static boolean isToday(String taskDate) {
        // Null or shorter than ten characters counts as not today; a value like
        // yyyy-MM-ddTHH:mm:ss is cut to its yyyy-MM-dd part before the compare.
        if (taskDate == null || taskDate.length() < 10) return false;
        return taskDate.substring(0, 10).equals(DateUtil.dateToString(new Date(), "yyyy-MM-dd"));
    }

    private class TaskMoreAdapter extends RecyclerView.Adapter<ChildTaskMoreListViewHolder> {

        @Override
        public ChildTaskMoreListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChildTaskMoreListViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.child_task_more_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ChildTaskMoreListViewHolder holder, int position) {
            final TaskListModel model = mTaskModels.get(position);
            ImageLoader.getInstance().displayImage(model.getCoverImg(), holder.imgTaskCover);
            holder.txtTaskName.setText(model.getTitle());
            holder.txtTaskInto.setText(model.getTypeName());
            String date = model.getTaskDate();
            // Shows the server date with its 'T' separator turned into a space; a null date shows
            // as empty text.
            holder.txtTaskSignTime.setText(date == null ? "" : date.replace("T", " "));
            holder.imgTaskSign.setVisibility(model.getIsSign() == 1 ? View.VISIBLE : View.GONE);
            holder.mtxtSign.setText(model.getSignNum() + "人已完成");
            // The listener is set again on each bind with this position's model captured, because
            // holders are reused for other positions.
            holder.reSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToTaskDetails(model);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTaskModels.size();
        }
    }
}
