/*
 * Downloads an APK from a URL with a progress dialog and then hands it to the system installer.
 * downLoad resolves the target file from StorageUtil and stores its path; an existing file goes
 * straight to installation, otherwise a DownTask streams the body to disk. On Android O and later,
 * installApk first checks whether the app may install packages; if not, it opens the settings
 * page, and the host must forward onActivityResult so the file at path is opened afterwards. path,
 * total and updateDialog are shared between the UI thread and the background task. clear cancels
 * the task and deletes its file, and backpress tells the host whether the dialog is still up.
 */
package com.ixnovik.homehelper.business.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;

import com.ixnovik.homehelper.business.net.DownLoadApi;
import com.ixnovik.homehelper.common.util.PackageUtil;
import com.ixnovik.homehelper.common.util.StorageUtil;
import com.ixnovik.homehelper.common.util.ToastUtil;
import com.ixnovik.homehelper.core.net.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class DownloadApkCompose {
    String path;
    Context context;
    DownLoadApi downLoadApi;
    /**
     * Must match a FileProvider authority the app registers, or getUriForFile rejects the file on
     * Android N and later.
     */
    static final String PROVIDER = "com.ixnovik.homehelper.fileprovider";
    private ProgressDialog updateDialog;
    /**
     * Response content length, written on the background thread before progress starts and read on
     * the UI thread for the dialog's maximum.
     */
    long total;
    Handler handler;
    DownTask downTask;

    /**
     * The four message codes run from 16 to 19.
     */
    static final int KEY_START_PROGRESS = 16;
    static final int KEY_UPDATE_PROGRESS = KEY_START_PROGRESS + 1;
    static final int KEY_FINISH_PROGRESS = KEY_START_PROGRESS + 2;
    static final int KEY_ERROR_PROGRESS = KEY_START_PROGRESS + 3;

    /**
     * Checked in onActivityResult to recognise the return from the install-permission settings
     * page.
     */
    private static final int REQUEST_CODE_APP_INSTALL = 32;


    @SuppressLint("HandlerLeak")
    public DownloadApkCompose(Context context) {
        this.context = context;
        downLoadApi = RetrofitManager.getInstance().getServiceClass(RetrofitManager.getInstance().getDown(), DownLoadApi.class);
        // A Handler built without a Looper uses the constructing thread's looper, so the object
        // must be created on the main thread for the dialog calls to be valid.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case KEY_START_PROGRESS: {
                        updateDialog = new ProgressDialog(context);
                        updateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        updateDialog.setMessage("努力下载中...");
                        updateDialog.setCanceledOnTouchOutside(false);
                        updateDialog.setCancelable(false);
                        updateDialog.show();
                    }
                    break;
                    case KEY_UPDATE_PROGRESS: {
                        // Expects a boxed Integer byte count; any other type here throws
                        // ClassCastException.
                        int progress = (int)msg.obj;
                        updateDialog.setMax((int) total);
                        updateDialog.setProgress(progress);
                        double all =total;
                        double percent = progress;
                        // Converts bytes to megabytes; for total 5242880 and progress 2621440 the
                        // label reads "2.50M/5.00M".
                        all=all/1024/1024;
                        percent=percent/1024/1024;

                        System.out.println("percent"+percent);
                        System.out.println("all"+all);
                        updateDialog.setProgressNumberFormat(String.format("%.2fM/%.2fM",percent,all));

                    }
                    break;
                    case KEY_FINISH_PROGRESS: {
                        updateDialog.dismiss();
                        File file=(File)msg.obj;
                        openApkFile(file);
                    }
                    break;
                    case KEY_ERROR_PROGRESS: {
                        showToast("下载失败！");
                        updateDialog.dismiss();
                    }
                    break;

                }

            }
        };
    }

    void showToast(String s) {
        ToastUtil.showToast(context, s);
    }

    public void clear() {
        // Drops pending dialog messages so nothing updates the dialog after the host is gone.
        handler.removeCallbacksAndMessages(null);
        if(downTask!=null){
            // The file is deleted only when the task is cancelled here, so a file from a download
            // that already finished stays in place.
            if(!downTask.isCancelled()){
                downTask.cancel(true);
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }




    void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    void sendMessage(int what, Object obj) {

        // Message.obtain reuses pooled messages instead of allocating one each time.
        handler.sendMessage(Message.obtain(handler, what, obj));
    }

    public void downLoad(String url, String name ) {
        File file = StorageUtil.getApkFile( name);
        // Recorded before the task starts because DownTask, clear and onActivityResult all read
        // the file from path.
        path = file.getAbsolutePath();
        // An existing file is taken as a complete earlier download and installed with no network
        // request.
        if (file.exists()) {
            installApk(file);
            return;
        }
        url = url.startsWith("http") ? url : "http://" + url;
        downTask = new DownTask();
        downTask.execute(url);
    }


    private void installApk(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0新特性
            boolean hasInstallPermission = isHasInstallPermissionWithO(context);
            if (!hasInstallPermission) {
                // Installation resumes only when the host forwards the result to onActivityResult.
                startInstallPermissionSettingActivity(context);
                return;
            }
            openApkFile(file);
        } else {
            openApkFile(file);
        }
    }

    private void openApkFile(File file) {
        if (null == file || !file.exists()) {
            return;
        }
        Intent i = getViewIntentFromFile(context, file, "application/vnd.android.package-archive");

        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Intent getViewIntentFromFile(Context context, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            uri = Uri.fromFile(file);

        }
        intent.setDataAndType(uri, type);
        return intent;

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isHasInstallPermissionWithO(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        // The context is cast to Activity to start the settings page for a result, so this path
        // only works when the object was built with an Activity.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
    }

    /**
     * Reopens the file only when the result is RESULT_OK and the request code matches.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 注意这里的requestCode和resultCode
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_APP_INSTALL) {
            // 开关被打开
            openApkFile(new File(path));
        }
    }

    public boolean backpress() {
        // Returns true while the progress dialog is showing, so the host can consume the back
        // press during a download.
        if (updateDialog != null && updateDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }


    class DownTask extends AsyncTask<String, Long, String> {


        @Override
        protected String doInBackground(String ... params) {

            // A missing URL yields null, which onPostExecute reports as a failed download.
            if (null == params || params.length <= 0) {
                return null;
            }
            String url = params[0];

            File apk = new File(path);
            InputStream inputStream = null;
            FileOutputStream fos = null;
            try {
                // Runs the call synchronously, which is allowed because this method runs off the
                // main thread.
                Response<ResponseBody> response = downLoadApi.downLoadApk(url).execute();
                if (response == null || response.body() == null) {
                    return null;
                }
                inputStream = response.body().byteStream();
                // If the file appeared after downLoad checked for it, its path is returned and
                // nothing is written.
                if (apk.exists())return apk.getAbsolutePath();
                apk.createNewFile();
                // Set before any progress is published, so the dialog's maximum is known at the
                // first update.
                total = response.body().contentLength();
                fos = new FileOutputStream(apk);
                byte[] buffer = new byte[1024];
                int len = 0;
                long downloaded = 0L;
                // Each chunk of up to 1024 bytes adds to the running total; after three full
                // reads, downloaded is 3072.
                while ((len = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    downloaded += len;
                    publishProgress(downloaded);
                }
                fos.flush();


                return apk.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                // A partial file would be taken as the whole download by the next downLoad.
                apk.delete();
            } finally {
                StorageUtil.closeStream(fos);
                StorageUtil.closeStream(inputStream);
            }
            // Reached only after an IOException, so onPostExecute shows the failure toast.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is visible before any
            // progress arrives.
            updateDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
            updateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            updateDialog.setMessage("努力下载中...");
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(false);
            updateDialog.show();
        }


        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);

            if (values == null || values.length <= 0){return;}

            long value = values[0];

            // The maximum is set again on every update because total is only filled in by the
            // background thread.
            updateDialog.setMax((int) total);
            updateDialog.setProgress((int) value);
            double all =total;
            double percent = value;

            updateDialog.setProgressNumberFormat(String.format("%.2fM/%.2fM",percent/1024/1024,all/1024/1024));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            updateDialog.dismiss();
            if (s != null) {
                // Keeps path equal to the finished file so onActivityResult opens the same one
                // after the permission screen.
                path = s;
                installApk(new File(s));
            } else {
                showToast("下载失败！");
            }
        }
    }

    public String getVersionCode() {
        String name = PackageUtil.getVersionName(context);
        String[] split = name.split("\\.");
        return getCodeStr(split);
    }

    private String getCodeStr(String[] split) {
        if (split.length >= 3) {
            return split[0] + split[1] + split[2];
        }
        if (split.length == 2) {
            return split[0] + split[1] + "0";
        }
        if (split.length == 1) {
            return split[0] + "00";
        }
        // Returned only when splitting produces no parts at all.
        return null;
    }
}
