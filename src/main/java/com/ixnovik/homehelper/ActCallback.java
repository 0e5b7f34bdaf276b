/*
 * Single-method callback that reports a notice count to an implementing host.
 */
package com.ixnovik.homehelper;

public interface ActCallback {
    void onNoticeCount(int count);
}
