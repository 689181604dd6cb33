package growing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovio.R;

import growing.model.StudentWorkbookInfoModel;

import java.util.ArrayList;

/**
 * The works books to choose from when a photo is handed in as a work (选择作品集): one row per book,
 * drawn like the works list; a tap hands the book to the itemClickInterface.
 */
public class WorksListsAdapter extends RecyclerView.Adapter<WorksBookHolder> {

    private final ArrayList<StudentWorkbookInfoModel> mModels = new ArrayList<>();
    private itemClickInterface mInterface;

    public interface itemClickInterface {
        void itemClick(StudentWorkbookInfoModel worksBookModel);
    }

    public void setInterface(itemClickInterface anInterface) {
        mInterface = anInterface;
    }

    /** Replaces the books */
    public void initModels(ArrayList<StudentWorkbookInfoModel> models) {
        mModels.clear();
        if (models != null) {
            mModels.addAll(models);
        }
        notifyDataSetChanged();
    }

    /** Appends a further page of books */
    public void addModels(ArrayList<StudentWorkbookInfoModel> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        int start = mModels.size();
        mModels.addAll(models);
        notifyItemRangeInserted(start, models.size());
    }

    @Override
    public WorksBookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WorksBookHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_works_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WorksBookHolder holder, int position) {
        final StudentWorkbookInfoModel model = mModels.get(position);
        holder.bind(model);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {
                    mInterface.itemClick(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }
}
