/*
 * Loads comment pages for an order through OrderApi. The paging base class asks createNetCall for
 * each page number and adapt for the list inside each response. Both identifiers are read when a
 * call is built, so the setters need to run before the first page is requested.
 */
package com.ixnovik.homehelper.business.viewmodel;

import com.ixnovik.homehelper.business.bean.CommentBean;
import com.ixnovik.homehelper.business.net.OrderApi;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.viewmodel.base.CodePageViewModel;
import com.ixnovik.homehelper.core.net.RetrofitManager;

import java.util.List;

import retrofit2.Call;

public class CommentListViewModel extends CodePageViewModel<CommentBean, DataResp<List<CommentBean>>> {
    OrderApi orderApi = RetrofitManager.getInstance().getServiceClass(OrderApi.class);
    String o_id = "";
    String id = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    @Override
    protected Call<DataResp<List<CommentBean>>> createNetCall(int page) {
        return orderApi.getComments(PostParam.getParamData(PostParam.getComments(o_id, id, page)));
    }

    @Override
    protected List<CommentBean> adapt(DataResp<List<CommentBean>> resp) {
        // Returns the response list as is, with no filtering or copying.
        return resp.getData();

    }
}
