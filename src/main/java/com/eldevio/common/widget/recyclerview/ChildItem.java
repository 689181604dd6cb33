package com.eldevio.common.widget.recyclerview;

/**
 * 可展开列表（BaseExpandAdapter）中分组下的子项
 */
public interface ChildItem {
}
