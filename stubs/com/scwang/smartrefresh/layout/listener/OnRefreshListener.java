// Stand-in for SmartRefreshLayout 1.0.x: com.scwang.smartrefresh.layout.listener.OnRefreshListener, called when a pull
// down is released past the header.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
