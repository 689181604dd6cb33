package com.eldevio.common.widget.recyclerview;

/**
 * 可展开列表（BaseExpandAdapter）中的分组项
 */
public interface ParentItem {
}
