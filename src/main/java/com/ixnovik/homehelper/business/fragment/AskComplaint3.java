/*
 * Takes the complaint text and optional images for one order and complaint type, and submits them
 * through OrderPubViewModel.complaint. A click on the commit button checks the text, then either
 * submits at once with an empty image string or compresses the chosen images and hands them to
 * upImageList. MSG_FINISH_MULTI later reaches handleMsg, which keeps only the addresses with an
 * image extension and submits with them. On success the page posts ComplaintSuccessEvent and
 * PublishSuccessEvent and closes, and the complaint pages subscribed to the first event close as
 * well.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.event.ComplaintSuccessEvent;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.viewmodel.OrderPubViewModel;
import com.ixnovik.homehelper.common.constant.CommonIntent;
import com.ixnovik.homehelper.common.customview.addfile.CompressImageTask;
import com.ixnovik.homehelper.common.customview.addfile.ImageGetAndEditComposite;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.common.viewmodel.BaseVM;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AskComplaint3 extends AskArbitrationFragment{

    /**
     * Order id, type id and type title, read from the KEY_ID, KEY_ID_2 and KEY_TITLE extras; all
     * three go unchanged into every complaint request, and a missing extra leaves the field null.
     */
    String oid;
    String id;
    String title;
    OrderPubViewModel viewModel;
    @Override
    protected void resolveBundle(Bundle b) {
        super.resolveBundle(b);
        oid = b.getString("KEY_ID");
        id = b.getString("KEY_ID_2");
        title = b.getString("KEY_TITLE");
    }

    @Override
    protected void initData() {
        super.initData();
        // complaint needs this view model, so it must be set here before any click can reach the
        // commit handler.
        viewModel = BaseVM.getViewModel(this, OrderPubViewModel.class);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(R.string.submit_complaint);
        tv_commit.setText(getString(R.string.submit_complaint));
        et_msg.setHint(R.string.complaint_detail_hint);
    }

    @Override
    protected void bindListener() {
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = ViewUtil.getETText(et_msg);
                // Empty text is rejected first, then text shorter than 20 characters, so a
                // 19-character description stops here with a toast and no request.
                if(TextUtils.isEmpty(msg)){
                    showToast("请填写投诉内容！");
                    return;}
                if(msg.length() < 20) {
                    showToast("描述内容需不少于20字！");
                    return;
                }
                List<File> finalFiles = new ArrayList<>();
                // Only files the image picker reports as real are collected; with none, finalFiles
                // stays empty and the compress path is skipped.
                if (imageFileAddCompose.getRealFileSize() > 0) {
                    File[] files = imageFileAddCompose.getRealFiles();
                    finalFiles.addAll(Arrays.asList(files)); //添加
                }
                if(finalFiles.size()>0){
                    // This loading state is cleared by setSuccess in handleMsg, before complaint
                    // sets it again for the request.
                    setLoading();
                    ImageGetAndEditComposite.compressImages(mContext, finalFiles.toArray(new File[0]),
                            new CompressImageTask.PostImageCallback() {
                                @Override
                                public void getPostImages(File[] images) {
                                    // The compressed files are handed on here. The complaint is
                                    // sent only after MSG_FINISH_MULTI reports that every upload has
                                    // finished.
                                    upImageList(images);
                                }
                            });
                }
                else complaint(msg,"");
            }
        });
    }

    /**
     * Sends one complaint request; imgs is "" when no images were chosen, otherwise the string
     * built in handleMsg.
     */
    private void complaint(String detail, String imgs){
        setLoading();
        viewModel.complaint(oid, id, title, detail, imgs).observe(
                this, new Observer<ApiResponse<CodeResp>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<CodeResp> codeRespApiResponse) {
                        // The loading state is cleared before the result is examined, for success
                        // and failure alike.
                        setSuccess();
                        CodeResp.doResult(mContext, codeRespApiResponse, new CodeResp.onResult<CodeResp>() {
                            @Override
                            public void onSuccess(CodeResp orderDetailsResp) {
                                showToast("您的投诉已提交成功！");
                                // ComplaintSuccessEvent makes AskComplaintFragment and
                                // AskComplaintFragment2 finish their activities;
                                // PublishSuccessEvent goes to its own subscribers.
                                EventBus.getDefault().post(new ComplaintSuccessEvent());
                                EventBus.getDefault().post(new PublishSuccessEvent());
                                finishActivity();
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                    }
                }
        );
    }

    @Override
    protected boolean handleMsg(Message message) {
        // MSG_FINISH_MULTI is handled here; every other message goes to the inherited handler.
        switch (message.what){
            // all uploads of the compressed images finished
            case MSG_FINISH_MULTI:
                setSuccess();
                List<String> images = new ArrayList<>();
                // The loop reads the inherited urls list; the local urls declared below shadows it
                // only from its declaration on. Only addresses matching R.array.fileEndingImage
                // reach the request.
                for(String url:urls){
                    logD(url);
                    if(CommonIntent.checkExtensions(url, mContext.getResources()
                            .getStringArray(R.array.fileEndingImage))){
                        images.add(url);
                    } else if(CommonIntent.checkExtensions(url, mContext.getResources()
                            .getStringArray(R.array.fileEndingVideo))){
                    }
                }
                // ViewUtil.getStrsLine turns the kept addresses into the single string sent as
                // imgs.
                String urls = ViewUtil.getStrsLine(images);
                isMultiStarted = false;
                // The text is read from et_msg again at this point, so edits made while the images
                // were handled are what gets sent.
                complaint(ViewUtil.getETText(et_msg), urls);
                return true;
            default:
                return super.handleMsg(message);
        }
    }
}
