/*
 * Shows a yearbook's pages in a swipeable pager and lets the user fill each page's photo/video
 * slots, delete files and edit the page's caption text. The adapter calls back into this activity
 * for add, delete and add-caption clicks; an empty slot opens a picker screen, a filled slot opens
 * a preview. The caption is edited in an overlay panel, which setModel and initEditData reload for
 * the page's row and length limits. Deletions and caption changes go to the server, and on success
 * this activity posts an EventBus event; it receives refreshed page lists through
 * onEventMainThread.
 */
package growing.yearbook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.StartVideoUtils;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import com.eldevio.medialibrary.preview.HackyViewPager;
import growing.myview.MyAlertDialog;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.yearbook.adapter.MakePageYearbookAdapter;
import growing.yearbook.model.E_PageType;
import growing.yearbook.model.PageFileModel;
import growing.yearbook.model.PageModel;
import growing.yearbook.model.UpdatePageIntroModel;
import growing.yearbook.sqlite.YearBookSqliteDAL;
import growing.yearbook.utils.CommonUtils;
import growing.yearbook.utils.LinedEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

/**
 * Acts as the listener for all three adapter callbacks, so onCreate must register it with the
 * adapter before pages can react to clicks.
 */
public class MakePageYearbook extends Activity implements
		MakePageYearbookAdapter.onAddClickListener,
		MakePageYearbookAdapter.onDelClickListener,
		MakePageYearbookAdapter.onAddContentClickListener {

	HackyViewPager pager;
	private MakePageYearbookAdapter adapter;
	/**
	 * Extra keys read in onCreate; gotoPreview writes the same literal strings for
	 * YearbookPhotoView.
	 */
	public static final String PHOTO_LIST_MODEL = "photo_list_model";
	public static final String NOT_EMPTY_PAGE_FILE_MODELS = "not_empty_page_file_models";
	public static final String IMAGE_POSITION = "ImagePosition";
	public static final String BOOK_ID = "book_id";
	public static final String PAGE_WIDTH = "page_width";
	/**
	 * Files already placed in pages, passed to the picker and the preview; replaced whenever a
	 * refresh event arrives.
	 */
	private ArrayList<PageFileModel> notEmptyPageFileModels;
	private String bookId;
	private int pageWidth;

	private StartVideoUtils mVideoUtils;

	/**
	 * Page shown in the pager, updated on every page change together with currentIndex.
	 */
	private PageModel mPageFileModel;

	private DisplayImageOptions mOptions;
	private TextView tvTitle;
	RelativeLayout rtTitle;
	private LinearLayout llReturn;
	private ProgressDialog mDialog;
	/**
	 * Zero-based pager position; updateModel sends it plus one as the page number.
	 */
	int currentIndex;
	ArrayList<PageModel> mPhotoModels;
	private YearBookSqliteDAL yearBookSqliteDAL;
	private CommonUtils commonUtils;

	private LinearLayout mLlDialogClose;
	private TextView mTvLength;
	private TextView tvEditTrue;
	private PageModel mModel;
	private LinearLayout llBgEdit;

	/**
	 * Caption text as it was when the edit panel opened, compared on confirm to decide whether
	 * anything must be sent.
	 */
	private String beforeModificationContent;
	private int wordLength;
	/**
	 * Maximum number of characters, linesNum times wordLength, set in setModel.
	 */
	private int contentCount;
	private int linesNum;
	private LinedEditText mEtContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before anything else so refresh events can arrive; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// Must run before setContentView, since the window feature can only be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_page_year_book_view);
		rtTitle = (RelativeLayout) findViewById(R.id.preview_actionbar_browse);
		tvTitle = (TextView) findViewById(R.id.preview_actionbar_browse_title_tv);
		llReturn = (LinearLayout) findViewById(R.id.preview_actionbar_browse_ll);
		// Needs the views inflated by setContentView, so it cannot move above it.
		initEditView();
		mVideoUtils = new StartVideoUtils(this, 0);
		yearBookSqliteDAL = new YearBookSqliteDAL(this);
		commonUtils = new CommonUtils(this);
		Bundle bundle = getIntent().getExtras();
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_load)
				.showImageForEmptyUri(R.drawable.image_empty)
				.showImageOnFail(R.drawable.image_error).cacheInMemory(false)
				.cacheOnDisc(false).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();

		// Without extras, mPhotoModels stays null and the activity closes once the pager is set
		// up.
		if (bundle != null) {
			currentIndex = bundle.getInt(IMAGE_POSITION);
			mPhotoModels = (ArrayList<PageModel>) bundle
					.getSerializable(PHOTO_LIST_MODEL);
			// The start index comes from the caller and must be a valid index into the list.
			mPageFileModel = mPhotoModels.get(currentIndex);
			pageWidth = bundle.getInt(PAGE_WIDTH);
			notEmptyPageFileModels = bundle
					.getParcelableArrayList(NOT_EMPTY_PAGE_FILE_MODELS);
			bookId = bundle.getString(BOOK_ID, "");
		}
		pager = (HackyViewPager) findViewById(R.id.preview_photo_view_pager_hvp);
		pager.setOffscreenPageLimit(0);

		adapter = new MakePageYearbookAdapter(MakePageYearbook.this,
				mPhotoModels, pageWidth);
		pager.setAdapter(adapter);
		adapter.setAddClickListener(this);
		adapter.setDelClickListener(this);
		adapter.setAddContentClickListener(this);
		pager.setCurrentItem(currentIndex);
		if (mPhotoModels == null) {
			finish();
			return;
		}
		// Title shows the one-based position over the total, e.g. index 2 of 10 pages gives
		// "3/10".
		tvTitle.setText((currentIndex + 1) + "/" + mPhotoModels.size());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				mPageFileModel = mPhotoModels.get(currentIndex);
				tvTitle.setText((currentIndex + 1) + "/" + mPhotoModels.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		llReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Swallow clicks on the edit panel background
		llBgEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Loads a page's limits into the editor state; for a page with 5 rows of 20 characters,
	 * contentCount becomes 100. With null, the previous limits and text stay.
	 */
	public void setModel(PageModel mModel) {
		this.mModel = mModel;
		if (null != mModel) {
			linesNum = this.mModel.getRowNum();
			wordLength = this.mModel.getRowWordLength();
			contentCount = linesNum * wordLength;
			beforeModificationContent = this.mModel.getPageWord();
		}
	}

	/**
	 * Binds the edit panel views once and adds the single length watcher; the click listeners are
	 * set again each time initEditData runs.
	 */
	private void initEditView() {
		mLlDialogClose = (LinearLayout) findViewById(R.id.ll_dialog_close);
		llBgEdit = (LinearLayout) findViewById(R.id.ll_bg_edit);
		mEtContent = (LinedEditText) findViewById(R.id.et_content);
		mTvLength = (TextView) findViewById(R.id.tv_length);
		tvEditTrue = (TextView) findViewById(R.id.tv_edit_true);
		initEditData();
		// Added once, after the first initEditData; the later initEditData calls from
		// showEditDialog keep this single watcher. temp is set in onTextChanged and read in
		// afterTextChanged, so the check always sees the text after the edit.
		mEtContent.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The count from commonUtils.search, given the text, the newline and the row
				// length, is shown on the counter and checked against linesNum.
				int status = commonUtils.search(temp.toString(), "\n",
						wordLength);

				// Limits are only enforced when the page has positive row and length settings; a
				// page with zero rows accepts any text.
				if (status > 0 && linesNum > 0 && contentCount > 0) {
					if (status > linesNum || temp.length() > contentCount) {
						BaseApplication.showStringMsgToast("字数和行数超出限制");
						selectionStart = mEtContent.getSelectionStart();
						selectionEnd = mEtContent.getSelectionEnd();
						// Requires both selection ends to be above 0 so delete never gets a
						// negative start; the typed character just left of the cursor is removed,
						// e.g. a cursor at 11 deletes range 10 to 11.
						if (selectionStart > 0 && selectionEnd > 0) {
							s.delete(selectionStart - 1, selectionEnd);// 删除多余输入的字
							int tempSelection = selectionEnd;
							// setText resets the cursor, so it is put back one place left of its
							// old end, where the removed character was.
							mEtContent.setText(s);
							mEtContent.setSelection(tempSelection - 1);
						}
					}
				}
				setTextNum(status);
			}
		});
	}

	/**
	 * Called on first set-up and again each time the panel opens, so the listeners here are
	 * replaced rather than stacked.
	 */
	private void initEditData() {
		llBgEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Closing discards the edit: the keyboard is hidden, the panel hidden and the text cleared
		// without any request.
		mLlDialogClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(mEtContent, MakePageYearbook.this);
				llBgEdit.setVisibility(View.GONE);
				mEtContent.setText("");
			}
		});
		tvEditTrue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(mEtContent, MakePageYearbook.this);
				String content = mEtContent.getText().toString();
				// A request goes out only when the text changed: empty to text, text to empty, or
				// one text to another. Empty to empty or identical text sends nothing.
				if (TextUtils.isEmpty(beforeModificationContent)) {
					if (!TextUtils.isEmpty(content)) {
						updateModel(content);
					}
				} else {
					if (TextUtils.isEmpty(content)) {
						updateModel(content);
					} else {
						if (beforeModificationContent.equals(content)) {

						} else {
							updateModel(content);
						}
					}
				}

				llBgEdit.setVisibility(View.GONE);
				mEtContent.setText("");
			}
		});
		// This allows three lines more than the row count. The row limit itself is enforced by the
		// watcher added in initEditView.
		mEtContent.setMaxLines(linesNum + 3);
		// The counter shows the used-row count over linesNum, or "0/" and the row count when the
		// page has no caption yet.
		if (null != mModel) {
			if (TextUtils.isEmpty(mModel.getPageWord())) {
				mTvLength.setText("0/" + linesNum);
			} else {
				mEtContent.setText(mModel.getPageWord());
				int wordLength = mModel.getPageWord().length();
				int status = commonUtils.search(mModel.getPageWord(), "\n",
						this.wordLength);
				mTvLength.setText(status + "/" + linesNum);
			}
		}

		// The cursor stays hidden until the field gains focus, as the focus listener below
		// switches it.
		KeyBoardUtils.closeKeybord(mEtContent, this);
		mEtContent.setCursorVisible(false);
		mEtContent
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							mEtContent.setCursorVisible(true);
						} else {
							mEtContent.setCursorVisible(false);
						}
					}
				});
	}

	/**
	 * Builds the caption request from the current user, the book id and the one-based page of the
	 * pager's current position, not of the model passed to setModel.
	 */
	private void updateModel(String content) {
		UpdatePageIntroModel updatePageIntroModel = new UpdatePageIntroModel();
		updatePageIntroModel.setAdderId(GlobalVariable.getGlobalVariable()
				.getCurrentUserId());
		updatePageIntroModel.setBookId(bookId);
		updatePageIntroModel.setPageNum(currentIndex + 1);
		updatePageIntroModel.setContent(content);
		updatePageIntro(updatePageIntroModel);

	}

	private void setTextNum(int status) {
		mTvLength.setText(status + "/" + linesNum);
	}

	@Override
	public void onResume() {
		// Page statistics are reported on resume and pause around the framework calls.
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// 事件处理

	public void onEventMainThread(EventBusModel model) {
		if (model.getType() == E_Eventbus_Type.分页制作刷新成功.ordinal()) {
			ArrayList<PageModel> pageModels = model.getPageModels();
			// An empty or null list leaves both the adapter and the file list unchanged.
			if (pageModels != null && pageModels.size() > 0) {
				adapter.addModels(pageModels);
				// Keeps the pager on the page the user was viewing after the adapter receives the
				// new models.
				pager.setCurrentItem(currentIndex);
				notEmptyPageFileModels = model.getPageExistFileModels();

			}
		}
	}

	// 接口回调

	@Override
	public void addClickListener(PageFileModel pageFileModel) {
		if (TextUtils.isEmpty(pageFileModel.getFilePath())) {
			Intent intent = new Intent(MakePageYearbook.this,
					PreselectionActivity.class);
			intent.putExtra("book_id", bookId);
			intent.putExtra("is_form_add_file", true);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("file_pager_models",
					notEmptyPageFileModels);
			bundle.putParcelable("file_add_model", pageFileModel);
			intent.putExtras(bundle);
			// Reuses an existing picker instance at the top of the stack instead of stacking
			// another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else {
			// Passes true for the page-list flag, so gotoPreview takes the inner-page branch and
			// the scale and family-photo arguments are not used.
			gotoPreview(notEmptyPageFileModels, pageFileModel.getId(), true, 0,
					false);
		}
	}

	@Override
	public void delClickListener(PageFileModel pageFileModel) {
		showDelDialog("确定删除该照片/视频？", pageFileModel.getId(),
				pageFileModel.getSourceId());
	}

	@Override
	public void addContentClickListener(PageModel pageModel) {
		showEditDialog(pageModel);
	}

	// 功能函数

	private void showEditDialog(PageModel pageModel) {
		llBgEdit.setVisibility(View.VISIBLE);
		setModel(pageModel);
		initEditData();
	}

	/**
	 * Reuses the existing dialog if one is open and only updates its message; does nothing while
	 * the activity is finishing.
	 */
	public void showLoadingDialog(String msg) {
		if (!isFinishing()) {
			if (mDialog == null) {
				mDialog = new ProgressDialog(this);
			}
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage(msg);
			mDialog.setCancelable(true);
			mDialog.show();
		}
	}

	public void closeLoadingDialog() {
		if (!isFinishing()) {
			// The dialog is dropped after dismissing, so the next showLoadingDialog builds a new
			// one.
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}

	/**
	 * Opens the preview only when there are files to show; with a null or empty list nothing
	 * happens.
	 */
	private void gotoPreview(ArrayList<PageFileModel> fileModels, String fileId,
			boolean isPageList, double whScale, boolean isMomPhoto) {
		if (fileModels != null && fileModels.size() > 0) {
			Intent intent = new Intent(this, YearbookPhotoView.class);
			ArrayList<PageFileModel> tempFileModels = new ArrayList<PageFileModel>();
			// Only photos (1) and videos (2) are previewed
			for (PageFileModel loadLocalModel : fileModels) {
				if (loadLocalModel.getFileType() == 1
						|| loadLocalModel.getFileType() == 2) {
					tempFileModels.add(loadLocalModel);
				}
			}

			// Defaults to the first item when fileId is empty or not among the kept files; e.g. a
			// matching id at index 3 of the filtered list opens at 3.
			int position = 0;
			if (!TextUtils.isEmpty(fileId) && tempFileModels.size() > 0) {
				for (int i = 0; i < tempFileModels.size(); i++) {
					if (fileId.equals(tempFileModels.get(i).getId())) {
						position = i;
						break;
					}
				}
			}

			Bundle bundle = new Bundle();
			bundle.putInt("ImagePosition", position);
			bundle.putParcelableArrayList("photo_list_model",
					tempFileModels);
			bundle.putBoolean("is_show_del", true);
			// Non-page previews carry the width/height scale and pick the family-photo or
			// portfolio page type; page-list previews only set the inner-page type.
			if (!isPageList) {
				bundle.putDouble("pic_whscale", whScale);
				bundle.putBoolean("is_page_list", false);
				if (isMomPhoto) {
					bundle.putInt("e_page_type",
							E_PageType.全家福.ordinal());
				} else {
					bundle.putInt("e_page_type",
							E_PageType.作品集.ordinal());
				}
			} else {
				bundle.putBoolean("is_page_list", true);
				bundle.putInt("e_page_type",
						E_PageType.内页照片视频.ordinal());
			}

			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	/**
	 * The delete request is sent only when the user confirms the dialog.
	 */
	private void showDelDialog(String msg, final String id,
			final String sourceId) {
		new MyAlertDialog().showAlertDialog(MakePageYearbook.this, "删除",
				msg, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delYearbookFile(id, sourceId);
					}
				}).show();
	}

	/**
	 * Deletion counts as done only when the response status is 1 and its data is the string
	 * "true"; any other response shows the failure toast.
	 */
	protected void delYearbookFile(String id, final String sourceId) {
		String url = YearbookMethod.delYearbookFile(id);
		new HttpUtil().sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog("正在删除");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeLoadingDialog();
						String result = responseInfo.result;
						HttpResultModel strToHttpResultModel = HttpResultInfo
								.strToHttpResultModel(result.trim());
						if (strToHttpResultModel.getResponseStatus() == 1) {
							String data = strToHttpResultModel.getData();
							if (data.equals("true")) {
								// For files with a source id, the local database record's page
								// number is set to 0; the DAL is created here if it is missing.
								if (!TextUtils.isEmpty(sourceId)) {
									if (yearBookSqliteDAL == null) {
										yearBookSqliteDAL = new YearBookSqliteDAL(
												MakePageYearbook.this);
									}
									yearBookSqliteDAL
											.UpdateFileModelPageNum(sourceId,
													0);
								}
								BaseApplication.showStringMsgToast("删除成功");
								EventBusModel eventBusModel = new EventBusModel();
								eventBusModel
										.setType(E_Eventbus_Type.分页制作单个删除成功
												.ordinal());
								// Other screens learn of the deletion only through this event;
								// this activity does not change its own adapter here.
								EventBus.getDefault().post(eventBusModel);
							} else {
								BaseApplication.showStringMsgToast("删除失败");
							}
						} else {
							BaseApplication.showStringMsgToast("删除失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure closes the dialog and shows the network error toast.
						closeLoadingDialog();
						BaseApplication.showErrorNetworkToast();
					}
				});
	}

	/**
	 * Sends the caption model as a UTF-8 JSON body; the loading dialog covers the request from
	 * start to response.
	 */
	protected void updatePageIntro(UpdatePageIntroModel updatePageIntroModel) {
		String url = YearbookMethod.updatePageIntro();
		Gson gson = new Gson();
		String jsonDate = gson.toJson(updatePageIntroModel);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(jsonDate, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtil().sendToKenPostAsyncRequest(url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog("正在添加");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeLoadingDialog();
						String result = responseInfo.result;
						HttpResultModel strToHttpResultModel = HttpResultInfo
								.strToHttpResultModel(result.trim());
						if (strToHttpResultModel.getResponseStatus() == 1) {
							String data = strToHttpResultModel.getData();
							// On success only the event is posted; the page models held here are
							// not changed in this method.
							if (data.equals("true")) {
								EventBusModel eventBusModel = new EventBusModel();
								eventBusModel
										.setType(E_Eventbus_Type.分页制作单个添加描述
												.ordinal());
								EventBus.getDefault().post(eventBusModel);
							} else {
								BaseApplication.showStringMsgToast("添加失败");
							}
						} else {
							BaseApplication.showStringMsgToast("添加失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						BaseApplication.showErrorNetworkToast();
						closeLoadingDialog();
					}
				});
	}
}
