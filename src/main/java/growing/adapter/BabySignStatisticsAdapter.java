/*
 * Lists students' sign statistics: each row has an avatar, a name, the total days kept and the
 * longest streak, plus a completion badge and a second badge. addModels replaces the list and
 * emptyModel clears it. Each change redraws all rows.
 */
package growing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.model.PlanStatisticsModel;
import growing.myview.MyCircleImageView;

import java.util.ArrayList;

public class BabySignStatisticsAdapter extends RecyclerView.Adapter<BabySignStatisticsAdapter.ViewHolder> {

	private static final int VIEW_EMPTY_TYPE = -1;

	private ArrayList<PlanStatisticsModel> signModels =
			new ArrayList<PlanStatisticsModel>();

	/**
	 * models must not be null, because ArrayList.addAll throws a NullPointerException on null. An
	 * empty list clears the rows, just as emptyModel does.
	 */
	public void addModels(ArrayList<PlanStatisticsModel> models) {

		signModels.clear();
		signModels.addAll(models);
		notifyDataSetChanged();
	}

	public void emptyModel() {
		signModels.clear();
		notifyDataSetChanged();
	}

	@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view =
				View.inflate(parent.getContext(), R.layout.sign_statistics_item, null);
		return new ViewHolder(view);
	}

	@Override public void onBindViewHolder(ViewHolder holder, int position) {

		PlanStatisticsModel model = signModels.get(position);
		if (model == null) {
			throw new NullPointerException("对象不能为空！");
		}
		ImageLoader.getInstance()
				.displayImage(model.getStudentHeader(), holder.studentHeader);
		holder.tvStudentName.setText(model.getStudentName());

		// For example, 12 total days and a streak of 5 show "坚持12天，最长连续5天".
		holder.tvContinueDays.setText("坚持" + model.getInsistDays() + "天，最长连续" +
				model.getContinueDays() + "天");

		// The second badge can show only when the entry is complete and firstSignNum is above 0.
		// INVISIBLE keeps the space the badges take up. Both branches set both badges, because
		// recycled holders keep their old state.
		if (model.getIsComplete() == 1) {
			holder.imgComplete.setVisibility(View.VISIBLE);
			if (model.getFirstSignNum() > 0) {
				holder.imgFirstSingNum.setVisibility(View.VISIBLE);
			} else {
				holder.imgFirstSingNum.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.imgComplete.setVisibility(View.INVISIBLE);
			holder.imgFirstSingNum.setVisibility(View.INVISIBLE);
		}
	}

	@Override public int getItemCount() {
		return signModels != null ? signModels.size() : 0;
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		private final MyCircleImageView studentHeader;
		private final TextView tvStudentName;
		private final TextView tvContinueDays;
		private final ImageView imgFirstSingNum;
		private final ImageView imgComplete;

		public ViewHolder(View itemView) {
			super(itemView);
			studentHeader = (MyCircleImageView) itemView.findViewById(R.id
					.img_sign_statistics_student_header);
			tvStudentName = (TextView) itemView.findViewById(R.id.tv_sign_child_name);
			tvContinueDays = (TextView) itemView.findViewById(R.id.tv_sign_days);
			imgFirstSingNum = (ImageView) itemView.findViewById(R.id.img_sign_first_num);
			imgComplete = (ImageView) itemView.findViewById(R.id.img_sign_complete);
		}
	}
}
