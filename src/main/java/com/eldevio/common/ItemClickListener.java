/*
 * Generic callback interface that receives the clicked item, typed by T.
 */
package com.eldevio.common;

/**
 * 列表项、菜单项的点击回调
 */
public interface ItemClickListener<T> {

    void itemClick(T t);
}
