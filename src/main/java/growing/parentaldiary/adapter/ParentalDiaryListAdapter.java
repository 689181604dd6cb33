/*
 * A RecyclerView adapter that shows letter models as rows with their content text and add time.
 * Tapping a row opens LetterInforMationActivity with that row's model. addModels replaces the
 * list, addChangeAddModels appends to it and remove clears it, and each triggers a full refresh.
 * The adapter owns its list, which is created at declaration and only has its contents changed, so
 * it is never null.
 */
package growing.parentaldiary.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norrovio.R;

import growing.common.DateUtil;
import growing.parentaldiary.model.LetterListModel;
import growing.parentaldiary.ui.LetterInforMationActivity;
import growing.parentaldiary.viewholder.ParentalDiaryListViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description: 家长思念模块 写家书页面--家书列表界面的adapter
 */
public class ParentalDiaryListAdapter extends RecyclerView.Adapter<ParentalDiaryListViewHolder> {

    private Context mContext;
    //家书列表model
    private ArrayList<LetterListModel> mLetterListModels = new ArrayList<>();

    public ParentalDiaryListAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null argument leaves the list and display unchanged. Elements are copied into the
     * adapter's own list, so later adds or removes on the caller's list do not reach the adapter,
     * although the models themselves are shared.
     */
    public void addModels(ArrayList<LetterListModel> models) {
        if (models == null) return;
        mLetterListModels.clear();
        mLetterListModels.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows without filtering duplicates.
     */
    public void addChangeAddModels(ArrayList<LetterListModel> models) {
        if (models == null) return;
        mLetterListModels.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ParentalDiaryListViewHolder holder, int position, @NonNull List<Object> payloads) {
        try {
            // Binds fully only when there are no payloads. Any non-empty payload skips binding, so
            // the row keeps what it already shows.
            if (payloads == null || payloads.size() <= 0) {
                super.onBindViewHolder(holder, position, payloads);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ParentalDiaryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.parental_diary_list_item, null);
        return new ParentalDiaryListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ParentalDiaryListViewHolder holder, int position) {
        final LetterListModel model = mLetterListModels.get(position);
        String content = model.getContent();
        if (content != null && !content.isEmpty()) {
            holder.txtDiaryInfor.setVisibility(View.VISIBLE);
            holder.txtDiaryInfor.setText(content);
        } else {
            // INVISIBLE rather than GONE keeps the text's space in the row.
            holder.txtDiaryInfor.setVisibility(View.INVISIBLE);
        }

        String addDate = model.getAddDate();
        if (addDate != null && !addDate.isEmpty()) {
            // Parsing and then formatting with the same pattern normalizes the displayed time. A
            // null result clears the text. A null or empty date clears the text as well.
            Date date = DateUtil.stringtoDate(addDate, "yyyy-MM-dd HH:mm");
            String dateStr = DateUtil.dateToString(date, "yyyy-MM-dd HH:mm");
            if (dateStr != null) {
                holder.txtDiaryTime.setText(dateStr);
            } else {
                holder.txtDiaryTime.setText("");
            }
        } else {
            holder.txtDiaryTime.setText("");
        }

        // The listener is replaced on every bind and captures this position's model, so a recycled
        // row opens the model it currently shows.
        holder.reSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LetterInforMationActivity.class);
                // SINGLE_TOP reuses the activity when it is already at the top of the task instead
                // of stacking a second instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                // These key strings, including their spelling, must match the ones read on the
                // receiving side.
                bundle.putInt("IS_FROM_TYPE", 0);
                bundle.putSerializable("MDOEL_INFOR", model);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Same as returning the size, which is 0 for an empty list.
        return mLetterListModels.size() > 0 ? mLetterListModels.size() : 0;
    }

    public void remove() {
        if (mLetterListModels != null) {
            mLetterListModels.clear();
            notifyDataSetChanged();
        }
    }

}
