// Stand-in for the SmartRefreshLayout library's OnLoadmoreListener (com.scwang). Written from this
// app's callers only.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
