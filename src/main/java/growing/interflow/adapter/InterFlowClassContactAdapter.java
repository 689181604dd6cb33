/*
 * Shows ChatUserModel contacts in a RecyclerView, one row each with a round avatar, the name and,
 * for some users, a phone icon. Callers fill the list through initChatUserModels.
 * onCreateViewHolder inflates a row and ViewHolder looks up its views once; onBindViewHolder then
 * fills them for each position. Tapping the phone icon opens the dialer with that number. Tapping
 * the row opens a ClassContactMessageDialog, and the dialog's callback goes on to the listener
 * given to setContactListener.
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

public class InterFlowClassContactAdapter extends RecyclerView.Adapter<InterFlowClassContactAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Built once in the constructor and reused for every row's image load.
     */
    private final DisplayImageOptions mOptions;
    private ArrayList<ChatUserModel> mChatUserModels;
    /**
     * May stay null. It is only read when the dialog callback fires, so it can be set after rows
     * are bound.
     */
    private ItemClickClassContactListener mContactListener;

    public void setContactListener(ItemClickClassContactListener contactListener) {
        mContactListener = contactListener;
    }

    /**
     * Images are cached on disk, not in memory. They are decoded as RGB_565 (no alpha), scaled to
     * exactly fit the view and turned by their EXIF data. Corners are rounded with a radius of 90
     * pixels, and placeholder drawables stand in while loading, for an empty URI and on failure.
     */
    public InterFlowClassContactAdapter(Context context) {
        this.mContext = context;
        mChatUserModels = new ArrayList<>();
        //初始化图片加载设置对象
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load)
                .showImageForEmptyUri(R.drawable.image_empty)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.image_error)
                .cacheInMemory(false).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(90)).build();
    }

    public void initChatUserModels(ArrayList<ChatUserModel> chatUserModels) {
        // A null or empty list is ignored and the old rows stay on screen. Any other list replaces
        // the contents in full, and the whole view is redrawn.
        if (chatUserModels != null && chatUserModels.size() > 0) {
            mChatUserModels.clear();
            // addAll copies the element references, so a later change to the caller's list is not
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
        // The model and its strings are final so the click listeners below capture this row's
        // data. Each bind sets new listeners, so a recycled holder never acts on the row it showed
        // before.
        final ChatUserModel model = mChatUserModels.get(position);
        final String     contactPicUrl  = model.getUserPhoto();
        final String     contactName    = model.getUserName();
        final String     phoneNumber    = model.getPhone();

        int userType = model.getUserType();

        // Only userType 1 can show the phone icon, and only when it has a number; any other type
        // hides it. GONE also takes the icon out of the layout and stops it getting clicks.
        if (userType == 1) {
            holder.mImgPhoneType.setVisibility(model.getPhone() == null ? View.GONE : View.VISIBLE);
        } else {
            holder.mImgPhoneType.setVisibility(View.GONE);
        }

        // A null name becomes empty text, so a recycled row does not keep the name it showed
        // before.
        holder.mTxtContactName.setText(contactName == null ? "" : contactName);
        //加载图片
        ImageLoader.getInstance().displayImage(contactPicUrl, holder.mImgContactIcon,mOptions);

        holder.mImgPhoneType.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; for example, phone 12345 gives the URI tel:12345.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri    data   = Uri.parse("tel:" + phoneNumber);
                intent.setData(data);
                mContext.startActivity(intent);
            }
        });

        // The listener receives the row view v, not the dialog's view, together with the model
        // that the dialog hands back.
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
     * Holds one row's views, found once at inflation so that binding needs no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The whole row view, used as the target for the row click.
         */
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
}
