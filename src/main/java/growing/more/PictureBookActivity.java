/*
 * Shows a picture-book home screen with two grids: a limited-time list fetched once, and a
 * recommended list fetched in pages of 21 as the scroll view reaches its bottom. onCreate binds
 * the views, wires the navigation clicks and sends both requests. Each request's callback fills
 * its own model list and hands it to that grid's adapter. The flags isFrist, isFristLoad,
 * isLoading, isOver and isFisrstLoadFinish are shared by the callbacks, onBottom and the retry
 * click. They decide whether a response replaces or appends, whether the full-screen spinner
 * shows, and whether the failure panel may appear.
 */
package growing.more;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.PictureBookAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ReturnTitleToolbar;
import growing.common.method.GrowingUrlMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.swipeback.BaseActivity;
import growing.model.DrawbookModel;
import growing.myview.MyGridView;
import growing.myview.MyScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Registers itself with the scroll view as its bottom listener, so reaching the bottom requests
 * the next recommended page through onBottom.
 */
public class PictureBookActivity extends BaseActivity implements MyScrollView.BottomListener {

	private MyGridView gridView, limitGridView;
	private TextView emptyView;
	private LinearLayout llLoadingMore;
	private PictureBookAdapter adapter;
	/**
	 * Holds every recommended page received so far; its size sets the range of the next page
	 * request.
	 */
	private ArrayList<DrawbookModel> bookRemmendModels;

	private PictureBookAdapter limitBookAdapter;
	/**
	 * Limited-time list, replaced as a whole on each non-empty successful response.
	 */
	private ArrayList<DrawbookModel> drawbookModels;

	private String childId;
	private String limitTimeUrl;
	private String teacherRecommendUrl;

	/**
	 * Set once a page returns fewer than ONECE_LOAD_NUM items; after that, onBottom only shows a
	 * toast.
	 */
	private boolean isOver = false;
	/**
	 * True while the next recommend response should replace the list rather than append to it; any
	 * response or failure clears it.
	 */
	private boolean isFrist = true;
	/**
	 * Stops onBottom from sending a second page request while one is still in flight.
	 */
	private boolean isLoading = false;
	/**
	 * Decides whether onStart shows the full-screen loading animation rather than relying on the
	 * footer.
	 */
	private boolean isFristLoad = true;

	/**
	 * Once true, later failures keep the existing content visible and only show a toast instead of
	 * switching to the failure panel.
	 */
	private boolean isFisrstLoadFinish = false;
	private LinearLayout llEveryDay, llRemmend, llPictureBook;

	private RelativeLayout rtAllBooks, rtReadRecord, rtPurchaseRecords,
			rtShoppingCar;

	private RelativeLayout rtLoadFaile;

	private LinearLayout llLoadingClick;

	private MyScrollView scrollView;

	private AnimationDrawable animationDrawable; // 显示加载动画
	private RelativeLayout rtImgLoading;
	private ImageView imgLoading;

	/**
	 * Page size, and also the threshold used to detect the last page.
	 */
	private final int ONECE_LOAD_NUM = 21;
	private final int START_NUM = 1;
	/**
	 * Inclusive, 1-based item range of the current recommend request; the first page asks for
	 * items 1 to 21.
	 */
	private int startNum = START_NUM, endNum = ONECE_LOAD_NUM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_book);

		ReturnTitleToolbar toolbar = (ReturnTitleToolbar) findViewById(R.id.toolbar);
		if (getTitle() != null) {
			toolbar.getTxtTitle().setText(getTitle().toString());
		}

		scrollView = (MyScrollView) findViewById(R.id.sc_picture_book);

		gridView = (MyGridView) findViewById(R.id.picture_book_gv);

		limitGridView = (MyGridView) findViewById(R.id.book_every_day_read_gv);

		emptyView = (TextView) findViewById(R.id.tv_picture_book_empty);

		llLoadingMore = (LinearLayout) findViewById(R.id.picture_book_Loading);

		llEveryDay = (LinearLayout) findViewById(R.id.ll_every_day_read);

		llRemmend = (LinearLayout) findViewById(R.id.ll_remmend_read);

		llPictureBook = (LinearLayout) findViewById(R.id.ll_picture_book);

		rtLoadFaile = (RelativeLayout) findViewById(R.id.loading_faile);

		llLoadingClick = (LinearLayout) findViewById(R.id.loading_click);

		rtAllBooks = (RelativeLayout) findViewById(R.id.rt_head_all_books);

		rtReadRecord = (RelativeLayout) findViewById(R.id.rt_reading_record);

		rtPurchaseRecords = (RelativeLayout) findViewById(R.id.rt_purchase_records);

		rtShoppingCar = (RelativeLayout) findViewById(R.id.rt_shopping_car);

		imgLoading = (ImageView) findViewById(R.id.picture_book_loading);

		rtImgLoading = (RelativeLayout) findViewById(R.id.rt_picture_book_loading);

		// The content sections stay hidden until a response decides which of them to show.
		llPictureBook.setVisibility(View.GONE);
		llEveryDay.setVisibility(View.GONE);
		llRemmend.setVisibility(View.GONE);

		adapter = new PictureBookAdapter(this);
		gridView.setAdapter(adapter);

		limitBookAdapter = new PictureBookAdapter(this);
		limitGridView.setAdapter(limitBookAdapter);

		bookRemmendModels = new ArrayList<DrawbookModel>();
		drawbookModels = new ArrayList<DrawbookModel>();

		// The child id is read once here, and every recommend page URL is built with it.
		childId = GlobalVariable.getGlobalVariable().getCurrentChildId();

		scrollView.setBottomListener(this);

		rtPurchaseRecords.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PictureBookActivity.this,
						BuyOrderListActivity.class);
				startActivity(intent);
			}
		});

		llLoadingClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry resets both first-load flags, so the next recommend response replaces the
				// list and the full-screen spinner returns; startNum and endNum keep their current
				// values.
				isFristLoad = true;
				isFrist = true;
				rtImgLoading.setVisibility(View.VISIBLE);
				rtLoadFaile.setVisibility(View.GONE);

				limitTimeUrl = GrowingUrlMethod.getLimitTimeListUrl();

				getLimitTimeList(limitTimeUrl);
				teacherRecommendUrl = GrowingUrlMethod.getTeacherRecommendUrl(
						childId, startNum, endNum);
				getRecommendData(teacherRecommendUrl);
			}
		});

		rtShoppingCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PictureBookActivity.this,
						ShoppingCarActivity.class);
				startActivity(intent);
			}
		});

		rtAllBooks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PictureBookActivity.this,
						AllBooksActivity.class);
				startActivity(intent);
			}
		});

		rtReadRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PictureBookActivity.this,
						ReadRecordActivity.class);
				startActivity(intent);
			}
		});

		// Both requests run in parallel and neither waits for the other; a successful response
		// from either one marks the screen as loaded.
		limitTimeUrl = GrowingUrlMethod.getLimitTimeListUrl();

		getLimitTimeList(limitTimeUrl);
		teacherRecommendUrl = GrowingUrlMethod.getTeacherRecommendUrl(childId,
				startNum, endNum);
		getRecommendData(teacherRecommendUrl);

		// 设置Item的监听事件
		limitGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						DrawbookModel model = (DrawbookModel) parent
								.getItemAtPosition(position);
						gridViewItemClick(model);
					}
				});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DrawbookModel model = (DrawbookModel) parent
						.getItemAtPosition(position);
				gridViewItemClick(model);

			}
		});

		gridView.setFocusable(false);
		limitGridView.setFocusable(false);
	}

	/**
	 * Both grids share this handler; the book id of the tapped model is passed to the detail
	 * screen as the "book_id" extra.
	 */
	private void gridViewItemClick(DrawbookModel model) {
		Intent intent = new Intent(PictureBookActivity.this,
				PictureBookInfoActivity.class);
		intent.putExtra("book_id", model.getBookId());
		startActivity(intent);
	}

	private void getLimitTimeList(String url) {
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Shows the content area and hides the failure panel as soon as any response
				// arrives, even one whose status is not 1.
				llPictureBook.setVisibility(View.VISIBLE);
				rtLoadFaile.setVisibility(View.GONE);

				String str = responseInfo.result.trim();
				HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(str);
				// Status 1 means success; the data field holds a JSON array, which is decoded
				// through a TypeToken into a list of DrawbookModel.
				if (resultModel.getResponseStatus() == 1) {
					isFisrstLoadFinish = true;
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DrawbookModel>>() {
					}.getType();
					ArrayList<DrawbookModel> list = gson.fromJson(
							resultModel.getData(), type);
					// A null or empty list hides the section but leaves drawbookModels holding its
					// earlier entries.
					if (list != null && list.size() > 0) {
						drawbookModels.clear();
						drawbookModels.addAll(list);
						llEveryDay.setVisibility(View.VISIBLE);
					} else {
						llEveryDay.setVisibility(View.GONE);
					}
				} else {
					BaseApplication.showStringMsgToast("获取服务器数据失败");
				}
				// Runs on both branches, so when the status fails the adapter gets whatever the
				// list already held.
				limitBookAdapter.addBookModels(drawbookModels);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();
				// The failure panel replaces the content only when nothing has loaded yet.
				if (!isFisrstLoadFinish) {
					llPictureBook.setVisibility(View.GONE);
					rtLoadFaile.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void getRecommendData(String url) {
		HttpUtil httpUtil = new HttpUtil();

		httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				isLoading = true;
				// Only the first load or a retry shows the full-screen animation; later pages use
				// the footer that onBottom makes visible.
				if (isFristLoad) {
					rtImgLoading.setVisibility(View.VISIBLE);
					animationDrawable = (AnimationDrawable) imgLoading
							.getBackground();
					animationDrawable.start();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result.trim();
				HttpResultModel resultModel = HttpResultInfo
						.strToHttpResultModel(str);
				rtImgLoading.setVisibility(View.GONE);
				animationDrawable.stop();
				if (resultModel.getResponseStatus() == 1) {
					isFisrstLoadFinish = true;
					llPictureBook.setVisibility(View.VISIBLE);
					rtLoadFaile.setVisibility(View.GONE);
					isLoading = false;
					isFristLoad = false;
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<DrawbookModel>>() {
					}.getType();
					ArrayList<DrawbookModel> list = gson.fromJson(
							resultModel.getData(), type);
					if (list != null) {
						// The first response replaces the list and shows or hides the section
						// depending on whether it is empty; later pages are appended.
						if (isFrist) {
							isFrist = false;
							if (list.size() > 0) {
								bookRemmendModels.clear();
								bookRemmendModels.addAll(list);
								llRemmend.setVisibility(View.VISIBLE);
							} else {
								llRemmend.setVisibility(View.GONE);
							}
						} else {
							bookRemmendModels.addAll(list);
						}
						// The adapter receives the whole accumulated list, not just the new page.
						adapter.addBookModels(bookRemmendModels);

						// A short page marks the end: a page of 21 items keeps paging open, while
						// a page of 15 sets isOver so that onBottom only shows a toast.
						if (list.size() < ONECE_LOAD_NUM)
							isOver = true;
					}
					llLoadingMore.setVisibility(View.GONE);
				} else {
					BaseApplication.showStringMsgToast("获取服务器数据失败");
					isLoading = false;
					isFrist = false;
					isFristLoad = false;
					llLoadingMore.setVisibility(View.GONE);
					// On a non-1 status, the flags are cleared the same way as on a network
					// failure, so onBottom can try again.
					if (!isFisrstLoadFinish) {
						llPictureBook.setVisibility(View.GONE);
						rtLoadFaile.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				isLoading = false;
				isFrist = false;
				isFristLoad = false;
				llLoadingMore.setVisibility(View.GONE);
				BaseApplication.showErrorNetworkToast();
				if (!isFisrstLoadFinish) {
					llPictureBook.setVisibility(View.GONE);
					rtLoadFaile.setVisibility(View.VISIBLE);
				}
				rtImgLoading.setVisibility(View.GONE);
				animationDrawable.stop();
			}
		});
	}

	@Override
	public void onBottom() {
		Log.d("scrollviewPitc", "底部");
		// Once isOver is set, each bottom hit hides the footer and shows the finished toast
		// without sending a request.
		if (isOver) {
			llLoadingMore.setVisibility(View.GONE);
			BaseApplication.showResIdMsgToast(R.string.title_loading_finished);
			return;
		}
		if (!isOver && !isLoading) {
			// Setting isFisrstLoadFinish here means a failed page request keeps the content
			// visible and only shows a toast.
			isFisrstLoadFinish = true;
			isLoading = true;
			llLoadingMore.setVisibility(View.VISIBLE);

			// The next range starts after the items already held: with 21 items held, startNum is
			// 22 and endNum is 42.
			startNum = bookRemmendModels.size() + 1;
			endNum = bookRemmendModels.size() + ONECE_LOAD_NUM;
			teacherRecommendUrl = GrowingUrlMethod.getTeacherRecommendUrl(
					childId, startNum, endNum);
			getRecommendData(teacherRecommendUrl);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check is needed because animationDrawable is only assigned when a first-load
		// request starts.
		rtImgLoading.setVisibility(View.GONE);
		// 销毁动画动画
		if (animationDrawable != null)
			animationDrawable.stop();
	}
}
