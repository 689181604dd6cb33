/*
 * Lists group members for management, each row with an avatar, a name and a check image, and keeps
 * the rows in the base class's mDataModels. A row click only hands the member to the
 * ItemClickListencer. The caller then calls changeDataIsSel to flip the member's flag, which
 * refreshes that one row through the payload path in onBindViewHolder. It calls deleteDataModels
 * to drop the chosen members and redraw the list.
 */
package growing.interflow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import java.util.List;
import java.util.Map;

/**
 * 关于群成员管理
 */

public class InterFlowGroupChildManagementAdapter extends BaseAdapter<GroupMemberModel, InterFlowGroupChildManagementAdapter.ViewHolder> {

    private ItemClickListencer mListencer;

    public void setListencer(ItemClickListencer listencer) {
        mListencer = listencer;
    }

    public InterFlowGroupChildManagementAdapter(Context context) {
        super(context);
    }

    /**
     * Shared by every avatar load in this adapter; as a field initializer it is ready before any
     * row is bound.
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
        // Reuses the contact-picker row layout, but the holder looks up only the image, name and
        // check views.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_class_create_group_contact_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is read, and it must be a String. "icon_del_group_child_true/取消"
        // swaps just the check image, and any other string leaves the row as it is. With no
        // payload, the full bind is left to the superclass.
        if (payloads != null && payloads.size() > 0) {
            String state = (String) payloads.get(0);
            switch (state) {
                case "icon_del_group_child_true/取消":
                    GroupMemberModel groupMemberModel = mDataModels.get(position);
                    holder.mImgSel.setImageResource(groupMemberModel.isSel() ? R.drawable.yearbook_album_selected : R.drawable.yearbook_checkbox_all);
                    break;
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    protected void onChildBindViewHolder(ViewHolder holder, int position, ArrayList<GroupMemberModel> mDataModels) {
        // mDataModels here is the list passed in by the base class, and it hides the field of the
        // same name.
        final GroupMemberModel model = mDataModels.get(position);
        String contactName = model.getContactName();
        holder.mTxtContactName.setText(contactName == null ? "" : contactName);
        // The check image is drawn from isSel on every full bind. The click listener is replaced
        // on each bind, so a recycled row reports the member it currently shows.
        holder.mImgSel.setImageResource(model.isSel() ? R.drawable.yearbook_album_selected : R.drawable.yearbook_checkbox_all);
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
     * 修改数据状态
     */
    public void changeDataIsSel(String mMemberId, boolean isSel) {
        // Null or empty ids are ignored. The loop stops at the first member with a matching id, so
        // any duplicates after it keep their old flag.
        if (TextUtils.isEmpty(mMemberId)) return;
        int size = mDataModels.size();
        for (int i = 0; i < size; i++) {
            GroupMemberModel groupMemberModel = mDataModels.get(i);
            if (groupMemberModel.getId().equals(mMemberId)) {
                groupMemberModel.setSel(isSel);
                notifyItemChanged(i, "icon_del_group_child_true/取消");
                break;
            }
        }
    }

    /**
     * 删除所有的选中
     */
    public void deleteDataModels(HashMap<String, GroupMemberModel> mSelMembers) {
        // Each selected member is removed with List.remove, which matches by equals and drops only
        // the first equal entry; the map keys are not used. One full refresh follows because
        // positions shift after removals.
        for (Map.Entry<String, GroupMemberModel> entry : mSelMembers.entrySet()) {
            GroupMemberModel value = entry.getValue();
            mDataModels.remove(value);
        }
        notifyDataSetChanged();
    }


    /**
     * Holds the three looked-up views and the row itself, which takes the click.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView mImgSel;
        ImageView mImgContactIcon;
        TextView mTxtContactName;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mImgContactIcon = view.findViewById(R.id.img_contact_icon);
            mTxtContactName = view.findViewById(R.id.txt_contact_name);
            mImgSel = view.findViewById(R.id.img_sel);
        }
    }

}
