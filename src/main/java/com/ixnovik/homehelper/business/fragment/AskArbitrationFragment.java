/*
 * Asks customer service to step in on an order. The request carries a required reason and optional
 * images chosen with the base class picker. The bundle supplies the order id and a KEY_TYPE that
 * decides the type sent to askIntervention. With images, submit compresses and uploads them, and
 * handleMsg collects the image URLs on MSG_FINISH_MULTI before calling ask. Without images, ask is
 * called at once. Success posts PublishSuccessEvent(0) and closes the activity immediately.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.fragment.base.MsgPicBaseFragment;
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

public class AskArbitrationFragment extends MsgPicBaseFragment {

    String oid;
    OrderPubViewModel viewModel;
    int type;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        oid = bundle.getString("KEY_ID");
        // KEY_TYPE defaults to 0 when absent. AftersaleDetailFragment passes 1.
        type = bundle.getInt("KEY_TYPE", 0);
    }

    @Override
    protected void initData() {
        super.initData();
        viewModel = BaseVM.getViewModel(this, OrderPubViewModel.class);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("申请客服介入");
        tv_commit.setText("提交申请");
    }

    @Override
    protected void bindListener() {
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ViewUtil.getETText(et_msg);
                // Only an empty reason is rejected; unlike the after-sale form, there is no
                // minimum length.
                if (TextUtils.isEmpty(text)) {
                    showToast("请填写申请原因！");
                    return;
                }
                List<File> fileList = new ArrayList<>();
                if (imageFileAddCompose.getRealFileSize() > 0) {
                    fileList.addAll(Arrays.asList(imageFileAddCompose.getRealFiles()));
                }
                if (fileList.size() > 0) {
                    setLoading();
                    // Compressed files are uploaded by the base class, which ends in MSG_FINISH_MULTI in
                    // handleMsg.
                    ImageGetAndEditComposite.compressImages(mContext, fileList.toArray(new File[0]), new CompressImageTask.PostImageCallback() {
                        @Override
                        public void getPostImages(File[] files) {
                            upImageList(files);
                        }
                    });
                } else {
                    // Without images the text read above is sent as is. After an upload, handleMsg
                    // reads et_msg again instead.
                    ask(text, "");
                }
            }
        });
    }

    private void ask(String content, String img) {
        setLoading();
        // A type of 0 is sent as 1, and any other value is sent as 2. For example, KEY_TYPE 1 from
        // the after-sale detail page sends 2.
        LiveData<ApiResponse<CodeResp>> res = viewModel.askIntervention(oid, content, img, type == 0 ? 1 : 2);
        res.observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> codeRespApiResponse) {
                setSuccess();
                CodeResp.doResult(mContext, codeRespApiResponse, new CodeResp.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp result) {
                        showToast("申请客服介入已提交成功！");
                        // Subscribers such as AftersaleDetailFragment reload when this event
                        // arrives.
                        EventBus.getDefault().post(new PublishSuccessEvent(0));
                        finishActivity();
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        });
    }

    @Override
    protected boolean handleMsg(Message message) {
        switch (message.what) {
            // all selected files have been uploaded
            case MSG_FINISH_MULTI:
                setSuccess();
                List<String> list = new ArrayList<>();
                for (String imageUrl : urls) {
                    logD(imageUrl);
                    // Only image URLs are kept. The video branch is empty, so video URLs are
                    // dropped and never reach ask.
                    if (CommonIntent.checkExtensions(imageUrl, mContext.getResources().getStringArray(R.array.fileEndingImage))) {
                        list.add(imageUrl);
                    } else if (CommonIntent.checkExtensions(imageUrl, mContext.getResources().getStringArray(R.array.fileEndingVideo))) {
                    }
                }
                String img = ViewUtil.getStrsLine(list);
                // The base class's upload flag is cleared before the request is sent.
                isMultiStarted = false;
                ask(ViewUtil.getETText(et_msg), img);
                return true;
        }
        return super.handleMsg(message);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_ask_arbitration;
    }
}
