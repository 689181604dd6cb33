/*
 * Lists group members as candidates for taking over the group, with only an avatar and a name on
 * each row, and keeps them in the base class's mDataModels. A tap hands the member to the
 * ItemClickListencer. deleteDataModels removes a set of members and redraws the whole list. There
 * is no selection state or partial refresh here.
 */
package growing.interflow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import growing.interflow.ItemClickListencer;
import growing.interflow.model.GroupMemberModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 群主转移适配器
 */
public class InterFlowLordTranferAdapter extends BaseAdapter<GroupMemberModel, InterFlowLordTranferAdapter.ViewHolder> {

    private ItemClickListencer mListencer;

    public void setListencer(ItemClickListencer listencer) {
        mListencer = listencer;
    }

    public InterFlowLordTranferAdapter(Context context) {
        super(context);
    }

    /**
     * One option set shared by every avatar load in this adapter.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.image_load)            //加载过程中显示的图片
            .showImageForEmptyUri(R.drawable.image_empty)    //路径为空时显示的图片
            .considerExifParams(true)
            .showImageOnFail(R.drawable.image_error)            //加载失败时显示的图片
            .cacheInMemory(false)                            //所有有关内存的缓存都不去处理
            .cacheOnDisc(true)                                //自定义有关磁盘缓存，只缓存内存中没有的图片
            .imageScaleType(ImageScaleType.EXACTLY)             //图片缩放方式
            .bitmapConfig(Bitmap.Config.RGB_565)                //设置图片的解码类型
            .displayer(new RoundedBitmapDisplayer(90))  //圆角
            .build();                                           //构建完成

    @Override
    protected ViewHolder onChildCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses its own row layout, from which the holder reads only the avatar and name views.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_lord_tranfer_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    protected void onChildBindViewHolder(ViewHolder holder, int position, ArrayList<GroupMemberModel> mDataModels) {
        // The list parameter hides the inherited field. The listener is replaced on each bind, so
        // a recycled row reports the member it shows now.
        final GroupMemberModel model = mDataModels.get(position);
        String contactName = model.getContactName();
        holder.mTxtContactName.setText(contactName == null ? "" : contactName);
        ImageLoader.getInstance().displayImage(model.getHeadPhoto(), holder.mImgContactIcon, mOptions);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListencer != null) {
                    mListencer.itemClickCallBack(v, model);
                }
            }
        });
    }


    /**
     * 删除所有的选中
     */
    public void deleteDataModels(HashMap<String, GroupMemberModel> mSelUserMap) {
        // Removes each map value with List.remove, which matches by equals and drops only the
        // first equal entry. Keys are ignored, and values not in the list change nothing. A single
        // full refresh follows because positions shift.
        for (Map.Entry<String, GroupMemberModel> entry : mSelUserMap.entrySet()) {
            GroupMemberModel value = entry.getValue();
            mDataModels.remove(value);
        }
        notifyDataSetChanged();
    }


    /**
     * Looks up the avatar and name once at inflation; the root view takes clicks.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView mImgContactIcon;
        TextView mTxtContactName;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mImgContactIcon = view.findViewById(R.id.img_contact_icon);
            mTxtContactName = view.findViewById(R.id.txt_contact_name);
        }
    }
}
