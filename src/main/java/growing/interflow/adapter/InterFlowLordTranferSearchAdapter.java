/*
 * Shows search results when choosing a member to take over the group, with an avatar and a name on
 * each row and the data in the base class's mDataModels. Binding fills the row and wires a click
 * that passes the member to the ItemClickListencer. It has no selection or removal logic, and it
 * uses the same row layout as InterFlowLordTranferAdapter.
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

/**
 * 搜索 / 群主转移搜索
 */

public class InterFlowLordTranferSearchAdapter extends BaseAdapter<GroupMemberModel, InterFlowLordTranferSearchAdapter.ViewHolder> {
    /**
     * Created with the adapter and shared by every avatar load in it.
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

    public InterFlowLordTranferSearchAdapter(Context context) {
        super(context);
    }



    @Override
    protected ViewHolder onChildCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the transfer-list row layout; only the avatar and name views are looked up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_lord_tranfer_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onChildBindViewHolder(ViewHolder holder, int position, ArrayList<GroupMemberModel> mDataModels) {
        // Reads from the list the base class passes in, which hides the inherited field of the
        // same name.
        final GroupMemberModel model = mDataModels.get(position);
        String contactName = model.getContactName();
        holder.mTxtContactName.setText(contactName == null ? "" : contactName);
        ImageLoader.getInstance().displayImage(model.getHeadPhoto(), holder.mImgContactIcon, mOptions);
        // Replaced on every bind, so a recycled row reports the member it now shows; with no
        // listener set, taps do nothing.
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
     * Caches the avatar and name views found at inflation.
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
