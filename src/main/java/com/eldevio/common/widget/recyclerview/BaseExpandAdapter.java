/*
 * Base for expandable RecyclerView adapters: it holds group data in mds and displayed rows in
 * objects, and hands view holder creation to subclasses, which also supply the count and the
 * binding. initMDatas replaces only the groups and notifies; it never touches objects, so building
 * the rows is left to the subclass.
 */
package com.eldevio.common.widget.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 可展开列表的适配器：mds 为分组数据，objects 为当前显示的行（分组 ParentItem 与展开的子项 ChildItem），
 * 子类在 getItemCount 中按展开状态生成 objects
 *
 * @param <T> 分组数据类型
 */
public abstract class BaseExpandAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /**
     * Both lists start empty and this class never reassigns them.
     */
    protected ArrayList<T> mds = new ArrayList<>();
    protected ArrayList<Object> objects = new ArrayList<>();

    public BaseExpandAdapter(Context context) {
        this.context = context;
    }

    /**
     * 替换全部分组，null 视为空
     */
    public void initMDatas(ArrayList<T> models) {
        mds.clear();
        if (models != null) {
            mds.addAll(models);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateChildViewHolder(parent, viewType);
    }

    protected abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);
}
