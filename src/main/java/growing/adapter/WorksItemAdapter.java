/*
 * Keeps one flat list of RecycleViewItemData rows that mixes class-title rows and book rows, and
 * turns each into a title holder or a WorksBookHolder according to the row's item type. Rows are
 * replaced by initItemModels, appended page by page by addItemModels, or cleared by removeItems,
 * while changeItemFileDel edits the book models in place after a work is deleted. A tap on a book
 * builds the list of books only with getWorkInfroModels and passes that list, the tapped book's
 * index in it and the chosen class to StudentWorkActivity.
 */
package growing.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovio.R;

import growing.common.RecycleViewItemData;
import growing.model.StudentWorkbookInfoModel;
import growing.model.WorkbookFileModel;
import growing.more.StudentWorkActivity;

import java.util.ArrayList;

/**
 * The works books of the child (作品集), grouped by class: rows of type 0 hold a class name (a
 * title across the grid), rows of type 1 a StudentWorkbookInfoModel. Tapping a book opens
 * StudentWorkActivity on the list of all books shown, at the tapped one.
 */
public class WorksItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any view type other than TYPE_TITLE is drawn as a book row, and binding casts its data, so
     * every row that is not a title must carry a StudentWorkbookInfoModel.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_WORKS = 1;

    private final Context mContext;
    private final ArrayList<RecycleViewItemData> mItemModels = new ArrayList<>();
    /**
     * Never null, because setClassId maps null to "".
     */
    private String mClassId = "";

    public WorksItemAdapter(Context context) {
        mContext = context;
    }

    /** The class chosen in the filter ("" for all classes), handed on to the works screen */
    public void setClassId(String classId) {
        mClassId = classId == null ? "" : classId;
    }

    /** Replaces all rows */
    public void initItemModels(ArrayList<RecycleViewItemData> itemModels) {
        mItemModels.clear();
        if (itemModels != null) {
            mItemModels.addAll(itemModels);
        }
        notifyDataSetChanged();
    }

    /** Appends rows (a further page) */
    public void addItemModels(ArrayList<RecycleViewItemData> itemModels) {
        if (itemModels == null || itemModels.isEmpty()) {
            return;
        }
        // start is read before the add so that the notice covers exactly the new rows; with 10
        // rows and 4 added, the call is notifyItemRangeInserted(10, 4).
        int start = mItemModels.size();
        mItemModels.addAll(itemModels);
        notifyItemRangeInserted(start, itemModels.size());
    }

    public void removeItems() {
        mItemModels.clear();
        notifyDataSetChanged();
    }

    /**
     * The books shown, in order, without the class titles.
     */
    public ArrayList<StudentWorkbookInfoModel> getWorkInfroModels() {
        ArrayList<StudentWorkbookInfoModel> models = new ArrayList<>();
        for (RecycleViewItemData item : mItemModels) {
            // The result is a new list, so its indexes count books only: with a title at position
            // 0 and books at positions 1 and 2, the book at position 2 has index 1.
            if (item.getItemType() == TYPE_WORKS && item.getT() instanceof StudentWorkbookInfoModel) {
                models.add((StudentWorkbookInfoModel) item.getT());
            }
        }
        return models;
    }

    /**
     * A work was deleted from a book (the id is that book's id, or the file's id): the book shows
     * as not handed in again.
     */
    public void changeItemFileDel(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The loop does not stop at the first match, so every book whose id or file id equals id
        // is reset; because the models change in place, lists returned earlier by
        // getWorkInfroModels hold the same changed objects.
        for (int i = 0; i < mItemModels.size(); i++) {
            Object t = mItemModels.get(i).getT();
            // Title rows hold a class name instead of a book model, so they are skipped.
            if (!(t instanceof StudentWorkbookInfoModel)) {
                continue;
            }
            StudentWorkbookInfoModel model = (StudentWorkbookInfoModel) t;
            WorkbookFileModel file = model.getFileInfo();
            if (id.equals(model.getBookId()) || (file != null && id.equals(file.getFileId()))) {
                model.setIsComplete(0);
                model.setFileInfo(null);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mItemModels.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mItemModels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_TITLE) {
            return new TitleHolder(inflater.inflate(R.layout.common_works_item_title, parent, false));
        }
        return new WorksBookHolder(inflater.inflate(R.layout.common_works_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object t = mItemModels.get(position).getT();
        // A title shows whatever its row holds, through toString, and a null shows blank.
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).mTxtClassName.setText(t == null ? "" : t.toString());
            return;
        }
        final StudentWorkbookInfoModel model = (StudentWorkbookInfoModel) t;
        WorksBookHolder worksHolder = (WorksBookHolder) holder;
        worksHolder.bind(model);
        // A new listener is set on every bind so that a reused row opens the book it shows now.
        worksHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWorks(model);
            }
        });
    }

    private void openWorks(StudentWorkbookInfoModel model) {
        ArrayList<StudentWorkbookInfoModel> works = getWorkInfroModels();
        // indexOf uses the model's equals; a book that is not found gives -1, which the max below
        // turns into 0, so the screen opens at the first book.
        int page = works.indexOf(model);
        Intent intent = new Intent(mContext, StudentWorkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(StudentWorkActivity.TYPE_IS_FROM, 1);
        bundle.putSerializable(StudentWorkActivity.TYPE_WORKS, works);
        bundle.putInt(StudentWorkActivity.TYPE_PAGE_NUM, Math.max(page, 0));
        bundle.putString(StudentWorkActivity.TYPE_SEL_CLASSID, mClassId);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        final TextView mTxtClassName;

        TitleHolder(View view) {
            super(view);
            mTxtClassName = (TextView) view.findViewById(R.id.txt_class_name);
        }
    }
}
