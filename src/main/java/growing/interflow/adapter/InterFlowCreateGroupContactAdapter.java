/*
 * Shows contacts as a selectable list for building a group chat, with an avatar, a name and a
 * check image on each row. The caller fills the list through initChatUserModels, sets a listener
 * and the check-box flag, and reacts to row clicks. The listener decides what to do and then calls
 * changSelStatus or removeSelModel. Those flip the model's selected flag and refresh only that
 * row, using the string payload that the three-argument onBindViewHolder recognises. A full bind
 * redraws everything and wires both click areas again.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import growing.interflow.ItemClickSelContactListener;
import growing.interflow.model.ChatUserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录群聊时
 */
public class InterFlowCreateGroupContactAdapter extends RecyclerView.Adapter<InterFlowCreateGroupContactAdapter.ViewHolder> {


    /**
     * Built once in the constructor and reused for every avatar load, so all rows share the same
     * placeholders and rounding.
     */
    private final DisplayImageOptions mOptions;

    /**
     * Returns the adapter's own list, not a copy, so changes made from outside show on screen only
     * after a notify call.
     */
    public ArrayList<ChatUserModel> getChatUserModels() {
        return mChatUserModels;
    }

    private ArrayList<ChatUserModel> mChatUserModels;

    private Context mContext;

    private ItemClickSelContactListener mContactListener;
    //是否可选择
    private boolean isShowCheckBox;

    /**
     * The flag is only stored here; rows already on screen keep their old visibility until they
     * are bound again, so call notifyDataSetChanged after changing it.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }

    public void setContactListener(ItemClickSelContactListener contactListener) {
        mContactListener = contactListener;
    }


    /**
     * 构造方法
     */
    public InterFlowCreateGroupContactAdapter(Context context) {
        mContext = context;
        mChatUserModels = new ArrayList<>();
        mOptions = new DisplayImageOptions.Builder()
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
    }

    /**
     * 初始化列表
     */
    public void initChatUserModels(ArrayList<ChatUserModel> chatUserModels) {
        // A null or empty list is ignored and the current rows stay; use clearModels to empty the
        // adapter.
        if (chatUserModels != null && chatUserModels.size() > 0) {
            mChatUserModels.clear();
            mChatUserModels.addAll(chatUserModels);
            notifyDataSetChanged();
        }
    }

    @Override
    public InterFlowCreateGroupContactAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_class_create_group_contact_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is read, and it must be a String. For "选择/取消" just the check
        // image is swapped, leaving the name, avatar and listeners untouched; any other string
        // does nothing.
        if (payloads != null && payloads.size() > 0) {
            String state = (String) payloads.get(0);
            switch (state) {
                case "选择/取消":
                    ChatUserModel chatUserModel = mChatUserModels.get(position);
                    holder.mImgSel.setImageResource(chatUserModel.isSel() ? R.drawable.yearbook_album_selected : R.drawable.yearbook_checkbox_all);
                    break;
            }
        } else {
            // No payload means a full rebind, which the superclass routes to the two-argument
            // onBindViewHolder.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(InterFlowCreateGroupContactAdapter.ViewHolder holder, int position) {
        ChatUserModel chatUserModel = mChatUserModels.get(position);
        String icon = chatUserModel.getUserPhoto();
        String userName = chatUserModel.getUserName();

        holder.mTxtContactName.setText(userName == null ? "" : userName);
        ImageLoader.getInstance().displayImage(icon, holder.mImgContactIcon, mOptions);

        // INVISIBLE rather than GONE keeps the space of the check image, so names line up whether
        // or not selection is on.
        holder.mImgSel.setVisibility(isShowCheckBox ? View.VISIBLE : View.INVISIBLE);

        holder.mImgSel.setImageResource(chatUserModel.isSel() ? R.drawable.yearbook_album_selected : R.drawable.yearbook_checkbox_all);



        // Listeners are set again on every bind and read isSel at click time, so a recycled row
        // acts on the model it currently shows. On a selected contact both areas ask the listener
        // to remove it by id. On an unselected one, this area calls itemClickSelChatUserModel
        // while the other calls classContactItemClick.
        holder.mLlSelGroupUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContactListener != null) {
                    if (chatUserModel.isSel()) {
                        mContactListener.itemClickRemoveSelContact(v, chatUserModel.getChatUserId());
                    } else {
                        mContactListener.itemClickSelChatUserModel(v, chatUserModel);
                    }

                }
            }
        });

        holder.mLlSelGroupUserOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContactListener != null) {
                    if (chatUserModel.isSel()) {
                        mContactListener.itemClickRemoveSelContact(v, chatUserModel.getChatUserId());
                    } else {
                        mContactListener.classContactItemClick(v, chatUserModel);
                    }
                }
            }
        });
    }

    /**
     * 修改列表中的状态
     */
    public void changSelStatus(String chatUserId, boolean isSel) {
        // Null or empty ids do nothing. Unlike removeSelModel, the loop does not stop at a match,
        // so every row with this id is updated and refreshed with the partial payload.
        if (TextUtils.isEmpty(chatUserId)) return;
        for (int i = 0; i < mChatUserModels.size(); i++) {
            ChatUserModel chatUserModel = mChatUserModels.get(i);
            if (chatUserModel.getChatUserId().equals(chatUserId)) {
                chatUserModel.setSel(isSel);
                notifyItemChanged(i, "选择/取消");
            }
        }
    }


    @Override
    public int getItemCount() {
        return mChatUserModels.size() != 0 ? mChatUserModels.size() : 0;
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding can set them directly.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView mImgSel;
        LinearLayout mLlSelGroupUser;
        ImageView mImgContactIcon;
        TextView mTxtContactName;
        LinearLayout mLlSelGroupUserOne;

        ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mImgSel = itemView.findViewById(R.id.img_sel);
            mLlSelGroupUser = itemView.findViewById(R.id.ll_sel_group_user);
            mImgContactIcon = itemView.findViewById(R.id.img_contact_icon);
            mTxtContactName = itemView.findViewById(R.id.txt_contact_name);
            mLlSelGroupUserOne = itemView.findViewById(R.id.ll_sel_group_user_one);

        }
    }

    /**
     * 清空列表
     */
    public void clearModels() {
        mChatUserModels.clear();
        notifyDataSetChanged();
    }

    /**
     * 取消指定联系人的选中状态，只刷新该条目
     */
    public void removeSelModel(String chatId) {
        // Stops at the first row with the id and clears only its flag; an id that matches no row,
        // including null, changes nothing. For example, with rows A, B, A and id A, only the first
        // A is unselected.
        if (mChatUserModels != null && mChatUserModels.size() > 0) {
            int size = mChatUserModels.size();
            for (int i = 0; i < size; i++) {
                ChatUserModel chatUserModel = mChatUserModels.get(i);
                if (chatUserModel.getChatUserId().equals(chatId)) {
                    chatUserModel.setSel(false);
                    notifyItemChanged(i, "选择/取消");
                    break;
                }
            }
        }

    }
}
