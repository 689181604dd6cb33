/*
 * Screen that lists picture books in a grid and loads them from the server one page at a time. The
 * first call in onCreate and every scroll that reaches the last row both go through getBookList.
 * getBookList uses isLoading and isOver to keep a second request from starting while one is
 * pending, and to stop requesting once a short page arrives. Each successful page is appended to
 * the adapter and added to loadedNum, which sets the range of the next request. Tapping a cell
 * opens the detail screen with that book's id.
 */
package growing.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.PictureBookAdapter;
import growing.common.BaseApplication;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.GrowingUrlMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.DrawbookModel;

import java.util.ArrayList;

/**
 * 全部绘本：分页显示，点击进入绘本详情
 */
public class AllBooksActivity extends ToolBarActivity {
    /**
     * Page size. A page shorter than this marks the end of the list.
     */
    private static final int ONE_PAGE_NUM = 20;

    private PictureBookAdapter mAdapter;
    /**
     * Grows only after a non-empty successful page, so a failed request asks for the same range
     * again.
     */
    private int loadedNum;
    private boolean isLoading;
    private boolean isOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_books);
        if (mTxtTitle != null) {
            mTxtTitle.setText("全部绘本");
        }
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        mAdapter = new PictureBookAdapter(this);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DrawbookModel model = (DrawbookModel) parent.getItemAtPosition(position);
                startActivity(new Intent(AllBooksActivity.this, PictureBookInfoActivity.class).putExtra("book_id", model.getBookId()));
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on every scroll callback while the last item is visible. The guards in
                // getBookList drop the repeated calls.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    getBookList();
                }
            }
        });
        getBookList();
    }

    /**
     * 下一页：第 loadedNum+1 条到第 loadedNum+20 条
     */
    private void getBookList() {
        if (isLoading || isOver) {
            return;
        }
        isLoading = true;
        // The range is 1-based and inclusive at both ends: with loadedNum at 40, the request asks
        // for items 41 to 60.
        String url = GrowingUrlMethod.getAllDrawbookListUrl("", "", "", "", "", loadedNum + 1, loadedNum + ONE_PAGE_NUM);
        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Cleared before parsing, so a parse error does not leave the screen stuck in the
                // loading state.
                isLoading = false;
                try {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        ArrayList<DrawbookModel> list = new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<DrawbookModel>>() {
                        }.getType());
                        // A null or short page ends paging. If the last page happens to be exactly
                        // full, paging only stops after one more request comes back short or null.
                        if (list == null || list.size() < ONE_PAGE_NUM) {
                            isOver = true;
                        }
                        if (list != null && list.size() > 0) {
                            loadedNum += list.size();
                            mAdapter.addBookModels(list);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // isOver stays false here, so the next scroll to the bottom requests the same page
                // again.
                isLoading = false;
                BaseApplication.showErrorNetworkToast();
            }
        });
    }
}
