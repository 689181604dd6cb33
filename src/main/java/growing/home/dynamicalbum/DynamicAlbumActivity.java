/*
 * Shows the current child's dynamic albums in a two-column grid and pages through them from the
 * server. onCreate builds the list and requests the first page; a scroll listener requests the
 * next page when the last item comes into view. isLoading and isOver, shared by the listener, the
 * request callbacks and the event handler, keep at most one scroll-triggered request in flight and
 * stop paging after a short page. EventBus events from other screens force a reload from the first
 * item.
 */
package growing.home.dynamicalbum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.norrovio.R;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.ScreenUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.DynamicAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.home.dynamicalbum.adapter.DynamicAlbumRecyclerAdapter;
import growing.home.dynamicalbum.model.DynamicAlbumListModel;
import growing.model.EventCommonModel;

/**
 * 当前幼儿的动感影集列表（两列封面，点击进入影集详情）。滑到底部时加载下一页；“制作”进入模板列表。
 * 影集新建、修改或删除后（EventCommonModel 类型 1、2、4）重新加载。
 */
public class DynamicAlbumActivity extends ToolBarActivity {

	/**
	 * Page size: each request asks for a range of 20 items, and a reply shorter than that marks
	 * the end.
	 */
	private static final int ONCE_LOAD = 20;

	private DynamicAlbumRecyclerAdapter mAdapter;
	private TextView tvEmpty;
	/**
	 * Set while a request is in flight so repeated scroll callbacks do not fire duplicate page
	 * requests.
	 */
	private boolean isLoading = false;
	/**
	 * Set once a page comes back short; only a refresh event clears it.
	 */
	private boolean isOver = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_dynamic_album_activity);
		// Registered here and unregistered in onDestroy, so refresh events arrive only while this
		// screen exists.
		EventBus.getDefault().register(this);
		mTxtTitle.setText(R.string.home_dynamic_album_title);
		TextView tvMake = new TextView(this);
		tvMake.setText(R.string.home_dynamic_album_make);
		tvMake.setGravity(Gravity.CENTER);
		mLlEdit.addView(tvMake);
		mLlEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DynamicAlbumActivity.this, DynamicAlbumTemplateListActivity.class);
				// SINGLE_TOP reuses an existing template list at the top of the stack instead of
				// stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		tvEmpty = (TextView) findViewById(R.id.home_dynamic_album_empty_tv);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.home_dynamic_album_rv);
		final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		recyclerView.setLayoutManager(layoutManager);
		// The adapter receives the screen width in pixels.
		mAdapter = new DynamicAlbumRecyclerAdapter(this, ScreenUtils.getScreenWidth(this));
		recyclerView.setAdapter(mAdapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Pages only on downward scrolls, when no request is running, more data may exist
				// and the last visible position has reached the final adapter item.
				if (dy > 0 && !isLoading && !isOver
						&& layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
					loadAlbums(false);
				}
			}
		});
		loadAlbums(true);
	}

	/**
	 * @param isRefresh true 时从第一项重新加载
	 */
	private void loadAlbums(final boolean isRefresh) {
		// Server ranges are 1-based and inclusive: a refresh asks for items 1 to 20, and with 20
		// items shown the next page asks for 21 to 40.
		int startNum = isRefresh ? 1 : mAdapter.getItemCount() + 1;
		String url = DynamicAlbumMethod.getDynamicAlbumList(GlobalVariable.getGlobalVariable().getCurrentUserId(),
				GlobalVariable.getGlobalVariable().getCurrentChildId(), startNum, startNum + ONCE_LOAD - 1);
		// Set before the request is sent; both callbacks clear it before doing anything else.
		isLoading = true;
		new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				isLoading = false;
				HttpResultModel result = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				if (result.getResponseStatus() == 1) {
					ArrayList<DynamicAlbumListModel> models = new Gson().fromJson(result.getData(),
							new TypeToken<ArrayList<DynamicAlbumListModel>>() {
							}.getType());
					// A null Data parse is treated as an empty page so the size check and adapter
					// call still run.
					if (models == null) {
						models = new ArrayList<DynamicAlbumListModel>();
					}
					// A full page of exactly 20 keeps paging open, so the next scroll may fetch an
					// empty page that then ends it.
					isOver = models.size() < ONCE_LOAD;
					mAdapter.addModels(models, isRefresh);
					// The empty hint depends on the adapter total after the update, not on the
					// size of this page.
					tvEmpty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
				} else {
					BaseApplication.showStringMsgToast("获取服务器数据失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				isLoading = false;
				BaseApplication.showErrorNetworkToast();
			}
		});
	}

	public void onEventMainThread(EventCommonModel model) {
		// Event types 1, 2 and 4 trigger a reload; isOver is cleared first so paging resumes after
		// the refresh.
		if (model.getType() == 1 || model.getType() == 2 || model.getType() == 4) {
			isOver = false;
			loadAlbums(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
