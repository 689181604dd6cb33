/*
 * A list adapter that shows one row per upload batch held by the HttpUploadManage singleton. It
 * reads that singleton's uploadList and uploadIdList on every call instead of keeping a copy.
 * getView shows the batch's current file with its state name, counts, progress bar and thumbnail,
 * and it reuses rows through a view holder.
 */
package growing.upload.httpupload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ejiang.common.UploadFileModel;
import com.norrovio.R;

import growing.home.image.EjiangImageLoader;

public class HttpUploadListAdapter extends BaseAdapter {

    Context mContext;
    String TAG = "UploadListAdapter";
    public HttpUploadListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // The count is taken from uploadList, but getItem maps the position through uploadIdList.
        // The two must therefore have the same size and stay in step.
        return HttpUploadManage.getInstance(mContext).uploadList.size();
    }

    @Override
    public Object getItem(int position) {
        return HttpUploadManage.getInstance(mContext).uploadList.get(HttpUploadManage.getInstance(mContext).uploadIdList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UploadItemViewHolder holder;
        if (convertView == null) {
            holder = new UploadItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_http_upload_item_layout, null);
            holder.pb = (ProgressBar) convertView.findViewById(R.id.activity_http_upload_item_layout_bar);
            holder.tvUploadCurrent = (TextView) convertView.findViewById(R.id.activity_http_upload_item_layout_current_tv);
            holder.tvUploadCount = (TextView) convertView.findViewById(R.id.activity_http_upload_item_layout_count_tv);
            holder.tvState = (TextView) convertView.findViewById(R.id.activity_http_upload_item_layout_state_tv);
            holder.img = (ImageView) convertView.findViewById(R.id.activity_http_upload_item_layout_img);
            holder.imgCover = (ImageView) convertView.findViewById(R.id.activity_http_upload_item_layout_video_cover);
            convertView.setTag(holder);
        } else {
            holder = (UploadItemViewHolder) convertView.getTag();
        }
        // The cast requires every value in uploadList to be a BatchUploadFileModel.
        BatchUploadFileModel batchUploadFileModel = (BatchUploadFileModel) getItem(position);

        if(batchUploadFileModel!=null) {
            UploadFileModel model = batchUploadFileModel.getCurrentUploadFileModel();
            if (model != null) {
                // While the file is being compressed, the bar uses a 0 to 100 scale to match the
                // compress percent. Otherwise the maximum is the file length in bytes, capped at
                // Integer.MAX_VALUE, so a 3 GB file gets a maximum of 2147483647.
                if(model.getUploadState().name().equals("文件处理中")){
                    holder.pb.setMax(100);
                }else {
                    holder.pb.setMax((int) Math.min(model.length(), Integer.MAX_VALUE));
                }
                holder.tvState.setText(model.getUploadState().name());
                holder.tvUploadCount.setText("" + batchUploadFileModel.getUploadCount());
                // Shows the total minus the current count, so a batch of 5 with 2 current shows
                // "3".
                holder.tvUploadCurrent.setText("" + (batchUploadFileModel.getUploadCount() -batchUploadFileModel.getCurrentUploadCount()));
                // The bar shows the bytes the server already holds; a converting or compressing
                // video sets its own progress below.
                holder.pb.setProgress((int) Math.min(model.getProgressLength(), Integer.MAX_VALUE));
                if (model.isVideo()){
                    if(model.getUploadState().name().equals("正在转换")){
                        holder.tvState.setText("正在转换视频,请耐心等待...");
                        // While the video is converting, the progress is set to the file length,
                        // which fills the bar.
                        holder.pb.setProgress((int) Math.min(model.length(), Integer.MAX_VALUE));
                    }else   if(model.getUploadState().name().equals("文件处理中")){
                        holder.pb.setProgress(model.getCompressProgress());
                    }
                }
                // The image is reloaded only when the server id differs from the last one this
                // row displayed. Each row's holder keeps its own such id.
                if( !holder.serverId.equals(model.getServerId())){
                    holder.serverId = model.getServerId();
                    if (model.isVideo()) {
                        holder.imgCover.setVisibility(View.VISIBLE);
                        EjiangImageLoader.getInstance().displayImage("file://" + model.getVideoThumbnail(), holder.img);
                    } else {
                        holder.imgCover.setVisibility(View.GONE);
                        EjiangImageLoader.getInstance().displayImage("file://" + model.getPath(), holder.img);

                    }
                }
            }

        }

        return convertView;
    }

    public class UploadItemViewHolder {
        public ProgressBar pb;
        public ImageView img, imgCover;
        public TextView tvName, tvSize, tvState, tvUploadCount, tvUploadCurrent;
        /**
         * Holds the server id of the image this row last loaded, and getView compares it with the
         * bound model's id.
         */
        public String serverId = "";
    }
}
