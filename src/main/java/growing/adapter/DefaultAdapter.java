/*
 * Base for ListView-style adapters that keep a list of models and leave row building to subclasses
 * through getChildView. The add and remove methods change the list and then call
 * notifyDataSetChanged, so the attached view redraws. Each item's id is its position.
 */
package growing.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 描述：定义适配器
 */


public abstract class DefaultAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected ArrayList<T> mDatas = new ArrayList<>();

    public DefaultAdapter(@NonNull Context mContext) {
        this.mContext = mContext;
    }

    //初始化数据
    public void initDatas(ArrayList<T> lists) {
        // Keeps the caller's list by reference rather than copying it. A null list makes getCount
        // report zero, but addModel and addDataIndex then need a non-null list.
        this.mDatas = lists;
        notifyDataSetChanged();
    }

    public void addModel(T model) {
        mDatas.add(model);
        notifyDataSetChanged();
    }

    /**
     * Unlike the other mutators this does not notify, so the caller must call notifyDataSetChanged
     * afterwards. An index outside 0..size throws IndexOutOfBoundsException.
     */
    public void addDataIndex(int index,@NonNull T model)throws NullPointerException {
        mDatas.add(index,model);
    }

    public void removeModel(T model) {
        if (mDatas != null && mDatas.size() > 0) {
            // Removes the first element equal to model. If none matches, the list stays the same
            // but a notify is still sent.
            mDatas.remove(model);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list (a fresh one, so a list the caller handed to initDatas is left as it is).
     */
    public void delItemAll() {
        mDatas = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void removeIndexModel(int index) {
        try {
            if (mDatas != null && mDatas.size() > 0) {
                // An out-of-range index throws here and is only logged. The list stays unchanged
                // and no notify is sent.
                mDatas.remove(index);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change after any insert or removal.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getChildView(position, convertView, parent);
    }

    /**
     * Subclasses build or recycle the row for position, reading its model from mDatas.
     */
    public abstract View getChildView(int position, View convertView, ViewGroup parent);



}
