/*
 * Shows a list of sign entries, each with an optional photo, text or voice clip, a month and day,
 * a like count and a comment count. addModelLists replaces the whole list. Later changes are found
 * by signId and applied in place, and each one redraws every row. onBindViewHolder fills a row and
 * attaches its click handlers. A like updates the row at once and then posts to the server through
 * addPlanSignGood, which calls addGoodFail to undo the like if the request fails. Comment taps go
 * out on EventBus, row taps open BabySignDetailsActivity, and voice taps play through one shared
 * PlayerUtils whose animation is shared by all rows.
 */
package growing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.PlayerUtils;
import growing.common.ScreenUtils;
import growing.common.method.BabyPlanMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.AddPlanSignGoodModel;
import growing.model.EventBusModel;
import growing.model.MyPlanSignListModel;
import growing.more.BabySignDetailsActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

public class BabyPlanCheckAdapter extends RecyclerView.Adapter<BabyPlanCheckAdapter.ViewHolder> {

	/**
	 * Fetched on the first playVoice call and then reused for every row, so only one clip plays
	 * through it at a time.
	 */
	private PlayerUtils mUtils;
	/**
	 * Holds the animation that is running now, so that starting playback on another row can stop
	 * the previous row's animation first.
	 */
	private AnimationDrawable voiceAnimation = null;
	private Context mContext;

	public BabyPlanCheckAdapter(Context context) {
		this.mContext = context;
	}

	//列表数据的实体类
	private ArrayList<MyPlanSignListModel> planSignModels = new ArrayList<MyPlanSignListModel>();

	/**
	 * A null list leaves the current rows in place, while an empty list clears them. The entries
	 * are copied into this adapter's own list, so later edits to the caller's list are not shown.
	 */
	public void addModelLists(ArrayList<MyPlanSignListModel> lists) {
		if (lists == null) {
			return;
		}
		planSignModels.clear();
		planSignModels.addAll(lists);
		notifyDataSetChanged();
	}

	// 评论之后，更改UI
	public void changeCommentNum(String signId) {
		// Only the first entry whose signId matches is incremented. If nothing matches, nothing
		// changes. signId must not be null, because equals is called on it.
		for (int i = 0; i < planSignModels.size(); i++) {
			MyPlanSignListModel model = planSignModels.get(i);
			if (signId.equals(model.getSignId())) {
				model.setCommentNum(model.getCommentNum() + 1);
				notifyDataSetChanged();
				break;
			}
		}
	}

	// 删除评论，修改UI
	public void removeCommentNum(String signId) {
		// The count can go below zero here, because there is no lower bound. onBindViewHolder
		// still shows a negative count as 0.
		for (int i = 0; i < planSignModels.size(); i++) {
			MyPlanSignListModel model = planSignModels.get(i);
			if (signId.equals(model.getSignId())) {
				model.setCommentNum(model.getCommentNum() - 1);
				notifyDataSetChanged();
				break;
			}
		}
	}

	// 增加点赞 更改UI
	public void changeGoodNum(String signId) {
		// Only the stored count changes; isGood is not touched, so the like icon stays as it was.
		for (int i = 0; i < planSignModels.size(); i++) {
			MyPlanSignListModel model = planSignModels.get(i);
			if (signId.equals(model.getSignId())) {
				model.setGoodNum(model.getGoodNum() + 1);
				notifyDataSetChanged();
				break;
			}
		}
	}

	// 删除Item 代表 更改UI
	public void removeModel(String signId) {
		// The loop breaks right after remove(i), so the index shift caused by the removal is never
		// read. Only the first matching entry is removed.
		for (int i = 0; i < planSignModels.size(); i++) {
			MyPlanSignListModel model = planSignModels.get(i);
			if (signId.equals(model.getSignId())) {
				planSignModels.remove(i);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * The layout is inflated with a null parent, so its root layout params do not come from the
	 * RecyclerView.
	 */
	@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view =
				View.inflate(parent.getContext(), R.layout.plan_my_check_item, null);
		return new ViewHolder(view);
	}

	@Override public void onBindViewHolder(final ViewHolder holder, final int position) {

		// A null entry in the list ends binding with a NullPointerException instead of showing an
		// empty row.
		final MyPlanSignListModel model = planSignModels.get(position);
		if (model == null) {
			throw new NullPointerException("对象不能为空！");
		}

		// 如果图片或者语音为空，就不显示。

		String comment = model.getSignContent();
		//时间
		String signTime = model.getSignTime();
		// Turns a timestamp such as "yyyy-MM-ddTHH:mm:ss" into a space-separated one before it is
		// parsed with "yyyy-MM-dd" below. A null signTime throws here.
		signTime = signTime.replace("T", " ");

		/** 点赞这些数字 */
		int goodNum =
				model.getGoodNum() > 0 ? model.getGoodNum() : 0;
		// A negative stored count, for like or comment, is shown as 0.
		int commentNum =
				model.getCommentNum() > 0 ? model.getCommentNum() : 0;

		//取得声音 并且取得声音的播放时间
		String voicePath = model.getVoicePath();
		// The voice row is shown only when a path exists and the length is above zero.
		final int voicelong = model.getVoiceSecond();

		// 根据有无图片，选择相应的布局
		if (model.getPhotoNum() > 0) {
			// In the photo layout, the first photo, the text and the total are shown together. For
			// example, a photoNum of 3 shows "共3张". The text-only view is hidden.
			holder.rtPicAndContent.setVisibility(View.VISIBLE);

			String onlyPicPath = model.getFirstPhoto();
			//设置图片
			ImageLoader.getInstance().displayImage(onlyPicPath == null ? "" : onlyPicPath, holder.mImgOneCheckIcon);
			//设置文字描述
			holder.mTxtCheckInformation.setText(comment == null ? "" : comment);
			//显示几张图片
			holder.mTxtIconNumber.setText("共" + model.getPhotoNum() + "张");
			holder.tvOnlyContent.setVisibility(View.GONE);
		} else {
			// Both branches set the visibility of both views. This is needed because a recycled
			// holder keeps the previous row's visibility.
			holder.rtPicAndContent.setVisibility(View.GONE);
			//描述内容
			if (comment != null) {
				holder.tvOnlyContent.setVisibility(View.VISIBLE);
				holder.tvOnlyContent.setText(comment);
			} else {
				holder.tvOnlyContent.setVisibility(View.GONE);
			}
		}

		//根据语音存在与否，选择是否显示语音
		if (voicePath != null && voicelong > 0) {
			// The clip's length sets the bubble width through getBgWidth, so longer clips get a
			// wider bubble.
			int bgWidth = getBgWidth(voicelong);
			ViewGroup.LayoutParams layoutParams = holder.mReVoice.getLayoutParams();
			layoutParams.width = bgWidth;
			holder.mReVoice.setLayoutParams(layoutParams);
			holder.mReVoice.setVisibility(View.VISIBLE);
			holder.rtVoicebg.setVisibility(View.VISIBLE);
			holder.mTxtVoicelong.setText(voicelong + "s");
		} else {
			holder.mReVoice.setVisibility(View.GONE);
			holder.rtVoicebg.setVisibility(View.GONE);
		}

		// Only isGood == 1 counts as liked. Any other value shows the unliked icon.
		if (model.getIsGood() == 1) {
			holder.mImgGoodIcon.setImageResource(R.drawable.dynamic_good1);
		} else {
			holder.mImgGoodIcon.setImageResource(R.drawable.dynamic_good);
		}

		//设置点赞数 评论数
		holder.mTxtAddGoodNum.setText("赞(" + goodNum + ")");
		holder.mTxtCommentNum.setText("评论(" + commentNum + ")");

		//日期（月   日）
		String[] strings = DateUtil.
				dateToString(DateUtil.stringtoDate(signTime, "yyyy-MM-dd"),
						"MM-dd").split("-");
		// The date is reformatted as "MM-dd" and split. For example, "03-07" shows "03" and "07日".
		holder.mTxtMonth.setText(strings[0]);
		holder.mTxtDay.setText(strings[1] + "日");

		holder.mDelModify.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				//用于响应外部Item点击事件
				if (mOnItemClickListener != null) {
					// Passes the position captured at bind time, together with that row's model.
					mOnItemClickListener.onItemClick(v, model, position);
				}
			}
		});

		//点赞
		holder.mLlAddGood.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Only an entry not yet liked can be liked. isGood is set to 1 before the request,
				// so repeated taps send nothing. The shown count is goodNum + 1, and the model's
				// goodNum is changed only after the request succeeds.
				if (model.getIsGood() == 0) {
					String childId = GlobalVariable.getGlobalVariable()
							.getCurrentChildId();
					String userId = GlobalVariable.getGlobalVariable()
							.getCurrentUserId();
					holder.mImgGoodIcon.setImageResource(R.drawable.dynamic_good1);
					int goodCount = model.getGoodNum() + 1;
					holder.mTxtAddGoodNum.setText("赞(" + goodCount + ")");
					model.setIsGood(1);
					AddPlanSignGoodModel goodModel = new AddPlanSignGoodModel();
					goodModel.setSignId(model.getSignId());
					goodModel.setStudentId(childId);
					goodModel.setUserId(userId);
					// Passes the list model and the holder so that a failed request can restore
					// this row's icon, count and isGood.
					addPlanSignGood(goodModel, model, holder);
				}
			}
		});
		//评论
		holder.mLlCommnetCheck.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				EventBusModel eventModel = new EventBusModel();
				eventModel.setId(model.getSignId());
				// Posts the sign's id with type 3 on the default bus. Subscribers to EventBusModel
				// decide what to do with it.
				eventModel.setType(3);
				EventBus.getDefault().post(eventModel);
			}
		});

		//点击条目进入打卡详情
		holder.mLlItem.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent =
						new Intent(mContext, BabySignDetailsActivity.class);
				intent.putExtra("sign_id", model.getSignId());
				// SINGLE_TOP reuses the detail screen if it is already on top, instead of stacking
				// a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(intent);
			}
		});

		holder.mReVoice.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Reads the path from the model at click time, not from the value captured at bind
				// time.
				playVoice(holder.mImgVoice, model.getVoicePath());
			}
		});
	}

	/**
	 * 根据语音时长计算语音背景宽度
	 */
	private int getBgWidth(int signLong) {
		//1 判断边界
		if (signLong < 5) signLong = 5;
		// Limits the length to the range 5 to 20 seconds, so every bubble is between a quarter of
		// the maximum width and the full maximum.
		if (signLong > 20) signLong = 20;
		//2 计算，根据比例
		int width = ScreenUtils.getScreenWidth(mContext);
		// The maximum width is 70% of the screen, scaled by length/20, with each integer division
		// cutting off the remainder. For example, a 1080 px screen and 12 s give 1080*7/10 = 756,
		// then 756*12/20 = 453.
		width = width * 7 / 10 * signLong / 20;
		return width;
	}

	private void playVoice(final ImageView imgVoice, String voicePath) {
		if (mUtils == null) {
			mUtils = PlayerUtils.getUtils();
		}
		mUtils.playUrl(voicePath);
		showAnimation(imgVoice);
		// The callback is replaced on every play, so only the most recently tapped row's icon is
		// reset when playback ends or fails.
		mUtils.setPlayerCallBack(new PlayerUtils.PlayerCallBack() {
			@Override public void playerend() {
				if (voiceAnimation != null) voiceAnimation.stop();
				imgVoice.setImageResource(R.drawable.voice_playing_white_3);
			}

			@Override public void onError() {
				if (voiceAnimation != null) voiceAnimation.stop();
				imgVoice.setImageResource(R.drawable.voice_playing_white_3);
			}
		});
	}

	private void showAnimation(ImageView imageView) {
		//转换为AnimationDrawable，并启动AnimationDrawable

		imageView.setImageResource(R.drawable.voice_playing_icon);
		// The previous animation is stopped before the field is pointed at the new row. The cast
		// needs voice_playing_icon to be an AnimationDrawable, or a ClassCastException is thrown.
		if (voiceAnimation != null) voiceAnimation.stop();
		voiceAnimation = (AnimationDrawable) imageView.getDrawable();
		voiceAnimation.start();
	}

	/** 设置Item点击时候的事件 */
	public interface DelModifyItemClickListener {
		/**
		 * Receives the tapped icon, that row's model and its position at bind time.
		 */
		void onItemClick(View view, MyPlanSignListModel model, int position);
	}

	/**
	 * Stays null until setOnItemClickListener is called. Until then, taps on the icon do nothing.
	 */
	private DelModifyItemClickListener mOnItemClickListener = null;

	@Override public int getItemCount() {
		return planSignModels != null ? planSignModels.size() : 0;
	}

	/**
	 * Looks up every child view once when a row is inflated, so binding does not search the view
	 * tree again.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {

		private final TextView mTxtCheckLine;
		private final LinearLayout mLlItem;
		private final ImageView mImgOneCheckIcon;
		private final TextView mTxtCheckInformation;
		private final TextView mTxtIconNumber;
		private final LinearLayout mLlAddGood;
		private final ImageView mImgGoodIcon;
		private final TextView mTxtAddGoodNum;
		private final LinearLayout mLlCommnetCheck;
		private final TextView mTxtCommentNum;
		private final RelativeLayout mReVoice;
		private final ImageView mImgVoice;
		private final TextView mTxtVoicelong;
		private final RelativeLayout rtPicAndContent;
		private final TextView mTxtMonth;
		private final TextView mTxtDay;
		private final ImageView mDelModify;
		private final TextView tvOnlyContent;
		private final RelativeLayout rtVoicebg;

		public ViewHolder(View itemView) {
			super(itemView);
			mTxtCheckLine = (TextView) itemView.findViewById(R.id.txt_check_line);
			mLlItem = (LinearLayout) itemView.findViewById(R.id.ll_my_check_item);
			mImgOneCheckIcon = (ImageView) itemView.findViewById(R.id.img_check_child_header);
			mTxtCheckInformation = (TextView) itemView.findViewById(R.id.txt_check_description);
			mTxtIconNumber = (TextView) itemView.findViewById(R.id.txt_photo_num);
			mLlAddGood = (LinearLayout) itemView.findViewById(R.id.ll_add_good);
			mImgGoodIcon = (ImageView) itemView.findViewById(R.id.img_add_good);
			mTxtAddGoodNum = (TextView) itemView.findViewById(R.id.txt_add_good_num);
			mLlCommnetCheck = (LinearLayout) itemView.findViewById(R.id.ll_comment_check);
			mTxtCommentNum = (TextView) itemView.findViewById(R.id.txt_comment_num);
			mReVoice = (RelativeLayout) itemView.findViewById(R.id.rt_my_sign_voice);
			mImgVoice = (ImageView) itemView.findViewById(R.id.img_my_sign_voice_horn);
			mTxtVoicelong = (TextView) itemView.findViewById(R.id.tv_my_sign_time);
			rtPicAndContent = (RelativeLayout) itemView.findViewById(R.id.rt_my_sign_pic_content);
			mTxtMonth = (TextView) itemView.findViewById(R.id.txt_check_time_month);
			mTxtDay = (TextView) itemView.findViewById(R.id.txt_check_time_day);
			mDelModify = (ImageView) itemView.findViewById(R.id.img_sign_del_modify);
			tvOnlyContent = (TextView) itemView.findViewById(R.id.tv_class_sign_only_content);
			rtVoicebg = (RelativeLayout) itemView.findViewById(R.id.rt_my_sign_voice_bg);
		}
	}

	public void setOnItemClickListener(DelModifyItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	/**
	 * The request body is the AddPlanSignGoodModel serialized to JSON and sent as UTF-8.
	 */
	private void addPlanSignGood(AddPlanSignGoodModel model,
			final MyPlanSignListModel listModel, final ViewHolder holder) {

		HttpUtil util = new HttpUtil();
		RequestParams params = new RequestParams();
		Gson gson = new Gson();
		String JSONString = gson.toJson(model);
		try {
			params.setBodyEntity(new StringEntity(JSONString, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}

		util.sendSignPostAsyncRequest(BabyPlanMethod.addPlanSignGood(), params,
				new RequestCallBack<String>() {

					@Override public void onStart() {
						super.onStart();
					}

					// A like counts as successful only when responseStatus is 1 and data is
					// exactly "true". Then the stored goodNum catches up with the +1 already on
					// screen. Every other reply shows the failure toast and rolls back.
					@Override public void onSuccess(ResponseInfo<String> resObj) {

						HttpResultModel resultModel =
								HttpResultInfo.strToHttpResultModel(resObj.result.trim());

						if (resultModel.getResponseStatus() == 1) {
							if (resultModel.getData() != null &&
									!resultModel.getData().isEmpty()) {
								if (resultModel.getData().equals("true")) {
									BaseApplication.showStringMsgToast("点赞成功");
									listModel.setGoodNum(listModel.getGoodNum() + 1);
								} else {
									BaseApplication.showStringMsgToast("点赞失败");
									addGoodFail(holder, listModel);
								}
							} else {
								BaseApplication.showStringMsgToast("点赞失败");
								addGoodFail(holder, listModel);
							}
						} else {
							BaseApplication.showStringMsgToast("点赞失败");
							addGoodFail(holder, listModel);
						}
					}

					// A network-level failure shows the network error toast and undoes the
					// optimistic like.
					@Override public void onFailure(HttpException e, String s) {
						BaseApplication.showErrorNetworkToast();
						addGoodFail(holder, listModel);
					}
				});
	}

	//失败了回来修改UI
	private void addGoodFail(ViewHolder holder, MyPlanSignListModel listModel) {
		// Shows the stored goodNum, which was never incremented, and resets isGood to 0 so another
		// tap can retry. It then redraws every row.
		holder.mImgGoodIcon.setImageResource(R.drawable.dynamic_good);
		holder.mTxtAddGoodNum.setText("赞(" + listModel.getGoodNum() + ")");
		listModel.setIsGood(0);
		notifyDataSetChanged();
	}
}
