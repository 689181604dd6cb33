/*
 * Shows ChatUserModel contacts in a RecyclerView, one row each with a round avatar, the name and,
 * when a number exists, a phone icon. initChatUserModels fills the list and clearModels empties
 * it. Rows reuse the contact row layout. Tapping the icon opens the dialer, and tapping the row
 * opens a ClassContactMessageDialog whose callback goes on to the listener given to
 * setContactListener.
 */
package growing.interflow.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import growing.interflow.ItemClickClassContactListener;
import growing.interflow.model.ChatUserModel;
import growing.interflow.ui.ClassContactMessageDialog;

import java.util.ArrayList;

public class InterFlowClassSearchContactAdapter extends RecyclerView.Adapter<InterFlowClassSearchContactAdapter.ViewHolder> {

    private Context mContext;
    private final DisplayImageOptions mOptions;
    private ArrayList<ChatUserModel> mChatUserModels;
    /**
     * May stay null. It is read only when the dialog callback fires, so it can be set after
     * binding.
     */
    private ItemClickClassContactListener mContactListener;

    public void setContactListener(ItemClickClassContactListener contactListener) {
        mContactListener = contactListener;
    }

    /**
     * Images are cached on disk, not in memory. They are decoded as RGB_565, scaled to exactly fit
     * the view, turned by EXIF data and drawn with corners of radius 90 pixels, with placeholders
     * while loading, for an empty URI and on failure.
     */
    public InterFlowClassSearchContactAdapter(Context context) {
        this.mContext = context;
        mChatUserModels = new ArrayList<>();
        //初始化图片加载设置对象
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load)
                .showImageForEmptyUri(R.drawable.image_empty)
                .showImageOnFail(R.drawable.image_error)
                .cacheInMemory(false).considerExifParams(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(90)).build();
    }

    public void initChatUserModels(ArrayList<ChatUserModel> chatUserModels) {
        // A null or empty result is ignored and the previous rows stay; to show no rows, call
        // clearModels.
        if (chatUserModels != null && chatUserModels.size() > 0) {
            mChatUserModels.clear();
            // addAll copies the element references, so later edits to the caller's list are not
            // shown until it is passed in again.
            mChatUserModels.addAll(chatUserModels);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_class_contact_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so that both listeners capture this row's model and number; each bind sets new
        // listeners on the recycled holder.
        final ChatUserModel model          = mChatUserModels.get(position);
        final String        contactPicUrl  = model.getUserPhoto();
        final String        contactName    = model.getUserName();
        final String        phoneNumber    = model.getPhone();

        // Unlike the class contact list, the user type is not checked here: any model with a
        // non-null phone shows the icon. GONE also blocks clicks on the icon.
        holder.mImgPhoneType.setVisibility(model.getPhone() == null ? View.GONE : View.VISIBLE);
        // A null name becomes empty text, so a recycled row does not keep the name it showed
        // before.
        holder.mTxtContactName.setText(contactName == null ? "" : contactName);

        //加载图片
        ImageLoader.getInstance().displayImage(contactPicUrl, holder.mImgContactIcon,mOptions);

        holder.mImgPhoneType.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // ACTION_DIAL fills in the dialer without calling; phone 12345 gives the URI
                // tel:12345.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri    data   = Uri.parse("tel:" + phoneNumber);
                intent.setData(data);
                mContext.startActivity(intent);
            }
        });

        // The listener receives the row view v, not the dialog's view, and the model that the
        // dialog passes back.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                new ClassContactMessageDialog(mContext, R.style.MyDialogStyle, model, new ClassContactMessageDialog.ItemClickListener() {
                    @Override public void itemClickCallBack(View view, ChatUserModel chatUserModel) {
                        if (mContactListener != null) {
                            mContactListener.classContactItemClick(v,chatUserModel);
                        }
                    }
                }).show();
            }
        });
    }

    /**
     * Returns the list size, which is 0 when the list is empty.
     */
    @Override public int getItemCount() {
        return mChatUserModels.size() != 0 ? mChatUserModels.size() : 0;
    }

    /**
     * Holds one row's views, found once when the row is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView mImgContactIcon;
        TextView mTxtContactName;
        ImageView mImgPhoneType;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            mImgContactIcon = (ImageView) view.findViewById(R.id.img_contact_icon);
            mTxtContactName = (TextView) view.findViewById(R.id.txt_contact_name);
            mImgPhoneType = (ImageView) view.findViewById(R.id.img_phone_type);
        }
    }

    /**
     * Clears results unconditionally, since initChatUserModels will not clear them for an empty
     * list.
     */
    public void clearModels(){
        mChatUserModels.clear();
        notifyDataSetChanged();
    }
}
