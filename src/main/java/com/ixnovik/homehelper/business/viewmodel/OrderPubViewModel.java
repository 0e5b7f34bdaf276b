/*
 * Combines a one-entry order-detail load through CodePageViewModel with one-shot order actions.
 * createNetCall returns no call until setId provides an id. adapt merges any evaluation into the
 * detail bean and wraps the bean in a single-item list. Each remaining method passes its arguments
 * through a PostParam builder and getParamData, then returns the LiveData that the API call
 * yields, for the caller to observe. The only state these methods share is the two service
 * instances.
 */
package com.ixnovik.homehelper.business.viewmodel;

import android.arch.lifecycle.LiveData;

import com.ixnovik.homehelper.business.bean.AddressBean;
import com.ixnovik.homehelper.business.bean.ComplaintDetail;
import com.ixnovik.homehelper.business.bean.MasterDetailbean;
import com.ixnovik.homehelper.business.bean.MasterQuoteBean;
import com.ixnovik.homehelper.business.bean.OrderDetailBean;
import com.ixnovik.homehelper.business.bean.OrderTimeBean;
import com.ixnovik.homehelper.business.bean.ThirdCateBean;
import com.ixnovik.homehelper.business.net.ConfigApi;
import com.ixnovik.homehelper.business.net.OrderApi;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.Complaint2Wrap;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.DataTimeResp;
import com.ixnovik.homehelper.business.response.OrderDetailResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.response.PublishResp;
import com.ixnovik.homehelper.business.viewmodel.base.CodePageViewModel;
import com.ixnovik.homehelper.core.net.RetrofitManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

public class OrderPubViewModel extends CodePageViewModel<Object, OrderDetailResp> {

    /**
     * Read only by createNetCall; the action methods take their order id as a parameter instead.
     */
    String id;
    OrderApi orderApi = RetrofitManager.getInstance().getServiceClass(OrderApi.class);
    ConfigApi configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);

    public void setId(String id) {
        this.id = id;
    }


    @Override
    protected Call<OrderDetailResp> createNetCall(int s) {
        // With no id, no request is built, so calling setId is a precondition for loading the
        // detail.
        if (id == null) return null;
        return orderApi.getOrderDetail(PostParam.getParamData(PostParam.getOrderId(id)));
    }

    @Override
    protected List<Object> adapt(OrderDetailResp listDataResp) {
        List<Object> list = new ArrayList<>();
        OrderDetailBean orderDetailBean = listDataResp.getDataOrderDetails();
        // Comments are replaced only when an evaluation is present. Otherwise the bean keeps
        // whatever comments came with the detail data.
        if (listDataResp.getEvaluate() != null)
            orderDetailBean.setComments(listDataResp.getEvaluate());
        // The list always holds exactly one element, the detail bean, so the page shows a single
        // entry.
        list.add(orderDetailBean);
        return list;
    }


    public LiveData<ApiResponse<PublishResp>> createOrder(JSONObject jsonObject) {
        // The JSON object goes to getParamData without a PostParam builder, so the caller must
        // supply the complete order body.
        return orderApi.createOrder(PostParam.getParamData(jsonObject));
    }


    public LiveData<ApiResponse<DataResp<AddressBean>>> getDefaultContact() {
        // Sends only the user id JSON; the default contact is not tied to any order.
        return orderApi.getDefaultContact(PostParam.getParamData(PostParam.getUidJson()));
    }


    public LiveData<ApiResponse<DataResp<Complaint2Wrap>>> getComplaintType2() {
        // Both complaint-type lookups go through configApi with just the user id. The first-level
        // list is returned as ThirdCateBean items.
        return configApi.getComplaintType2(PostParam.getParamData(PostParam.getUidJson()));
    }

    public LiveData<ApiResponse<DataResp<List<ThirdCateBean>>>> getComplaintType1() {
        return configApi.getComplaintType1(PostParam.getParamData(PostParam.getUidJson()));
    }

    public LiveData<ApiResponse<CodeResp>> comment(String oid, String masterId, String starScore, String imgUrl, int type, int scoreType, int rank, String content) {
        // All eight arguments are forwarded in the same order to getComment, so callers must keep
        // that order.
        return orderApi.comment(PostParam.getParamData(PostParam.getComment(oid, masterId, starScore, imgUrl, type, scoreType, rank, content)));
    }

    public LiveData<ApiResponse<CodeResp>> checkOrder(String oid) {
        return orderApi.checkOrder(PostParam.getParamData(PostParam.getOrderId(oid)));
    }

    public LiveData<ApiResponse<MasterDetailbean>> getMasterDetail(String masterId) {
        return orderApi.getMasterDetail(PostParam.getParamData(PostParam.getMasterId(masterId)));
    }

    public LiveData<ApiResponse<DataTimeResp<List<MasterQuoteBean>>>> getQuote(String oid) {
        // The quote lookup goes through configApi and takes only an order id. Its result uses
        // DataTimeResp rather than DataResp.
        return configApi.getQuote(PostParam.getParamData(PostParam.getOrderId(oid)));
    }

    public LiveData<ApiResponse<DataResp<List<OrderTimeBean>>>> getTimes(String id) {
        return orderApi.getTimes(PostParam.getParamData(PostParam.getOrderId(id)));
    }

    public LiveData<ApiResponse<CodeResp>> cancelOrder(String orderId, String reason) {
        // Cancel and refund each send their own PostParam body. A refund adds an amount string,
        // which is passed on unparsed.
        return orderApi.cancelOrder(PostParam.getParamData(PostParam.getOrderCancel(orderId, reason)));
    }

    public LiveData<ApiResponse<CodeResp>> refundOrder(String orderId, String reason, String amount) {
        return orderApi.refundOrder(PostParam.getParamData(PostParam.getOrderRefund(orderId, reason, amount)));
    }

    public LiveData<ApiResponse<CodeResp>> complaint(String oid, String type1, String type2, String content, String phone) {
        // type1 and type2 are sent as strings, unlike askIntervention, where type2 is an int.
        return orderApi.complaint(PostParam.getParamData(PostParam.getComplaint(oid, type1, type2, content, phone)));
    }

    public LiveData<ApiResponse<DataResp<ComplaintDetail>>> getComplaintDetail(String oid) {
        return orderApi.getComplaintDetail(PostParam.getParamData(PostParam.getOrderId(oid)));
    }

    public LiveData<ApiResponse<CodeResp>> afterSale(String oid, String type1, String type2, String content) {
        // Maps to the OrderApi method named after; the body is built by getAfter from the same
        // four values.
        return orderApi.after(PostParam.getParamData(PostParam.getAfter(oid, type1, type2, content)));
    }

    public LiveData<ApiResponse<CodeResp>> askIntervention(String oid, String type1, String checked, int type2) {
        return orderApi.askIntervention(PostParam.getParamData(PostParam.getIntervention(oid, type1, checked, type2)));
    }
}
