/*
 * Lets the user pick up to limit images, from the gallery through Matisse or from the camera
 * through ImageGetAndEditComposite, and shows them in an ImageFileAddCompose grid on rv_pic.
 * onActivityResult handles gallery picks under REQUEST_CODE_CHOOSE. Every other successful result,
 * and every permission result, goes to the composite, which hands camera files back through
 * updateImage. Adding or deleting an image calls the checkDone hook so subclasses can react.
 */
package com.ixnovik.homehelper.business.fragment.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.singleton.GlideEngine;
import com.ixnovik.homehelper.business.view.ImageFileAddCompose;
import com.ixnovik.homehelper.common.customview.addfile.ISelectedImageListener;
import com.ixnovik.homehelper.common.customview.addfile.ImageGetAndEditComposite;
import com.ixnovik.homehelper.common.util.UriToPathUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseUpPicFragment extends BaseOssFragment implements ISelectedImageListener {

    private static final int REQUEST_CODE_CHOOSE = 32;


    protected ImageGetAndEditComposite composite;

    protected RecyclerView rv_pic;

    /**
     * Counts onOver callbacks while one gallery result is being added, then feeds the toast that
     * reports the count.
     */
    protected int totalOverCount;

    @Override
    public void updateImage(File file) {
        imageFileAddCompose.addFile(file);
    }

    @Override
    protected void initView() {
        rv_pic = FC(R.id.rv_pic);
        composite = new ImageGetAndEditComposite(this, this);
        // The grid takes limit at this point, so a subclass must change limit before initView
        // runs.
        imageFileAddCompose = new ImageFileAddCompose(mContext, rv_pic, 5, limit);
        imageFileAddCompose.setOnActionListener(new ImageFileAddCompose.OnActionListener() {
            @Override
            public void onLast() {
                // Asks only for the free slots: with limit 5 and 2 files already added, the picker
                // allows at most 3.
                showEditItems(BaseUpPicFragment.this, limit - imageFileAddCompose.getRealFileSize());
            }

            @Override
            public void onOver(int max) {
                totalOverCount++;
            }

            @Override
            public void onAdd(int index) {
                checkDone();
            }

            @Override
            public void onDelete(int overNum, int position) {
                checkDone();
            }

            @Override
            public void onItem(int position) {

            }
        });
    }

    protected void checkDone() {

    }

    /**
     * Maximum number of images in the grid and in the picker; 5 unless a subclass changes it.
     */
    protected int limit = 5;

    protected void showEditItems(Fragment fragment, int max) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the gallery (JPEG and PNG only), item 1 is the camera.
                if (which == 0) {
                    Set<MimeType> set = new HashSet<>();
                    set.add(MimeType.JPEG);
                    set.add(MimeType.PNG);
                    Matisse.from(fragment)
                            .choose(set)
                            .countable(false)
                            .maxSelectable(max)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .imageEngine(new GlideEngine())
                            .spanCount(3)
                            .forResult(REQUEST_CODE_CHOOSE);
                } else if (which == 1) {
                    composite.getImageFromCamera();
                }
            }
        });
        builder.create().show();
    }

    protected ImageFileAddCompose imageFileAddCompose;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only OK results are handled; any request code other than the gallery one is assumed
            // to belong to the composite.
            if (requestCode != REQUEST_CODE_CHOOSE) {
                composite.doResult(requestCode, data);
                return;
            }
            // The counter is reset before the picked files are added, so the toast reports only
            // this result.
            totalOverCount = 0;
            List<Uri> uris = Matisse.obtainResult(data);
            for (Uri uri : uris) {
                imageFileAddCompose.addFile(new File(UriToPathUtil.getAbsolutePath(getActivity(), uri)));
            }
            if (totalOverCount > 0) {
                showToast(totalOverCount + "张图片已添加！");
                totalOverCount = 0;
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        composite.onPermission(requestCode, permissions, grantResults);
    }

}
