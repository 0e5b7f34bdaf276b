// Stand-in for the AMap search SDK's Inputtips (com.amap.api.services.help): suggests the stand-in's
// configured places (AMapStandIn) whose name holds the typed text, only in the query's city when
// the query is city-limited and names one. The list arrives on the main looper with code 1000.
// Written from this app's callers only.
package com.amap.api.services.help;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.standin.AMapStandIn;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final InputtipsQuery mQuery;
    private InputtipsListener mListener;

    public Inputtips(Context context, InputtipsQuery query) {
        mQuery = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        mListener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        String keyword = mQuery.keyword == null ? "" : mQuery.keyword;
        boolean limit = mQuery.cityLimit && !TextUtils.isEmpty(mQuery.city);
        for (AMapStandIn.Place place : AMapStandIn.places()) {
            if (!place.name.contains(keyword)) continue;
            if (limit && !place.inCity(mQuery.city)) continue;
            tips.add(new Tip(place));
        }
        final InputtipsListener listener = mListener;
        AMapStandIn.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
