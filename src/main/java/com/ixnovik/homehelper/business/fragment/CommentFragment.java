/*
 * Collects a review text and three star scores, optionally compresses and uploads attached images
 * and videos, and then submits the review through OrderPubViewModel for the id read from "KEY_ID".
 * Without attachments the submit click calls comment directly. With attachments, the click
 * compresses the files and passes them to upImageList, and the submit resumes in handleMsg when
 * MSG_FINISH_MULTI arrives with the inherited urls list. A successful submit posts
 * PublishSuccessEvent and closes the host activity.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.HotBean;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.viewmodel.OrderPubViewModel;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.common.constant.CommonIntent;
import com.ixnovik.homehelper.common.customview.TouchGradeView;
import com.ixnovik.homehelper.common.customview.addfile.CompressImageTask;
import com.ixnovik.homehelper.common.customview.addfile.ImageGetAndEditComposite;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class CommentFragment extends AskAftersaleFragment {

    public CommentFragment() {
        // Required empty public constructor
    }

    /**
     * Left empty, so this screen runs no completion check of its own.
     */
    @Override
    protected void checkDone() {

    }

    EditText et_msg;
    TouchGradeView grade1;
    TouchGradeView grade2;
    TouchGradeView grade3;
    OrderPubViewModel viewModel;

    @Override
    protected void initData() {
        super.initData();
        // comment() uses this view model, so it must exist before the submit button can fire.
        viewModel = CodeBaseVM.getViewModel(this, OrderPubViewModel.class);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("我要评价");
        et_msg = FC(R.id.et_msg);
        grade1 = FC(R.id.grade1);
        grade2 = FC(R.id.grade2);
        grade3 = FC(R.id.grade3);
        // Forces software rendering for the scroll container and everything drawn inside it.
        FC(R.id.scroll).setLayerType(View.LAYER_TYPE_SOFTWARE,null);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_on_comment;
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        List<HotBean> hotlist = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            int extra = new Random().nextInt(3);
            String text = "技能不错";
            while (extra > 0) {
                text += "好";
                extra--;
            }
            hotlist.add(new HotBean(text));
        }

        FC(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = ViewUtil.getETText(et_msg);

                // The scores are truncated to int, so a score of 0.5 becomes 0 and fails the star
                // check below.
                int s1 = (int) grade1.getScore();
                int s2 = (int) grade2.getScore();
                int s3 = (int) grade3.getScore();
                // The text is checked before the stars, and each of the three scores must be at
                // least 1 after truncation.
                if (TextUtils.isEmpty(msg)) {
                    showToast("请填写评价内容！");
                    return;
                } else if (s1 <= 0 || s2 <= 0 || s3 <= 0) {
                    showToast("请评价星级！");
                    return;
                }
                // Real image files and video files from the two inherited pickers are merged into
                // one list for a single compress-and-upload pass.
                List<File> realFileList = new ArrayList<>();
                if (imageFileAddCompose.getRealFileSize() > 0) {
                    realFileList.addAll(Arrays.asList(imageFileAddCompose.getRealFiles()));
                }
                if (videoFileAddCompose.getRealFileSize() > 0) {
                    realFileList.addAll(Arrays.asList(videoFileAddCompose.getRealFiles()));
                }
                // With files, the loading state stays on while compression and upload run, and the
                // review is sent later from handleMsg. Without files, it is sent at once with
                // empty image, video and last arguments.
                if (realFileList.size() > 0) {
                    setLoading();

                    ImageGetAndEditComposite.compressImages(mContext, realFileList.toArray(new File[0]), new CompressImageTask.PostImageCallback() {
                        @Override
                        public void getPostImages(File[] files) {
                            upImageList(files);
                        }
                    });

                } else {
                    comment(msg,"", "", s1, s2, s3,"");
                }
            }
        });
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // Bundle.getString returns null when the key is missing, and that null is what comment()
        // would pass on.
        id = bundle.getString("KEY_ID");
    }

    @Override
    protected boolean handleMsg(Message msg) {
        // Builds the request from the uploaded urls. Every image url is kept, but only the last
        // video url survives because video is overwritten. Urls matching neither extension list
        // are dropped.
        if (msg.what == MSG_FINISH_MULTI) {
            // Ends the loading state that was started before compression.
            setSuccess();
            List<String> imgs = new ArrayList<>();
            String video = "";
            for (String url : urls) {
                logD(url);
                if (CommonIntent.checkExtensions(url, mContext.getResources().getStringArray(R.array.fileEndingImage))) {
                    imgs.add(url);
                } else if (CommonIntent.checkExtensions(url, mContext.getResources().getStringArray(R.array.fileEndingVideo))) {
                    video = url;
                }
            }
            // All image urls are joined into one string by ViewUtil.getStrsLine before being sent.
            String imgStr = ViewUtil.getStrsLine(imgs);
            // Clears the inherited isMultiStarted flag once this upload result has been handled.
            isMultiStarted = false;
            // The text and scores are read again here, so the request carries whatever the views
            // hold when the upload finishes.
            String msg2 = ViewUtil.getETText(et_msg);

            int s1 = (int) grade1.getScore();
            int s2 = (int) grade2.getScore();
            int s3 = (int) grade3.getScore();
            comment(msg2, imgStr, video, s1, s2, s3,"");
            // Returning true marks the message as handled, and every other message goes to the
            // parent.
            return true;
        }
        return super.handleMsg(msg);
    }

    String id;

    /**
     * Shows loading and observes the view model's LiveData, which is tied to this fragment's
     * lifecycle. Each change hides loading and lets CodeResp.doResult route to onSuccess or
     * onFail, and onFail does nothing further here.
     */
    private void comment(String msg, String images, String video, int s1, int s2, int s3, String sgs) {
        setLoading();
        viewModel.comment(id, msg, images, video, s1, s2, s3, sgs).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> apiResponse) {
                setSuccess();
                CodeResp.doResult(mContext, apiResponse, new CodeResp.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp o) {
                        showToast("订单评价成功！");
                        // Subscribers receive PublishSuccessEvent before the host activity is
                        // finished.
                        EventBus.getDefault().post(new PublishSuccessEvent());
                        finishActivity();
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        });
    }


}
