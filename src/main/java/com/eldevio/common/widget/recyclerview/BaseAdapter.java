/*
 * Base RecyclerView adapter that keeps its rows in the list mds and maps RecyclerView's create and
 * bind calls onto two abstract methods, passing each row's item to the bind. The data methods edit
 * mds in place and then notify, mostly with notifyDataSetChanged, so the list stays the same
 * object that getMds returns.
 */
package com.eldevio.common.widget.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * RecyclerView 通用适配器：持有数据集合 mds，子类只需创建 ViewHolder 和绑定单条数据
 *
 * @param <T>  数据类型
 * @param <VH> ViewHolder
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    /**
     * Public and also handed out by getMds; changing it directly gives RecyclerView no
     * notification.
     */
    public ArrayList<T> mds;

    public BaseAdapter(Context context) {
        this(context, null);
    }

    public BaseAdapter(Context context, ArrayList<T> mds) {
        this.mContext = context;
        // A given list is kept, not copied, so the caller and the adapter share it.
        this.mds = mds == null ? new ArrayList<T>() : mds;
    }

    /**
     * 替换全部数据，null 视为空集合
     */
    public void initMDatas(ArrayList<T> models) {
        // When the adapter's own list is passed back, clearing first would empty the source too,
        // so only the notify runs.
        if (models != mds) {
            mds.clear();
            if (models != null) {
                mds.addAll(models);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 替换全部数据为一条
     */
    public void initMData(T model) {
        mds.clear();
        // A null model is stored as a row as well and reaches onBindDataViewHolder as null.
        mds.add(model);
        notifyDataSetChanged();
    }

    /**
     * 追加数据到尾部
     */
    public void addDataModel(ArrayList<T> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        mds.addAll(models);
        // A full change: a fixed-size list that wraps its rows measures itself again only then.
        notifyDataSetChanged();
    }

    /**
     * 追加一条数据到尾部
     */
    public void addDataModel(T model) {
        mds.add(model);
        // The new row's position is size - 1, e.g. 2 once the list has grown to 3.
        notifyItemInserted(mds.size() - 1);
    }

    /**
     * 在指定位置插入一条数据，位置越界时加到尾部
     */
    public void addDataModelIndex(T model, int index) {
        // Out-of-range positions fall back to the end: index 7 or -1 on a 3-item list inserts at
        // 3.
        if (index < 0 || index > mds.size()) {
            index = mds.size();
        }
        mds.add(index, model);
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void deleteMDatas() {
        mds.clear();
        notifyDataSetChanged();
    }

    public ArrayList<T> getMds() {
        return mds;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindDataViewHolder(holder, position, mds.get(position));
    }

    @Override
    public int getItemCount() {
        return mds.size();
    }

    protected abstract VH onCreateChildViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindDataViewHolder(VH holder, int position, T data);
}
