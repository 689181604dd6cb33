package com.eldevio.medialibrary.preview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 预览页 PagerAdapter 基类：持有数据集合，子类创建每一页
 */
public abstract class BasePreviewAdapter<T> extends PagerAdapter {

    private ArrayList<T> mTS;

    public BasePreviewAdapter(ArrayList<T> mTS) {
        this.mTS = mTS == null ? new ArrayList<T>() : mTS;
    }

    public ArrayList<T> getmTS() {
        return mTS;
    }

    @Override
    public int getCount() {
        return mTS.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return childInstantiateItem(container, position, mTS);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * 数据变化后所有页重新创建
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * 创建 position 页并加入 container，返回该页的 View
     */
    protected abstract View childInstantiateItem(ViewGroup container, int position, ArrayList<T> data);
}
