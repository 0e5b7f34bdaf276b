/*
 * Picking itself is done by an ImageGetAndEditComposite built in onCreate, with this fragment as
 * both its host and its ISelectedImageListener. Activity results and permission answers are
 * forwarded to the composite, and it reports the finished file through updateImage. updateImage
 * copies that file under a timestamped name, passes the path to the target fragment by calling its
 * onActivityResult, and dismisses the dialog. Crop options travel in the arguments bundle, so
 * setBundle has to be called before the fragment is added. The target has to be set with
 * setTargetFragment, or no one receives the path.
 */
package com.ixnovik.homehelper.business.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.customview.addfile.ISelectedImageListener;
import com.ixnovik.homehelper.common.customview.addfile.ImageGetAndEditComposite;
import com.ixnovik.homehelper.common.util.StorageUtil;
import com.ixnovik.homehelper.common.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * description :头像选择弹窗
 * Picks a picture from the gallery or the camera, cropped first when setBundle asks for it. The
 * target fragment gets RESULT_OK with "KEY_PATH": the absolute path of a copy in the app's image
 * folder, so the target may delete it after use.
 */
public class PickHeadDialog extends DialogFragment implements ISelectedImageListener {

    ImageGetAndEditComposite composite;
    /**
     * Read from the arguments; it decides whether a gallery pick goes to the crop screen first.
     */
    boolean crop;

    /**
     * Same meaning as ImageGetAndEditComposite's setUseCut, setUseAspect and setWH.
     */
    public void setBundle(boolean crop, boolean aspect, int w, int h) {
        // These are kept as arguments, not fields, so a recreated fragment reads the same options
        // again in onCreate.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_CROP", crop);
        bundle.putBoolean("KEY_ASPECT", aspect);
        bundle.putInt("KEY_W", w);
        bundle.putInt("KEY_H", h);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        composite = new ImageGetAndEditComposite(this, this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            crop = bundle.getBoolean("KEY_CROP");
            composite.setUseCut(crop);
            composite.setUseAspect(bundle.getBoolean("KEY_ASPECT"));
            // A missing size reads as -1. With no arguments at all, crop stays false and the
            // composite keeps its own settings.
            composite.setWH(bundle.getInt("KEY_W", -1), bundle.getInt("KEY_H", -1));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // Passing the content view with attach false gives the root layout params to resolve
        // against without adding it to that view.
        ViewGroup mContainer = window.findViewById(android.R.id.content);
        View view = inflater.inflate(R.layout.dialog_pick_head, mContainer, false);

        view.findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                composite.getImageFromAlbum();
            }
        });
        view.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                composite.getImageFromCamera();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Full width at the bottom of the screen.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or shot ends here, and the dialog stays open for another try.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The composite crops camera shots itself; a gallery pick is sent to the crop screen here.
        if (requestCode == ImageGetAndEditComposite.REQ_IMAGE_ALBUM && crop) {
            try {
                // The return keeps doResult from also handling the uncropped picture.
                composite.doCut(data.getData());
                return;
            } catch (ActivityNotFoundException e) {
                // No crop screen on this device: the picture is used as picked.
            }
        }
        // Every result not sent to cropping goes to the composite, which handles it by request
        // code.
        composite.doResult(requestCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the composite can act on the answer to a permission request.
        composite.onPermission(requestCode, permissions, grantResults);
    }

    @Override
    public void updateImage(File file) {
        String name = file.getName();
        int index = name.lastIndexOf(".");
        // The extension keeps its dot: "a.png" gives ".png". A name with no dot, or whose only dot
        // is its first character, falls back to ".jpg".
        String tail = index > 0 ? name.substring(index) : ".jpg";
        // A millisecond timestamp gives each pick a new name, so an earlier copy is not
        // overwritten.
        File copy = new File(StorageUtil.getImageDir(getContext()), "head_" + System.currentTimeMillis() + tail);
        try {
            StorageUtil.copy(new FileInputStream(file), copy);
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written copy is deleted, and the dialog stays open.
            copy.delete();
            ToastUtil.showToast(getContext(), "图片读取失败！");
            return;
        }
        Fragment target = getTargetFragment();
        if (target != null) {
            // The target's onActivityResult is called directly, so it runs at once without going
            // through the activity.
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                    new Intent().putExtra("KEY_PATH", copy.getAbsolutePath()));
        }
        // The dialog is dismissed once the copy is made, even when no target is set.
        dismiss();
    }
}
