/*
 * Lets a fragment pick an image from the album or take one with the camera, optionally crops it,
 * and hands the resulting File to an ISelectedImageListener. Each launch method starts an activity
 * with its own request code, and the host fragment is expected to pass results to doResult and
 * permission answers to onPermission. mUri and outUri are set before the camera or crop activity
 * is launched and read back in doResult. That makes a camera shot with useCut set a two-step
 * chain: the capture result starts a crop from mUri into outUri, and the crop result reports
 * outUri. Crop settings (w, h, useWH, useAspect, useCut) are read only when a crop intent is
 * built, so they must be set before that point.
 */
package com.ixnovik.homehelper.common.customview.addfile;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.ixnovik.homehelper.common.constant.CommonIntent;
import com.ixnovik.homehelper.common.util.MediaUtils;
import com.ixnovik.homehelper.common.util.StorageUtil;
import com.ixnovik.homehelper.common.util.ToastUtil;
import com.ixnovik.homehelper.common.util.UriToPathUtil;
import com.ixnovik.homehelper.common.util.ViewUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * 作用：图片获取和编辑的组件
 */
public class ImageGetAndEditComposite {
    /**
     * Request codes tag each started activity so doResult can tell the results apart; the
     * permission code is matched only in onPermission.
     */
    public static final int REQ_IMAGE_ALBUM = 1;
    public static final int REQ_IMAGE_CAMERA = 2;
    private static final int REQ_IMAGE_CUT = 3;
    private static final int REQ_IMAGE_CUT_ALBUM = 4;
    public static final int REQ_VIDEO_CAPTURE=5;
    private static final int REQ_PERMISSION_CAMARE = 85;

    /**
     * Used for starting activities, requesting permissions and getting the Context and Activity,
     * so it must be attached whenever those calls run.
     */
    Fragment fragment;
    ISelectedImageListener iUpdateImagesView;

    /**
     * mUri is the camera's output or the crop source, and outUri is the crop destination; a new
     * launch overwrites both before any earlier result is read.
     */
    private Uri mUri,outUri;

    /**
     * These values go unchanged into MediaUtils.cropImageUri; w and h stay -1 until setWH is
     * called.
     */
    boolean useWH;
    int w = -1, h = -1;
    boolean useAspect;
    boolean useCut;

    public ImageGetAndEditComposite(Fragment fragment, ISelectedImageListener iUpdateImagesView) {
        this.fragment = fragment;
        this.iUpdateImagesView = iUpdateImagesView;
    }

    public void setUseWH(boolean useWH) {
        this.useWH = useWH;
    }

    public void setWH(int w,int h) {
        this.w = w;
        this.h = h;
    }

    public void setUseAspect(boolean useAspect) {
        this.useAspect = useAspect;
    }

    public void setUseCut(boolean useCut) {
        this.useCut = useCut;
    }

    public void getImageFromAlbum() {
        Intent intent = CommonIntent.getImageIntent();
        fragment.startActivityForResult(intent, REQ_IMAGE_ALBUM);
    }

    public static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    /**
     * Probes the camera by opening camera 0; any exception gives false, and on success the camera
     * is released at once so the capture app can open it.
     */
    public static boolean isCameraCanUse() {
        boolean result = false;
        Camera mCamera=null;
        try {
            mCamera = Camera.open(0);
            mCamera.setDisplayOrientation(90);
            result=true;
        } catch (Exception e) {
            result=false;
        }
        if (result) {
            mCamera.release();
            mCamera = null;
        }
        return result;
    }

    /**
     * If CAMERA is missing it requests it and returns; the flow resumes in onPermission, which
     * calls getImageFromCameraGranted.
     */
    public void getImageFromCamera() {
        // getPermissionsNot returns the permissions still missing; any missing one means a request
        // is made and the capture resumes later through onPermission.
        String[] permissionsNot = ViewUtil.getPermissionsNot(fragment.getContext(), PERMISSIONS);
        if (permissionsNot!=null&&permissionsNot.length>0) {
            fragment.requestPermissions(permissionsNot,REQ_PERMISSION_CAMARE);
            return;
        }
        if (!isCameraCanUse()) {
            ToastUtil.showToast(fragment.getContext(),"摄像头无法使用！");
            return;
        }

        Context context = fragment.getContext();
        if (context == null)
            throw new NullPointerException("fragment not attached");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path = StorageUtil.getImageDir(context);
        // Names come from the current millis, so a time of 1234 gives 1234.jpg for the shot and
        // 1234x.jpg as the crop target.
        String time = "" + new Date().getTime();
        String time_out = time + "x";
        File file = new File(path, time + ".jpg");
        File fileOut = new File(path, time_out + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            mUri = fragment.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            ContentValues contentValues_out = new ContentValues(1);
            contentValues_out.put(MediaStore.Images.Media.DATA, fileOut.getAbsolutePath());
            outUri = fragment.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues_out);
        } else {
            mUri = Uri.fromFile(file);
            outUri = Uri.fromFile(fileOut);
        }
        Log.d("ImageComposite", mUri.getPath());
        // With EXTRA_OUTPUT the camera writes the full image to mUri, which is why doResult reads
        // mUri rather than the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        fragment.startActivityForResult(intent, REQ_IMAGE_CAMERA);
    }
    /**
     * Runs the same capture flow as getImageFromCamera but without the permission check, because
     * onPermission calls it only after CAMERA was granted.
     */
    public void getImageFromCameraGranted() {

        if (!isCameraCanUse()) {
            ToastUtil.showToast(fragment.getContext(),"摄像头无法使用！");
            return;
        }

        Context context = fragment.getContext();
        if (context == null)
            throw new NullPointerException("fragment not attached");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path = StorageUtil.getImageDir(context);
        String time = "" + new Date().getTime();
        String time_out = time + "x";
        File file = new File(path, time + ".jpg");
        File fileOut = new File(path, time_out + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            mUri = fragment.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            ContentValues contentValues_out = new ContentValues(1);
            contentValues_out.put(MediaStore.Images.Media.DATA, fileOut.getAbsolutePath());
            outUri = fragment.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues_out);
        } else {
            mUri = Uri.fromFile(file);
            outUri = Uri.fromFile(fileOut);
        }
        Log.d("ImageComposite", mUri.getPath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        fragment.startActivityForResult(intent, REQ_IMAGE_CAMERA);
    }

    /**
     * Crops an existing image: the source becomes mUri and a fresh outUri (no "x" suffix here)
     * receives the result, which is handled under REQ_IMAGE_CUT.
     */
    public void doCut(Uri uri) {
        mUri = uri;
        String path = StorageUtil.getImageDir(fragment.getContext());
        String time = "" + new Date().getTime();
        File file = new File(path, time + ".jpg");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            outUri = fragment.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            outUri = Uri.fromFile(file);
        }
        Intent intent = MediaUtils.cropImageUri(uri, outUri, w, h, useWH, useAspect);
        fragment.startActivityForResult(intent, REQ_IMAGE_CUT);
    }

    /**
     * There is no result-code parameter, so the caller must drop cancelled results itself; the
     * album and album-crop cases dereference data, which must not be null.
     */
    public void doResult(int requestCode, Intent data) {

        switch (requestCode) {
            case REQ_IMAGE_ALBUM:
                Uri uri = data.getData();
                // UriToPathUtil turns the picked content URI into a file path for the listener.
                File file = new File(UriToPathUtil.getAbsolutePath(fragment.getActivity(), uri));
                iUpdateImagesView.updateImage(file);
                break;
            case REQ_IMAGE_CAMERA:
                File photoFile = new File(UriToPathUtil.getAbsolutePath(fragment.getActivity(), mUri));
                // With useCut set, the listener is called only later, when the crop result
                // arrives; without it, the photo is reported at once.
                if (useCut) {
                    Intent cameraIntent = MediaUtils.cropImageUri(mUri, outUri, w, h, useWH, useAspect);
                    fragment.startActivityForResult(cameraIntent, REQ_IMAGE_CUT);
                } else {
                    iUpdateImagesView.updateImage(photoFile);
                }
                //通知媒体库更新该文件
                CommonIntent.sendBroadMediaFileIntent(fragment.getContext(), photoFile);
                break;
            case REQ_IMAGE_CUT:
                // outUri is null when the MediaStore insert returned no row, and in that case
                // nothing is reported.
                if (outUri != null) {
                    File f = new File(UriToPathUtil.getAbsolutePath(fragment.getActivity(), outUri));
                    iUpdateImagesView.updateImage(f);
                    CommonIntent.sendBroadMediaFileIntent(fragment.getContext(), f);
                }
                break;

            case REQ_IMAGE_CUT_ALBUM:
                // Result of cutImage, which asks for "return-data", so the cropped image comes
                // back as a Bitmap extra rather than a file.
                Bundle extras = data.getExtras();
                Bitmap bitmap = extras.getParcelable("data");
                try {
                    String path = "";
                    String time = "" + new Date().getTime();
                    String time_out = time + "x";
                    File file_out = new File(path, time_out + ".jpg");
                    // PNG is lossless, so the quality value of 100 has no effect here.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file_out));
                    iUpdateImagesView.updateImage(file_out);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Compression runs in CompressImageTask, and results come back only through the callback.
     */
    public static void compressImages(Context mContext, File[] files, CompressImageTask.PostImageCallback callback) {
        new CompressImageTask(callback).execute(mContext, files);
    }


    /**
     * The system crop action sends its result to REQ_IMAGE_CUT_ALBUM in doResult.
     */
    private void cutImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // 剪切后以Bitmap形式返回数据
        intent.putExtra("return-data", true);
        fragment.startActivityForResult(intent, REQ_IMAGE_CUT_ALBUM);
    }

    public void onPermission(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQ_PERMISSION_CAMARE:
                // Only grantResults[0] is read, because the request holds at most the single
                // CAMERA permission.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    getImageFromCameraGranted();
                }else{
                    ToastUtil.showToast(fragment.getContext(),"摄像头权限未开启！");
                }
                break;
        }
    }
    /**
     * Returns true only when CAMERA is held and the camera opens; after a request it returns
     * false, and the caller's own handler for code must continue, since onPermission matches only
     * its private code.
     */
    public static boolean requestPerm(Fragment fragment,int code){
        String[] permissionsNot = ViewUtil.getPermissionsNot(fragment.getContext(), PERMISSIONS);
        if (permissionsNot!=null&&permissionsNot.length>0) {
            fragment.requestPermissions(permissionsNot,  code);
            return false;
        }
        if(!isCameraCanUse()){
            ToastUtil.showToast(fragment.getContext(),"摄像头无法使用！");
            return false;
        }
        return true;
    }

}
