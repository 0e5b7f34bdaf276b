/*
 * Lets the user replace their head image: a picker dialog returns a local file path, and the file
 * is uploaded under a random name through an OssService that is created on the network executor.
 * The stored key is then sent to the server through MyViewModel. Upload callbacks arrive off the
 * main thread and are relayed as messages to the handler, which either starts the server update or
 * reports failure. Once the server accepts the new key, the old remote image is deleted, the
 * cached user is updated and events are posted so other screens react to the change. An upload
 * still in progress is cancelled when the fragment is destroyed.
 */
package com.ixnovik.homehelper.business.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.dialog.PickHeadDialog;
import com.ixnovik.homehelper.business.event.RefreshInfoEvent;
import com.ixnovik.homehelper.business.event.SaveUserDbEvent;
import com.ixnovik.homehelper.business.oss.OssService;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.business.viewmodel.MyViewModel;
import com.ixnovik.homehelper.common.fragment.BaseFragmentNoBar;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.ixnovik.homehelper.core.ExecutorManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.Status;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class MyHeadImageFragment extends BaseFragmentNoBar {
    public static final int MSG_SUCCESS = 0x10;
    public static final int MSG_FAIL = 0x20;
    /**
     * Upload handle kept so onDestroy can cancel an upload that is still running; each new upload
     * replaces it.
     */
    OSSAsyncTask task = null;
    /**
     * Built without an explicit Looper, so it is tied to the thread that constructs the fragment,
     * and upload callbacks post here to get their work back onto that thread. msg.obj carries the
     * uploaded key on success or the error text on failure.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    updateHead((String) msg.obj);
                    return true;
                case MSG_FAIL:
                    updateProgressStatus(Status.FAIL);
                    showToast((String) msg.obj);
                    return true;
            }
            // Unknown message codes are left unhandled.
            return false;
        }
    });

    /**
     * Stays null until the background task in initData finishes; upImage does nothing before then.
     */
    OssService mService;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_head;
    }

    @Override
    protected void initData() {
        // initOSS runs on the network executor, not on the calling thread.
        ExecutorManager.getInstance().net().execute(new Runnable() {
            @Override
            public void run() {
                mService = OssService.initOSS(mContext, "https://oss-cn-beijing.aliyuncs.com", "jiatingmao", new OssService.UIDisplayer() {
                    @Override
                    public void displayInfo(String put) {
                    }

                    @Override
                    public void updateProgress(int process) {
                    }

                    @Override
                    public void uploadFail(String e) {
                        // Runs on the upload's thread, so the result is handed to the handler
                        // instead of touching views here.
                        handler.sendMessage(Message.obtain(handler, MSG_FAIL, e));
                    }

                    @Override
                    public void uploadComplete(String key) {
                        handler.sendMessage(Message.obtain(handler, MSG_SUCCESS, key));
                        //删除本地临时图片
                        new File(path).delete();
                    }
                });
            }
        });
        viewModel = ViewModelProviders.of(this).get(MyViewModel.class);
    }

    MyViewModel viewModel;
    ImageView iv_head;

    @Override
    protected void initView() {
        initTitle("个人头像");
        iv_head = FC(R.id.iv_head);
        // Width and height both take the screen width, so the image is a full-width square, for
        // example 1080 by 1080 on a screen 1080 pixels wide.
        int picWH = ScreenUtil.getScreenWidth(mContext);
        setWH(picWH, picWH);
    }

    private void setWH(int w, int h) {
        ViewGroup.LayoutParams lp = iv_head.getLayoutParams();
        lp.width = w;
        lp.height = h;
        iv_head.setLayoutParams(lp);
    }

    private void showPickDialog() {
        PickHeadDialog dialog = new PickHeadDialog();
        dialog.setBundle(true, true, 300, 300);
        // Setting this fragment as the target with REQ_HEAD is what routes the picked path back
        // into onActivityResult.
        dialog.setTargetFragment(this, REQ_HEAD);
        dialog.show(getFragmentManager(), "head");
    }

    @Override
    protected void bindListener() {
        View.OnClickListener click = v -> {
            showPickDialog();
        };
        FC(R.id.iv_right).setOnClickListener(click);
        iv_head.setOnClickListener(click);
    }

    @Override
    protected void getData() {
        String headPath = UserInfoManager.getInstance().getUser().getPhoto();
        // With no stored photo, the view keeps whatever the layout shows.
        if (headPath != null) ImageLoader.loadImageNoHolder(iv_head, headPath);
    }

    public static final int REQ_HEAD = 1;
    /**
     * Local file of the last picked image; the upload-complete callback deletes whatever file this
     * names at that moment.
     */
    String path;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or an empty or missing KEY_PATH starts no
        // upload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_HEAD:
                    path = data.getStringExtra("KEY_PATH");
                    if (!TextUtils.isEmpty(path)) {
                        upImage(path);
                    }
                    break;
            }
        }
    }

    private void upImage(String s) {
        if (mService == null) return;
        String format;
        // The extension is taken from the last dot of the file name. "/x/a.png" gives ".png" and a
        // name like "<uuid>.png"; no dot in the file name, or a dot only at index 0, falls back to
        // ".jpg".
        int i = s.lastIndexOf(".");
        if (i > 0 && i > s.lastIndexOf("/")) {
            format = s.substring(i);
        } else {
            format = ".jpg";
        }
        // Status goes to LOADING here and ends at SUCCESS or FAIL, either in the handler or in
        // updateHead.
        updateProgressStatus(Status.LOADING);
        // A fresh UUID names each upload, so repeated uploads of the same file get distinct keys.
        String imgName = UUID.randomUUID().toString() + format;
        task = mService.asyncPutImage(imgName, s);
    }

    private void updateHead(String image) {
        // Observed with this fragment as lifecycle owner, so results are delivered only while the
        // fragment is active.
        viewModel.updateHead(image).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> apiResponse) {
                CodeResp.doResult(mContext, apiResponse, new CodeResp.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {
                        updateProgressStatus(Status.SUCCESS);
                        // Deletes the previous remote image; this must come before setPhoto, which
                        // overwrites the only reference to that image.
                        mService.delete(UserInfoManager.getInstance().getUser().getPhoto());
                        UserInfoManager.getInstance().getUser().setPhoto(image);
                        // These events let other subscribers react to the changed user;
                        // MyInfoFragment reloads its views on RefreshInfoEvent.
                        EventBus.getDefault().post(new SaveUserDbEvent());
                        EventBus.getDefault().post(new RefreshInfoEvent());
                        ImageLoader.loadImageNoHolder(iv_head, image);
                        showToast("头像上传成功！");
                    }

                    @Override
                    public void onFail() {
                        updateProgressStatus(Status.FAIL);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an upload that is still running is cancelled; finished or already cancelled tasks
        // are left alone.
        if (task != null && !task.isCompleted() && !task.isCanceled()) task.cancel();
    }
}
