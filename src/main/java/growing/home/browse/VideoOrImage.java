/*
 * Shows one album's photos and videos in two grids, with tabs in the action bar choosing which
 * grid is visible. Pages of items are requested through ChildMobileService, and replies arrive in
 * eventHandler, which appends each page to photoList or videoList and refreshes the matching
 * adapter. Scrolling a grid to its end asks for the next page, using the last item's addDate as
 * the cursor. Per-grid loading and finished flags stop duplicate requests. An action-sheet entry
 * turns on edit mode (isUpdate), where taps collect items into delImage or delVideo. btnDel sends
 * the chosen ids, and a successful delete removes them from the list and resets the screen through
 * InterfaceRest.
 */
package growing.home.browse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.BaseApplication;
import growing.common.MyVideoOrImageActivity;
import com.norrovio.R;

import growing.home.adapter.ImageAdapter;
import growing.home.adapter.VideoAdapter;
import growing.home.add.CreateAlbumActivity;
import growing.home.common.GetResourcesUtils;
import growing.common.NetConnectUtils;
import growing.common.ScreenUtils;
import growing.home.dal.MenuDAL;
import growing.home.data.ChildMobileService;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.PhotoModel;
import growing.home.data.VectorPhotoModel;
import growing.home.data.VectorVideoModel;
import growing.home.data.VideoModel;
import growing.model.MenuModel;
import growing.myview.MyActionSheet;
import growing.home.myview.MyAlertDialog;

import java.util.ArrayList;

/**
 * 圖片，视频
 *
 */
public class VideoOrImage extends MyVideoOrImageActivity implements MyActionSheet.ActionSheetListener{
	
	/**
	 * photoGv holds photos and videoGv holds videos; the tab listeners in loadMenu keep exactly
	 * one of them visible.
	 */
	GridView photoGv,videoGv;
	
	// 浏览类型
	public static final String HOMEORCLASS = "HOMEORCLASS";
	//首页相册列表
	public static final int ISHOME = 0;
	//班级相册列表
	public static final int ISClASS = 1;
	//收藏相册列表
	public static final int ISFAVORITE = 2;
	// 删除
	LinearLayout llDel;
	/**
	 * btnDel is clickable only while the current selection is non-empty, and its label shows the
	 * selected count.
	 */
	Button btnDel;
	ImageAdapter adapter;
	VideoAdapter videoAdapter;
	/**
	 * Page size for every list request. A reply with fewer than Num items marks that list as
	 * finished: a reply of 50 leaves more to load, while a reply of 12 sets the over flag.
	 */
	int Num=50;
	// 相册Id
	String AlbumId="",AlbumName = "",AlbumDesc = "";
	// 首页相册，家长端管理，0不显示“更新相册”
	int isManamge=0;
	//首页相册list长度，代表属于当前相册的照片数量，app展示时用
	int AlbumNum =0;
	//加载
	LinearLayout llLoading;
	//图片是否在加载中
	Boolean isPhotoLoading = false;
	//图片是否全部加载完成
	Boolean isPhotoOver = false;
	//视频是否在加载中
	Boolean isVideoLoading = false;
	//视频是否全部加载完成
	Boolean isVideoOver = false;
	// 0首页 1班级 2收藏
	int browseType;
	// Service
	ChildMobileService cms;
	//图片列表
	VectorPhotoModel photoList;
	//视频列表
	VectorVideoModel videoList;
	//图片删除列表
	VectorPhotoModel delImage;
	/**
	 * Videos chosen for deletion in edit mode; InterfaceRest empties it together with delImage.
	 */
	VectorVideoModel delVideo;
	//是否编辑状态删除 
	Boolean isUpdate = false;
	//状态 更新相册
	public final static int  UpdateAlbum  = 303;
	/**
	 * 界面初始化
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.growing_album_activity_item_img_list);
		photoGv = (GridView)findViewById(R.id.video_or_image_img_gv);
		videoGv = (GridView)findViewById(R.id.video_or_image_video_gv);
		llLoading = (LinearLayout)findViewById(R.id.video_or_image_Loading);
		llDel = (LinearLayout)findViewById(R.id.video_or_image_del_ll);
		btnDel = (Button)findViewById(R.id.video_or_image_del_btn);
		
		photoList = new VectorPhotoModel();
		//图片
		delImage = new VectorPhotoModel();
		//item view
		int photoWidth = (ScreenUtils.getScreenWidth(this)/3 - 5);
		// Each cell is one third of the screen width minus 5 px, to leave room for the 5 px
		// spacing. For example, a 1080 px wide screen gives 360 - 5 = 355 px cells.
		adapter = new ImageAdapter(VideoOrImage.this,photoList,photoWidth);
		photoGv.setAdapter(adapter);
		photoGv.setVerticalSpacing(5);
		//视频
		videoList = new VectorVideoModel();
		delVideo = new VectorVideoModel();
		//item view
		videoAdapter = new VideoAdapter(VideoOrImage.this,videoList,photoWidth);
		videoGv.setAdapter(videoAdapter);
		videoGv.setVerticalSpacing(5);
		//menu
		loadMenu();
		//创建服务并分配事件处理
		if (getIntent().getStringExtra("albumId") != null) {
			// All loading depends on the albumId extra. Without it, no service is created and both
			// lists stay empty.
			AlbumId = getIntent().getStringExtra("albumId");
			AlbumName = getIntent().getStringExtra("albumName");
			AlbumDesc = getIntent().getStringExtra("albumDesc");
			// The service reports every result to eventHandler, so the lists are filled there and
			// not here.
			cms = new ChildMobileService(eventHandler);
			// When the extra is absent, browseType falls back to ISHOME (0).
			browseType = getIntent().getIntExtra(HOMEORCLASS,0);
			AlbumNum = getIntent().getIntExtra("albumNum",0);
			isManamge = getIntent().getIntExtra("albumIsManage", 0);
			try {
				// The first page of each list uses an empty cursor "". The photo and video
				// requests are sent together, and each reply fills only its own list.
				switch (browseType) {
					case ISHOME:
							cms.GetHomePhotoByAlbumAsync(BaseApplication.CurrentUserId,AlbumId, "", Num,true);
							cms.GetHomeVideoByAlbumAsync(BaseApplication.CurrentUserId,AlbumId, "", Num,true);
						// For a home album, btnUpdate is shown only when the albumNum passed in is
						// above zero.
						if(AlbumNum > 0){
							btnUpdate.setVisibility(View.VISIBLE);
						}else{
							btnUpdate.setVisibility(View.GONE);
						}
						break;
					case ISClASS:
						cms.GetPhotoListByAlbumAsync(BaseApplication.CurrentUserId,BaseApplication.CurrentChildId,AlbumId,"",Num,true);
						cms.GetVideoListByAlbumAsync(BaseApplication.CurrentUserId,BaseApplication.CurrentChildId,AlbumId,"",Num,true);
						btnUpdate.setVisibility(View.GONE);
						break;
					case ISFAVORITE:
						cms.GetFavoritePhotoListAsync(BaseApplication.CurrentUserId,BaseApplication.CurrentChildId,"",Num,true);
						cms.GetFavoriteVideoListAsync(BaseApplication.CurrentUserId,BaseApplication.CurrentChildId,"",Num,true);
						btnUpdate.setVisibility(View.GONE);
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//手指滑动图片列表时监听列表状态
		photoGv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//当不滚动时
				switch(scrollState){
					//滚动停止
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						//判断是滚动到底部
						if(view.getLastVisiblePosition() == (view.getCount() - 1)){
							// A new page is requested only when no request for this grid is
							// pending and the list is not finished. A finished list answers the
							// scroll with a toast instead.
							if(!isPhotoLoading){
								if(isPhotoOver){
									BaseApplication.showResIdMsgToast(R.string.string_photo_load);
								}
								//判断图片没有加载完成并且不是加载状态
								if(!isPhotoOver && !isPhotoLoading){
									try {
										// The cursor is the addDate of the last loaded photo. It
										// is read before the flag and spinner are set, so if this
										// read throws, both are left untouched and no request is
										// sent.
										PhotoModel model = photoList.get(photoList.size()-1);
										llLoading.setVisibility(View.VISIBLE);
										isPhotoLoading = true;
										loadData(model.addDate, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}									
							}
						}
						break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {				
			}
		});
		//图片item单击监听
		photoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// In edit mode a tap toggles the photo's selection instead of opening the viewer.
				if(isUpdate){
					CheckBox cb = (CheckBox)view.findViewById(R.id.dynamic_item_img_cb);
					PhotoModel model = (PhotoModel)parent.getItemAtPosition(position);
					cb.setChecked(model.isManageSpecified);
					cb.setVisibility(model.isManageSpecified?View.VISIBLE:View.GONE);
					// The isManageSpecified flag on the list item and the photo's membership in
					// delImage are kept in step. A selected photo is unmarked and removed; an
					// unselected one is marked and added.
					if(model.isManageSpecified){
						photoList.get(position).isManageSpecified = false;
						cb.setChecked(model.isManageSpecified);
						cb.setVisibility(View.GONE);
						delImage.remove(model);
					}else{
						photoList.get(position).isManageSpecified = true;
						cb.setChecked(model.isManageSpecified);
						cb.setVisibility(View.VISIBLE);
						delImage.add(model);
					}
					//如果选中的图片数目大于0
					if(delImage.size() > 0){
						// The label carries the selection size, so three selected photos give "
						// 删除(3)  ".
						btnDel.setText("  删除(" + delImage.size() + ")  ");
						btnDel.setBackgroundResource(R.drawable.selector_btn);
						btnDel.setClickable(true);
					}else{
						btnDel.setText(getResources().getString(R.string.string_determine1));
						btnDel.setBackgroundResource(R.drawable.radia_invalid_button);
						btnDel.setClickable(false);
					}
				}else{
					//放大图片*
					PhotoView.mPhotoModels = photoList;
					Intent intent= new Intent(VideoOrImage.this,PhotoView.class);
					intent.putExtra("ImagePosition", position);
					intent.putExtra("ImageCollection", 1);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			}
		});
		//长按事件
		photoGv.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
		//手指滑动视频列表时，监听列表状态
		videoGv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//当不滚动时
				switch(scrollState){
					//滚动停止
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						//判断是滚动到底部
						if(view.getLastVisiblePosition() == (view.getCount() - 1)){
							// Uses the same guards as the photo grid, but with the video flags and
							// videoList.
							if(!isVideoLoading){
								if(isVideoOver){
									BaseApplication.showResIdMsgToast(R.string.string_photo_load);
								}
								//判断视频没有加载完成并且不是加载状态
								if(!isVideoOver && !isVideoLoading){
									try {
										VideoModel model = videoList.get(videoList.size()-1);
										llLoading.setVisibility(View.VISIBLE);
										// loadData asks for the next video page of the current
										// browseType.
										isVideoLoading = true;
										loadData(model.addDate, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}									
							}
						}
						break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {				
			}
		});
		//视频item单击监听
		videoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Mirrors the photo toggle, using the video checkbox id, videoList and delVideo.
				if(isUpdate){
					CheckBox cb = (CheckBox)view.findViewById(R.id.dynamic_item_video_item_img_cb);
					VideoModel model = (VideoModel)parent.getItemAtPosition(position);
					cb.setChecked(model.isManageSpecified);
					cb.setVisibility(model.isManageSpecified?View.VISIBLE:View.GONE);
					if(model.isManageSpecified){
						videoList.get(position).isManageSpecified = false;
						cb.setChecked(model.isManageSpecified);
						cb.setVisibility(View.GONE);
						delVideo.remove(model);
					}else{
						videoList.get(position).isManageSpecified = true;
						cb.setChecked(model.isManageSpecified);
						cb.setVisibility(View.VISIBLE);
						delVideo.add(model);
					}
					//如果选中的视频数目大于0
					if(delVideo.size() > 0){
						btnDel.setText("  删除(" + delVideo.size() + ")  ");
						btnDel.setBackgroundResource(R.drawable.selector_btn);
						btnDel.setClickable(true);
					}else{
						btnDel.setText(getResources().getString(R.string.string_determine1));
						btnDel.setBackgroundResource(R.drawable.radia_invalid_button);
						btnDel.setClickable(false);
					}
				}else{
					//播放视频* *
					VideoModel videoModel= (VideoModel)parent.getItemAtPosition(position);
					// Outside edit mode, a tap hands the tapped video to showVideo.
					showVideo(videoModel);
				}				
			}
		});
		//更新相册
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While editing, this button acts as cancel: it leaves edit mode and clears the
				// selections. Otherwise it opens the action sheet.
				if(isUpdate){
					isUpdate = false;
					//如果删除按钮已经显示，则隐藏删除线
					if(btnUpdate.getText().toString().equals(getResources().getString(R.string.string_cancel))
							&& (llDel.getVisibility() == View.VISIBLE)){
						llDel.setVisibility(View.GONE);
					}
					InterfaceRest();
				}else{
					showActionSheet();
				}
			}
		});
		// Sets btnUpdate's first visibility from browseType, isManamge and the album name before
		// any reply has arrived.
		updateDisplay();
		//删除
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override			 
			public void onClick(View v) {		 
				// If both selections are non-empty, both confirm dialogs open, and each
				// confirmation deletes only its own list.
				if (delImage.size()>0){
					new MyAlertDialog().showAlertDialog(VideoOrImage.this, "删除提示!", "确定删除选择的图片?", getResources().getString(R.string.string_determine), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delImageList();
						}
					}).show();	
				}
				if(delVideo.size()>0){
					new MyAlertDialog().showAlertDialog(VideoOrImage.this, "删除提示!", "确定删除选择的视频?", getResources().getString(R.string.string_determine), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delVideoList();
						}
					}).show();	
				}			
			}
			
		});
	}
		/**
	 * 删除图片
	 * */
	private void delImageList() {
			try {
				// Every id is prefixed with a comma, and then the leading comma is dropped. For
				// ids 7 and 9: ",7,9" becomes "7,9". An empty selection leaves the buffer empty,
				// so no request is sent.
				StringBuffer sb = new StringBuffer();
				for (PhotoModel m : delImage) {
					sb.append(",");
					sb.append(m.id);
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(0);
					cms.DelHomePhotoAsync(sb.toString());
				
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	/**
	 * 删除视频
	 * 
	 * */
	private void delVideoList(){
		// Builds the same comma-joined id list as delImageList, from delVideo.
		try {
			StringBuffer sb = new StringBuffer();
			for (VideoModel m : delVideo) {
				sb.append(",");
				sb.append(m.id);
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(0);
				cms.DelHomeVideoAsync(sb.toString());
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * iFristDate is the paging cursor: the addDate of the last loaded item of the grid that
	 * reached its end, whose next page (photos or videos) is asked for. This method always hides
	 * btnUpdate.
	 */
	private void loadData(String iFristDate, boolean isVideo) {
		// Failures from the service calls are printed and not passed on.
		try {
			// Picks the same endpoints as onCreate for the current browseType, photo or video by
			// isVideo, with iFristDate in place of the empty first-page cursor.
			switch (browseType) {
				case ISHOME:
					if (!isVideo)
						cms.GetHomePhotoByAlbumAsync(BaseApplication.CurrentUserId,AlbumId,iFristDate,Num,true);
					else
						cms.GetHomeVideoByAlbumAsync(BaseApplication.CurrentUserId,AlbumId,iFristDate,Num,true);
					btnUpdate.setVisibility(View.GONE);
					break;
				case ISClASS:
					if (!isVideo)
						cms.GetPhotoListByAlbumAsync(BaseApplication.CurrentUserId, BaseApplication.CurrentChildId, AlbumId,iFristDate, Num, true);
					else
						cms.GetVideoListByAlbumAsync(BaseApplication.CurrentUserId, BaseApplication.CurrentChildId, AlbumId,iFristDate, Num, true);
					btnUpdate.setVisibility(View.GONE);
					break;
				case ISFAVORITE:
					if (!isVideo)
						cms.GetFavoritePhotoListAsync(BaseApplication.CurrentUserId,BaseApplication.CurrentChildId,iFristDate,Num,true);
					else
						cms.GetFavoriteVideoListAsync(BaseApplication.CurrentUserId,BaseApplication.CurrentChildId,iFristDate,Num,true);
					btnUpdate.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//图片和视频选择菜单
	private void loadMenu() {
		// The tabs live in the action bar's custom view. The photo tab starts selected, which
		// matches the photo grid shown first.
		View menu = getActionBar().getCustomView();
		final TextView tvPhoto = (TextView) menu.findViewById(R.id.growing_album_activity_item_img_list_switch_photo_true_tv);
		final TextView tvVideo = (TextView) menu.findViewById(R.id.growing_album_activity_item_img_list_switch_photo_false_tv);
		//默认为图片
		tvPhoto.setSelected(true);
		tvVideo.setSelected(false);
		if(photoList.size() > 0 && browseType == ISHOME && isManamge == 1){
			btnUpdate.setVisibility(View.VISIBLE);
		}else{
			btnUpdate.setVisibility(View.GONE);
		}		
		tvPhoto.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Switching tabs calls InterfaceRest, so edit mode and selections never carry over
				// from one grid to the other.
				tvPhoto.setSelected(true);
				tvVideo.setSelected(false);
				photoGv.setVisibility(View.VISIBLE);
				videoGv.setVisibility(View.GONE);
				updateDisplay();
				InterfaceRest();
			}
		});
		tvVideo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				tvPhoto.setSelected(false);
				tvVideo.setSelected(true);
				photoGv.setVisibility(View.GONE);
				videoGv.setVisibility(View.VISIBLE);
				updateDisplay();
				InterfaceRest();
			}
		});
	}
		//更新状态显示
	private void updateDisplay(){
		// btnUpdate can appear only for home albums (0 is ISHOME). Without the manage right, it is
		// hidden only when the album name equals the collection-album string; whether the lists
		// are empty does not change the outcome.
		if(browseType == 0){
			if(isManamge == 0){
				if(photoList.size()<=0 && videoList.size()<=0){
					if(AlbumName.equals(GetResourcesUtils.getResourcesString(this,R.string.string_collection_album))){
						btnUpdate.setVisibility(View.GONE);
					}else {
						btnUpdate.setVisibility(View.VISIBLE);
					}
				}else{
					if (AlbumName.equals(GetResourcesUtils.getResourcesString(this,R.string.string_collection_album))){
						btnUpdate.setVisibility(View.GONE);
					}else {
						btnUpdate.setVisibility(View.VISIBLE);
					}
				}
			}else{
				btnUpdate.setVisibility(View.VISIBLE);
			}
		}else{
			btnUpdate.setVisibility(View.GONE);
		}
	}
	/**
	 * 初始化界面参数
	 * 
	 * */
	private void InterfaceRest(){
		//如果删除按钮已经显示，则隐藏删除线
		llDel.setVisibility(View.GONE);
		// Puts back the update label that edit mode replaced with cancel.
		btnUpdate.setText(getResources().getString(R.string.string_child_info_update));
		isUpdate = false;
		// Clearing flags and redrawing happens only when something was selected. For photos the
		// flags are cleared across photoList; for videos they are cleared on the selected items in
		// delVideo.
		if (delImage.size()>0){
			for(int i = 0;i<photoList.size();i++){
				photoList.get(i).isManageSpecified = false;
			}
			adapter.notifyDataSetChanged();
		}	
		if (delVideo.size()>0){
			for(int i = 0;i<delVideo.size();i++){
				delVideo.get(i).isManageSpecified = false;
			}
			videoAdapter.notifyDataSetChanged();
		}			
		btnDel.setText(getResources().getString(R.string.string_determine1));		
		btnDel.setBackgroundResource(R.drawable.radia_invalid_button);
		btnDel.setClickable(false);
		// The selections are emptied last, after the flags they point to have been cleared.
		delImage.clear();
		delVideo.clear();		
	}
	/***
	 * 服务事件处理
	 */
	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {
	// Set when a request fails and read in Wsdl2CodeEndedRequest, which resets it. That method
	// also clears both loading flags, so the same page can be requested again.
	Boolean isError = false;
	@Override
	public void Wsdl2CodeStartedRequest() {
	}
	@Override
	public void Wsdl2CodeFinished(String methodName, Object Data) {
		// Replies are routed by service method name. The three photo-list endpoints share one
		// branch, and the three video-list endpoints share the next.
		if (methodName.equals("GetPhotoListByAlbum")
				||methodName.equals("GetHomePhotoByAlbum")
				||methodName.equals("GetFavoritePhotoList")) {
			if (Data != null) {
				VectorPhotoModel m = (VectorPhotoModel) Data;
				// A reply shorter than Num marks the photo list as finished. The page is appended
				// rather than swapped in, because each page continues after the previous cursor.
				if (m != null && m.size() < Num) {
					isPhotoOver = true;				
				}
				isPhotoLoading = false;				
				llLoading.setVisibility(View.GONE);			
				photoList.addAll(m);
				adapter.notifyDataSetChanged();		
			}
		}else if (methodName.equals("GetVideoListByAlbum")
				||methodName.equals("GetHomeVideoByAlbum")	
				||methodName.equals("GetFavoriteVideoList")){
			if (Data != null) {
				VectorVideoModel m = (VectorVideoModel) Data;
				if (m != null && m.size() < Num) {
					isVideoOver = true;				
				}
				isVideoLoading = false;				
				llLoading.setVisibility(View.GONE);			
				videoList.addAll(m);
				videoAdapter.notifyDataSetChanged();		
			}
		}else if(methodName.equals("DelHomePhoto")){
			// A delete counts as done only when the reply text is "1". The selected photos are
			// then removed, the photo grid is shown, and InterfaceRest ends edit mode.
			if(Data.toString().equals("1")){
				for(PhotoModel model: delImage){
					photoList.remove(model);
				}
				photoGv.setVisibility(View.VISIBLE);
				videoGv.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				InterfaceRest();
			}
		}else if(methodName.equals("DelHomeVideo")){
			// Uses the same success rule for videos: it removes the selected videos, shows the
			// video grid and resets edit mode.
			if(Data.toString().equals("1")){
				for(VideoModel model:delVideo){
					videoList.remove(model);
				}
				photoGv.setVisibility(View.GONE);
				videoGv.setVisibility(View.VISIBLE);
				videoAdapter.notifyDataSetChanged();
				InterfaceRest();
			}
		}
		// Runs after every reply, so btnUpdate reflects the lists as they are now.
		updateDisplay();
	}
	@Override
	public void Wsdl2CodeFinishedWithException(Exception ex) {
		isError = true;
	}
	@Override
	public void Wsdl2CodeEndedRequest() {
		// Error handling happens once, when the request ends. It clears the spinner and both
		// loading flags and shows the network toast.
		if (isError) {
			isError = false;
			isVideoLoading = false;
			isPhotoLoading = false;
			llLoading.setVisibility(View.GONE);
			BaseApplication.showErrorNetworkToast();
		}
	}

	};
	//播放视频
	private void showVideo(VideoModel model) {
		// A video with no mp4Url starts nothing and shows a loading-error toast.
		if (model.mp4Url != null ) {
			Intent intent = new Intent(VideoOrImage.this,
					VideoPlayerActivity.class);
			intent.putExtra("EXTRA_VIDEO_NAME",
					model.videoName == null ? getResources().getString(R.string.string_play_video) : model.videoName);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("EXTRA_VIDEO_PATH",
					model.mp4Url);
			intent.putExtra("EXTRA_VIDEO_ID",
					model.id);
			intent.putExtra("EXTRA_VIDEO_MANAGE",
					model.isManage);
			intent.putExtra("EXTRA_VIDEO_FAVORTE",
					model.isFavorite);
			intent.putExtra("EXTRA_VIDEO_COLLECTION",
					1);
			//验证是否wifi链接，如果不是wifi，则有流量提示
			if (!NetConnectUtils.isWifi(BaseApplication.getContext())
					) {
				// On a connection other than Wi-Fi, the player starts only after the user
				// confirms. Cancelling or touching outside the dialog drops the intent.
				AlertDialog dialog = new AlertDialog.Builder(VideoOrImage.this)
						.setTitle(getResources().getString(R.string.string_traffic_to_remind))					
						.setMessage(getResources().getString(R.string.string_play_video_remind))
						.setPositiveButton(getResources().getString(R.string.string_continue),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										VideoOrImage.this
												.startActivity(intent);
									}
								}).setNegativeButton(getResources().getString(R.string.string_cancel), null).create();				
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			} else {
				startActivity(intent);
			}
		} else {
			BaseApplication.showResIdMsgToast(R.string.string_loading_error);
		}
	}
	/**
	 * 操作照片相册菜单弹框
	 * UpdateAlbum 更新相册
	 * 删除照片
	 * 删除视频
	 * 
	 * 如果没有管理权限则只显示删除照片和视频 
	 * **/
	public void showActionSheet(){
		// With the manage right (isManamge not 0), the update-album entry comes first. Delete
		// entries are added only for the visible grid, and only when it has items, so the sheet
		// may offer just cancel.
		ArrayList<MenuModel> menuList=new ArrayList<>();
		if(isManamge == 0){
			if (photoGv.getVisibility() == View.VISIBLE && photoList.size()>0 ){
				menuList.add(MenuDAL.getDelImage());
			}
			if (videoGv.getVisibility() == View.VISIBLE && videoList.size()>0){
				menuList.add(MenuDAL.getDelVideo());
			} 
		}else{
			menuList.add(MenuDAL.getUpdateAlbum());
			if (photoGv.getVisibility() == View.VISIBLE && photoList.size()>0 ){
				menuList.add(MenuDAL.getDelImage());
			}
			if (videoGv.getVisibility() == View.VISIBLE && videoList.size()>0){
				menuList.add(MenuDAL.getDelVideo());
			} 
		}
		MyActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle(getResources().getString(R.string.string_cancel))
				.setOtherButtonTitles(menuList)
				.setCancelableOnTouchOutside(true).setListener(this).show();
		// The action-sheet theme is applied right after the sheet is shown.
		setTheme(R.style.ActionSheetStyleIOS7);
	}
	//菜单事件处理
	@Override
	public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {
		
	}
	@Override
	public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel index) {
		// The entry's MenuIcon decides the action. Case 0 opens CreateAlbumActivity for result
		// UpdateAlbum (303) with the current album's id, name and description. Cases 1 and 2 both
		// enter edit mode: they show the delete bar and turn btnUpdate into cancel, and the
		// visible grid determines which items can be chosen.
		switch (index.MenuIcon) {
			case 0:
				//跳转到创建相册界面
				Intent update = new Intent(VideoOrImage.this, CreateAlbumActivity.class);
				update.putExtra("albumId", AlbumId);
				update.putExtra("albumName",  AlbumName);
				update.putExtra("description",AlbumDesc);
				startActivityForResult(update, UpdateAlbum);
				break;
			case 1:			
				btnUpdate.setText(R.string.string_cancel);
				isUpdate = true;
				llDel.setVisibility(View.VISIBLE);
				break;
			case 2:	
				btnUpdate.setText(R.string.string_cancel);
				isUpdate = true;
				llDel.setVisibility(View.VISIBLE);
				break;
		}
		
	}
}
