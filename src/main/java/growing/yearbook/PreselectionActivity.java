/*
 * Lets the user pick yearbook photos and videos across four pager tabs, labelled by the tabs
 * array, and then either confirm them or auto-create pages from them. The fragments report picks
 * and removals through EventBus. The activity keeps the session picks in selectImages, mirrors
 * each pick into the local pre-selection table through YearBookSqliteDAL, and broadcasts the
 * running count back to the tabs. The launch extras are read once in initData. They decide whether
 * the bottom bar and the first tab's count are shown, and each fragment receives a copy of them.
 */
package growing.yearbook;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.DataHolder;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.browse.PreviewPhotoView;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.model.MyPhotoModel;
import growing.myview.MyAlertDialog;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.yearbook.adapter.ActivityFragmentPagerAdapter;
import growing.yearbook.model.AutoCreatePageModel;
import growing.yearbook.model.PageFileModel;
import growing.yearbook.model.YearbookFileModel;
import growing.yearbook.sqlite.YearBookSqliteDAL;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;

/**
 * Serves as the click listener for the four tab headers, the preview button and the confirm
 * button; onClick dispatches on the view id.
 */
public class PreselectionActivity extends ToolBarDefaultActivity implements
		View.OnClickListener {

	private LinearLayout mTitle;
	private TextView mTxtPreselection;
	private View mPreselectionLine;
	private RelativeLayout mLlPreselection;
	private TextView mTxtCollection;
	private View mCollectionLine;
	private RelativeLayout mLlCollection;
	private TextView mTxtClass;
	private View mClassLine;
	private RelativeLayout mLlClass;
	private TextView mTxtFamily;
	private View mFamilyLine;
	private RelativeLayout mLlFamily;
	private ViewPager mViewpager;
	private Button mBtnPreview;

	/**
	 * Sets the tab shown at start and the tab returned to after a confirm; this class only ever
	 * assigns it 0.
	 */
	private int refreshPostion = 0;
	/**
	 * Holds one label per pager page, and index i is passed to fragment i as pager_content, so its
	 * length must match the loop bound of 4 in initData.
	 */
	private String[] tabs = {"预选","收藏","班级","家庭"};
	private String mBookId;
	private int maxCount;
	/**
	 * Gets its value from the ALREADY_ADD extra; sendBusmodel adds it to the selection size, and
	 * confirm checks it to choose between clearing selections (greater than 0) and offering
	 * auto-creation (0).
	 */
	private int alreadyAddNum;
	private Button mPhoneImageBtn;
	private ActivityFragmentPagerAdapter pagerAdapter;
	/**
	 * When true, the bottom bar is hidden and the confirm button ignores clicks.
	 */
	private boolean isFromAddFile;
	private ArrayList<PageFileModel> pagerModels;
	private PageFileModel addModel;
	private RelativeLayout rtBottom;

	/**
	 * These are the intent extra keys; initData repeats the same literals as fragment argument
	 * keys instead of using these constants, so renaming one here does not change what the
	 * fragments read.
	 */
	public static final String BOOK_ID                   	= "book_id";
	public static final String MAX_COUNT                  	= "max_count";
	public static final String ALREADY_ADD               	= "already_add";
	public static final String IS_FORM_ADD_FILE          	= "is_form_add_file";
	public static final String FILE_PAGER_MODELS         	= "file_pager_models";
	public static final String FILE_ADD_MODEL            	= "file_add_model";

	/**
	 * Holds the files picked in this session, in pick order; initData creates it, and the event
	 * handlers and button code rely on it being non-null.
	 */
	private ArrayList<PageFileModel> selectImages;
	private YearBookSqliteDAL yearBookSqliteDAL;
	/**
	 * Controls whether the first tab header shows the stored pre-selection count; initData sets it
	 * only when the launch intent carries extras.
	 */
	private boolean isShowTitleNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// initView must run before initData, because initData sets visibility and text on the
		// views that initView looks up.
		setContentView(R.layout.activity_preselection);
		initView();
		initData();
	}

	/**
	 * Compares each event type by ordinal against three types. A pick is stored in the local table
	 * and appended to selectImages, and a removal deletes by id from both. A successful single add
	 * closes the activity. After a pick or a removal, the count is rebroadcast and the buttons are
	 * refreshed.
	 */
	public void onEventMainThread(EventBusModel busModel) {
		if (busModel.getType() == E_Eventbus_Type.选择成长纪录图片或视频.ordinal()) {
			PageFileModel pageFileModel = busModel.getFileModel();
			if (pageFileModel != null) {
				if (yearBookSqliteDAL == null) {
					yearBookSqliteDAL = new YearBookSqliteDAL(PreselectionActivity.this);
				}
				ArrayList<PageFileModel> fileModels = new ArrayList<>();
				fileModels.add(pageFileModel);
				// Each pick is written to the table as soon as it arrives, so the stored list
				// grows even if the user never confirms.
				yearBookSqliteDAL.addPreSelectionYearBook(fileModels,true,false);

				selectImages.add(pageFileModel);
				sendBusmodel();
			}
			// Runs even when the event carried no file model.
			setBtnText();

		}else if (busModel.getType() == E_Eventbus_Type.移除选择的单个成长纪念图片或视频.ordinal()) {
			String id = busModel.getId();
			if (TextUtils.isEmpty(id)){
				// An empty id leaves the table and the list untouched and skips the count
				// broadcast and the button refresh.
				return;
			}
			if (yearBookSqliteDAL == null) {
				yearBookSqliteDAL = new YearBookSqliteDAL(PreselectionActivity.this);
			}
			yearBookSqliteDAL.delPreSelectionYearBook(id);
			if (selectImages != null && selectImages.size() > 0){
				for (int i = 0; i < selectImages.size(); i++) {
					// Matches on getSourceId, while the confirm path compares getId; only the
					// first match is removed.
					if (id.equals(selectImages.get(i).getSourceId())){
						selectImages.remove(i);
						break;
					}
				}
			}

			sendBusmodel();
			setBtnText();
		}else if (busModel.getType() == E_Eventbus_Type.单个添加成长记录成功.ordinal()){
			finish();
		}

	}


	private void initView() {
		mTxtPreselection = (TextView) findViewById(R.id.txt_preselection);
		mPreselectionLine = findViewById(R.id.activiy_info_line);
		mLlPreselection = (RelativeLayout) findViewById(R.id.ll_preselection);
		mTxtCollection = (TextView) findViewById(R.id.txt_collection);
		mCollectionLine = findViewById(R.id.activity_comment_line);
		mLlCollection = (RelativeLayout) findViewById(R.id.ll_collection);
		mTxtClass = (TextView) findViewById(R.id.txt_class);
		mClassLine = findViewById(R.id.activity_record_line);
		mLlClass = (RelativeLayout) findViewById(R.id.ll_class);
		mTxtFamily = (TextView) findViewById(R.id.txt_family);
		mFamilyLine = findViewById(R.id.activity_reflect_line);
		mLlFamily = (RelativeLayout) findViewById(R.id.ll_family);
		mTitle = (LinearLayout) findViewById(R.id.title);
		mViewpager = (ViewPager) findViewById(R.id.viewpager);
		mBtnPreview = (Button)findViewById(R.id.btn_preview);
		mBtnPreview.setOnClickListener(this);
		mPhoneImageBtn = (Button)findViewById(R.id.phone_image_btn);
		rtBottom = (RelativeLayout)findViewById(R.id.rt_bottom);
		mPhoneImageBtn.setOnClickListener(this);

		mLlPreselection.setOnClickListener(this);
		mLlCollection.setOnClickListener(this);
		mLlClass.setOnClickListener(this);
		mLlFamily.setOnClickListener(this);

		mTxtTitle.setText("预选照片视频");

	}

	private void initData() {
		selectImages = new ArrayList<>();
		yearBookSqliteDAL = new YearBookSqliteDAL(PreselectionActivity.this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mBookId = bundle.getString(BOOK_ID, "");
			maxCount = bundle.getInt(MAX_COUNT, 0);
			alreadyAddNum = bundle.getInt(ALREADY_ADD, 0);
			isFromAddFile = bundle.getBoolean(IS_FORM_ADD_FILE, false);
			pagerModels = bundle.getParcelableArrayList(FILE_PAGER_MODELS);
			addModel = bundle.getParcelable(FILE_ADD_MODEL);
			// In add-file mode, neither the bottom bar nor the header count is shown.
			if (isFromAddFile){
				rtBottom.setVisibility(View.GONE);
				isShowTitleNum = false;
			}else {
				ArrayList<PageFileModel> preSelectionYearBookModels = yearBookSqliteDAL.getPreSelectionYearBookModels();
				// The bar is shown only when the table is empty and the page holds nothing. For
				// example, with 0 stored and alreadyAddNum 0 the bar shows; with 3 stored, the bar
				// hides and the first header gets the tab label followed by 3.
				if (preSelectionYearBookModels != null && preSelectionYearBookModels.size()== 0 && alreadyAddNum == 0){
					rtBottom.setVisibility(View.VISIBLE);
					isShowTitleNum = false;
				}else {
					rtBottom.setVisibility(View.GONE);
					isShowTitleNum = true;
					if (isShowTitleNum) mTxtPreselection.setText("预选 "+preSelectionYearBookModels.size());
				}
			}
		}
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// Page 0 uses PreSelectionFragment1 and pages 1 to 3 use PreSelectionFragment2; every page
		// receives the same extras plus its own tab label.
		for (int i=0;i<4;i++){
			if (i==0){
				PreSelectionFragment1 fragment1 = new PreSelectionFragment1();
				Bundle bundle1 = new Bundle();
				bundle1.putString("book_id", mBookId);
				bundle1.putString("pager_content", tabs[i]);
				bundle1.putInt("max_count", maxCount);
				bundle1.putInt("already_add", alreadyAddNum);
				bundle1.putBoolean("is_form_add_file", isFromAddFile);
				bundle1.putParcelable("file_add_model", addModel);
				bundle1.putParcelableArrayList("file_pager_models", pagerModels);
				fragment1.setArguments(bundle1);
				fragments.add(fragment1);
			}else {
				PreSelectionFragment2 fragment2 = new PreSelectionFragment2();
				Bundle bundle1 = new Bundle();
				bundle1.putString("book_id", mBookId);
				bundle1.putString("pager_content", tabs[i]);
				bundle1.putInt("max_count", maxCount);
				bundle1.putInt("already_add", alreadyAddNum);
				bundle1.putBoolean("is_form_add_file", isFromAddFile);
				bundle1.putParcelableArrayList("file_pager_models", pagerModels);
				bundle1.putParcelable("file_add_model", addModel);
				fragment2.setArguments(bundle1);
				fragments.add(fragment2);
			}
		}

		pagerAdapter = new ActivityFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewpager.setAdapter(pagerAdapter);

		// Swipes keep the header highlight in step here, while taps go through onClick.
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setSelectWeekText(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mViewpager.setCurrentItem(refreshPostion);
		// A limit of 3 keeps all four fragments alive while the user switches tabs.
		mViewpager.setOffscreenPageLimit(3);

		// Called directly because setting the pager to its current page does not fire
		// onPageSelected.
		setSelectWeekText(refreshPostion);

	}


	/**
	 * Marks exactly one of the four headers selected and shows only its underline; a position
	 * outside 0 to 3 changes nothing.
	 */
	private void setSelectWeekText(int position) {
		switch (position) {
			case 0:
				mTxtPreselection.setSelected(true);
				mTxtCollection.setSelected(false);
				mTxtClass.setSelected(false);
				mTxtFamily.setSelected(false);
				mPreselectionLine.setVisibility(View.VISIBLE);
				mCollectionLine.setVisibility(View.INVISIBLE);
				mClassLine.setVisibility(View.INVISIBLE);
				mFamilyLine.setVisibility(View.INVISIBLE);
				break;
			case 1:
				mTxtPreselection.setSelected(false);
				mTxtCollection.setSelected(true);
				mTxtClass.setSelected(false);
				mTxtFamily.setSelected(false);
				mPreselectionLine.setVisibility(View.INVISIBLE);
				mCollectionLine.setVisibility(View.VISIBLE);
				mClassLine.setVisibility(View.INVISIBLE);
				mFamilyLine.setVisibility(View.INVISIBLE);
				break;
			case 2:
				mTxtPreselection.setSelected(false);
				mTxtCollection.setSelected(false);
				mTxtClass.setSelected(true);
				mTxtFamily.setSelected(false);
				mPreselectionLine.setVisibility(View.INVISIBLE);
				mCollectionLine.setVisibility(View.INVISIBLE);
				mClassLine.setVisibility(View.VISIBLE);
				mFamilyLine.setVisibility(View.INVISIBLE);
				break;
			case 3:
				mTxtPreselection.setSelected(false);
				mTxtCollection.setSelected(false);
				mTxtClass.setSelected(false);
				mTxtFamily.setSelected(true);
				mPreselectionLine.setVisibility(View.INVISIBLE);
				mCollectionLine.setVisibility(View.INVISIBLE);
				mClassLine.setVisibility(View.INVISIBLE);
				mFamilyLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_preselection:
			setSelectWeekText(0);
			// Passing false turns off the scroll animation; onPageSelected still fires and repeats
			// the header update.
			mViewpager.setCurrentItem(0,false);
			break;
		case R.id.ll_collection:
			setSelectWeekText(1);
			mViewpager.setCurrentItem(1,false);
			break;
		case R.id.ll_class:
			setSelectWeekText(2);
			mViewpager.setCurrentItem(2,false);
			break;
		case R.id.ll_family:
			setSelectWeekText(3);
			mViewpager.setCurrentItem(3,false);
			break;
			case R.id.btn_preview://预览
				// Passes an empty file id, so the preview opens at the first photo.
				gotoPreview(selectImages,"");
				break;

			case R.id.phone_image_btn://确认
				// In add-file mode the bar is hidden, and this guard also ignores any click that
				// reaches it.
				if (isFromAddFile){
					return;
				}else {//是否自动生成页面
					// When the page already holds files, confirming jumps back to the first tab,
					// posts an event telling the tabs to drop their other selections, and empties
					// the local selection.
					if (alreadyAddNum > 0){
						if (yearBookSqliteDAL == null) {
							yearBookSqliteDAL = new YearBookSqliteDAL(PreselectionActivity.this);
						}
						ArrayList<PageFileModel> preSelectionYearBookModels = yearBookSqliteDAL.getPreSelectionYearBookModels();
						ArrayList<PageFileModel> unSetList = new ArrayList<>();
						if (preSelectionYearBookModels != null && preSelectionYearBookModels.size() > 0){
							// Uses the id as both key and value; the map only serves the
							// containsKey lookups below.
							HashMap<String, String> preSelectionMap = new HashMap<>();//预选数据id集合
							for (PageFileModel pageFileModel : preSelectionYearBookModels) {
								preSelectionMap.put(pageFileModel.getId(), pageFileModel.getId());
							}

							if (preSelectionMap.size() > 0 && selectImages != null && selectImages.size() > 0) {
								for (PageFileModel pageFileModel : selectImages) {
									if (!preSelectionMap.containsKey(pageFileModel.getId())) {
										unSetList.add(pageFileModel);
									}
								}
							}
						}

						refreshPostion = 0;
						mViewpager.setCurrentItem(refreshPostion);
						setSelectWeekText(refreshPostion);
						EventBusModel busModel = new EventBusModel();
						busModel.setType(E_Eventbus_Type.添加预选成功后清除其他选择项.ordinal());
						EventBus.getDefault().post(busModel);

						// Clears the selection after the post so that setBtnText returns the
						// buttons to their disabled state.
						selectImages.clear();
						setBtnText();
					}else {
						// When the page is empty, asks the user before generating pages from the
						// selection.
						showTrueDialog("检测到页面尚未插入任何图片、视频，是否按照预选自动生成","自动生成");
					}
				}
				break;
		}
	}

	/**
	 * On the positive button, converts each selected PageFileModel to a YearbookFileModel and
	 * calls autoCreatePage. Nothing is sent if the selection is empty or alreadyAddNum has become
	 * non-zero. File type 2 maps to isVideo 1, and any other type maps to 0.
	 */
	private void showTrueDialog(String string, String stringR) {
		new MyAlertDialog().showAlertDialog(PreselectionActivity.this, "", string, stringR, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (alreadyAddNum == 0 && selectImages != null && selectImages.size() > 0){
					ArrayList<YearbookFileModel> list = new ArrayList<YearbookFileModel>();
					for (PageFileModel pageFileModel : selectImages) {
						YearbookFileModel fileModel = new YearbookFileModel();
						fileModel.setId(pageFileModel.getId());
						fileModel.setFileName(pageFileModel.getFileName());
						fileModel.setFileDate(pageFileModel.getShootDate());
						fileModel.setThumbnail(pageFileModel.getThumbnail());
						fileModel.setFilePath(pageFileModel.getFilePath());
						fileModel.setIsVideo(pageFileModel.getFileType() == 2 ? 1:0);
						list.add(fileModel);
					}

					AutoCreatePageModel createPageModel = new AutoCreatePageModel();
					createPageModel.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());
					createPageModel.setBookId(mBookId);
					createPageModel.setFileList(list);
					autoCreatePage(createPageModel,selectImages);
				}
			}
		}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the finished activity stops receiving
		// events.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * With picks present, enables confirm, shows preview and puts the count in both labels; for
	 * example, 2 picks give labels ending in (2). With no picks, confirm is unclickable and
	 * preview is hidden. When counts are shown, the first tab label is re-read from the local
	 * table on every call.
	 */
	private void setBtnText() {
		if (selectImages != null && selectImages.size() > 0){
			mBtnPreview.setVisibility(View.VISIBLE);
			mPhoneImageBtn.setText("确认"+"("+selectImages.size()+")");
			mBtnPreview.setText("预览"+"("+selectImages.size()+")");
			mPhoneImageBtn.setClickable(true);
			mPhoneImageBtn.setBackgroundColor(Color.parseColor("#5ac46c"));
		}else {
			mPhoneImageBtn.setText("确认");
			mBtnPreview.setText("预览");
			mBtnPreview.setVisibility(View.GONE);
			mPhoneImageBtn.setClickable(false);
			mPhoneImageBtn.setBackgroundColor(Color.parseColor("#dddddd"));
		}
		if (isShowTitleNum){
			if (yearBookSqliteDAL == null) {
				yearBookSqliteDAL = new YearBookSqliteDAL(PreselectionActivity.this);
			}
			ArrayList<PageFileModel> preSelectionYearBookModels = yearBookSqliteDAL.getPreSelectionYearBookModels();
			if (preSelectionYearBookModels != null && preSelectionYearBookModels.size() > 0){
				mTxtPreselection.setText("预选 "+preSelectionYearBookModels.size());
			}else {
				mTxtPreselection.setText("预选");
			}
		}else {
			mTxtPreselection.setText("预选");
		}

	}

	/**
	 * count is the session picks plus alreadyAddNum; for example, 2 picks with 5 already added
	 * gives 7. alreadyCurrentCount carries only the 2 session picks.
	 */
	private void sendBusmodel() {
		EventBusModel busModel = new EventBusModel();//调整已选中
		busModel.setType(E_Eventbus_Type.已经选择成长纪录数量图片或视频.ordinal());
		busModel.setCount(selectImages.size()+alreadyAddNum);
		busModel.setAlreadyCurrentCount(selectImages.size());
		EventBus.getDefault().post(busModel);
	}

	/**
	 * Posts the model as a UTF-8 JSON body. On status 1 with data "true", it stores the files
	 * locally, posts the auto-create success event and finishes the activity. Every other outcome
	 * shows a failure toast and leaves the activity open.
	 */
	protected void autoCreatePage(AutoCreatePageModel createPageModel, final ArrayList<PageFileModel> fileModels) {
		String url = YearbookMethod.autoCreatePage();
		String CreatePageModels = new Gson().toJson(createPageModel);
		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below is not
			// expected to run.
			entity = new StringEntity(CreatePageModels, "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		new HttpUtil().sendToKenPostAsyncRequest(url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The loading dialog opened in onStart is closed first on both the success
						// path and the failure path.
						closeLoadingDialog();
						String json = responseInfo.result.trim();
						HttpResultModel resultModel = HttpResultInfo
								.strToHttpResultModel(json);
						if (resultModel.getResponseStatus() == 1) {
							if (resultModel.getData().equals("true")) {
								if (yearBookSqliteDAL == null) {
									yearBookSqliteDAL = new YearBookSqliteDAL(PreselectionActivity.this);
								}
								if (fileModels != null && fileModels.size() > 0){
									// Stores the submitted files in the local table before
									// notifying listeners and closing.
									yearBookSqliteDAL.addPreSelectionYearBook(fileModels,true,false);
								}
								EventBusModel busModel = new EventBusModel();
								busModel.setType(E_Eventbus_Type.根据预选自动生成内页成功.ordinal());
								EventBus.getDefault().post(busModel);
								finish();
							} else {
								BaseApplication.showStringMsgToast("添加失败");
							}
						} else {
							BaseApplication.showStringMsgToast("添加失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeLoadingDialog();
						BaseApplication.showStringMsgToast("添加失败");
					}
				});

	}

	/**
	 * Keeps only items with file type 1 for the preview and drops other types. position stays 0
	 * unless fileId matches an id in the filtered list. The list is handed over through DataHolder
	 * rather than the intent, so it is set before startActivity.
	 */
	private void gotoPreview(ArrayList<PageFileModel> filePathsModels, String fileId) {
		if (filePathsModels == null || filePathsModels.size() <= 0) {
			// A null or empty list opens nothing.
			return;
		}
		Intent intent = new Intent(PreselectionActivity.this,
				PreviewPhotoView.class);
		ArrayList<MyPhotoModel> list = new ArrayList<MyPhotoModel>();
		for (PageFileModel pathModel : filePathsModels) {
			if (pathModel.getFileType() == 1) {
				MyPhotoModel myPhotoModel = new MyPhotoModel();
				myPhotoModel.photoName = pathModel.getFileName();
				myPhotoModel.photoPath = pathModel.getFilePath();
				myPhotoModel.id = pathModel.getId();
				myPhotoModel.thumbnail = pathModel.getThumbnail();
				list.add(myPhotoModel);
			}
		}
		int position = 0;
		if (!TextUtils.isEmpty(fileId)) {
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (fileId.equals(list.get(i).id)) {
						position = i;
						break;
					}
				}
			}
		}

		Bundle bundle = new Bundle();
		DataHolder.setData(list);
		bundle.putInt("ImagePosition", position);
		bundle.putBoolean("is_show_del", false);
		intent.putExtras(bundle);
		// SINGLE_TOP reuses an existing preview activity if it is already at the top of the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
