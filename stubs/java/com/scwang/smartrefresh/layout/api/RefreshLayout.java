// Stand-in for the SmartRefreshLayout library's RefreshLayout interface (com.scwang): the layout as
// handed to refresh and load-more listeners. Written from this app's callers only.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
