/*
 * Feeds a grid of at most nine square video thumbnails and turns a tap into playback. loadList
 * swaps in the list that getCount, getItem and getView read; until it is called, getCount reports
 * zero and nothing is shown. A tap first checks for any network connection. showVideo then builds
 * the player intent and either starts it at once on Wi-Fi or asks the user to confirm mobile-data
 * use.
 */
package growing.home.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovio.BaseApplication;
import com.norrovio.R;

import growing.home.browse.VideoPlayerActivity;
import growing.common.NetConnectUtils;
import growing.home.data.VectorVideoModel;
import growing.home.data.VideoModel;
import growing.home.image.EjiangImageLoader;

public class DynamicVideoAdapter extends BaseAdapter {
	Context mContext;
	VectorVideoModel videoList;
	int height;

	public DynamicVideoAdapter(Context iContext, int iHeight) {
		mContext = iContext;
		height = iHeight;
	}

	public void loadList(VectorVideoModel iVideoList) {
		videoList = iVideoList;
	}

	/**
	 * Caps the count at nine. A list of 12 videos reports 9, so positions 9 to 11 are never
	 * requested, and a null list reports 0.
	 */
	@Override
	public int getCount() {
		//最多显示9个视频
		 return videoList == null ? 0 : (videoList.size() > 9 ?9: videoList.size());
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dynamic_item_video, parent, false);
			holder.imgInfo = (ImageView) convertView
					.findViewById(R.id.dynamic_item_video_item_img);
			holder.imgCover = (ImageView) convertView
					.findViewById(R.id.dynamic_item_video_item_cover_img);
			// One LayoutParams object is sized to height by height and given to both the thumbnail
			// and its cover, so the cover always matches the thumbnail's square.
			ViewGroup.LayoutParams params = holder.imgInfo.getLayoutParams();
			params.height = height;
			params.width = height;
			holder.imgInfo.setLayoutParams(params);
			holder.imgCover.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The model is captured per bind and the click listener is replaced on every call, so a
		// recycled cell plays the video of its current position.
		final VideoModel model = videoList.get(position);
		if (model.thumbnail != null) {
			EjiangImageLoader.getInstance().displayImage(
					model.thumbnail, holder.imgInfo);
		}
		holder.imgInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any connection is enough here; showVideo decides separately between Wi-Fi and
				// mobile data.
				if (NetConnectUtils.isConnected(mContext)) {
					showVideo(model);
				} else {
					BaseApplication
							.showResIdMsgToast(R.string.string_check_network_connection);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView  imgCover, imgInfo;
	}

	/** 播放视频 */
	private void showVideo(final VideoModel model) {
		// Without an mp4 URL there is nothing to play, so the user gets a loading-error toast
		// instead of the player.
		if (model.mp4Url != null) {
			final Intent intent = new Intent(mContext, VideoPlayerActivity.class);
			// A missing video name falls back to the generic play-video string, so the player
			// always gets a title.
			intent.putExtra("EXTRA_VIDEO_NAME", model.videoName == null ? mContext.getResources().getString(R.string.string_play_video) : model.videoName);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("EXTRA_VIDEO_PATH",model.mp4Url);
			intent.putExtra("EXTRA_VIDEO_ID",model.id);
			intent.putExtra("EXTRA_VIDEO_MANAGE",model.isManage); //播放视频页面是否显示管理
			intent.putExtra("EXTRA_VIDEO_FAVORTE",model.isFavorite); //播放视频页面是否显示喜欢
			intent.putExtra("EXTRA_VIDEO_COLLECTION", 1); //播放视频页面是否显示 收藏
			// On Wi-Fi playback starts immediately. Otherwise the same intent waits until the user
			// confirms in the data-usage dialog, and Cancel or a touch outside just dismisses it.
			if (NetConnectUtils.isWifi(mContext)) {
				mContext.startActivity(intent);
			} else {
					AlertDialog dialog = new AlertDialog.Builder(mContext)
					.setTitle(mContext.getResources().getString(R.string.string_traffic_to_remind))
					.setMessage(mContext.getResources().getString(R.string.string_play_video_remind))
					.setPositiveButton(mContext.getResources().getString(R.string.string_continue),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mContext.startActivity(intent);
						}
					})
					.setNegativeButton(mContext.getResources().getString(R.string.string_cancel), null)
					.create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
			}
		}else {
			BaseApplication.showResIdMsgToast(R.string.string_loading_error);
		}
	}
}
