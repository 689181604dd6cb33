package com.eldevio.medialibrary.multimedia.adapter;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 以 Cursor 为数据源的 RecyclerView.Adapter：绑定和取类型前把 Cursor 移到对应的行
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor mCursor;

    RecyclerViewCursorAdapter(Cursor c) {
        mCursor = c;
    }

    protected abstract void onBindViewHolder(VH holder, Cursor cursor, int position);

    protected abstract int getItemViewType(int position, Cursor cursor);

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (!isDataValid(mCursor)) {
            throw new IllegalStateException("Cannot bind view holder when cursor is in invalid state.");
        }
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position);
        }
        onBindViewHolder(holder, mCursor, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position);
        }
        return getItemViewType(position, mCursor);
    }

    @Override
    public int getItemCount() {
        return isDataValid(mCursor) ? mCursor.getCount() : 0;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * 换成新的 Cursor 并刷新（加载器管理旧 Cursor 的关闭）
     */
    public void swapCursor(Cursor newCursor) {
        if (newCursor == mCursor) {
            return;
        }
        mCursor = newCursor;
        notifyDataSetChanged();
    }

    private boolean isDataValid(Cursor cursor) {
        return cursor != null && !cursor.isClosed();
    }
}
