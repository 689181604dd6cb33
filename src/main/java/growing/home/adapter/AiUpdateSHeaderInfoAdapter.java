/*
 * Shows a list of plain strings in a RecyclerView, one row layout per item, writing each string
 * into the row's text view. The constructor hands the list to BaseAdapter, and this class
 * overrides its onCreateChildViewHolder and onBindDataViewHolder hooks.
 */
package growing.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.widget.recyclerview.BaseAdapter;

import java.util.ArrayList;

public class AiUpdateSHeaderInfoAdapter extends BaseAdapter<String, AiUpdateSHeaderInfoAdapter.ViewHolder> {
    public AiUpdateSHeaderInfoAdapter(Context context, ArrayList<String> mds){
        super(context, mds);
    }

    @Override
    protected AiUpdateSHeaderInfoAdapter.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, so RecyclerView adds the row itself while the
        // parent still supplies layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_ai_update_s_header_info_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, String item) {
        holder.mTvAiItemInfo.setText(item);
    }

    /**
     * Caches the row's views once so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private View mVAiType;
        private TextView mTvAiItemInfo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mVAiType = itemView.findViewById(R.id.v_ai_type);
            mTvAiItemInfo = itemView.findViewById(R.id.tv_ai_item_info);
        }
    }
}
