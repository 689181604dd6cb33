/*
 * Grid adapter for picking one parent to bind a card to. selectedPosition holds the single chosen
 * index and is reset whenever the data is replaced; getParentUserId reads it. Tapping a parent
 * cell moves the selection, redraws the grid and fires the change listener. Tapping the item whose
 * ParentUserId is empty never selects it and only calls otherBindUser.
 */
package growing.more.safecard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.eldevio.common.widget.recyclerview.BaseAdapter;

import java.util.ArrayList;

import growing.more.safecard.mvp.model.RelationListModel;

/**
 * 选择绑卡用户：家长宫格，单选。末尾没有家长ID的一格是“其他”，点它交给 OnTransferCardBindListener
 */
public class TransferCardBindUserSetAdapter extends BaseAdapter<RelationListModel, TransferCardBindUserSetAdapter.ViewHolder> {

    /**
     * -1 means nothing is chosen; it is only ever -1 or a position that was tapped.
     */
    private int selectedPosition = -1;
    private OnTransferCardBindListener transferCardBindListener;
    private OnTransferCardBindChangeListener transferCardBindChangeListener;

    public TransferCardBindUserSetAdapter(Context context, ArrayList<RelationListModel> models) {
        super(context, models);
    }

    public void setTransferCardBindListener(OnTransferCardBindListener transferCardBindListener) {
        this.transferCardBindListener = transferCardBindListener;
    }

    public void setTransferCardBindChangeListener(OnTransferCardBindChangeListener transferCardBindChangeListener) {
        this.transferCardBindChangeListener = transferCardBindChangeListener;
    }

    @Override
    public void initMDatas(ArrayList<RelationListModel> models) {
        // The reset happens before the new list goes in, so an old index cannot point at a
        // different parent in the new data.
        selectedPosition = -1;
        super.initMDatas(models);
    }

    /**
     * 选中家长的用户ID，未选时为 null
     */
    public String getParentUserId() {
        // The bounds check also covers a selection left beyond the end of a shorter list.
        if (mds == null || selectedPosition < 0 || selectedPosition >= mds.size()) {
            return null;
        }
        return mds.get(selectedPosition).getParentUserId();
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_transfer_card_bind_user_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, final int position, RelationListModel model) {
        // The "其他" cell is recognised by its empty ParentUserId, not by being last, so any such
        // item behaves this way wherever it sits.
        final boolean other = TextUtils.isEmpty(model.getParentUserId());
        if (other) {
            holder.mImgHead.setImageResource(R.drawable.icon_add_img);
            holder.mTvName.setText("其他");
        } else {
            ImageLoaderEngine.getInstance().displayImage(model.getUserPhoto(), holder.mImgHead);
            // The relation name is preferred; the user name is shown only when no relation is
            // given.
            holder.mTvName.setText(TextUtils.isEmpty(model.getRelationName()) ? model.getUserName() : model.getRelationName());
        }
        // The selected flag drives the cell's selected look, so each bind recomputes it from
        // selectedPosition.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (other) {
                    if (transferCardBindListener != null) {
                        transferCardBindListener.otherBindUser();
                    }
                    return;
                }
                // Tapping the cell that is already chosen does nothing, so the change listener
                // fires only on a real change.
                if (position == selectedPosition) {
                    return;
                }
                selectedPosition = position;
                // A full refresh is used because both the old and the new cell must redraw their
                // selected state.
                notifyDataSetChanged();
                if (transferCardBindChangeListener != null) {
                    transferCardBindChangeListener.change();
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgHead;
        TextView mTvName;

        ViewHolder(View itemView) {
            super(itemView);
            mImgHead = itemView.findViewById(R.id.img_head);
            mTvName = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnTransferCardBindListener {
        /**
         * 点了末尾的“其他”：绑给列表外的人
         */
        void otherBindUser();
    }

    public interface OnTransferCardBindChangeListener {
        /**
         * 选中的家长变了
         */
        void change();
    }
}
