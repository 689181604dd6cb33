/*
 * Lists the upload tasks held by the ClientTransmission singleton, one row per task, and reads its
 * shared maps on every call instead of keeping a copy. Each row shows the uploaded and total file
 * counts. It then finds the task's first unfinished file and shows that file's status text, its
 * percent progress and, for photos, a local thumbnail.
 */
package growing.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovio.R;

import esft.android.ClientTransmission;
import esft.android.HandlerMessage;
import growing.home.image.EjiangImageLoader;
import growing.home.model.AddMoodModel;
import growing.home.model.UploadFileModel;

/**
 * 旧版上传列表：按 ClientTransmission 的任务次序，每行一个上传任务（已传文件数/文件总数、当前文件的状态和进度）。
 */
public class FileUploadAdapter extends BaseAdapter {
	Context mContext;

	public FileUploadAdapter(Context iContext) {
		mContext = iContext;
	}

	@Override
	public int getCount() {
		// The row count is the number of task keys in keysMap, so getItem must accept every
		// position below it.
		return ClientTransmission.getInstance().keysMap.size();
	}

	@Override
	public Object getItem(int position) {
		ClientTransmission transmission = ClientTransmission.getInstance();
		// The lookup takes two steps: keysMap gives the task key stored for this position, and
		// keys maps that key to the task, which getView casts to AddMoodModel.
		return transmission.keys.get(transmission.keysMap.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 文件的上传状态说明
	 */
	public String getAlert(UploadFileModel fileModel) {
		// MSG_ERROR and MSG_SERVERFAILURE both show the retry message. Any status not listed,
		// including one not yet set, falls through to the waiting text.
		switch (fileModel.fileUploadStatus) {
		case HandlerMessage.MSG_NOFILE:
			return "文件不存在";
		case HandlerMessage.MSG_WAITWIFI:
			return "等待wifi连接";
		case HandlerMessage.MSG_WAITNETWORK:
			return "等待网络连接";
		case HandlerMessage.MSG_ERROR:
		case HandlerMessage.MSG_SERVERFAILURE:
			return "上传出错，稍后重试";
		case HandlerMessage.MSG_START:
			return "开始上传";
		case HandlerMessage.MSG_UPLOADING:
			return "正在上传";
		case HandlerMessage.MSG_COMPLETE:
			return "上传完成";
		default:
			return "等待上传";
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_http_upload_item_layout, parent, false);
			holder.bar = (ProgressBar) convertView.findViewById(R.id.activity_http_upload_item_layout_bar);
			holder.tvUpload = (TextView) convertView.findViewById(R.id.activity_http_upload_item_layout_current_tv);
			holder.tvCount = (TextView) convertView.findViewById(R.id.activity_http_upload_item_layout_count_tv);
			holder.tvState = (TextView) convertView.findViewById(R.id.activity_http_upload_item_layout_state_tv);
			holder.iv = (ImageView) convertView.findViewById(R.id.activity_http_upload_item_layout_img);
			// The video cover overlay is hidden once, when the row is inflated, so rows in this
			// list never show it.
			convertView.findViewById(R.id.activity_http_upload_item_layout_video_cover).setVisibility(View.GONE);
			// A max of 100 lets setProgress take a whole percentage.
			holder.bar.setMax(100);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddMoodModel model = (AddMoodModel) getItem(position);
		if (model != null) {
			holder.tvUpload.setText(model.uploadFileCount + "");
			holder.tvCount.setText(model.fileCount + "");
			UploadFileModel current = null;
			// The current file is the first one in fileList's iteration order whose status is not
			// MSG_COMPLETE. If there is none, the task counts as finished.
			for (UploadFileModel file : model.fileList.values()) {
				if (file.fileUploadStatus != HandlerMessage.MSG_COMPLETE) {
					current = file;
					break;
				}
			}
			if (current != null) {
				holder.tvState.setText(getAlert(current));
				// The 100L makes the product long, so large byte counts do not overflow int before
				// the division. For example, 1,500,000 of 3,000,000 bytes gives 150,000,000 /
				// 3,000,000 = 50. A size of 0 or less shows 0 instead of dividing by zero.
				holder.bar.setProgress(current.fileSeize > 0 ? (int) (current.fileCompleteSize * 100L / current.fileSeize) : 0);
				if (current.uploadFileType == UploadFileModel.FILE_PHOTO) {
					EjiangImageLoader.getInstance().displayImage(current.localpath, holder.iv);
				} else {
					// Non-photo files clear the image so that a recycled row does not keep another
					// task's thumbnail.
					holder.iv.setImageDrawable(null);
				}
			} else {
				// Every file is complete, so the row shows the finished text and a full bar.
				holder.tvState.setText("上传完成");
				holder.bar.setProgress(100);
				holder.iv.setImageDrawable(null);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView iv;
		public TextView tvUpload;
		public TextView tvCount;
		public TextView tvState;
		public ProgressBar bar;
	}
}
