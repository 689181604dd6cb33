/*
 * Grid of group members showing each avatar and name. initChatUserModels copies the list and taps
 * go to the contact listener. getItemCount caps the grid at PART_COUNT rows unless setAll(true)
 * was called, so the same adapter serves both the group settings page and the full member page.
 */
package growing.interflow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.interflow.ItemClickClassContactListener;
import growing.interflow.model.ChatUserModel;

import java.util.ArrayList;

/**
 * 群成员宫格：头像和姓名，群设置页只显示前两行，全部成员页显示全部
 */
public class InterFlowCoutomizeGroupChildAdapter extends RecyclerView.Adapter<InterFlowCoutomizeGroupChildAdapter.ViewHolder> {
    /**
     * 群设置页最多显示的成员数（两行，每行 5 个）
     */
    private static final int PART_COUNT = 10;

    private Context mContext;
    private ArrayList<ChatUserModel> mChatUserModels;
    private ItemClickClassContactListener mContactListener;
    /**
     * False by default, so a new adapter shows at most PART_COUNT members until setAll(true).
     */
    private boolean isAll;

    public InterFlowCoutomizeGroupChildAdapter(Context context) {
        mContext = context;
        mChatUserModels = new ArrayList<>();
    }

    public void setContactListener(ItemClickClassContactListener contactListener) {
        mContactListener = contactListener;
    }

    /**
     * @param all true 显示全部成员
     */
    public void setAll(boolean all) {
        isAll = all;
        // A full refresh is needed because the item count changes with this flag.
        notifyDataSetChanged();
    }

    public void initChatUserModels(ArrayList<ChatUserModel> chatUserModels) {
        // The caller's list is copied, not kept. A null list leaves the grid empty.
        mChatUserModels.clear();
        if (chatUserModels != null) {
            mChatUserModels.addAll(chatUserModels);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_group_child_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChatUserModel model = mChatUserModels.get(position);
        // The avatar is loaded asynchronously from the photo address.
        ImageLoader.getInstance().displayImage(model.getUserPhoto(), holder.mImgContactIcon);
        // A null name shows as blank text, not the string "null".
        holder.mTxtContactName.setText(model.getUserName() == null ? "" : model.getUserName());
        // The click listener captures this row's model, so rebinding a recycled view replaces it
        // with the new model.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContactListener != null) {
                    mContactListener.classContactItemClick(v, model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 23 members this gives 10 rows in partial mode and 23 rows in full mode; with 4
        // members it gives 4 either way.
        return isAll ? mChatUserModels.size() : Math.min(mChatUserModels.size(), PART_COUNT);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgContactIcon;
        TextView mTxtContactName;

        ViewHolder(View itemView) {
            super(itemView);
            mImgContactIcon = (ImageView) itemView.findViewById(R.id.img_contact_icon);
            mTxtContactName = (TextView) itemView.findViewById(R.id.txt_contact_name);
        }
    }
}
