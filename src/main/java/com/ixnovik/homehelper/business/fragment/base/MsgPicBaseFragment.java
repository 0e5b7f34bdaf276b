/*
 * Abstract base for a screen that gathers a text message and up to limit pictures, enabling the
 * commit button only when the message reaches msg_limit characters. initView wires an
 * ImageFileAddCompose over rv_pic, whose callbacks refresh the picture counter and open a source
 * dialog, and a text watcher that refreshes the message counter and the button. Album pictures
 * come through Matisse and return in onActivityResult under REQUEST_CODE_CHOOSE; camera results
 * and permission results are forwarded to ImageGetAndEditComposite, which hands finished files
 * back through updateImage. totalOverCount tallies onOver callbacks during one album batch so a
 * single toast can report them.
 */
package com.ixnovik.homehelper.business.fragment.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.singleton.GlideEngine;
import com.ixnovik.homehelper.business.view.ImageFileAddCompose;
import com.ixnovik.homehelper.common.customview.addfile.ISelectedImageListener;
import com.ixnovik.homehelper.common.customview.addfile.ImageGetAndEditComposite;
import com.ixnovik.homehelper.common.util.UriToPathUtil;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class MsgPicBaseFragment extends BaseOssFragment implements ISelectedImageListener {
    /**
     * 最多选择5张图片
     */
    protected int limit = 5;

    /**
     * Minimum message length for the commit button; checkDone compares the trimmed-or-not text
     * from ViewUtil against it.
     */
    protected int msg_limit = 5;

    /**
     * The new value only takes effect at the next checkDone call, such as the next text change; it
     * does not re-evaluate the button itself.
     */
    protected void setMsg_limit(int msg_limit) {
        this.msg_limit = msg_limit;
    }

    /**
     * 圖片來自於拍照或者從相冊選取
     */

    protected ImageGetAndEditComposite composite;

    protected RecyclerView rv_pic;

    protected TextView tv_count;

    protected TextView tv_count_msg;

    protected EditText et_msg;

    protected TextView tv_commit;

    protected ImageFileAddCompose imageFileAddCompose;

    @Override
    protected void initView() {
        // The fragment is both host and ISelectedImageListener, so camera images come back through
        // updateImage.
        composite = new ImageGetAndEditComposite(this, this);
        rv_pic = FC(R.id.rv_1);
        tv_count = FC(R.id.tv_count_pic);
        tv_count_msg = FC(R.id.tv_count_msg);
        et_msg = FC(R.id.et_msg);
        tv_commit = FC(R.id.tv_next);
        imageFileAddCompose = new ImageFileAddCompose(mContext, rv_pic, 5, limit);
        imageFileAddCompose.setOnActionListener(new ImageFileAddCompose.OnActionListener() {
            @Override
            public void onItem(int position) {
            }

            @Override
            public void onAdd(int realCount) {
                // checkDone looks only at the message, so adding pictures never changes the button
                // state on its own.
                checkDone();
                setTextWithLimit(tv_count, limit, realCount);
            }

            @Override
            public void onDelete(int position, int realCount) {
                setTextWithLimit(tv_count, limit, realCount);
            }

            @Override
            public void onLast() {
                // onLast is the compose's signal to pick more pictures, answered with the
                // album/camera choice dialog.
                showEditItems();
            }

            @Override
            public void onOver(int count) {
                totalOverCount++;
            }
        });
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the typed length against a fixed 150; nothing here stops
                // longer input.
                setTextWithLimit(tv_count_msg, 150, s.length());
                checkDone();
            }
        });
        // Runs once at setup so an empty message starts with the button disabled.
        checkDone();
    }

    protected void setTextWithLimit(TextView textView, int limit, int count) {
        // The parameter limit shadows the field; 3 pictures of 5 passes "3" and "5" to
        // pic_count_txt in that order.
        textView.setText(getResources().getString(R.string.pic_count_txt, String.valueOf(count), String.valueOf(limit)));
    }

    /**
     * 检测状态，然后反应到提交按钮上
     */
    protected void checkDone() {
        String msg = ViewUtil.getETText(et_msg);
        // With msg_limit 5, "hello" enables the button and "hi" disables it; an empty message
        // disables it too.
        if (TextUtils.isEmpty(msg) || msg.length() < msg_limit) {
            tv_commit.setEnabled(false);
        } else {
            tv_commit.setEnabled(true);
        }
    }

    public void showEditItems() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the album entry and item 1 the camera entry, matching the array order
                // above.
                if (which == 0) {
                    getPhotosFromAlbum();
                } else if (which == 1) {
                    composite.getImageFromCamera();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Tags the Matisse request so onActivityResult can tell album results from those owned by the
     * composite.
     */
    private static final int REQUEST_CODE_CHOOSE = 32;

    private void getPhotosFromAlbum() {
        Set<MimeType> mimeTypeSet = new HashSet<>();
        mimeTypeSet.add(MimeType.JPEG);
        mimeTypeSet.add(MimeType.PNG);
        Matisse.from(this)
                .choose(mimeTypeSet)
                .countable(false)
                .maxSelectable(limit - imageFileAddCompose.getRealFileSize())
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .imageEngine(new GlideEngine())
                .spanCount(3)
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    public void updateImage(File imageFile) {
        imageFileAddCompose.addFile(imageFile);
    }

    /**
     * 记录文件的超限数量
     */
    int totalOverCount;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, cancellations included, are dropped for both album and
        // camera.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE) {
                // Reset before the batch so the toast counts only this selection.
                totalOverCount = 0;
                List<Uri> uriList = Matisse.obtainResult(data);
                for (Uri uri : uriList) {
                    // Each Uri is turned into an absolute file path before being handed to the
                    // compose.
                    String path = UriToPathUtil.getAbsolutePath(getActivity(), uri);
                    imageFileAddCompose.addFile(new File(path));
                }
                // One toast after the loop reports the batch total, then the counter is cleared
                // again.
                if (totalOverCount > 0) {
                    showToast(totalOverCount + "张图片已添加！");
                    totalOverCount = 0;
                }
            } else {
                // Every other successful request code belongs to the camera flow in the composite.
                composite.doResult(requestCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);
        // Forwarded so the composite can continue its camera flow once permissions are answered.
        composite.onPermission(requestCode, permissions, grantResults);
    }

}
