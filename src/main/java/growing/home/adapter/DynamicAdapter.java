/*
 * Renders each entry of a feed list as one row: sender avatar, name and date, an optional title
 * and body with emoji faces, and a media grid that shows images, videos or food entries. The
 * grid's columns, rows and pixel height are computed from the item count and the screen width. A
 * praise/comment/delete bar is built once per new row and its listeners are rebound on every
 * getView call. Praise and delete change the shared list right away and then call the web service
 * through cms. Comment and praise counts changed inside CommentActivity return through static
 * handlers that this adapter installs just before it launches that screen.
 */
package growing.home.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.BaseApplication;
import com.norrovio.R;

import growing.home.browse.CommentActivity;
import growing.home.common.FaceHelper;
import growing.common.ScreenUtils;
import growing.home.data.AddGoodModel;
import growing.home.data.ChildMobileService;
import growing.home.data.DynamicModel;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.VectorDynamicModel;
import growing.home.data.WS_Enums;
import growing.home.image.EjiangImageLoader;
import growing.more.ClassActiveInfoActivity;
import growing.home.more.CourseInfoActivity;
import growing.home.myview.MyAlertDialog;

public class DynamicAdapter extends BaseAdapter {
	Context mContext;
	VectorDynamicModel list;
	int mScreenWidth;
	/**
	 * Row position last touched by getView or by a click handler; the praise handler sets it to
	 * its own row and then reads the list at that index.
	 */
	int mPosition;
	/**
	 * Web-service client whose results and failures come back through eventHandler.
	 */
	ChildMobileService cms;

	public DynamicAdapter(Context iContext, VectorDynamicModel list) {
		this.mContext = iContext;
		this.list = list;
		mScreenWidth = ScreenUtils.getScreenWidth(mContext);
		// Field initializers run before the constructor body, so eventHandler is already assigned
		// when it is passed to the service here.
		cms = new ChildMobileService(eventHandler);
	}

	@Override
	public int getCount() {

		// A null list shows zero rows instead of throwing.
		return list == null ? 0 : list.size();

	}

	@Override
	public Object getItem(int position) {

		return list.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		mPosition = position;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_item, parent, false);
			holder.llItem = (LinearLayout) convertView.findViewById(R.id.dynamic_item_ll);
			holder.imgHeader = (ImageView) convertView.findViewById(R.id.dynamic_item_header_img);
			holder.imgFlag = (ImageView) convertView.findViewById(R.id.dynamic_item_flag_img);
			holder.imgPrivate = (ImageView) convertView.findViewById(R.id.dynamic_item_private_img);
			holder.tvContent = (TextView) convertView.findViewById(R.id.dynamic_item_content_tv);
			holder.imgFlower = (ImageView) convertView.findViewById(R.id.dynamic_item_content_flower_img);
			holder.tvDate = (TextView) convertView.findViewById(R.id.dynamic_item_date);
			holder.tvName = (TextView) convertView.findViewById(R.id.dynamic_item_name_tv);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.dynamic_item_title_tv);
			holder.gvImage = (GridView) convertView.findViewById(R.id.dynamic_item_img_gv);
			holder.llOperation = (LinearLayout) convertView.findViewById(R.id.dynamic_item_operation_ll);
			// Inflated only when a new row is created. The holder keeps references to its
			// children, so a recycled row reuses the same bar and never adds a second one.
			operationView = LayoutInflater.from(mContext).inflate(R.layout.good_comments_del_item, parent, false);
			holder.llGood = (LinearLayout) operationView.findViewById(R.id.good_comments_del_item_good_ll);
			holder.tvGood = (TextView) operationView.findViewById(R.id.good_comments_del_item_good_count_tv);
			holder.imgGood = (ImageView) operationView.findViewById(R.id.good_comments_del_item_good_img);
			holder.llComment = (LinearLayout) operationView.findViewById(R.id.good_comments_del_item_comments_ll);
			holder.tvComment = (TextView) operationView.findViewById(R.id.good_comments_del_item_comments_count_tv);
			holder.llDel = (LinearLayout) operationView.findViewById(R.id.good_comments_del_item_del_ll);
			holder.llOperation.addView(operationView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DynamicModel model = list.get(position);
		new EjiangImageLoader(model.senderPhoto, holder.imgHeader).SetDisplayRoundImage(7);
		holder.tvName.setText(model.senderName);
		// Replaces the 'T' date/time separator with a space and drops a midnight time part, so a
		// midnight value keeps only its date followed by a trailing space.
		holder.tvDate.setText(model.addDate.replace("T", " ").replace("00:00:00", ""));
		if (model.dynamicTitle != null && model.dynamicTitle.length() > 0) {
			holder.tvTitle.setVisibility(View.VISIBLE);
			SpannableString sb = FaceHelper.getTextAndFace(model.dynamicTitle, mContext);
			holder.tvTitle.setText(sb);
		} else {
			holder.tvTitle.setVisibility(View.GONE);
		}
		if (model.content != null && model.content.length() > 0) {
			holder.tvContent.setVisibility(View.VISIBLE);
			// "&nbsp;" entities become plain spaces before the emoji faces are parsed.
			SpannableString sb = FaceHelper.getTextAndFace(model.content.replace("&nbsp;", " "), mContext);
			holder.tvContent.setText(sb);
		} else {
			holder.tvContent.setVisibility(View.GONE);
		}

		// Only the 评价 type shows the flower icon. Every other type hides it, which also clears the
		// icon on recycled rows.
		switch (model.dynamicType) {
		case 评价:
			holder.imgFlower.setVisibility(View.VISIBLE);
			break;
		default:
			holder.imgFlower.setVisibility(View.GONE);
			break;
		}

		if (model.imageList.size() > 0) {
			holder.gvImage.setVisibility(View.VISIBLE);
			// At most 9 items are laid out. Counts 1 and 2 use that many columns, and 4 uses 2.
			// Every other count up to 9 (3, 5, 6, 7, 8, 9) ends up with 3 columns, because an even
			// count that is not a multiple of 4 keeps the default.
			int count = model.imageList.size() > 9 ? 9 : model.imageList.size();
			int columns = 3;
			if (count == 1) {
				columns = 1;
			} else if (count == 2) {
				columns = 2;
			} else if (count % 8 == 0) {
				columns = 3;
			} else if (count % 4 == 0) {
				columns = 2;
			} else if (count % 2 == 0) {
				if (count % 3 != 0) {
					if (count % 4 == 0) {
						columns = 2;
					}
				}
			} else {
				columns = 3;
			}
			// Rows are the ceiling of count/columns. For example, 5 images give 3 columns and 2
			// rows, and 8 give 3 columns and 3 rows.
			int rows;
			if (count % columns == 0) {
				rows = count / columns;
			} else {
				rows = count / columns + 1;
			}
			holder.gvImage.setNumColumns(columns);
			// Each cell is treated as square with side screenWidth/columns. On a 1080-px screen, 5
			// images give 1080*2/3 = 720 px of grid height.
			int totalHeight = mScreenWidth * rows / columns;
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.gvImage.getLayoutParams();
			linearParams.height = totalHeight;
			holder.gvImage.setLayoutParams(linearParams);

			DynamicImageAdapter adapter;
			// For class notice, class activity and course types, the image adapter registers no
			// click listener of its own, and taps go to this grid's item listener below. Other
			// types open the photo viewer with collection flag 1.
			if (model.dynamicType == WS_Enums.E_Dynamic_Type.班级公告 || model.dynamicType == WS_Enums.E_Dynamic_Type.班级活动) {
				adapter = new DynamicImageAdapter(mContext, mScreenWidth / columns, 0, true, model.dynamicId);
			} else if (model.dynamicType == WS_Enums.E_Dynamic_Type.课程信息) {
				adapter = new DynamicImageAdapter(mContext, mScreenWidth / columns, 0, true, model.dynamicId);
			} else {
				adapter = new DynamicImageAdapter(mContext, mScreenWidth / columns, 1);
			}

			adapter.loadList(model.imageList);
			holder.gvImage.setAdapter(adapter);
		} else if (model.videoList.size() > 0) {
			holder.gvImage.setVisibility(View.VISIBLE);
			int count = model.videoList.size() > 9 ? 9 : model.videoList.size();
			int columns = 3;
			if (count == 1) {
				columns = 1;
			} else if (count == 2) {
				columns = 2;
			} else if (count % 8 == 0) {
				columns = 3;
			} else if (count % 4 == 0) {
				columns = 2;
			} else if (count % 2 == 0) {
				if (count % 3 != 0) {
					if (count % 4 == 0) {
						columns = 2;
					}
				}
			} else {
				columns = 3;
			}
			int rows;
			if (count % columns == 0) {
				rows = count / columns;
			} else {
				rows = count / columns + 1;
			}
			holder.gvImage.setNumColumns(columns);
			int totalHeight = mScreenWidth * rows / columns;
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.gvImage.getLayoutParams();
			linearParams.height = totalHeight;
			holder.gvImage.setLayoutParams(linearParams);

			DynamicVideoAdapter adapter = new DynamicVideoAdapter(mContext, mScreenWidth / columns);
			adapter.loadList(model.videoList);
			holder.gvImage.setAdapter(adapter);
		} else if (model.foodList.size() > 0) {
			holder.gvImage.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.gvImage.getLayoutParams();
			// The food list uses one 25dp row per entry in a single column. For example, 4 entries
			// give 100dp, converted to pixels.
			linearParams.height = dp2px(25) * model.foodList.size();
			holder.gvImage.setLayoutParams(linearParams);

			DynamicFoodAdapter foodAdapter = new DynamicFoodAdapter(model.foodList, mContext);
			holder.gvImage.setAdapter(foodAdapter);
			holder.gvImage.setNumColumns(1);
		} else {
			holder.gvImage.setVisibility(View.GONE);
		}

		// Set on every bind, whatever the grid shows. Only course-info and class-activity types
		// start a screen, and both pass dynamicId.
		holder.gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (model.dynamicType) {
				case 课程信息:
					Intent intent = new Intent(mContext, CourseInfoActivity.class);
					intent.putExtra("FLAG_COURSE_ID", model.dynamicId);
					intent.putExtra("FLAG_COURSE_RECORD_ID", model.dynamicId);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mContext.startActivity(intent);
					break;
				case 班级活动:
					Intent intentC = new Intent(mContext, ClassActiveInfoActivity.class);
					intentC.putExtra("ACTIVITYID", model.dynamicId);
					intentC.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mContext.startActivity(intentC);
					break;
				}
			}

		});

		// An already praised row drops its click listener so it can't be praised twice. Otherwise
		// the count label becomes the tap target.
		if (model.isPraise == 1) {
			holder.tvGood.setText("已赞(" + model.praiseCount + ")");
			holder.imgGood.setBackgroundResource(R.drawable.good_flower1);
			holder.tvGood.setOnClickListener(null);
		} else {
			holder.imgGood.setBackgroundResource(R.drawable.good_flower);
			holder.tvGood.setText("赞(" + model.praiseCount + ")");
			final ViewHolder holder1 = holder;
			holder.tvGood.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Also skips the request while the label reads exactly "已赞". The praised
					// branch's label includes the count, so this string comparison only matches
					// that exact text.
					if ((model.isPraise != 1 && !holder1.tvGood.getText().equals("已赞"))) {
						try {
							mPosition = position;
							AddGoodModel addModel = new AddGoodModel();
							addModel.dynamicType = model.dynamicType;
							addModel.objectId = model.dynamicId;
							addModel.objectSenderId = model.senderId;
							addModel.studentId = BaseApplication.CurrentChildId;
							addModel.userId = BaseApplication.CurrentUserId;
							cms.AddOrDelGoodAsync(addModel);
							// Counter and flag change locally right after the async request is
							// queued, without waiting for the service reply. The redraw then shows
							// the praised state and removes the listener.
							DynamicModel model = list.get(mPosition);
							model.praiseCount++;
							model.isPraise = 1;
							
							notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

		}

		// The delete button is shown only for managed entries. The entry is removed only after the
		// dialog's confirm button is pressed.
		if (model.isManage == 1) {
			holder.llDel.setVisibility(View.VISIBLE);
			holder.llDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPosition = position;
					new MyAlertDialog().showAlertDialog(mContext, "删除", "确认删除该条信息?", "确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								cms.DelHomeAlbumMoodAsync(model.dynamicId, BaseApplication.CurrentUserId);
								// Removed locally right after the request is queued. A failure
								// shows only the network toast from eventHandler and does not
								// restore the row.
								list.remove(model);
								notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}).show();

				}
			});
		} else {
			holder.llDel.setVisibility(View.GONE);
		}

		if (model.isAllowComment == 1) {
			holder.llOperation.setVisibility(View.VISIBLE);
			holder.tvComment.setText("评论(" + model.commentNum + ")");
			holder.llComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Publishes this row's model and installs fresh static handlers before
					// CommentActivity starts. Each launch replaces the previous row's handlers, so
					// updates reach only the most recently opened entry.
					BaseApplication.commentModel = model;
					CommentActivity.commentHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 1:
								if (msg.obj != null) {
									// what == 1 carries the new comment count as msg.obj. A
									// non-numeric value makes parseInt throw
									// NumberFormatException.
									model.commentNum = Integer.parseInt(String.valueOf(msg.obj));
								}
								break;
							}
							notifyDataSetChanged();
							super.handleMessage(msg);
						}
					};
					CommentActivity.goodHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							/* Dynamic定义的msg的标记为2 */
							case 2:
								// what == 2 carries the new praise count. arg1 == 1 marks the
								// entry praised and any other value unpraised. A null obj leaves
								// both fields unchanged, and the list still redraws.
								if (msg.arg1 == 1) {
									if (msg.obj != null) {
										model.isPraise = 1;
										model.praiseCount = Integer.parseInt(String.valueOf(msg.obj));
									}
								} else {
									if (msg.obj != null) {
										model.isPraise = 0;
										model.praiseCount = Integer.parseInt(String.valueOf(msg.obj));
									}
								}
								break;
							}
							notifyDataSetChanged();
							super.handleMessage(msg);
						}
					};
					Intent intent = new Intent(mContext, CommentActivity.class);
					intent.putExtra(CommentActivity.OBJECTID, model.dynamicId);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.llOperation.setVisibility(View.GONE);
		}

		// Tapping anywhere on the row routes the same way as a grid tap: course info and class
		// activity open their detail screens, and other types do nothing.
		holder.llItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (model.dynamicType) {
				case 课程信息:
					Intent intent = new Intent(mContext, CourseInfoActivity.class);
					intent.putExtra("FLAG_COURSE_ID", model.dynamicId);
					intent.putExtra("FLAG_COURSE_RECORD_ID", model.dynamicId);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mContext.startActivity(intent);
					break;
				case 班级活动:
					Intent intentC = new Intent(mContext, ClassActiveInfoActivity.class);
					intentC.putExtra("ACTIVITYID", model.dynamicId);
					intentC.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mContext.startActivity(intentC);
					break;
				}

			}
		});

		return convertView;
	}

	/**
	 * Request lifecycle callbacks. A failure only sets isError, and the flag is checked when the
	 * request ends.
	 */
	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {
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
			if (methodName.equals("AddOrDelGood")) {
				if (Data != null && Data.equals("1")) {
				}
			} else if (methodName.equals("DelHomeAlbumMood")) {

			}
		}

		@Override
		public void Wsdl2CodeEndedRequest() {
			if (isError) {
				isError = false;
				// The flag is cleared before the toast, so each failed request shows one toast and
				// the next request starts clean.
				BaseApplication.showErrorNetworkToast();
			}
		}

	};

	/**
	 * Holds the bar from the most recent row creation only. Each row's own references live in its
	 * ViewHolder.
	 */
	View operationView;

	class ViewHolder {
		LinearLayout llOperation;
		LinearLayout llItem;
		ImageView imgFlag;
		TextView tvDate;
		TextView tvTitle;
		TextView tvContent;
		GridView gvImage;
		LinearLayout llGood;
		ImageView imgGood;
		TextView tvGood;
		LinearLayout llComment;
		TextView tvComment;
		LinearLayout llDel;
		ImageView imgPrivate;
		ImageView imgHeader;
		ImageView imgFlower;
		TextView tvName;
	}

	/**
	 * Converts density-independent pixels to device pixels using the current display metrics. The
	 * result is truncated toward zero by the int cast.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics());

	}

}
