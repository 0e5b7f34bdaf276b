/*
 * Builds an OSS upload service on the network executor and uploads either one image asynchronously
 * or a batch of files one after another. Results come back as Messages on an ImageHandler and are
 * dispatched to handleMsg. Single uploads report through the UIDisplayer callbacks as MSG_SUCCESS
 * or MSG_FAIL. Batch runnables post MSG_ADD_URL per file, MSG_FINISH_MULTI after the last one, or
 * MSG_FAIL. isMultiStarted and urls are the batch state that handleMsg and upImageList share, and
 * the handler must exist (initData) before any upload is started.
 */
package com.ixnovik.homehelper.business.fragment.base;

import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.ixnovik.homehelper.business.oss.OssService;
import com.ixnovik.homehelper.business.singleton.SerialExecutor;
import com.ixnovik.homehelper.common.fragment.BaseStatusFragment;
import com.ixnovik.homehelper.core.ExecutorManager;
import com.ixnovik.homehelper.core.net.response.Status;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BaseOssFragment extends BaseStatusFragment {

    public static final int MSG_SUCCESS = 0X10;
    public static final int MSG_FAIL = 0X20;
    public static final int MSG_FINISH_MULTI = 0X30;
    /**
     * Latest asynchronous task started from this fragment; subclasses store theirs here too so
     * onDestroy can cancel it.
     */
    OSSAsyncTask task;

    /**
     * Object URLs of the current batch in the order the serial runnables finish, which is the
     * order of the input files; cleared when a new batch starts.
     */
    protected List<String> urls;

    protected boolean isMultiStarted;

    /**
     * @see #handleMsg(Message)
     */
    public static final int MSG_ADD_URL = 0X40;
    /**
     * Created in initData, so any code that posts messages needs initData to have run first.
     */
    ImageHandler handler;
    /**
     * Stays null until the background job in initData has finished; upImage silently does nothing
     * meanwhile, and upImageList reports MSG_FAIL.
     */
    OssService mService;

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void updateData(Object data) {

    }

    @Override
    protected void bindListener() {
        super.bindListener();
    }

    @Override
    protected void initData() {
        // The handler is built before the background job is queued so that the upload callbacks
        // always find it.
        handler = new ImageHandler(new WeakReference<>(this));
        ExecutorManager.getInstance().net().execute(new Runnable() {
            @Override
            public void run() {
                mService = OssService.initOSS(mContext, "https://oss-cn-beijing.aliyuncs.com", "jiatingmao",
                        new OssService.UIDisplayer() {
                            @Override
                            public void updateProgress(int progress) {
                            }

                            @Override
                            public void displayInfo(String str) {
                            }

                            @Override
                            public void uploadComplete(String objectKey) {
                                // The callbacks may run on an SDK thread; posting to the handler
                                // moves the result onto the handler's looper before handleMsg
                                // touches the UI.
                                handler.sendMessage(Message.obtain(handler, MSG_SUCCESS, objectKey));
                            }

                            @Override
                            public void uploadFail(String msg) {
                                handler.sendMessage(Message.obtain(handler, MSG_FAIL, msg));
                            }

                        });
            }
        });
    }

    /**
     * MSG_ADD_URL collects one uploaded URL. MSG_FINISH_MULTI ends the batch and clears
     * isMultiStarted so another batch may start; MSG_FAIL ends it as failed and shows its text.
     * Every message is reported as handled.
     */
    protected boolean handleMsg(android.os.Message msg) {
        switch (msg.what) {
            // Single-upload success needs no base handling; subclasses override handleMsg to react
            // to it.
            case MSG_SUCCESS:
                break;
            case MSG_FAIL:
                updateProgressStatus(Status.FAIL);
                showToast((String) msg.obj);
                isMultiStarted = false;
                break;
            case MSG_ADD_URL:
                // Only batch runnables post this code, and they are queued after upImageList has
                // created urls, so the list is never null here.
                urls.add((String) msg.obj);
                break;
            case MSG_FINISH_MULTI:
                updateProgressStatus(Status.SUCCESS);
                for (String url : urls)
                    logD(url);
                isMultiStarted = false;
                break;
        }
        return true;
    }


    protected void upImage(String path) {
        if (mService == null) {
            return;
        }
        // For "/sdcard/DCIM/a.png" the tail is ".png", so the key becomes a random UUID followed
        // by ".png".
        String tail = getTail(path);
        updateProgressStatus(Status.LOADING);
        String key = UUID.randomUUID().toString() + tail;

        // Kept so that a subclass can cancel the upload while it is still running.
        task = mService.asyncPutImage(key, path);
    }

    /**
     * Uploads the files one after another on a new SerialExecutor. Only one batch runs at a time:
     * calls made while isMultiStarted is set are ignored. Empty or null input does nothing; before
     * the service is ready the batch fails at once with MSG_FAIL.
     */
    protected void upImageList(File files[]) {
        if (files == null || files.length <= 0) {
            return;
        }
        if (mService == null) {
            handler.sendMessage(Message.obtain(handler, MSG_FAIL, "上传失败！"));
            return;
        }
        if (isMultiStarted) {
            return;
        }
        // Set before any work is queued, so a second call made before the finish or fail message
        // arrives is ignored.
        isMultiStarted = true;
        if (urls == null) {
            urls = new ArrayList<>();
        } else {
            urls.clear();
        }
        // Cancels any executor left from an earlier batch before it is replaced.
        if (executor != null) {
            executor.setCancel(true);
        }
        // Each batch gets a new executor, so the cancel flag of an old batch does not block the
        // new one.
        executor = new SerialExecutor();
        int length = files.length;
        for (int i = 0; i < length; i++) {
            // Put requests are built here on the calling thread; only the runnable for index
            // length-1 is marked last, e.g. for 3 files only the third one posts the finish.
            executor.execute(new ImageRunnable(mService.mOss, handler, i == (length - 1), getPutObjectRequest(files[i])));
        }
    }

    /**
     * One step of a batch: a blocking put on the executor's thread, then messages back to the
     * handler.
     */
    private class ImageRunnable implements Runnable {

        Handler handler;
        PutObjectRequest putObjectRequest;
        boolean isLast;
        OSS mOss;

        public ImageRunnable(OSS oss, Handler handler, boolean isLast, PutObjectRequest putObjectRequest) {
            this.isLast = isLast;
            this.putObjectRequest = putObjectRequest;
            this.handler = handler;
            mOss = oss;
        }

        /**
         * A failed put adds no URL: it drops the rest of the batch and posts MSG_FAIL, so the batch
         * ends as failed. Only the last runnable, after its put succeeds, posts the finish message.
         */
        @Override
        public void run() {
            try {
                // Synchronous put; it throws on a client or service error instead of returning a
                // failure value.
                mOss.putObject(putObjectRequest);
                sendAdd();
                if (isLast)
                    setFinish();
            } catch (ClientException e) {
                e.printStackTrace();
                setFail();
            } catch (ServiceException e) {
                e.printStackTrace();
                setFail();
            }
        }

        private void sendAdd() {
            handler.sendMessage(Message.obtain(handler, MSG_ADD_URL, OssService.getObjectUrl(putObjectRequest)));
        }

        private void setFinish() {
            handler.sendMessage(Message.obtain(handler, MSG_FINISH_MULTI));
        }

        private void setFail() {
            executor.setCancel(true);
            handler.sendMessage(Message.obtain(handler, MSG_FAIL, "上传失败！"));
        }

    }

    /**
     * Replaced for each batch and cancelled in onDestroy.
     */
    SerialExecutor executor;

    /**
     * Gives each file a fresh random key that keeps the file's own extension, so two files with
     * the same name do not overwrite each other.
     */
    private PutObjectRequest getPutObjectRequest(File file) {
        String path = file.getAbsolutePath();
        String tail = getTail(path);
        String key = UUID.randomUUID().toString() + tail;
        return mService.syncPutImage(key, path);
    }

    /**
     * Same as above, but the fallback extension depends on the media type when the path has none.
     */
    private PutObjectRequest getPutObjectRequest(File file, int type) {
        String path = file.getAbsolutePath();
        String tail = getTail(path, type);
        String key = UUID.randomUUID().toString() + tail;
        return mService.syncPutImage(key, path);
    }


    /**
     * Only a dot after index 0 counts, so a path with no dot, such as "/tmp/photo", gets ".jpg".
     */
    private String getTail(String path) {
        String tail = ".jpg";
        int index;
        if ((index = path.lastIndexOf(".")) > 0)
            tail = path.substring(index);
        return tail;
    }

    // type: 0 image, 1 video, 2 voice
    private String getTail(String path, int type) {
        String tail = ".jpg";
        // Type 0 and any unknown type keep ".jpg"; in every case an extension found in the path
        // wins over the type.
        switch (type) {
            case 0:
                tail = ".jpg";
                break;
            case 1:
                tail = ".mp4";
                break;
            case 2:
                tail = ".3GPP";
                break;
        }
        int index;
        if ((index = path.lastIndexOf(".")) > 0)
            tail = path.substring(index);
        return tail;
    }


    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * fragment alive; messages that arrive after the fragment has been collected are dropped.
     */
    private static class ImageHandler extends Handler {
        WeakReference<BaseOssFragment> fragmentWeakReference;

        public ImageHandler(WeakReference<BaseOssFragment> fragmentWeakReference) {
            this.fragmentWeakReference = fragmentWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseOssFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                fragment.handleMsg(msg);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the batch when the fragment goes away.
        if (executor != null) {
            executor.setCancel(true);
        }
    }
}
