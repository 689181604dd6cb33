/*
 * Shows appraisal groups as rows, each with its field name and a nested vertical list of that
 * group's items built by ChildObservationTermAdapter. The term click listener is held here and
 * passed to each nested adapter when the row is bound. It must therefore be set before rows bind,
 * because a later call does not reach nested adapters that already exist.
 */
package growing.parentchildtask.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;

import growing.common.recyclerview.BaseAdapter;
import growing.parentchildtask.model.AppraiseGroupModel;
import growing.parentchildtask.model.AppraiseModel;

import java.util.ArrayList;
import java.util.List;

public class FamilyTaskChildObservationAdapter extends BaseAdapter<AppraiseGroupModel, RecyclerView.ViewHolder> {
	private ChildObservationTermAdapter.onTermClickListener mTermClickListener;
	public FamilyTaskChildObservationAdapter(Context context) {
		super(context);
	}
	public void setTermClickListener(ChildObservationTermAdapter.onTermClickListener termClickListener) {
		mTermClickListener = termClickListener;
	}
	@Override
	protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		// Inflated against the parent without attaching it, so the row keeps the layout params
		// from its XML.
		View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_famliy_task_child_appraise_item, parent, false);
		return new ViewHolder(view);
	}
	@Override
	protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position, final AppraiseGroupModel model) {
		try {
			if (holder instanceof ViewHolder) {
				((ViewHolder) holder).mTxtAppraiseName.setText(TextUtils.isEmpty(model.getFieldName()) ? "" : model.getFieldName());
				List<AppraiseModel> appraiseModels = model.getAppraiseList();
				// On a null or empty list the nested RecyclerView's adapter is cleared, so a recycled
				// row does not keep the adapter from its earlier group.
				if (appraiseModels != null && appraiseModels.size() > 0) {
					((ViewHolder) holder).mRecyclerViewAppraiseChild.setHasFixedSize(true);
					((ViewHolder) holder).mRecyclerViewAppraiseChild.setLayoutManager(new LinearLayoutManager(getContext()));
					// Each bind makes a new layout manager and term adapter, replacing whatever a
					// recycled row held. The list is cast to ArrayList, so any other List type
					// makes the cast fail. The catch below only logs that failure, and the row
					// keeps its earlier nested adapter.
					ChildObservationTermAdapter termAdapter = new ChildObservationTermAdapter(getContext(), (ArrayList) appraiseModels,mTermClickListener);
					((ViewHolder) holder).mRecyclerViewAppraiseChild.setAdapter(termAdapter);
				} else {
					((ViewHolder) holder).mRecyclerViewAppraiseChild.setAdapter(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Holds the row's views, looked up once when the row is created.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView mTxtType;
		TextView mTxtAppraiseName;
		RelativeLayout mReAppraise;
		RecyclerView mRecyclerViewAppraiseChild;
		View view;
		ViewHolder(View view) {
			super(view);
			this.view = view;
			mTxtType = view.findViewById(R.id.txt_type);
			mTxtAppraiseName = view.findViewById(R.id.txt_appraise_name);
			mReAppraise = view.findViewById(R.id.re_appraise);
			mRecyclerViewAppraiseChild = view.findViewById(R.id.recycler_view_appraise_child);

		}
	}
}
