/*
 * Shows group-member search results with an avatar, a name and a check image, and keeps the rows
 * in the base class's mDataModels. Clicks go to the ItemClickListencer with the member. The caller
 * then calls changeDataIsSel to flip that member's flag and redraw only its check image through
 * the payload path. It uses the same payload string as the member management list.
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
import java.util.List;

/**
 * 群成员搜索列表
 */

public class InterFlowGroupChildManagementSearchAdapter extends BaseAdapter<GroupMemberModel, InterFlowGroupChildManagementSearchAdapter.ViewHolder> {
    /**
     * Built when the adapter is created and shared by every avatar load in it.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.image_load)            //加载过程中显示的图片
            .showImageForEmptyUri(R.drawable.image_empty)    //路径为空时显示的图片
            .showImageOnFail(R.drawable.image_error)            //加载失败时显示的图片
            .cacheInMemory(false)                            //所有有关内存的缓存都不去处理
            .considerExifParams(true)
            .cacheOnDisc(true)                                //自定义有关磁盘缓存，只缓存内存中没有的图片
            .imageScaleType(ImageScaleType.EXACTLY)             //图片缩放方式
            .bitmapConfig(Bitmap.Config.RGB_565)                //设置图片的解码类型
            .displayer(new RoundedBitmapDisplayer(90))  //圆角
            .build();
    private ItemClickListencer mListencer;

    public void setListencer(ItemClickListencer listencer) {
        mListencer = listencer;
    }

    public InterFlowGroupChildManagementSearchAdapter(Context context) {
        super(context);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // The first payload must be a String. The known key swaps just the check image, other
        // strings do nothing, and without payloads the superclass does a full bind.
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

    /**
     * 修改数据状态
     */
    public void changeDataIsSel(String mMemberId, boolean isSel) {
        // Null or empty ids return at once. For ids X, Y, X and mMemberId X, only position 0 is
        // updated and refreshed, because the loop breaks on the first match.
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

    @Override
    protected ViewHolder onChildCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the contact-picker row layout; only the avatar, name and check views are used.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_class_create_group_contact_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onChildBindViewHolder(ViewHolder holder, int position, ArrayList<GroupMemberModel> mDataModels) {
        // The list parameter hides the inherited mDataModels field. The listener is reset on each
        // bind, so a recycled row reports the member it now shows.
        final GroupMemberModel model = mDataModels.get(position);
        String contactName = model.getContactName();
        holder.mTxtContactName.setText(contactName == null ? "" : contactName);
        ImageLoader.getInstance().displayImage(model.getHeadPhoto(), holder.mImgContactIcon, mOptions);
        // The check image comes from isSel on every full bind, matching what the payload path
        // draws.
        holder.mImgSel.setImageResource(model.isSel() ? R.drawable.yearbook_album_selected : R.drawable.yearbook_checkbox_all);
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
     * Caches the row views, found once at inflation; the root view takes the click.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView mImgContactIcon;
        TextView mTxtContactName;
        ImageView mImgSel;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mImgContactIcon = view.findViewById(R.id.img_contact_icon);
            mTxtContactName = view.findViewById(R.id.txt_contact_name);
            mImgSel = view.findViewById(R.id.img_sel);
        }
    }

}
