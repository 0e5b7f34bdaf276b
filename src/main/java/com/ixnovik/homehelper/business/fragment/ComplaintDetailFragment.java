/*
 * Shows one complaint's category, text and optional images, loaded through ComplaintDetailVM for
 * the oid read from "KEY_ID". resolveBundle stores the oid and initViewModel hands it to the view
 * model. updateData then fills the two text views and, when image urls are present, binds them to
 * the inherited rv_1 list.
 */
package com.ixnovik.homehelper.business.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.ImageUrlAdapter;
import com.ixnovik.homehelper.business.bean.ComplaintDetail;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.viewmodel.ComplaintDetailVM;
import com.ixnovik.homehelper.common.viewmodel.BaseVM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComplaintDetailFragment extends ImgVideoBaseFragment<DataResp<ComplaintDetail>> {

    public ComplaintDetailFragment() {
    }

    String oid;

    @Override
    protected void initData() {
    }


    @Override
    protected void initView() {
        super.initView();
        initTitle("投诉详情");

    }

    protected ImageUrlAdapter imageUrlAdapter;

    @Override
    protected void initViewModel() {
        // The inherited viewModel field holds the ComplaintDetailVM, and it is cast back to
        // receive the oid.
        viewModel = BaseVM.getViewModel(this, ComplaintDetailVM.class);
        ((ComplaintDetailVM) viewModel).setOid(oid);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_complaint_detail;
    }

    @Override
    protected void updateData(DataResp<ComplaintDetail> dataResp) {
        ComplaintDetail data = dataResp.getData();
        TextView tv_cate = FC(R.id.tv_cate);
        TextView tv_detail = FC(R.id.tv_detail);
        tv_cate.setText(data.getComplaint_name());
        tv_detail.setText(data.getContent());
        // When img_src is null, no adapter is set and the image list stays empty.
        if (data.getImg_src() != null) {
            // The pipe is escaped because split takes a regex. "a.jpg|b.jpg" gives two urls, and
            // trailing empty pieces are dropped.
            String[] urls = data.getImg_src().split("\\|");
            List<String> urlList = new ArrayList<>(Arrays.asList(urls));
            imageUrlAdapter = new ImageUrlAdapter(mContext, urlList);
            rv_1.setAdapter(imageUrlAdapter);
        }
    }

    @Override
    protected void bindListener() {
        super.bindListener();
    }

    @Override
    protected void getData() {
        super.getData();
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        oid = bundle.getString("KEY_ID");
    }


}
