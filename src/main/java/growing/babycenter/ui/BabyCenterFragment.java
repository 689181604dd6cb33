/*
 * Shows the baby-centre screen: a cover-flow gallery of the children linked to the current user,
 * the selected child's name, school and relative count, and a paged feed of that child's entries
 * with a publish menu. On view creation the header view is built and handed to the feed adapter.
 * The cached first page is shown from SQLite, then signed GET requests load the child list, the
 * relatives and a fresh first page. Choosing another child stores its id, posts the model on
 * EventBus and reloads relatives and feed. mAddDate holds the paging cursor for load-more.
 * EventBus events from other screens patch favourites, comments and likes or trigger full reloads.
 */
package growing.babycenter.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.eldevio.common.model.FileModel;
import com.eldevio.medialibrary.LocalFileBundle;
import com.eldevio.medialibrary.shoot.CameraRecordingShootBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.album.ClassAlbum;
import growing.babycenter.BabyConterDialog;
import growing.babycenter.CoverFlowAdapter;
import growing.babycenter.adapter.ChildDynamicAdapter;
import growing.babycenter.method.BabyConterMethod;
import growing.common.BaseApplication;
import growing.common.BaseFragment;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.MenuDAL;
import growing.common.MySetColorActionSheet;
import growing.common.SPUtils;
import growing.common.method.DynamicAlbumMethod;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HomePageMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.MindMethod;
import growing.common.recyclerview.EmptyRecyclerView;
import growing.common.recyclerview.MyItemDecoration;
import growing.home.SwitchStudentActivity;
import growing.home.add.CreateAlbumActivity;
import growing.home.add.SendBlogActivity;
import growing.home.add.UploadVideoActivity;
import growing.home.dynamicalbum.DynamicAlbumActivity;
import growing.home.dynamicalbum.DynamicAlbumTemplateListActivity;
import growing.model.DynamicChangeModel;
import growing.model.DynamicModel;
import growing.model.EventBusModel;
import growing.model.EventCommonModel;
import growing.model.HomeDynamicModel;
import growing.model.MenuModel;
import growing.model.MyPhotoModel;
import growing.model.MyVideoModel;
import growing.model.ParentModel;
import growing.model.UserStudentModel;
import growing.more.beautifularticle.ClassBlogActivity;
import growing.myview.MyAlertDialog;
import growing.parentaldiary.ui.ParentalDiaryEditActivity;
import growing.parentaldiary.ui.ParentalDiaryListActivity;
import growing.sqlite.DynamicSqliteDAL;
import growing.swipetoloadlibrary.OnLoadMoreListener;
import growing.swipetoloadlibrary.OnRefreshListener;
import growing.swipetoloadlibrary.SwipeToLoadLayout;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import recycler.coverflow.CoverFlowLayoutManger;
import recycler.coverflow.RecyclerCoverFlow;

/**
 * 宝贝中心
 */
public class BabyCenterFragment extends BaseFragment implements View.OnClickListener,
		OnRefreshListener, OnLoadMoreListener, ChildDynamicAdapter.ChildDynamicLinstencer,
		MySetColorActionSheet.ActionSheetListener,EasyPermissions.PermissionCallbacks{

	/**
	 * Entry whose action sheet was opened last; the delete and privacy choices in
	 * onOtherButtonClick act on this entry.
	 */
	private DynamicModel mDynamicModel;

	private LinearLayout mLlGrowingUp,mLlMemo,mLlGraphicDeeds,mLlDynamicAlbum;

	/**
	 * Relative count from the last response that had a non-empty list; an empty list leaves the
	 * previous count in place.
	 */
	private int childParent=0;

	private RecyclerCoverFlow mReGallery;
	private CoverFlowAdapter mCoverFlowAdapter;
	/**
	 * Backing list for the cover-flow gallery, so gallery positions index into it; each successful
	 * child-list load replaces the whole list.
	 */
	private ArrayList<UserStudentModel> mStudentModels;
	private TextView mTxtChildNum,mTxtChildName,mTxtChildSchool;

	private RelativeLayout mReChildFamilyInfor;

	//宝贝动态列表Begin
	private SwipeToLoadLayout mSwipe;
	/**
	 * List inside the SwipeToLoadLayout; it holds the header view followed by the feed entries.
	 */
	private EmptyRecyclerView mSwipeTarget;

	private ChildDynamicAdapter mDynamicAdapter;

	private ImageView mImgAdd;

	private Toolbar mToolbar;

	private static final String TAG=BabyCenterFragment.class.getName();

	/**
	 * Page size for the feed requests, passed into the URL as a string.
	 */
	private static final String ON_PAGE_NUM="20";

	/**
	 * Currently selected child. Set when a loaded list contains the current child id, from the
	 * first item as a fallback, or on gallery selection. Passed to the edit screen.
	 */
	private UserStudentModel mModel;

	/**
	 * SQLite cache for the first feed page; initData creates it before the first initDynamic call,
	 * which writes into it.
	 */
	private DynamicSqliteDAL mDal;

	private BabyConterDialog mDialog;

	private View view;
	//宝贝中心Begin
	private TextView mTxtModify;
	/**
	 * Header view inflated on its own and given to ChildDynamicAdapter, so the gallery and child
	 * details scroll together with the feed.
	 */
	private View mHodlerView;
	//宝贝中心End

	private String mAddDate="";
	/**
	 * Request code for the shooting screen, matched in onActivityResult; 103 is used separately
	 * for the app-settings page.
	 */
	public static final int FLAG_SELECT_CAMERA = 102;
	/**
	 * Id of the entry picked for the action sheet, used by the default delete branch.
	 */
	private String mDelId;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole life, which is longer than its view; the handlers
		// below use mDynamicAdapter, which initData creates.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 更改照片收藏
	 * @param mMyPhotoModel
	 */
	public void onEventMainThread(MyPhotoModel mMyPhotoModel) {
		// A type of 1 removes the photo from its entry in the feed; any other type only updates
		// its favourite flag.
		if(mMyPhotoModel.type!= 1){
			mDynamicAdapter.changePhotoFavorite(mMyPhotoModel.dynamicId, mMyPhotoModel.id,
					mMyPhotoModel.isFavorite);
		}else{
			mDynamicAdapter.removePhoto(mMyPhotoModel.dynamicId, mMyPhotoModel.id);
		}
	}

	/**
	 * 更改动态评论与赞
	 * @param changeModel
	 */
	public void onEventMainThread(DynamicChangeModel changeModel) {
		// Type 1 carries a new comment count and type 2 a new praise count for the entry with that
		// object id; other types are ignored.
		int type = changeModel.getType();
		switch (type) {
			case 1:
				mDynamicAdapter.changeModel(changeModel.getObjectId(), changeModel.getCommentNum());
				break;
			case 2:
				mDynamicAdapter.changeLickeModel(changeModel.getObjectId(), changeModel.getPraiseCount());
				break;
			default:
				break;
		}
	}

	/**
	 * 更改视频收藏
	 * @param changeModel
	 */
	public void onEventMainThread(MyVideoModel changeModel) {
		// Updates the favourite state of one video, found by its entry id and video id.
		mDynamicAdapter.changeVideoFavorite(changeModel.getDynamicId(), changeModel.getVideoId(),
				changeModel.getFavorate());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Inflated without attaching to the container; the container's context is used, so this
		// relies on a non-null container.
		View view = View.inflate(container.getContext(), R.layout.activity_baby_center_fragment_ui, null);
		if (view != null) {
			initView(view);
			// Data loads here whenever the view is created, so the adapter exists for the event handlers.
			initData();
		} else {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		return view;
	}

	/**
	 * Order matters: both adapters are attached before any request is sent, so callbacks have a
	 * place to put data. mDal is created before the cached page goes through initDynamic, which
	 * stores into it.
	 */
	private void initData() {
		//宝贝中心Begin
		mReGallery.setHasFixedSize(true);
		mCoverFlowAdapter = new CoverFlowAdapter();
		mReGallery.setAdapter(mCoverFlowAdapter);
		// Click on a gallery card: switches to that child unless it is already the current one.
		mCoverFlowAdapter.setCallBack(new CoverFlowAdapter.ItemClickCallBack() {
			@Override
			public void callBack(int position) {
				// The position indexes mStudentModels, which is the same list handed to
				// mCoverFlowAdapter.
				UserStudentModel model= mStudentModels.get(position);
				if(model==null){
					return;
				}
				// Tapping the current child does nothing, so the relatives and feed are not
				// reloaded needlessly.
				if(model.getStudentId().equals(GlobalVariable.getGlobalVariable().getCurrentChildId())){
					return;
				}else{
					//position居于中间坐标点  平滑移动
					mReGallery.smoothScrollToPosition(position);

					//改SharedPreferences中studentId
					initSelPosition(position);

					//重新进宝贝中心
					refreshPast();
				}
			}
		});

		// Fires when the cover flow reports a selected item; it follows the same switching rule as
		// a click, without the extra smooth scroll.
		mReGallery.setOnItemSelectedListener(new CoverFlowLayoutManger.OnSelected() {
			@Override
			public void onItemSelected(int position) {
				UserStudentModel model= mStudentModels.get(position);
				if(model==null){
					return;
				}
				if(model.getStudentId().equals(GlobalVariable.getGlobalVariable().getCurrentChildId())){
					return;
				}else{
					initSelPosition(position);
					refreshPast();
				}
			}
		});

		//宝贝中心动态列表Begin
		mDynamicAdapter=new ChildDynamicAdapter(getActivity(), mHodlerView);
		mDynamicAdapter.setLinstencer(this);
		mSwipeTarget.setHasFixedSize(true);
		mSwipeTarget.setLayoutManager(new LinearLayoutManager(getActivity()));
		mSwipeTarget.addItemDecoration(new MyItemDecoration(0, 3));
		mSwipeTarget.setAdapter(mDynamicAdapter);

		// false sends the result through initUserStudent.
		getAssociationChild(false);
		getChildParent();

		mDal=new DynamicSqliteDAL(getActivity());
		// The cached page, stored under type "1" for the current child, is shown at once; the
		// network request below then replaces it.
		initDynamic(mDal.getDynamic("1", GlobalVariable.getGlobalVariable().getCurrentChildId()));
		// An empty addDate asks for the first page.
		getChildDynamic("", ON_PAGE_NUM, false);
		//宝贝中心动态列表End
	}

	/**
	 * 重新设置宝贝的赛选项
	 * @param position
	 */
	private void initSelPosition(int position){
		try {
			if (mStudentModels != null && mStudentModels.size() > 0) {
				// Persists the chosen student id in shared preferences, shows the child's details
				// and posts the model to other subscribers. This fragment has no handler for
				// UserStudentModel, so the post does not come back here.
				UserStudentModel model = mStudentModels.get(position);
				if (model != null) {
					mModel = model;
					//改SharedPreferences中studentId
					SPUtils.put(getActivity(), getResources().getString(R.string.key_user_info),
							getResources().getString(R.string.key_StudentId), model.getStudentId());
					modefiyStudentInfor(mModel);
					//更改小孩资料
					EventBus.getDefault().post(mModel);
				}
			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the relative count and the first feed page for the current child; the child list
	 * itself is not fetched again.
	 */
	private void refreshPast(){
		getChildParent();
		getChildDynamic("", ON_PAGE_NUM, false);
	}

	/**
	 *  获得所有的亲人个数
	 */
	private void getChildParent(){
		// Without a current child id no request is made and the label keeps its old text.
		String studentId=GlobalVariable.getGlobalVariable().getCurrentChildId();
		if(studentId==null){
			return;
		}

		String url= BabyConterMethod.getParentByStudent(studentId);
		if(url==null){
			return;
		}
		HttpUtil httpUtil=new HttpUtil();
		httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String result = responseInfo.result.trim();
					HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(result);
					// Only a status of 1 is parsed as a list of relatives; any other status is
					// logged.
					if (httpResultModel.getResponseStatus()==1){
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<ParentModel>>() {}.getType();
						ArrayList<ParentModel> childs = gson.fromJson(httpResultModel.getData(), type);
						if (childs!=null && childs.size()>0){
							childParent=childs.size();
							initChildParent(childParent);
						}
					}else{
						Log.d(TAG, "onSuccess: 错误回调"+httpResultModel.getData().toString());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (NullPointerException e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());

			}
		});
	}
	/**
	 * 展示当前具有的家长个数
	 * @param count
	 */
	private void initChildParent(int count) {
		// A zero count leaves the label unchanged; for example, 3 relatives give "3人".
		if(count==0){
			return;
		}
		mTxtChildNum.setText(count+"人");
	}

	/**
	 * 得到所有的学生
	 */
	private void getAssociationChild(final boolean isRefresh){
		// Without a current user id nothing is requested, and the refresh indicator is not closed
		// here.
		String userId=GlobalVariable.getGlobalVariable().getCurrentUserId();
		if(userId==null){
			return;
		}
		String url= BabyConterMethod.getRelationChildList(userId);
		if(url==null){
			return;
		}
		HttpUtil httpUtil=new HttpUtil();
		httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
					// The refresh and load-more indicators are closed before parsing, and again in
					// each catch, so a bad response still stops the spinner.
					closeRefreshAndMore();
					String result = responseInfo.result.trim();
					HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(result);
					if (httpResultModel.getResponseStatus()==1){
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<UserStudentModel>>() {}.getType();
						ArrayList<UserStudentModel> childs = gson.fromJson(httpResultModel.getData(), type);
						// Both paths give the list to the cover-flow adapter, so the gallery
						// positions stay those of mStudentModels.
						if(!isRefresh) {
							initUserStudent(childs);
						}else{
							changeUserStudent(childs);
						}
					}else{
						Log.d(TAG, "onSuccess: 错误回调"+httpResultModel.getData().toString());
					}
				} catch (JsonSyntaxException e) {
					closeRefreshAndMore();
					e.printStackTrace();
				} catch (NullPointerException e){
					e.printStackTrace();
					closeRefreshAndMore();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				closeRefreshAndMore();
				BaseApplication.showStringMsgToast("网络错误");
				Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());

			}
		});
	}

	/**
	 * Used for reloads caused by events. mModel is not cleared before the search, so the fallback
	 * to the first child only applies while mModel is still null.
	 */
	private void changeUserStudent(ArrayList<UserStudentModel> childs){
		try {
			if (childs == null || childs.size() == 0) {
				return;
			}
			this.mStudentModels = childs;
			mCoverFlowAdapter.addModels(mStudentModels);
			//当前宝贝的ID
			String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
			// With no current child id the gallery still gets the list, but the name and school
			// labels are not updated.
			if (studentId != null) {
				int childsSize = mStudentModels.size();
				// Linear search by student id; for example, if the current id matches item 2, the
				// gallery scrolls to 2 and that child becomes mModel.
				for (int i = 0; i < childsSize; i++) {
					if (studentId.equals(mStudentModels.get(i).getStudentId())) {
						//获取当前宝贝的Model
						mModel = mStudentModels.get(i);
						mReGallery.smoothScrollToPosition(i);
						break;
					}
				}

				if (mModel == null) {
					mModel = childs.get(0);
					mReGallery.smoothScrollToPosition(0);
				}
				modefiyStudentInfor(mModel);
			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}


	/**
	 * 初始话学生 模型
	 * @param childs
	 */
	private void initUserStudent(ArrayList<UserStudentModel> childs) {
		// Used for the first load and for pull-to-refresh. The list replaces mStudentModels and
		// feeds the gallery, and then the current child is found and shown.
		try {
			if (childs == null || childs.size() == 0) {
				return;
			}
			this.mStudentModels = childs;
			mCoverFlowAdapter.addModels(mStudentModels);
			//当前宝贝的ID
			String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
			if (studentId != null) {
				int childsSize = mStudentModels.size();
				for (int i = 0; i < childsSize; i++) {
					if (studentId.equals(mStudentModels.get(i).getStudentId())) {
						//获取当前宝贝的Model
						mModel = mStudentModels.get(i);
						mReGallery.smoothScrollToPosition(i);
						break;
					}
				}

				if (mModel == null) {
					mModel = childs.get(0);
					mReGallery.smoothScrollToPosition(0);
				}
				modefiyStudentInfor(mModel);
			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}

	}

	/**
	 * 修改学生信息
	 * @param model
	 */
	private void modefiyStudentInfor(UserStudentModel model){
		// A null model leaves the labels as they were.
		if(model==null){
			return;
		}
		String name=model.getStudentName();
		mTxtChildName.setText(name);
		String schoolName=model.getSchoolName();
		String clsName=model.getClassName();
		mTxtChildSchool.setText(schoolName+" "+clsName);
	}
	/**
	 * Header widgets are looked up in mHodlerView and toolbar and list widgets in the fragment
	 * view; this must run before initData, which uses them all.
	 */
	private void initView(View view) {
		//宝贝中心Begin
		mHodlerView= View.inflate(getContext(),R.layout.baby_conter_holder,null);
		mReChildFamilyInfor= (RelativeLayout) mHodlerView.findViewById(R.id.re_child_family_infor);
		mReChildFamilyInfor.setOnClickListener(this);

		mLlGrowingUp= (LinearLayout) mHodlerView.findViewById(R.id.ll_growing_up);
		mLlGrowingUp.setOnClickListener(this);

		mLlMemo= (LinearLayout) mHodlerView.findViewById(R.id.ll_memo);
		mLlMemo.setOnClickListener(this);

		mLlGraphicDeeds= (LinearLayout) mHodlerView.findViewById(R.id.ll_graphic_deeds);
		mLlGraphicDeeds.setOnClickListener(this);

		mLlDynamicAlbum= (LinearLayout) mHodlerView.findViewById(R.id.ll_dynamic_album);
		mLlDynamicAlbum.setOnClickListener(this);

		mTxtChildNum= (TextView) mHodlerView.findViewById(R.id.txt_child_num);
		mReGallery= (RecyclerCoverFlow) mHodlerView.findViewById(R.id.re_gallery);
		mTxtChildName= (TextView) mHodlerView.findViewById(R.id.txt_child_name);
		mTxtChildSchool= (TextView) mHodlerView.findViewById(R.id.txt_child_school);

		mTxtModify= (TextView) view.findViewById(R.id.txt_modify);
		mTxtModify.setOnClickListener(this);
		mImgAdd= (ImageView) view.findViewById(R.id.img_add);
		mImgAdd.setOnClickListener(this);
		mToolbar= (Toolbar) view.findViewById(R.id.toolbar);
		//宝贝中心动态列表Begin
		mSwipeTarget= (EmptyRecyclerView) view.findViewById(R.id.swipe_target);
		mSwipe= (SwipeToLoadLayout) view.findViewById(R.id.swipe);
		mSwipe.setOnLoadMoreListener(this);
		mSwipe.setOnRefreshListener(this);
		// Handles two jobs on scroll: starting load-more at the bottom, and switching the toolbar
		// between its transparent and white looks.
		mSwipeTarget.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// A list that cannot scroll further down has reached its end, so the load-more
					// state of SwipeToLoadLayout is switched on.
					if (!ViewCompat.canScrollVertically(mSwipeTarget, 1)) {
						mSwipe.setLoadingMore(true);
					}
					//判断RecyclerView滚动的位置，需要强转当前layoutManager_VI
					LinearLayoutManager layoutManager_VI = (LinearLayoutManager) recyclerView.getLayoutManager();
					//取得可视范围内第一个完整可见的view的position
					int topPosition_VI = layoutManager_VI.findFirstCompletelyVisibleItemPosition();
					// The transparent toolbar is restored only when scrolling stops with the first
					// item, the header, fully visible.
					if (topPosition_VI == 0) {
						mTxtModify.setTextColor(Color.parseColor("#ffffff"));
						mImgAdd.setImageResource(R.drawable.nav_add);
						if (mToolbar != null) {
							mToolbar.setBackgroundColor(0);
						}
						if (Build.VERSION.SDK_INT >= 23) {
							getActivity().getWindow().setStatusBarColor(Color.parseColor("#58C06A"));
						}
						if (mToolbar != null) {
							mToolbar.setBackgroundColor(0);
						}
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Any downward scroll switches to the white toolbar with dark text; scrolling up
				// does not revert it, only stopping at the top does.
				if (dy > 0) {
					mTxtModify.setTextColor(Color.parseColor("#333333"));
					mImgAdd.setImageResource(R.drawable.home_add);
					if (Build.VERSION.SDK_INT >= 23) {
						getActivity().getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
					}
					if (mToolbar != null) {
						mToolbar.setBackgroundColor(Color.parseColor("#ffffff"));
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.ll_growing_up:
				goToAlbum();
				break;
			case R.id.ll_memo:
				getParentalDiaryList();
				break;
			case R.id.ll_graphic_deeds:
				// Opens the class blog screen with is_add_blog set to true.
				Intent intent = new Intent(BaseApplication.getContext(), ClassBlogActivity.class);
				intent.putExtra("is_add_blog",true);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case R.id.ll_dynamic_album:
				Intent intentDynamicAlbum = new Intent(getActivity(), DynamicAlbumActivity.class);
				intentDynamicAlbum.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intentDynamicAlbum);
				break;

			case R.id.re_child_family_infor:
				//切换学生
				Intent intentChild = new Intent(BaseApplication.getContext(), SwitchStudentActivity.class);
				intentChild.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intentChild);
				break;
			case R.id.txt_modify:
				//编辑宝贝信息
				goToEditChildInformation();
				break;
			case R.id.img_add:
				//点击发布
				initShowDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * 跳转到家园
	 */
	private void goToAlbum() {
		Intent intent = new Intent(getActivity(), ClassAlbum.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("TYPE_FROM", true);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * 拍照
	 */
	private void showCamera() {
		//图片
		new CameraRecordingShootBundle.CameraRecordingShootBundleBuilder()
				.setActivity(getActivity())
				.setFragment(this)
				.setSwitchCamera(30)
				.setVideoOnlyOne(true)
				.setSwitchCamera(1)
				.setMaxShootNum(1)
				.setRequestCode(FLAG_SELECT_CAMERA)
				.build().startFragmentForResult();
	}

	/**
	 * 相册或录制相机进入页面
	 */
	private void ClickGotoEvent(Class<?> clseeActivity) {
		Intent intentHome = new Intent(getActivity(), clseeActivity);
		Bundle homeBundle = new Bundle();
		homeBundle.putBoolean(CreateAlbumActivity.ISHOMEANDCREATE, true);
		intentHome.putExtras(homeBundle);
		intentHome.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intentHome);
	}

	/**
	 * 编辑学生信息
	 */
	private void goToEditChildInformation() {
		//编辑宝贝信息
		Intent intent = new Intent(getActivity(), BabyCenterEditActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putSerializable("child_information", mModel);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void getParentalDiary(){
		// Opens the diary editor with IS_CRATE set to true.
		Intent intent=new Intent(getActivity(), ParentalDiaryEditActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("IS_CRATE", true);
		startActivity(intent);

	}

	private void getParentalDiaryList(){
		Intent intent=new Intent(getActivity(), ParentalDiaryListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}


	//宝贝中心动态列表 Begin
	public void getChildDynamic(String addDate,String pageNum,final boolean isRefresh){
		// addDate is empty for the first page and the mAddDate cursor for later pages. isRefresh
		// false replaces the feed through initDynamic, which also caches it; true appends through
		// initAddDynamic.
		String userId=GlobalVariable.getGlobalVariable().getCurrentUserId();
		String studentId=GlobalVariable.getGlobalVariable().getCurrentChildId();
		if(userId==null||studentId==null){
			return;
		}
		String url=BabyConterMethod.getChildCenter(userId, studentId, addDate, pageNum);
		HttpUtil httpUtil=new HttpUtil();
		httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					closeRefreshAndMore();
					String result = responseInfo.result.trim();
					HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(result);
					if (httpResultModel.getResponseStatus()==1){
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<DynamicModel>>() {}.getType();
						ArrayList<DynamicModel> mDynamicModels = gson.fromJson(httpResultModel.getData(), type);
						if(!isRefresh) {
							initDynamic(mDynamicModels);
						}else{
							initAddDynamic(mDynamicModels);
						}
					}else{
						Log.d(TAG, "onSuccess: 错误回调"+httpResultModel.getData().toString());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					closeRefreshAndMore();

				} catch (NullPointerException e){
					e.printStackTrace();
					closeRefreshAndMore();
				}

			}
			@Override
			public void onFailure(HttpException e, String s) {
				closeRefreshAndMore();
				Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
			}
		});
	}
	/**
	 * Shared by the cached start-up page and each fresh first page. A null or empty page clears
	 * the list and the cursor before returning, so mDal is not touched in that case.
	 */
	private void initDynamic(ArrayList<DynamicModel> dynamicModels){
		try {
			if (dynamicModels == null || dynamicModels.size() == 0) {
				mAddDate = "";
				mDynamicAdapter.addInitModels(new ArrayList<DynamicModel>());
				return;
			}
			// Stores the page under type 1 for the current child; initData reads it back on the
			// next start.
			mDal.AddDynamic(dynamicModels, 1, GlobalVariable.getGlobalVariable().getCurrentChildId());
			// The date of the last item in the page becomes the paging cursor. onLoadMore sends it
			// as addDate, so the next request continues after the oldest loaded entry. An empty or
			// null page returns earlier after clearing the list and the cursor.
			mAddDate = dynamicModels.get(dynamicModels.size() - 1).getAddDate();
			mDynamicAdapter.addInitModels(dynamicModels);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * An empty page leaves both the list and the cursor unchanged, so another load-more sends the
	 * same cursor again.
	 */
	private void initAddDynamic(ArrayList<DynamicModel> dynamicModels){
		if(dynamicModels==null || dynamicModels.size()==0){
			return;
		}
		mAddDate=dynamicModels.get(dynamicModels.size()-1).getAddDate();
		mDynamicAdapter.addModels(dynamicModels);
	}

	@Override
	public void onLoadMore() {
		// Continues from the date of the oldest loaded entry and appends the result.
		getChildDynamic(mAddDate,ON_PAGE_NUM,true);
	}
	//宝贝中心动态列表 End

	private void closeRefreshAndMore(){
		// Ending a refresh also shows the toolbar again, since onRefresh hides it while
		// refreshing.
		if(mSwipe!=null && mSwipe.isRefreshing()){
			mSwipe.setRefreshing(false);
			if(mToolbar!=null){
				mToolbar.setVisibility(View.VISIBLE);
			}
		}
		if(mSwipe!=null && mSwipe.isLoadingMore()){
			mSwipe.setLoadingMore(false);
		}
	}

	/**
	 * 获取状态栏高度
	 * @param act
	 * @return
	 */
	public static int getStatusBarHeight(Activity act) {
		// Returns the top of the decor view's visible display frame, in pixels.
		Rect rect = new Rect();
		act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		Log.d(TAG, "statusBarHeight:" + rect.top + "px");
		return rect.top;
	}


	/**
	 * 右上角的dialog
	 */
	public void initShowDialog() {
		// A new dialog is built on each tap; each option below leads to a different publishing
		// flow.
		mDialog = new BabyConterDialog(getActivity(), R.style.MyAlertDialog);
		mDialog.show();
		mDialog.setLinstecer(new BabyConterDialog.OnDilaogLinstecer() {
			@Override
			public void mReHomeShoot() {
				// Shooting goes through the permission check first and reaches showCamera only
				// after all four permissions are granted.
				postPermissions();

			}

			@Override
			public void mReHomePassPhotos() {
				// Opens the local file picker with up to 9 files; the selection goes to the
				// activity named by the intent action.
				new LocalFileBundle.LocalFileBundleBuilder()
						.setContext(getActivity())
						.setLoaderType(1)
						.setSelFileNum(9)
						.setIntentAction("growing.home.add.SendBlogActivity")  //跳转页面
						.build()
						.start();
			}

			@Override
			public void mReHomeDiary() {
				getParentalDiary();
			}

			@Override
			public void mReHomePassVideos() {
				// Same picker, limited to 1 file, forwarding to the activity named by the action
				// string.
				new LocalFileBundle.LocalFileBundleBuilder()
						.setContext(getActivity())
						.setLoaderType(2)
						.setSelFileNum(1)
						.setIntentAction("growing.home.add.UploadVideoActivity")  //跳转页面
						.build()
						.start();
			}

			@Override
			public void mReHomeIllustrated() {
				// Same picker with up to 30 files, forwarding to the activity named by the action
				// string.
				new LocalFileBundle.LocalFileBundleBuilder()
						.setContext(getActivity())
						.setLoaderType(0)
						.setIntentAction("growing.home.studentBlog.EditMindActivity")  //跳转页面
						.setSelFileNum(30)
						.build()
						.start();
			}

			@Override
			public void mReHomeDynamicAlbum() {
				Intent intent = new Intent(getActivity(), DynamicAlbumTemplateListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}


	/**
	 * Requests only the first missing group, then returns, so one system prompt appears per call.
	 * The array order is camera, audio, read storage, write storage. For example, with the camera
	 * granted and audio missing, only RECORD_AUDIO is requested with code 0. A missing read or
	 * write permission requests both storage permissions together.
	 */
	private void postPermissions() {
		try {
			if(getActivity()!=null){
				String[] perms = {Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
				if (EasyPermissions.hasPermissions(getActivity(), perms)) {
					showCamera();
				} else {
					for (String p : perms) {
						if (ContextCompat.checkSelfPermission(getActivity(), p) != PackageManager.PERMISSION_GRANTED) {
							if(p.equals(Manifest.permission.CAMERA)){
								requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
							}else if(p.equals(Manifest.permission.RECORD_AUDIO)){
								requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
							}else if(p.equals(Manifest.permission.READ_EXTERNAL_STORAGE)||p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
								requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
							}
							return;
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * File path removed in onActivityResult when shooting ends without RESULT_OK.
	 */
	String cameraFilePath = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == FLAG_SELECT_CAMERA && data != null) {
				Bundle bundle = data.getExtras();
				if(bundle!=null && getActivity()!=null) {
					// Only the first file decides the next screen: type 0 goes to SendBlogActivity
					// and type 1 to UploadVideoActivity. The whole result bundle is forwarded, and
					// other types are ignored.
					ArrayList<FileModel> fileModels = bundle.getParcelableArrayList("SEL_FILE_MODEL");
					ArrayList<String> list = new ArrayList<String>();
					if(fileModels!=null && fileModels.size()>0){
						FileModel fileModel=fileModels.get(0);
						if(fileModel.getFileType()==0){
							Intent intentHome = new Intent(getActivity(), SendBlogActivity.class);
							intentHome.putExtras(bundle);
							getActivity().startActivity(intentHome);
						}else if(fileModel.getFileType()==1){
							Intent intentHome = new Intent(getActivity(), UploadVideoActivity.class);
							intentHome.putExtras(bundle);
							getActivity().startActivity(intentHome);
						}
					}
				}
			}
		} else {
			// A cancelled shoot deletes its leftover file. Request code 103 is the app-settings
			// page opened from onPermissionsDenied.
			if(requestCode==FLAG_SELECT_CAMERA){
				File cameraFile = new File(cameraFilePath);
				if(cameraFile.exists()){
					cameraFile.delete();
				}
			}else if(requestCode==103){
				postPermissions(); // 从设置页返回后重新检查权限
			}
		}
	}

	@Override
	public void delModelItem(DynamicModel mModel) {
		if(mModel==null){
			return;
		}
		mDynamicModel=mModel;
		mDelId=mDynamicModel.getDynamicId();
		showActionSheet(mModel);
	}

	@Override
	public void onOtherButtonClick(MySetColorActionSheet actionsheet, MenuModel model) {
		// MenuIcon 0 deletes after a confirmation dialog and 1 toggles privacy; other values do
		// nothing.
		switch (model.MenuIcon) {
			case 0:
				new MyAlertDialog().showAlertDialog(getActivity(), "删除", "确认删除该条信息？", "确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(mDynamicAdapter==null || mDynamicModel==null){
							return;
						}
						// Types 14, 16 and 15 each use their own delete call. Every other type
						// goes through the home-album delete, built from mDelId and the current
						// user id.
						if(mDynamicModel.getDynamicType()== 14){
							//系统心情
							String url= MindMethod.delBlog(mDynamicModel.getDynamicId());
							mDynamicAdapter.delBlog(url, mDynamicModel.getDynamicId());
						}else if(mDynamicModel.getDynamicType()==16){
							String url= DynamicAlbumMethod.delDynamicAlbum(mDynamicModel.getDynamicId());
							mDynamicAdapter.delDynamicAlbum(url, mDynamicModel.getDynamicId());
						}else if(mDynamicModel.getDynamicType()==15){
							mDynamicAdapter.delLetter(mDynamicModel.getDynamicId());
						}else{
							//家园动态与分享动态
							String userId= GlobalVariable.getGlobalVariable().getCurrentUserId();
							String url= HomeAlbumMethod.delHomeAlbumMood(mDelId, userId);
							mDynamicAdapter.delHomeAlbumMood(url, mDelId);
						}
					}
				}).show();
				break;
			case 1:
				// Toggles privacy: 0 becomes 1, and any other value becomes 0.
				if(mDynamicModel.getIsPrivate()==0){
					mDynamicAdapter.updateMoodPrivate(HomePageMethod.updateMoodPrivate(mDynamicModel.getDynamicId(), 1),mDynamicModel);
				}else{
					mDynamicAdapter.updateMoodPrivate(HomePageMethod.updateMoodPrivate(mDynamicModel.getDynamicId(), 0),mDynamicModel);
				}
				break;

		}
	}
	@Override
	public void onDismiss(MySetColorActionSheet actionsheet, boolean isCancle) {

	}

	public void showActionSheet(DynamicModel mMoodModel) {
		// The menu items depend on the entry, through MenuDAL.getDynamic.
		ArrayList<MenuModel> menuDynamics = MenuDAL.getDynamic(mMoodModel);
		MySetColorActionSheet.createBuilder(getActivity(), getChildFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles(menuDynamics)
				.setCancelableOnTouchOutside(true)
				.setListener(this).show();
		// The action-sheet theme is applied to the activity after the sheet is shown.
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
	}

	//宝贝中心动态列表 End

	/**
	 * 根据事件类型更新评论数或重新加载宝贝数据
	 * @param mModel
	 */
	public void onEventMainThread(EventBusModel mModel) {
		// Type 16 updates the comment count of the entry given by the index field. Types 2 and 21
		// reload the child list through changeUserStudent, then the relatives and the first feed
		// page.
		if (mModel.getType()==16) {
			int count=mModel.getCount();
			int id=mModel.getIndex();
			mDynamicAdapter.changeCommentModel(id,count);
		} else if(mModel.getType()==2){
			getAssociationChild(true);
			getChildParent();
			getChildDynamic("", ON_PAGE_NUM, false);
		}else if(mModel.getType()==21){
			getAssociationChild(true);
			getChildParent();
			getChildDynamic("", ON_PAGE_NUM, false);
		}
	}

	public void onEventMainThread(HomeDynamicModel model) {
		// Type 2 adds the single entry carried by the event to the feed; other types are ignored.
		if (model.getType() == 2) {
			mDynamicAdapter.addDataModelOne(model.getDynamicModel());
		}
	}


	@Override
	public void onRefresh() {
		// The toolbar is hidden while refreshing; closeRefreshAndMore shows it again when a
		// response or failure arrives.
		if (mToolbar != null) {
			mToolbar.setVisibility(View.INVISIBLE);
		}
		// A pull-to-refresh reloads all three parts; the child list goes through initUserStudent.
		getAssociationChild(false);
		getChildParent();
		getChildDynamic("", ON_PAGE_NUM, false);

	}

	public void onEventMainThread(EventCommonModel commonModel) {
		int type = commonModel.getType();
		switch (type) {
			case 7:
				// Type 7 reloads only the child list.
				getAssociationChild(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding to EasyPermissions is what makes onPermissionsGranted and onPermissionsDenied
		// run for the requests made in postPermissions.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}


	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms){
		// Request code 0 matches postPermissions. The camera opens only when all four permissions
		// are held, so granting one group of several does not open it.
		if (requestCode == 0 && getActivity()!=null) {
			String[] perms0 = {Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
			if (EasyPermissions.hasPermissions(getActivity(), perms0)) {
				showCamera();
			}
		}
	}


	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// The first denied permission in the list picks the message, and only one dialog is shown.
		// "去设置" opens the app settings with code 103; returning from there runs postPermissions
		// again.
		if(requestCode==0){
			try {
				for (String p : perms) {
					if (p.equals(Manifest.permission.CAMERA)) {
						MyAlertDialog.showAlertDialog(getActivity(), getResources().getString(R.string.please_app_setting_camera), "取消", "去设置",
								new DialogInterface.OnClickListener() {
									// Cancelling only closes the dialog.
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Uri packageURI = Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null);
										Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(packageURI);
										startActivityForResult(intent, 103);
									}
								});
						return;
					} else if (p.equals(Manifest.permission.RECORD_AUDIO)) {
						MyAlertDialog.showAlertDialog(getActivity(), getResources().getString(R.string.please_app_setting_audio), "取消", "去设置",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Uri packageURI = Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null);
										Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(packageURI);
										startActivityForResult(intent, 103);
									}
								});
						return;
					} else if (p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)||p.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
						MyAlertDialog.showAlertDialog(getActivity(), getResources().getString(R.string.please_app_setting_storage), "取消", "去设置",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Uri packageURI = Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null);
										Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(packageURI);
										startActivityForResult(intent, 103);
									}
								});
						return;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
