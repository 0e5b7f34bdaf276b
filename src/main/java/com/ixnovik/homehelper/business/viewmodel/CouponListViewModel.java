/*
 * Pages through coupons from OrderApi and picks one of two endpoints from type. Type 3 requests
 * coupons for an order using id and w_id. Every other type requests the user's coupons filtered by
 * a status string. adapt copies the response's per-status counts onto the first coupon of each
 * page.
 */
package com.ixnovik.homehelper.business.viewmodel;

import com.ixnovik.homehelper.business.bean.Couponbean;
import com.ixnovik.homehelper.business.net.OrderApi;
import com.ixnovik.homehelper.business.response.CouponResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.viewmodel.base.CodePageViewModel;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.core.net.RetrofitManager;

import java.util.List;

import retrofit2.Call;

public class CouponListViewModel extends CodePageViewModel<Couponbean, CouponResp<List<Couponbean>>> {

    OrderApi orderApi = RetrofitManager.getInstance().getServiceClass(OrderApi.class);
    int type;
    String id;
    String w_id;

    public void setType(int type) {
        this.type = type;
    }

    public void setId(String id,String w_id) {
        this.id = id;
        this.w_id = w_id;
    }
    @Override
    protected Call<CouponResp<List<Couponbean>>> createNetCall(int page) {
        if(type == 3){
            return orderApi.getCouponsOrder(PostParam.getParamData(PostParam.getCouponOrder (id,w_id, page)));

        }else{
            // Any type other than 1, 2 or 3, including the default 0, falls back to "UnAlready".
            // For example, type 1 sends "Already" and type 2 sends "Overdue".
            String status ="UnAlready";
            if(type == 1){
                status ="Already";
            }else if (type == 2){
                status ="Overdue";
            }
            return orderApi.getCoupons(PostParam.getParamData(PostParam.getCoupon(status, page)));
        }
    }

    @Override
    protected List<Couponbean> adapt(CouponResp<List<Couponbean>> resp) {
        // The counts ride on the first bean only, so a page whose list fails the non-empty check
        // carries no counts. The list itself is returned either way.
        if (ViewUtil.isListNotEmpty(resp.getData())){
            Couponbean bean = resp.getData().get(0);
            bean.setUnAlready(resp.getUnAlready());
            bean.setAlready(resp.getAlready());
            bean.setOverdue(resp.getOverdue());
        }
        return resp.getData();

    }
}
