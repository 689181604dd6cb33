/*
 * Shows one dynamic and its comment list on a single screen. onCreate reads the dynamic's id and
 * type from the launching intent and asks ChildMobileService for both the dynamic and its
 * comments. Results come back through eventHandler, which routes them by service method name to
 * loadData or to the comment adapter. loadData fills the header views of the pull list, sizes the
 * media grid and wires the praise, delete, comment and item-click actions. The model captured by
 * those listeners is changed in place, both by the praise click and by the static handlers
 * installed on CommentActivity.
 */
package com.norrovio;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import growing.home.adapter.CommentListItemAdapter;
import growing.home.adapter.DynamicFoodAdapter;
import growing.home.adapter.DynamicImageAdapter;
import growing.home.adapter.DynamicVideoAdapter;
import growing.home.browse.CommentActivity;
import growing.home.common.FaceHelper;
import growing.home.common.GetResourcesUtils;
import growing.common.SPUtils;
import growing.common.ScreenUtils;
import growing.home.data.AddGoodModel;
import growing.home.data.ChildMobileService;
import growing.home.data.DynamicModel;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.VectorCommentModel;
import growing.home.data.WS_Enums;
import growing.home.image.EjiangImageLoader;
import growing.more.ClassActiveInfoActivity;
import growing.home.more.CourseInfoActivity;
import growing.home.myview.MyAlertDialog;
import growing.home.myview.MyPushMsgPullList;

public class PushMessageActivity extends MyBaseActivity	{

	
	
	ChildMobileService cms;
	int mScreenWidth	;
	MyPushMsgPullList msgPullList;
	CommentListItemAdapter adapter;
	String visitorId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_message_activity);
		msgPullList = (MyPushMsgPullList)findViewById(R.id.push_message_activity_plv);
		adapter = new CommentListItemAdapter(this);
		msgPullList.setAdapter(adapter);
		mScreenWidth = ScreenUtils.getScreenWidth(this );
		// eventHandler is a field initializer, so it is already built when the constructor
		// finishes; that is why it is non-null here even though it is declared further down.
		cms = new ChildMobileService(eventHandler);
		// If no user id is stored, the "" default is passed on, and both requests below go out
		// with an empty visitor id.
		visitorId = SPUtils.get(this, GetResourcesUtils.getResourcesString(this, R.string.key_user_info),
						GetResourcesUtils.getResourcesString(this, R.string.key_UserId), "").toString();
		// getStringExtra returns null when "KeyId" is absent, which replaces the "" default of
		// objectId.
		objectId = this.getIntent().getStringExtra("KeyId");
		
		// The int extra indexes straight into values(), with 0 as the default. A missing extra
		// gives the first constant; an out-of-range value throws outside the try block below. The
		// title shows the constant's name as it stands.
		type = WS_Enums.E_Dynamic_Type.values()[this.getIntent().getIntExtra("DynamicType", 0)];
		this.tvTitle.setText(type.name());
		// Only exceptions raised while issuing the two calls are caught, and they are just
		// printed.
		try {
			
		cms.GetSingleDynamicAsync(visitorId, objectId, type, true);
		cms.GetCommentListAsync(objectId, visitorId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	String objectId = "";
	WS_Enums.E_Dynamic_Type type ;
	IWsdl2CodeEvents eventHandler =	new IWsdl2CodeEvents() {
		// Set by the exception callback and read then reset in Wsdl2CodeEndedRequest, so each
		// failed request shows one network-error toast.
		Boolean isError = false;
		@Override
		public void Wsdl2CodeStartedRequest() {
			

		}

		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex) {
			isError = true;
		}

		@Override
		public void Wsdl2CodeFinished(String methodName, Object Data) {
			// A null GetSingleDynamic result is ignored, which leaves the header views unfilled.
			if (methodName.equals("GetSingleDynamic")){
				if(Data != null){
					DynamicModel model = (DynamicModel) Data;
					loadData(model);
				}
			}
			else if (methodName.equals("GetCommentList")){
				// The comment list is cast and handed to the adapter without a null check.
				VectorCommentModel list = (VectorCommentModel)Data;		
				adapter.loadList(list);
				adapter.notifyDataSetChanged();
			}
			else if (methodName.equals("DelHomeAlbumMood")){
				// "1" means deleted; the screen shows only this dynamic, so it closes.
				if ("1".equals(Data)){
					BaseApplication.showStringMsgToast("删除成功");
					finish();
				}
				else{
					BaseApplication.showStringMsgToast("删除失败");
				}
			}
			
		}

		@Override
		public void Wsdl2CodeEndedRequest() {
			// Runs after every request, whatever its result, so the pull-to-refresh indicator
			// always stops.
			if (isError){
				isError = false;
				BaseApplication.showErrorNetworkToast(); 
			}
			if (msgPullList != null)
				msgPullList.onRefreshComplete();

		}

	};
	private void loadData(final DynamicModel model){
		new EjiangImageLoader(model.senderPhoto, msgPullList.imgHeader)
		.SetDisplayRoundImage(7);

		msgPullList.tvName.setText(model.senderName);
		
		// A value of the form date + "T00:00:00" becomes the date plus a trailing space. Any other
		// time keeps only its "T" changed to a space.
		msgPullList.tvDate.setText(model.addDate.replace("T", " ").replace("00:00:00", ""));
		if (model.dynamicTitle != null && model.dynamicTitle.length() > 0){
			msgPullList.tvDTitle.setVisibility(View.VISIBLE);
			SpannableString sb = FaceHelper.getTextAndFace(model.dynamicTitle, this);
			// The flower icon is shown only for the 评价 type, and its visibility is only updated
			// when the title is non-empty.
			switch(model.dynamicType){
			case 评价:
				msgPullList.imgFlower.setVisibility(View.VISIBLE);
				break;
			default:
				msgPullList.imgFlower.setVisibility(View.GONE);
					break;
			}
			msgPullList.tvDTitle.setText(sb);

		}
		else{
			msgPullList.tvDTitle.setVisibility(View.GONE);
		}

		
		
		if (model.content != null && model.content.length() > 0){

			msgPullList.tvContent.setVisibility(View.VISIBLE);
			SpannableString sb = FaceHelper.getTextAndFace(model.content, this);
		
			msgPullList.tvContent.setText(sb);
		}
		else{
			msgPullList.tvContent.setVisibility(View.GONE);
		}
		
		if (model.isPrivate == 1){
			msgPullList.imgPrivate.setVisibility(View.VISIBLE);
		}
		else{
			msgPullList.imgPrivate.setVisibility(View.GONE);
		}
		// Only the first non-empty list is shown, checked in this order: images, then videos, then
		// food. The grid is reused for all three.
		if (model.imageList.size() > 0)	{
			
			msgPullList.gvImage.setVisibility(View.VISIBLE);
			
			// show at most 9 items; grid height gives square cells
			int count = model.imageList.size() > 9 ? 9 : model.imageList.size();
			// Column picks for count 1 to 9: 1→1, 2→2, 3→3, 4→2, 5→3, 6→3, 7→3, 8→3 (caught by
			// count % 8), 9→3.
			int column = 1;
			if (count == 1) {
				column = 1;
			} else if (count == 2) {
				column = 2;
			} else if (count % 8 == 0) {
				column = 3;
			} else if (count % 4 == 0) {
				column = 2;
			} else if (count % 2 == 0) {
				if (count % 3 == 0) {
					column = 3;
				} else if (count % 4 == 0) {
					column = 2;
				} else {
					column = 3;
				}
			} else {
				column = 3;
			}
			int rows = 0;
			// Ceiling division. For 8 images in 3 columns: 8/3 = 2 with remainder 2, so 3 rows.
			// Height = width*3/3 = one screen width.
			if(count % column ==0) {
				rows = count / column;
			}
			else
				rows = count / column + 1;
			msgPullList.gvImage.setNumColumns(column);
			
			int height = mScreenWidth * rows / column;
 
			// The cast requires the grid's parent to be a LinearLayout; any other parent type
			// throws ClassCastException.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) msgPullList.gvImage
					.getLayoutParams();
			linearParams.height = height;
			msgPullList.gvImage.setLayoutParams(linearParams);
			DynamicImageAdapter adapter ;
			// Class notices and class activities get mode 0, and other types fall through to mode
			// 1. Course info also passes the dynamic id, and any image tap opens
			// CourseInfoActivity with that id as both the course and record id.
			if(model.dynamicType ==WS_Enums.E_Dynamic_Type.班级公告 || model.dynamicType  ==WS_Enums.E_Dynamic_Type.班级活动)
			{
				adapter = new DynamicImageAdapter(this,mScreenWidth / column,0);
			}
			else
			if(model.dynamicType == WS_Enums.E_Dynamic_Type.课程信息)
			{
				adapter = new DynamicImageAdapter(this,mScreenWidth / column,0,true,model.dynamicId);
				msgPullList.gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position,
											long id)
					{
						Intent intent = new Intent(PushMessageActivity.this, CourseInfoActivity.class);
						intent.putExtra("FLAG_COURSE_ID",model.dynamicId);
						intent.putExtra("FLAG_COURSE_RECORD_ID",model.dynamicId);
						startActivity(intent);
					}
				});
			}
			else
			{
				adapter = new DynamicImageAdapter(this,mScreenWidth / column,1);

			}
			adapter.loadList(model.imageList);
			msgPullList.gvImage.setAdapter(adapter);
		}
		else if (model.videoList.size() > 0){
			
			msgPullList.gvImage.setVisibility(View.VISIBLE);
			
			// Uses the same column and height rule as images, but the video adapter takes only the
			// cell width.
			int count = model.videoList.size() > 9 ? 9 : model.videoList.size();
			int column = 1;
			if (count == 1) {
				column = 1;
			} else if (count == 2) {
				column = 2;
			} else if (count % 8 == 0) {
				column = 3;
			} else if (count % 4 == 0) {
				column = 2;
			} else if (count % 2 == 0) {
				if (count % 3 == 0) {
					column = 3;
				} else if (count % 4 == 0) {
					column = 2;
				} else {
					column = 3;
				}
			} else {
				column = 3;
			}
			int rows = 0;
			if(count % column ==0)
				rows = count / column;
			else
				rows = count / column + 1;
			msgPullList.gvImage.setNumColumns(column);
			
			int height = mScreenWidth * rows / column;
 
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) msgPullList.gvImage
					.getLayoutParams();
			linearParams.height = height;
			msgPullList.gvImage.setLayoutParams(linearParams);
			DynamicVideoAdapter adapter = new DynamicVideoAdapter(this,mScreenWidth / column);
			adapter.loadList(model.videoList);
			msgPullList.gvImage.setAdapter(adapter);
		}
		else if (model.foodList.size() > 0)
		{
			msgPullList.gvImage.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) msgPullList.gvImage
					.getLayoutParams();
			// Food entries use one column with wrap-content height rather than the square-cell
			// height computed for media.
			linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			msgPullList.gvImage.setLayoutParams(linearParams);
			msgPullList.gvImage.setAdapter(new DynamicFoodAdapter(model.foodList,this));
			msgPullList.gvImage.setNumColumns(1);
		}
		else{
			msgPullList.gvImage.setVisibility(View.GONE);
		}
		// When the dynamic is already praised, no click listener is attached, so the label cannot
		// trigger a request.
		if (model.isPraise == 1){ //已经赞
			msgPullList.tvGood.setText("已赞("+model.praiseCount+")");
			msgPullList.imgGood.setBackgroundResource(R.drawable.good_flower1);
		}
		else{
			msgPullList.imgGood.setBackgroundResource(R.drawable.good_flower);
			msgPullList.tvGood.setText("赞("+model.praiseCount+")");
			msgPullList.tvGood.setOnClickListener(new View.OnClickListener() {

				@Override

				public void onClick(View v) {
					// Re-checked because the same listener stays attached after the first click;
					// once isPraise is set to 1, later taps do nothing.
					if (model.isPraise != 1)
					{
						try {
							AddGoodModel model2 = new AddGoodModel();
							model2.dynamicType = model.dynamicType;
							model2.objectId = model.dynamicId;
							model2.objectSenderId = model.senderId;
							model2.studentId = BaseApplication.CurrentChildId;
							model2.userId = BaseApplication.CurrentUserId;
							// The count and icon update right after the request is issued, not on
							// its reply. eventHandler has no branch for this call's result, so the
							// local increment stands.
							cms.AddOrDelGoodAsync(model2);
							model.praiseCount = model.praiseCount + 1; 
							model.isPraise = 1;
							msgPullList.tvGood.setText("已赞("+model.praiseCount+")");
							msgPullList.imgGood.setBackgroundResource(R.drawable.good_flower1);
							
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					
				}
			});
		}

		// Delete is offered only when isManage is 1. The server's answer comes back through the
		// DelHomeAlbumMood branch, which closes the screen on "1".
		if (model.isManage == 1){
			msgPullList.llDel.setVisibility(View.VISIBLE);
			msgPullList.llDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
	
					MyAlertDialog alert = new MyAlertDialog();
					alert.showAlertDialog(PushMessageActivity.this, "删除", "确认删除该条信息", "确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								cms.DelHomeAlbumMoodAsync(model.dynamicId, BaseApplication.CurrentUserId);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					}).show();
				}
			});
		}
		else{
			msgPullList.llDel.setVisibility(View.GONE);
		}
		
		if (model.isAllowComment == 1){
			msgPullList.llOperation.setVisibility(View.VISIBLE);
			msgPullList.tvComment.setText("评论("+model.commentNum+")");
			msgPullList.llComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The model is shared through BaseApplication. Each tap installs new static
					// handlers on CommentActivity, replacing earlier ones. The handlers only
					// change the model's fields.
					BaseApplication.commentModel = model;
					CommentActivity.commentHandler = new Handler() {

						@Override
						public void handleMessage(Message msg) {

							switch (msg.what) {
							case 1:{
								if (msg.obj != null){
									
									// obj is turned into text and parsed, so a non-numeric value
									// throws NumberFormatException.
									model.commentNum =  Integer.parseInt(String.valueOf(msg.obj));
								}
								
							}
								break;

							default:
								break;
							}
							super.handleMessage(msg);
						}

					};
					CommentActivity.goodHandler = new Handler() {

						@Override
						public void handleMessage(Message msg) {

							switch (msg.what) {
							case 2 : {
								// arg1 == 1 marks the dynamic as praised, and any other value
								// clears the mark. Either way the new count is taken from obj and
								// parsed like the comment count.
								if (msg.arg1 == 1){
									if (msg.obj != null ){
										model.isPraise = 1;
										model.praiseCount = Integer.parseInt(String.valueOf(msg.obj));
									}
								}
								else {
									if (msg.obj != null ){
										model.isPraise = 0;
										model.praiseCount = Integer.parseInt(String.valueOf(msg.obj));
									}
								}
								
							}
								break;
							default:
								break;
							}
							super.handleMessage(msg);
						}

					};
					Intent intent = new Intent(PushMessageActivity.this,CommentActivity.class);
					intent.putExtra(CommentActivity.OBJECTID, model.dynamicId);
					startActivity(intent);
				}
			});
		}
		else
			msgPullList.llOperation.setVisibility(View.GONE);
		// Tapping the item body navigates only for course info and class activity; other types do
		// nothing. FLAG_ACTIVITY_SINGLE_TOP reuses the target activity if it is already on top of
		// the stack.
		msgPullList.llItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (model.dynamicType) {
				case 课程信息: {// 课程信息
					Intent intent = new Intent(PushMessageActivity.this, CourseInfoActivity.class);
					intent.putExtra("FLAG_COURSE_ID",model.dynamicId);
					intent.putExtra("FLAG_COURSE_RECORD_ID",model.dynamicId);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				break;
				case 班级活动:// 班级活动
					Intent intentC = new Intent(PushMessageActivity.this, ClassActiveInfoActivity.class);
					intentC.putExtra("ACTIVITYID",model.dynamicId);
					intentC.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intentC);
					break;
				default:
					break;
				}
			}
		});
		
	}
	
	
	

}
