/*
 * Binds LivingListModel items to RecyclerView rows through the shared BaseAdapter. Each row shows
 * a cover image, a title, an author-and-start-time line and a status label. A click reports the
 * item's id, lesson type and living status to the listener set on the adapter. ViewHolder looks up
 * the four views once per inflated row.
 */
package growing.v_course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.eldevio.common.widget.recyclerview.BaseAdapter;

import growing.v_course.mvp.model.LivingListModel;

/**
 * 直播列表（今日直播、直播页）
 */
public class VClassTheDayLiveAdapter extends BaseAdapter<LivingListModel, VClassTheDayLiveAdapter.ViewHolder> {

    /**
     * Can be null, in which case clicks do nothing. It is read at click time, so setting it after
     * the rows are bound still works.
     */
    private OnVClassLiveItemListener onVClassLiveItemListener;

    public VClassTheDayLiveAdapter(Context context) {
        super(context);
    }

    public void setOnVClassLiveItemListener(OnVClassLiveItemListener onVClassLiveItemListener) {
        this.onVClassLiveItemListener = onVClassLiveItemListener;
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_v_course_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, final LivingListModel model) {
        ImageLoaderEngine.getInstance().displayImage(model.getCoverImg(), holder.mImgCover);
        holder.mTvTitle.setText(TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle());
        // Every T in the time string becomes a space, so an ISO-style timestamp reads as date and
        // time. A null or empty value gives an empty string.
        String startTime = TextUtils.isEmpty(model.getLivingStartTime()) ? "" : model.getLivingStartTime().replace("T", " ");
        // With no author only the time shows; otherwise the line is the author, two spaces, then
        // the time.
        holder.mTvSubTitle.setText(TextUtils.isEmpty(model.getAuthor()) ? startTime : model.getAuthor() + "  " + startTime);
        // Status 1 shows as live, 2 as ended, and any other value, including 0, as not started.
        switch (model.getLivingStatus()) {
            case 1:
                holder.mTvState.setText("直播中");
                break;
            case 2:
                holder.mTvState.setText("已结束");
                break;
            default:
                holder.mTvState.setText("未开始");
                break;
        }
        // A new click listener is made on every bind and captures this row's model, so a recycled
        // row reports the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVClassLiveItemListener != null) {
                    onVClassLiveItemListener.vClassLiveCallBack(model.getId(), model.getLessonType(), model.getLivingStatus());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgCover;
        TextView mTvTitle;
        TextView mTvSubTitle;
        TextView mTvState;

        ViewHolder(View itemView) {
            super(itemView);
            mImgCover = itemView.findViewById(R.id.img_cover);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvSubTitle = itemView.findViewById(R.id.tv_sub_title);
            mTvState = itemView.findViewById(R.id.tv_state);
        }
    }

    public interface OnVClassLiveItemListener {
        /**
         * @param keyId 课程ID
         * @param type  课程类型
         * @param state 直播状态
         */
        void vClassLiveCallBack(String keyId, int type, int state);
    }
}
