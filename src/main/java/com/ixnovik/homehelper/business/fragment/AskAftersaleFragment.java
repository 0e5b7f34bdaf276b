/*
 * Collects an after-sale request for an order. The request has a description of at least 20
 * characters, optional images from the base class picker, and one video that is either picked from
 * storage or recorded. On submit, all chosen files are compressed together and uploaded by the
 * base class. When MSG_FINISH_MULTI arrives, handleMsg sorts the returned URLs by extension into
 * an image list and a video URL, then calls after, which sends afterSale. With no files, after is
 * called at once with empty strings. On success the fragment posts PublishSuccessEvent and closes
 * its activity 1500 ms later.
 */
package com.ixnovik.homehelper.business.fragment;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.fragment.base.MsgPicBaseFragment;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.view.ImageFileAddCompose;
import com.ixnovik.homehelper.business.viewmodel.OrderPubViewModel;
import com.ixnovik.homehelper.common.constant.CommonIntent;
import com.ixnovik.homehelper.common.customview.CustomToast;
import com.ixnovik.homehelper.common.customview.addfile.CompressImageTask;
import com.ixnovik.homehelper.common.customview.addfile.ImageGetAndEditComposite;
import com.ixnovik.homehelper.common.util.StorageUtil;
import com.ixnovik.homehelper.common.util.ToastUtil;
import com.ixnovik.homehelper.common.util.UriToPathUtil;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.common.viewmodel.BaseVM;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AskAftersaleFragment extends MsgPicBaseFragment {

    /**
     * These two codes tell picking apart from recording in onActivityResult. Any other code falls
     * through to the base class.
     */
    private final static int REQUEST_CODE_CHOOSE_VIDEO = 0x30;
    private final static int REQUEST_CODE_RECORD_VIDEO = 0x31;

    String oid;
    OrderPubViewModel viewModel;

    private TextView tv_count_video;
    private RecyclerView rv_video;
    protected ImageFileAddCompose videoFileAddCompose;
    /**
     * This holds the target of the recording in progress. recordVideo sets it, and the RECORD
     * result adds it to the video list.
     */
    File file;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        oid = bundle.getString("KEY_ID");
    }

    @Override
    protected void initData() {
        super.initData();
        // The super call runs first so that the base class setup is in place before this
        // fragment's own view model is created.
        viewModel = BaseVM.getViewModel(this, OrderPubViewModel.class);
    }

    @Override
    protected void initView() {
        initTitle("售后");
        // This sets the minimum description length that the commit handler checks through
        // msg_limit.
        setMsg_limit(20);
        rv_video = FC(R.id.rv_2);
        tv_count_video = FC(R.id.tv_count_video);

        // The video counter beside this picker is always shown against a limit of 1.
        videoFileAddCompose = new ImageFileAddCompose(mContext, rv_video, 5, 1);
        videoFileAddCompose.setImgRes(R.drawable.ic_add_video);
        videoFileAddCompose.setOnActionListener(new ImageFileAddCompose.OnActionListener() {
            @Override
            public void onAdd(int currLength) {
                // Both adding and deleting refresh the counter text from the current number of
                // items.
                setTextWithLimit(tv_count_video, 1, currLength);
            }

            @Override
            public void onDelete(int position, int currLength) {
                setTextWithLimit(tv_count_video, 1, currLength);
            }

            @Override
            public void onItem(int position) {

            }

            @Override
            public void onLast() {
                showVideoItems();
            }

            @Override
            public void onOver(int position) {

            }
        });
        super.initView();
    }

    @Override
    protected void bindListener() {
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text shorter than msg_limit blocks the submit. For example, 19 characters
                // against a limit of 20 shows the toast and sends nothing.
                if (ViewUtil.getETText(et_msg).length() < msg_limit) {
                    showToast("描述内容需不少于" + msg_limit + "字！");
                    return;
                }

                List<File> fileList = new ArrayList<>();
                if (imageFileAddCompose.getRealFileSize() > 0) {
                    fileList.addAll(Arrays.asList(imageFileAddCompose.getRealFiles()));
                }
                if (videoFileAddCompose.getRealFileSize() > 0) {
                    fileList.addAll(Arrays.asList(videoFileAddCompose.getRealFiles()));
                }
                // Any file at all sends the request through compression and upload. Otherwise the
                // request goes out directly with no images and no video.
                if (fileList.size() > 0) {
                    setLoading();
                    // Images and the video are compressed and uploaded together. The upload ends
                    // in MSG_FINISH_MULTI of handleMsg.
                    ImageGetAndEditComposite.compressImages(mContext, fileList.toArray(new File[0]), new CompressImageTask.PostImageCallback() {
                        @Override
                        public void getPostImages(File[] files) {
                            upImageList(files);
                        }
                    });
                } else {
                    after("", "");
                }
            }
        });
    }

    public void showVideoItems() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final String[] mItems = new String[]{"视频文件", "录制"};
        builder.setItems(mItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // The picked video comes back as a content URI in onActivityResult.
                    startActivityForResult(CommonIntent.getVideoIntent(), REQUEST_CODE_CHOOSE_VIDEO);
                } else if (which == 1) {
                    // REQ_VIDEO_CAPTURE must match the check in onRequestPermissionsResult. Recording
                    // starts here only if permission is already granted, otherwise it starts from
                    // that callback.
                    if (ImageGetAndEditComposite.requestPerm(AskAftersaleFragment.this, ImageGetAndEditComposite.REQ_VIDEO_CAPTURE)) {
                        // REQ_VIDEO_CAPTURE must match the code checked in
                        // onRequestPermissionsResult. Recording starts here only when permission
                        // is already granted; otherwise it starts from that callback.
                        recordVideo();
                    }
                }
            }
        });
        builder.create().show();
    }

    private void recordVideo() {
        String path = StorageUtil.getImageDir(mContext);
        // The file name is the current time in epoch milliseconds plus ".mp4", placed in the
        // directory returned by StorageUtil.getImageDir.
        String fileName = "";
        Date dt = new Date();
        long lt = dt.getTime();
        fileName += lt;
        file = new File(path, fileName + ".mp4");
        startActivityForResult(CommonIntent.getVideoRecordIntent(mContext, file, 10), REQUEST_CODE_RECORD_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped here and never reach super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_VIDEO: {
                    // The returned URI is turned into an absolute path, because the picker works
                    // with File objects.
                    videoFileAddCompose.addFile(new File(UriToPathUtil.getAbsolutePath(getActivity(), data.getData())));
                    break;
                }
                case REQUEST_CODE_RECORD_VIDEO: {
                    // The recorder writes to the file chosen in recordVideo, so that same File
                    // object is added.
                    videoFileAddCompose.addFile(file);
                    break;
                }
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }

        }
    }

    private void after(String images, String video) {
        // The description is read again at send time, so any edits made during the upload are
        // included.
        String content = ViewUtil.getETText(et_msg);
        setLoading();
        LiveData<ApiResponse<CodeResp>> res = viewModel.afterSale(oid, content, images, video);
        res.observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> codeRespApiResponse) {
                setSuccess();
                CodeResp.doResult(mContext, codeRespApiResponse, new CodeResp.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp result) {
                        CustomToast.showToast(mContext, "您的售后需求已经提交成功" +
                                "请保持电话通畅，便于师傅与您沟通");
                        EventBus.getDefault().post(new PublishSuccessEvent());
                        // The activity closes 1500 ms later, so the success toast is shown first.
                        postRootRunnableDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishActivity();
                            }
                        }, 1500);
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        });
    }

    @Override
    protected void checkDone() {
        // Commit is enabled only when there is some text and at least one image, so a video alone
        // does not enable it. The minimum length is checked separately on click.
        if (!TextUtils.isEmpty(ViewUtil.getETText(et_msg)) &&
                imageFileAddCompose.getRealFileSize() > 0) {
            tv_commit.setEnabled(true);
        } else {
            tv_commit.setEnabled(false);
        }
    }

    @Override
    protected boolean handleMsg(Message message) {
        switch (message.what) {
            // all selected files have been uploaded
            case MSG_FINISH_MULTI:
                setSuccess();
                List<String> list = new ArrayList<>();
                String video = "";
                for (String imageUrl : urls) {
                    logD(imageUrl);
                    if (CommonIntent.checkExtensions(imageUrl, mContext.getResources().getStringArray(R.array.fileEndingImage))) {
                        list.add(imageUrl);
                    } else if (CommonIntent.checkExtensions(imageUrl, mContext.getResources().getStringArray(R.array.fileEndingVideo))) {
                        video = imageUrl;
                    }
                }
                String img = ViewUtil.getStrsLine(list);
                // The base class's upload flag is cleared before the request is sent.
                isMultiStarted = false;
                after(img, video);
                return true;
        }
        return super.handleMsg(message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ImageGetAndEditComposite.REQ_VIDEO_CAPTURE) {
            // Only the first grant result is checked. Recording starts only if that permission was
            // granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                recordVideo();
            } else {
                ToastUtil.showToast(mContext, "摄像头权限未开启！");
            }
        }
    }

    /**
     * Nothing is loaded for this form, so getData does nothing.
     */
    @Override
    protected void getData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_ask_aftersale;
    }
}
