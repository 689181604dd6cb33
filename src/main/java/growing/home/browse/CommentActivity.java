/*
 * Shows one dynamic post and its comments, and lets the user comment, like the post, delete it,
 * pick face icons and open its pictures. onCreate wires the views and reads the post from
 * BaseApplication.commentModel through loadComment, then starts the async comment-list request on
 * ChildMobileService. Every service reply arrives in eventHandler, which updates the comment
 * adapter or the like label and then resizes the comment ListView with
 * setListViewHeightBasedOnChildren. The post model, objectId and the adapter are shared by the
 * click listeners and the callbacks. onPause reports the comment count and like state back through
 * the two static handlers.
 */
package growing.home.browse;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.norrovio.BaseApplication;
import com.norrovio.MyBaseActivity;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import growing.home.adapter.CommentListItemAdapter;
import growing.home.adapter.DynamicImageAdapter;
import growing.home.adapter.DynamicVideoAdapter;
import growing.home.common.FaceHelper;
import growing.home.common.FaceModel;
import growing.common.KeyBoardUtils;
import growing.common.ScreenUtils;
import growing.home.data.AddCommentModel;
import growing.home.data.AddGoodModel;
import growing.home.data.ChildMobileService;
import growing.home.data.CommentModel;
import growing.home.data.DynamicModel;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.VectorCommentModel;
import growing.home.data.WS_Enums;
import growing.home.image.EjiangImageLoader;
import growing.home.myview.MyAlertDialog;

import java.util.ArrayList;
import java.util.UUID;

/**
 * @Description 评论
 */
public class CommentActivity extends MyBaseActivity
{

	public static final String COMMENT_RESULT = "comment_result";

	/**
	 * Static handlers are assigned outside this class, and onPause uses them only when both are
	 * set.
	 */
	public static Handler commentHandler;
	public static Handler goodHandler;

	/* @Fields OBJECTID : 评论动态ID 代码 **/
	public static String OBJECTID = "objectId";

	// 主面板
	public ListView commentListView;

	PullToRefreshScrollView mListView;
	CommentListItemAdapter adapter;
	/**
	 * Start of the interval shown in the pull-to-refresh label; each pull event shows the time
	 * elapsed since this value and then resets it to now.
	 */
	Long lastUpdateTime = System.currentTimeMillis();
	LinearLayout llCommLayout;
	RelativeLayout rtComment;

	VectorCommentModel listCommentModel;

	// 表情
	private ViewPager mViewPager;// 表情选择ViewPager
	private LinearLayout mDotsLayout;// 表情下边点布局
	ImageView imgFace;
	LinearLayout llFaceEmoji;
	EditText etContent;
	Button btnSend;
	InputMethodManager imm;
	FaceHelper faceHelper;
	ArrayList<FaceModel> faceModels;

	GridView gvFace;

	/**
	 * Stays null when the intent has no extras; it is the object id sent with the list, delete and
	 * comment requests.
	 */
	String objectId = null;
	/**
	 * Read from the intent here; loadComment declares its own local of the same name and does not
	 * use this field.
	 */
	int index = 0;
	DynamicModel model;

	ChildMobileService cms;

	public ImageView imgHead;
	public TextView tvContent;
	public TextView tvUserName;
	public LinearLayout llImages;
	public GridView gvImages;
	public LinearLayout llDelete;
	public LinearLayout llGood;
	public TextView tvGoodCount;
	public TextView tvDate;
	public ImageView imgGood;
	public TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// eventHandler is a field initializer, so it is already built when it is passed here:
		// initializers run before onCreate.
		cms = new ChildMobileService(eventHandler);

		mListView = (PullToRefreshScrollView) findViewById(R.id.comment_main_listview);

		mViewPager = (ViewPager) findViewById(R.id.comment_face_viewpager);
		mDotsLayout = (LinearLayout) findViewById(R.id.comment_face_dots);
		llFaceEmoji = (LinearLayout) findViewById(R.id.ll_comment_face_emoji);
		btnSend = (Button) findViewById(R.id.img_comment_send);
		etContent = (EditText) findViewById(R.id.et_comment_content);
		imgFace = (ImageView) findViewById(R.id.img_comment_face);

		llCommLayout = (LinearLayout) findViewById(R.id.comment_main_ll);

		imgHead = (ImageView) findViewById(R.id.img_comment_imgheader);
		tvContent = (TextView) findViewById(R.id.tv_comment_Content);
		tvUserName = (TextView) findViewById(R.id.tv_comment_UserName);
		llImages = (LinearLayout) findViewById(R.id.ll_comment_images);
		gvImages = (GridView) findViewById(R.id.comment_gridView);
		llDelete = (LinearLayout) findViewById(R.id.ll_comment_delete);
		llGood = (LinearLayout) findViewById(R.id.ll_comment_good);
		tvGoodCount = (TextView) findViewById(R.id.tv_comment_goodCount);
		tvDate = (TextView) findViewById(R.id.tv_comment_Date);
		imgGood = (ImageView) findViewById(R.id.img_comment_good);
		commentListView = (ListView) findViewById(R.id.comment_listview);
		tvTitle = (TextView) findViewById(R.id.tv_comment_title_tv);

		listCommentModel = new VectorCommentModel();

		// Must be set before loadComment, because the picture grid takes its column width and
		// height from it.
		this.screenWidth = ScreenUtils.getScreenWidth(this);

		if (getIntent().getExtras() != null)
		{
			objectId = getIntent().getStringExtra(OBJECTID);
			index = getIntent().getIntExtra("index", 0);
		}

		faceModels = FaceHelper.getFaceMap(CommentActivity.this);
		faceHelper = new FaceHelper(this, mDotsLayout, etContent, faceModels,
				mViewPager);
		faceHelper.InitViewPager();
		// PageChange is an inner class of FaceHelper, so it is created on the faceHelper instance.
		mViewPager.setOnPageChangeListener(faceHelper.new PageChange());

		// loadComment runs before the llGood listener below is set, so that later listener is the
		// one that stays.
		loadComment();

		try
		{
			// 调用评论接口查询评论内容
			cms.GetCommentListAsync(objectId, BaseApplication.CurrentUserId);
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}

		adapter = new CommentListItemAdapter(this);
		commentListView.setAdapter(adapter);

		mListView
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>()
				{

					@Override
					public void onPullEvent(
							PullToRefreshBase<ScrollView> refreshView,
							com.handmark.pulltorefresh.library.PullToRefreshBase.State state,
							PullToRefreshBase.Mode direction)
					{
						// Reset the Label
						refreshView
								.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										BaseApplication
												.getLastUpdateTime(
														System.currentTimeMillis(),
														lastUpdateTime));
						// Resetting after the label is set makes the next pull show the time since
						// this pull, not since the screen opened.
						lastUpdateTime = System.currentTimeMillis();

					}
				});

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
				{
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
					{
						try
						{
							// The reply replaces the adapter list through loadList in
							// eventHandler, and onRefreshComplete in Wsdl2CodeEndedRequest closes
							// the pull header.
							listCommentModel.clear();
							cms.GetCommentListAsync(objectId,
									BaseApplication.CurrentUserId);
						} catch (Exception e)
						{
							e.printStackTrace();
						}

					}
				});

		// 删除监听
		llDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new MyAlertDialog().showAlertDialog(CommentActivity.this, "删除",
						"确认删除该条信息?", "确认", new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								try
								{
									cms.DelHomeAlbumMoodAsync(objectId,
											BaseApplication.CurrentUserId);
									// The activity finishes as soon as the delete request starts,
									// without waiting for its reply.
									finish();
								} catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}).show();
			}
		});

		// 评论框监听
		etContent.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (llFaceEmoji.getVisibility() != View.GONE)
					llFaceEmoji.setVisibility(View.GONE);
				etContent.setFocusable(true);
				etContent.setFocusableInTouchMode(true);
				etContent.requestFocus();

				// Returning false leaves the touch to the EditText, so it still places the cursor
				// and opens the keyboard after the face panel is hidden.
				return false;
			}
		});

		// 点赞监听
		llGood.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// A like request is sent only when the post is not already liked, so this
					// screen never removes a like.
					if (model.isPraise != 1)
					{
						AddGoodModel addModel = new AddGoodModel();
						addModel.dynamicType = model.dynamicType;
						addModel.objectId = model.dynamicId;
						addModel.objectSenderId = model.senderId;
						addModel.studentId = BaseApplication.CurrentChildId;
						addModel.userId = BaseApplication.CurrentUserId;
						cms.AddOrDelGoodAsync(addModel);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		// 表情监听
		imgFace.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (llFaceEmoji.getVisibility() == View.GONE)
				{
					imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
					try
					{
						// Blocks the calling thread for 200 ms between hiding the soft keyboard
						// and showing the face panel.
						Thread.sleep(200);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					llFaceEmoji.setVisibility(View.VISIBLE);
				} else
				{
					llFaceEmoji.setVisibility(View.GONE);
				}
			}
		});

		// 提交评论监听
		btnSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String content = etContent.getText().toString();
				if (!TextUtils.isEmpty(content))
				{
					try
					{
						AddCommentModel addModel = new AddCommentModel();
						// The comment id is a random UUID made on the device and sent with the
						// request.
						addModel.commentId = UUID.randomUUID().toString();
						addModel.content = content;
						addModel.isTeacher = 0;
						addModel.objectId = objectId;
						addModel.parentId = "";
						addModel.studentId = BaseApplication.CurrentChildId;
						addModel.userId = BaseApplication.CurrentUserId;
						addModel.objectSenderId = model.senderId;
						addModel.dynamicType = model.dynamicType;
						cms.AddCommentAsync(addModel);
						// The input box is cleared and the keyboard closed once the request is
						// started, before any reply; the new comment appears when AddComment
						// returns a CommentModel.
						etContent.setText("");
						KeyBoardUtils.closeKeybord(etContent, CommentActivity.this);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				} else
				{
					// Empty input sends no request and only shows a hint toast.
					BaseApplication
							.showResIdMsgToast(R.string.title_activity_send_blog_hint);
				}
			}
		});

		// 图片点击监听
		gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The picture list is handed to PhotoView through its static field; the intent
				// carries only the tapped position.
				PhotoView.mPhotoModels = model.imageList;
				Intent intent = new Intent(CommentActivity.this,
						PhotoView.class);
				intent.putExtra("ImagePosition", position);
				startActivity(intent);
			}
		});
	}

	int screenWidth; // 屏幕宽度

	public void loadComment()
	{
		// Holds the same object as BaseApplication.commentModel, so later praise updates change
		// that shared object too.
		model = BaseApplication.commentModel;
		// 显示头像
		new EjiangImageLoader(model.senderPhoto, imgHead)
				.SetDisplayRoundImage(5);

		// A null content hides the text view; non-null content is turned into a SpannableString
		// with face images by FaceHelper.
		if (model.content == null)
		{
			tvContent.setVisibility(View.GONE);
		} else
		{
			SpannableString sb = FaceHelper.getTextAndFace(model.content,
					CommentActivity.this);
			tvContent.setText(sb);
		}
		if (model.dynamicTitle != null && model.dynamicTitle.length() > 0){
			tvTitle.setText(model.dynamicTitle);
		}else{
			tvTitle.setVisibility(View.GONE);
		}

		// 设置人名
		tvUserName.setText(model.senderName);
		// Replaces the T between the date and time parts of the server date string with a space
		// for display.
		tvDate.setText(model.addDate.replace("T", " "));
		// 设置已赞
		if (model.isPraise == 1)
		{
			tvGoodCount.setText("已赞(" + model.praiseCount + ")");
			imgGood.setImageResource(R.drawable.good_flower1);
		} else
		{
			tvGoodCount.setText("赞(" + model.praiseCount + ")");
			imgGood.setImageResource(R.drawable.good_flower);
		}
		// 点赞（onCreate 中会重新设置监听）
		llGood.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					int isPraise = model.isPraise;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		// 最多显示 9 个
		int index = 0;
		// Counts are capped at 9: a list of 12 images gives index 9, one of 4 gives 4.
		if (model.imageList != null)
		{
			if (model.imageList.size() > 9)
				index = 9;
			else
				index = model.imageList.size();
		}

		int videoindex = 0;
		if (model.videoList != null)
		{
			if (model.videoList.size() > 9)
				videoindex = 9;
			else
				videoindex = model.videoList.size();
		}
		// 处理视频和图片显示相关控件
		if ((model.imageList != null && index > 0)
				|| (model.videoList != null && videoindex > 0))
		{
			// Images win over videos: the video grid is used only when there are no images to
			// show.
			if (model.imageList != null && index > 0)
			{
				llImages.setVisibility(View.VISIBLE);
				int numColumns;
				int count = index;
				// Picks columns from the item count: 1 item gives 1 column, 4 or 8 give 3, 2 gives
				// 2, other counts fall to the last branch and also get 3.
				if (count == 1)
					numColumns = 1;
				else if (count % 8 == 0 || count % 4 == 0)
					numColumns = 3;
				else if (count % 2 == 0 && count % 3 != 0 && count % 4 != 0)
					numColumns = 2;
				else
					numColumns = 3;
				// Rows are a ceiling division of count by columns, and each cell is square, so
				// height is screenWidth times rows over columns; for 5 images, 3 columns give 2
				// rows and a height of screenWidth*2/3.
				int line;
				if (count % numColumns == 0)
					line = count / numColumns;
				else
					line = (count / numColumns) + 1;
				int height = (screenWidth * line) / numColumns;

				gvImages.setNumColumns(numColumns);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gvImages
						.getLayoutParams();
				linearParams.height = height;
				gvImages.setLayoutParams(linearParams);

				DynamicImageAdapter adapter = null;
				// The third adapter argument is 0 for the class notice and class activity types
				// and 1 for every other type.
				if (model.dynamicType == WS_Enums.E_Dynamic_Type.班级公告
						|| model.dynamicType == WS_Enums.E_Dynamic_Type.班级活动)
				{
					adapter = new DynamicImageAdapter(this,
							screenWidth / numColumns, 0);
				} else
				{
					adapter = new DynamicImageAdapter(this,
							screenWidth / numColumns, 1);
				}

				adapter.loadList(model.imageList);
				gvImages.setAdapter(adapter);
			} else if (model.videoList != null && videoindex > 0)
			{
				llImages.setVisibility(View.VISIBLE);
				int numColumns;
				int count = videoindex;
				// Same column rule as for images: 6 videos give 3 columns since 6 is a multiple of
				// 3, so 2 rows; 2 videos give 2 columns and 1 row.
				if (count == 1)
					numColumns = 1;
				else if (count % 8 == 0 || count % 4 == 0)
					numColumns = 3;
				else if (count % 2 == 0 && count % 3 != 0 && count % 4 != 0)
					numColumns = 2;
				else
					numColumns = 3;
				int line;
				if (count % numColumns == 0)
					line = count / numColumns;
				else
					line = (count / numColumns) + 1;
				int height = (screenWidth * line) / numColumns;

				gvImages.setNumColumns(numColumns);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gvImages
						.getLayoutParams();
				linearParams.height = height;
				gvImages.setLayoutParams(linearParams);

				DynamicVideoAdapter videoAdapter = new DynamicVideoAdapter(
						this, screenWidth / numColumns);

				videoAdapter.loadList(model.videoList);
				gvImages.setAdapter(videoAdapter);
			}

		} else
		{
			// With no pictures and no videos the whole picture area is hidden.
			llImages.setVisibility(View.GONE);
		}

	}

	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents()
	{
		// Set by Wsdl2CodeFinishedWithException and read and reset in Wsdl2CodeEndedRequest, so
		// each failed request shows one network error toast.
		Boolean isError = false;

		public void Wsdl2CodeStartedRequest()
		{
		}

		public void Wsdl2CodeFinished(String methodName, Object Data)
		{
			// The method name picks the reply type: a VectorCommentModel for the list, a
			// CommentModel for a new comment, a value whose text is compared with "1" for a like.
			if (methodName.equals("GetCommentList"))
			{
				if (Data != null)
				{
					VectorCommentModel list = (VectorCommentModel) Data;
					adapter.loadList(list);
					adapter.notifyDataSetChanged();
				}
			} else if (methodName.equals("AddComment"))
			{
				if (Data != null)
				{
					CommentModel model = (CommentModel) Data;
					// A new comment is handed to the adapter with loadModel, while the list
					// request passes a whole VectorCommentModel to loadList.
					adapter.loadModel(model);
					adapter.notifyDataSetChanged();
				}
			} else if (methodName.equals("AddOrDelGood"))
			{
				if (Data != null)
				{
					// Only a reply whose text is "1" counts as a new like; it adds one to
					// praiseCount and switches the label and icon to the liked state.
					if(Data.toString().equals("1")){
						model.praiseCount = model.praiseCount+1;
						model.isPraise = 1;
						if (model.isPraise == 1)
						{
							tvGoodCount.setText("已赞(" + model.praiseCount + ")");
							imgGood.setImageResource(R.drawable.good_flower1);
						} else
						{
							tvGoodCount.setText("赞(" + model.praiseCount + ")");
							imgGood.setImageResource(R.drawable.good_flower);
						}
					}
				}
			}
			// Runs after every reply, whatever the method name, so the list height follows the
			// current adapter rows.
			setListViewHeightBasedOnChildren(commentListView);
		}

		public void Wsdl2CodeEndedRequest()
		{
			if (isError)
			{
				isError = false;
				BaseApplication.showErrorNetworkToast();
			}
			// Ends any pull-to-refresh animation once a request ends, whether or not it failed.
			if (mListView != null)
				mListView.onRefreshComplete();
		}

		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex)
		{
			isError = true;
		}
	};

	/**
	 * @Title: setListViewHeightBasedOnChildren
	 * @Description 动态改变ListView高度
	 * @param listView
	 * @return void 返回类型
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there are no rows to measure, so the height is left as it is.
		if (listAdapter == null)
		{
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++)
		{ // listAdapter.getCount()返回数据项的数目
			// Each row view is built fresh with a null convertView and measured at most as wide as
			// the ListView, with unlimited height.
			View listItem = listAdapter.getView(i, null, listView);
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(
					listView.getWidth(), View.MeasureSpec.AT_MOST);
			listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows; three rows of 100 px with a 2 px divider
		// give 300 + 2*2 = 304, and Math.max keeps an empty list at 0.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Both handlers must be set; what 1 carries the comment count, what 2 carries praiseCount
		// in obj and isPraise in arg1.
		if (commentHandler != null && goodHandler != null)
		{
			Message message = new Message();
			message.what = 1;
			// The count comes from the comment adapter, which holds the rows loaded by the list
			// request and any comments added on this screen.
			message.obj = adapter.getCount();
			commentHandler.sendMessage(message);
			
			Message message2 = new Message();
			message2.what = 2;
			message2.obj = model.praiseCount;
			message2.arg1 = model.isPraise;
			goodHandler.sendMessage(message2);
		}
		StatService.onPause(this);
	}
}
