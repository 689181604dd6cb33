/*
 * Shows the current child's weekly reports in a paged list and opens a tapped report in
 * WebLoadingActivity. onCreate builds the adapter over the reports list, wires taps and scrolling,
 * and asks for the first page. loadReports then appends each page the server returns. The loading
 * and isOver flags are shared by the scroll listener and the request callbacks, so only one
 * request runs at a time and none is sent after the last page.
 */
package growing.weekly;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.norrovio.R;

import java.util.ArrayList;

import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.WebLoadingActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;

/**
 * The current child's development weekly reports ("儿童发展周报", More menu): newest first, the next
 * page loads when the list is scrolled to its end; a report opens as its web page.
 */
public class WeeklyListActivity extends ToolBarActivity {

    /**
     * Page size asked of the server, and a page shorter than this marks the end. Example: a page
     * of 20 keeps paging on, while a page of 7 sets isOver.
     */
    private static final int ONE_PAGE_NUM = 20;

    /**
     * Backing list of the adapter, in server order, so item positions index it directly.
     */
    private final ArrayList<WeekReportModel> reports = new ArrayList<>();
    private ArrayAdapter<WeekReportModel> adapter;
    private TextView emptyView;
    /**
     * True while a request is in flight, which blocks further calls to loadReports until a
     * callback clears it.
     */
    private boolean loading;
    /**
     * Set once the server returns a short, empty or failed page, after which no more pages are
     * requested.
     */
    private boolean isOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_weekly_list_activity);
        mTxtTitle.setText(R.string.child_development_weekly);
        ListView listView = (ListView) findViewById(R.id.weekly_list_lv);
        emptyView = (TextView) findViewById(R.id.weekly_list_empty_tv);
        adapter = new ArrayAdapter<WeekReportModel>(this, android.R.layout.simple_list_item_2, android.R.id.text1, reports) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter fills text1 with the model's toString, and both lines are
                // rewritten below.
                View view = super.getView(position, convertView, parent);
                WeekReportModel model = getItem(position);
                TextView name = (TextView) view.findViewById(android.R.id.text1);
                name.setText(model.getReportName());
                name.setTextColor(Color.parseColor("#333333"));
                TextView date = (TextView) view.findViewById(android.R.id.text2);
                date.setText(DateUtil.getConversionTime(model.getAddDate(), "yyyy-MM-dd"));
                date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight onto reports because the list view has no header rows and
                // the adapter wraps the same list.
                WeekReportModel model = reports.get(position);
                Intent intent = new Intent(WeeklyListActivity.this, WebLoadingActivity.class);
                intent.putExtra("TYPE_WEB_PATH", model.getUrl());
                intent.putExtra("TASK_ID", model.getId());
                intent.putExtra("TYPE_WEB_NAME", model.getReportName());
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires whenever the last row is on screen, including right after a first page
                // that fills less than a screen, and loadReports drops the repeats. The oldest
                // shown report's date becomes the cursor for the next page.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadReports(reports.get(reports.size() - 1).getAddDate());
                }
            }
        });
        loadReports("");
    }

    /**
     * Loads the page older than firstDate ("" for the first page) and adds it to the list
     */
    private void loadReports(String firstDate) {
        // Guards against overlapping requests and against paging past the end.
        if (loading || isOver) {
            return;
        }
        loading = true;
        String url = WeeklyMethod.getWeekReportList(GlobalVariable.getGlobalVariable().getCurrentChildId(), firstDate, ONE_PAGE_NUM);
        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loading = false;
                HttpResultModel result = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                // A null result or a status other than 1 also ends paging, so a server error is
                // not retried on scroll.
                if (result != null && result.getResponseStatus() == 1) {
                    ArrayList<WeekReportModel> page = new Gson().fromJson(result.getData(),
                            new TypeToken<ArrayList<WeekReportModel>>() {
                            }.getType());
                    if (page == null || page.size() < ONE_PAGE_NUM) {
                        isOver = true;
                    }
                    if (page != null) {
                        reports.addAll(page);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    isOver = true;
                }
                // Shown only when nothing at all has loaded.
                emptyView.setVisibility(reports.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only the flag is cleared, not isOver, so the next scroll to the end asks for the
                // same page again. The empty view is left as it was.
                loading = false;
                BaseApplication.showErrorNetworkToast();
            }
        });
    }
}
