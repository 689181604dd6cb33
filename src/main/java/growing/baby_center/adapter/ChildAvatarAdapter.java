/*
 * Feeds a RecyclerView with student avatar cards and reports the tapped position through
 * ItemClickListencer. Each created item view and each bind, with its position and the total count,
 * also go to a CardAdapterHelper before the avatar loads. addModels is the only way in for data,
 * and it replaces the whole list and refreshes it.
 */
package growing.baby_center.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.widget.img.ImageLoaderEngine;

import growing.babycenter.CardAdapterHelper;
import growing.model.UserStudentModel;

import java.util.ArrayList;

public class ChildAvatarAdapter extends RecyclerView.Adapter<ChildAvatarAdapter.ViewHolder>{

    // 卡片辅助工具类
    private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();

    private ArrayList<UserStudentModel> mStudentModels = new ArrayList<>();

    /**
     * 添加数据
     * @param list
     */
    public void addModels(ArrayList<UserStudentModel> list){
        // Null or empty input leaves the current list in place, so the list cannot be cleared this
        // way.
        if(list == null || list.size() == 0){
            return;
        }
        mStudentModels.clear();
        mStudentModels.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false keeps the root's layout params without
        // adding the view; RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.baby_conter_child_avatar, parent, false);
        // The helper gets the parent and the new item view before the holder wraps it.
        mCardAdapterHelper.onCreateViewHolder(parent, view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int index) {
        // Runs on every bind, before the image loads, with the count taken from the current list.
        mCardAdapterHelper.onBindViewHolder(holder.itemView, index, getItemCount());
        String tUrl = mStudentModels.get(index).getStudentHeader();
        // 头像显示
        ImageLoaderEngine.getInstance().displayImage(tUrl,holder.mImgChildAvatar);
        // Reports the position captured at bind time; notifyDataSetChanged in addModels rebinds
        // every holder, so the value matches the new list.
        holder.mImgChildAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListencer != null){
                    mListencer.callBack(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return Math.max(mStudentModels.size(), 0);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImgChildAvatar;

        public ViewHolder(View view) {
            super(view);
            mImgChildAvatar = (ImageView) view.findViewById(R.id.img_child_avatar);
        }
    }

    /**
     * Null until setListencer is called; taps are ignored while it is null.
     */
    private ItemClickListencer mListencer;

    public void setListencer(ItemClickListencer mListencer) {
        this.mListencer = mListencer;
    }

    public interface ItemClickListencer{
        public void callBack(int position);
    }
}
