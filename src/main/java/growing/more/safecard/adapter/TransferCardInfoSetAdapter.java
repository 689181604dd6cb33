/*
 * Lists the parents bound to the child's card. Each row shows a photo, the name with its relation
 * in full-width brackets, the card number and an unbind button. The button hands the row's card ID
 * to the listener. delItem later removes the row that matches a card ID.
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

import growing.more.safecard.mvp.model.BindRelationListModel;

/**
 * 接送卡绑定的家长列表，每项可解绑
 */
public class TransferCardInfoSetAdapter extends BaseAdapter<BindRelationListModel, TransferCardInfoSetAdapter.ViewHolder> {

    private OnTransferCardInfoSetListener onTransferCardInfoSetListener;

    public TransferCardInfoSetAdapter(Context context) {
        super(context);
    }

    public void setOnTransferCardInfoSetListener(OnTransferCardInfoSetListener onTransferCardInfoSetListener) {
        this.onTransferCardInfoSetListener = onTransferCardInfoSetListener;
    }

    /**
     * 移除解绑的卡
     */
    public void delItem(String cardId) {
        // An empty ID or a missing list leaves the data unchanged.
        if (TextUtils.isEmpty(cardId) || mds == null) {
            return;
        }
        // Only the first row with a matching card ID is removed; the break stops the loop right
        // after the removal, so shifted indexes are never read.
        for (int i = 0; i < mds.size(); i++) {
            if (cardId.equals(mds.get(i).getCardId())) {
                mds.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_transfer_card_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, final BindRelationListModel model) {
        ImageLoaderEngine.getInstance().displayImage(model.getUserPhoto(), holder.mImgHead);
        // For example, user name A with relation 妈妈 gives A（妈妈）. Without a relation it is just A,
        // and with neither it is an empty string.
        String name = TextUtils.isEmpty(model.getUserName()) ? "" : model.getUserName();
        if (!TextUtils.isEmpty(model.getRelationName())) {
            name = name + "（" + model.getRelationName() + "）";
        }
        holder.mTvName.setText(name);
        // An empty card number leaves the line blank instead of showing the label alone.
        holder.mTvCardNo.setText(TextUtils.isEmpty(model.getCardNo()) ? "" : "卡号：" + model.getCardNo());
        holder.mTvUnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTransferCardInfoSetListener != null) {
                    // The model is captured at bind time, so the click reports the card ID of the
                    // row that was tapped.
                    onTransferCardInfoSetListener.unBindingCard(model.getCardId());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgHead;
        TextView mTvName;
        TextView mTvCardNo;
        TextView mTvUnBind;

        ViewHolder(View itemView) {
            super(itemView);
            mImgHead = itemView.findViewById(R.id.img_head);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvCardNo = itemView.findViewById(R.id.tv_card_no);
            mTvUnBind = itemView.findViewById(R.id.tv_un_bind);
        }
    }

    public interface OnTransferCardInfoSetListener {
        /**
         * 解绑
         */
        void unBindingCard(String cardId);
    }
}
