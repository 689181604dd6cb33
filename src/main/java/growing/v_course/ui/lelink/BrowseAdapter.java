/*
 * Lists discovered cast receivers in a RecyclerView and marks the one being connected with a
 * spinner. The first row gets the recommend badge, the row text is the receiver name, and a tap
 * hands that row's receiver to the listener. setSelLeLinkServiceInfo stores the selection and
 * sends every row a payload bind. With a selection set, that payload bind only toggles each row's
 * progress bar through isContains. Every other bind goes to the base class.
 */
package growing.v_course.ui.lelink;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.eldevio.common.widget.recyclerview.BaseAdapter;

import java.util.List;

public class BrowseAdapter extends BaseAdapter<LelinkServiceInfo,BrowseAdapter.ViewHolder> {
	
	
	/**
	 * Payload tag that marks a partial rebind: the row's progress bar is toggled and nothing else
	 * in the row is rebound.
	 */
	private static final String CHANGE_BROWSE_LINK_PROGRESS = "change_browse_link_progress";
	
	private OnItemClickListener onItemClickListener;
	/**
	 * Receiver whose connection is under way, or null for none. While it is null, onBindViewHolder
	 * hands every bind, payload ones included, to the base class.
	 */
	private LelinkServiceInfo selLeLinkServiceInfo;
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public void setSelLeLinkServiceInfo(LelinkServiceInfo selLeLinkServiceInfo) {
		this.selLeLinkServiceInfo = selLeLinkServiceInfo;
		// Sends the payload to every row, not only the old and new selection. For example, with 5
		// items, positions 0 to 4 each rebind, so the spinner on a previous selection goes away
		// too.
		this.notifyItemRangeChanged(0,getItemCount(),CHANGE_BROWSE_LINK_PROGRESS);
	}
	
	public BrowseAdapter(Context mContext) {
		super(mContext);
	}
	
	@Override
	protected ViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int viewType) {
		return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_browse_item, viewGroup, false));
	}
	
	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
		// Setting the selection back to null lands here, so the payload-only spinner logic does
		// not run for that refresh.
		if(selLeLinkServiceInfo == null){
			super.onBindViewHolder(holder, position, payloads);
			return;
		}
		if(payloads.size() > 0){
			// Reads the row's receiver from the base class's data list by adapter position.
			LelinkServiceInfo data = mds.get(position);
			for (Object payload : payloads) {
				if( (payload instanceof String) && ((String) payload).equals(CHANGE_BROWSE_LINK_PROGRESS) ){
					// Other payload objects are ignored. The spinner shows only on the row that
					// matches the selection.
					holder.mProgressBar.setVisibility(isContains(selLeLinkServiceInfo,data)?View.VISIBLE:View.GONE);
				}
			}
		}else{
			super.onBindViewHolder(holder, position, payloads);
		}
	}
	
	/**
	 * Two receivers match when both uids are non-null and equal, or else when both IP and name are
	 * equal. For example, uids "a" and "b" differ, but the same IP and name still match.
	 * TextUtils.equals treats two nulls as equal, so two entries with null IP and null name also
	 * match. A null argument or any exception gives false.
	 */
	public static boolean isContains(LelinkServiceInfo info,LelinkServiceInfo browseInfo){
		try{
			if(info == null || browseInfo == null)
				return false;
			
			if(browseInfo.getUid() != null && info.getUid() != null){
				if(TextUtils.equals(browseInfo.getUid(), info.getUid()))
					return true;
			}
			if(TextUtils.equals(browseInfo.getIp(), info.getIp())
					&&TextUtils.equals(browseInfo.getName(), info.getName())){
				return true;
			}
		}catch (Exception e){
			return false;
		}
		return false;
	}
	
	@Override
	protected void onBindDataViewHolder(ViewHolder holder, final int position, final LelinkServiceInfo lelinkServiceInfo) {
		String name = lelinkServiceInfo.getName();
		// Only position 0 shows the recommend badge.
		holder.mImgRecommend.setVisibility(position == 0?View.VISIBLE:View.GONE);
		// Clears the spinner that a recycled holder may still show. Only the payload path turns it
		// on.
		holder.mProgressBar.setVisibility(View.GONE);
		// A null or empty name shows as empty text.
		holder.mTvBrowseName.setText(TextUtils.isEmpty(name)?"":name);
		
		// The listener captures this row's receiver. Clicks are dropped while no listener is set.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemClickListener != null)
					onItemClickListener.itemClick(lelinkServiceInfo);
			}
		});
	}
	
	
	/**
	 * Looks up the row's views once per inflated layout so binds can reuse them.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView mImgBrowseIcon;
		private TextView mTvBrowseName;
		private ImageView mImgRecommend;
		private ProgressBar mProgressBar;
		
		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			mImgBrowseIcon = (ImageView) itemView.findViewById(R.id.img_browse_icon);
			mTvBrowseName = (TextView) itemView.findViewById(R.id.tv_browse_name);
			mImgRecommend = (ImageView) itemView.findViewById(R.id.img_recommend);
			mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
		}
	}
	
	
	/**
	 * Callback for a tapped receiver row. ThrowLinkActivity uses it to start a connection.
	 */
	public interface OnItemClickListener{
		void itemClick(LelinkServiceInfo lelinkServiceInfo);
	}
}
