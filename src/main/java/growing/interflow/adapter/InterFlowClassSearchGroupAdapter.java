/*
 * Shows ChatInfoModel groups in a RecyclerView, one row each with a round logo and the name, using
 * the group row layout. initChatInfoModels replaces the list and clearModels empties it. Each bind
 * fills the row and sets a click listener that passes the row view and that row's model to the
 * listener given to setItemClickListencer.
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
import growing.interflow.model.ChatInfoModel;

import java.util.ArrayList;

public class InterFlowClassSearchGroupAdapter extends RecyclerView.Adapter<InterFlowClassSearchGroupAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ChatInfoModel> mChatInfoModels;
    private final DisplayImageOptions mOptions;
    /**
     * May be null; it is checked on every click, so it can be set after binding.
     */
    private ItemClickListencer<ChatInfoModel> mItemClickListencer;

    public void setItemClickListencer(ItemClickListencer<ChatInfoModel> itemClickListencer) {
        mItemClickListencer = itemClickListencer;
    }

    /**
     * Images are cached on disk only, decoded as RGB_565, scaled to exactly fit, turned by EXIF
     * data and drawn with corners of radius 90 pixels, with placeholders while loading, for an
     * empty URI and on failure.
     */
    public InterFlowClassSearchGroupAdapter(Context context) {
        this.mContext = context;
        mChatInfoModels = new ArrayList<>();
        //初始化图片加载设置对象
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load)
                .showImageForEmptyUri(R.drawable.image_empty)
                .showImageOnFail(R.drawable.image_error)
                .cacheInMemory(false).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(90)).build();
    }

    public void initChatInfoModels(ArrayList<ChatInfoModel> chatUserModels) {
        // Only null is ignored. An empty list still clears all rows and redraws, so an empty
        // result shows no rows.
        if (chatUserModels != null) {
            mChatInfoModels.clear();
            mChatInfoModels.addAll(chatUserModels);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_class_group_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so that the click listener reports this position's model, even after the holder is
        // recycled.
        final ChatInfoModel model          = mChatInfoModels.get(position);
        final String        contactPicUrl  = model.getChatLogo();
        // A null or empty logo URL shows the image_empty placeholder.
        ImageLoader.getInstance().displayImage(contactPicUrl,holder.mImgContactIcon,mOptions);
        final String        contactName    = model.getChatName();
        // A null name becomes empty text, so a recycled row does not keep its old name.
        holder.mTxtContactName.setText(contactName == null ? "" : contactName);

        // Replaces any listener from the holder's earlier bind.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mItemClickListencer != null) {
                    mItemClickListencer.itemClickCallBack(v,model);
                }
            }
        });
    }

    /**
     * Returns the list size, which is 0 when the list is empty.
     */
    @Override public int getItemCount() {
        return mChatInfoModels.size() != 0 ? mChatInfoModels.size() : 0;
    }

    /**
     * Holds one row's views, found once at inflation.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView mImgContactIcon;
        TextView mTxtContactName;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            mImgContactIcon = (ImageView) view.findViewById(R.id.img_contact_icon);
            mTxtContactName = (TextView) view.findViewById(R.id.txt_contact_name);
        }
    }

    /**
     * Leaves zero rows but keeps the listener and image options, so the adapter can be filled
     * again.
     */
    public void clearModels(){
        mChatInfoModels.clear();
        notifyDataSetChanged();
    }
}
