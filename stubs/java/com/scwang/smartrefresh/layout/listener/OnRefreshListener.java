// Stand-in for the SmartRefreshLayout library's OnRefreshListener (com.scwang). Written from this
// app's callers only.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
