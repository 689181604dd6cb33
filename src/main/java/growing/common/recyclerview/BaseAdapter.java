/*
 * Owns the item list and answers the RecyclerView's count and bind calls from it, passing each
 * row's item to onBindDataViewHolder. View holder creation is forwarded to
 * onCreateChildViewHolder.
 */
package growing.common.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * RecyclerView 通用适配器（android.support 列表用，如 XRecyclerView）：持有数据集合，子类只创建 ViewHolder 和绑定单条数据。
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context mContext;
    /**
     * The adapter's own list. Incoming lists are copied in, and getMds hands out this live list,
     * so changes made through it need a notify call.
     */
    private final ArrayList<T> mds = new ArrayList<>();

    public BaseAdapter(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public ArrayList<T> getMds() {
        return mds;
    }

    /**
     * 替换全部数据，null 视为空集合
     */
    public void initMDatas(ArrayList<T> models) {
        // Passing the adapter's own list back must skip the copy, since clear would empty it
        // before addAll; the refresh still runs.
        if (models != mds) {
            mds.clear();
            if (models != null) {
                mds.addAll(models);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 追加数据到尾部（分页加载）
     */
    public void addDataModel(ArrayList<T> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        int start = mds.size();
        mds.addAll(models);
        // Only the new tail is announced, e.g. 20 items plus 10 inserts positions 20 to 29 without
        // rebinding the first 20.
        notifyItemRangeInserted(start, models.size());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindDataViewHolder(holder, position, mds.get(position));
    }

    @Override
    public int getItemCount() {
        return mds.size();
    }

    protected abstract VH onCreateChildViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindDataViewHolder(VH holder, int position, T data);
}
