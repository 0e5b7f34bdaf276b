/*
 * Collects a home-service order: up to ten images, at most one video, an optional voice clip of up
 * to 60 seconds recorded by long-press, a description, a visit time window and a contact address.
 * Picked and captured files go into two ImageBean lists. Each list keeps a trailing tag entry that
 * opens the picker while it is below its limit. Recording is tracked by startRecording, saveState,
 * time and startTime, and a one-second runnable posted on handler advances the progress ring. On
 * confirm, the audio, video and image files are compressed and passed to upImageList. handleMsg
 * then sorts the returned urls by extension and submitOrder posts the JSON built by
 * getCompleteJson.
 */
package com.ixnovik.homehelper.business.fragment;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.AddressActivity;
import com.ixnovik.homehelper.business.activity.LoginActivity;
import com.ixnovik.homehelper.business.adapter.ImageAdapter;
import com.ixnovik.homehelper.business.bean.AddressBean;
import com.ixnovik.homehelper.business.bean.DateWrap;
import com.ixnovik.homehelper.business.bean.ImageBean;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.customview.CompletedView;
import com.ixnovik.homehelper.business.dialog.ConfirmDialog;
import com.ixnovik.homehelper.business.dialog.TimePeriodPickFragment;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.fragment.base.BaseOssFragment;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.response.PublishResp;
import com.ixnovik.homehelper.business.singleton.AudioManager;
import com.ixnovik.homehelper.business.singleton.GlideEngine;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.business.viewmodel.OrderPubViewModel;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.constant.CommonIntent;
import com.ixnovik.homehelper.common.customview.addfile.CompressImageTask;
import com.ixnovik.homehelper.common.customview.addfile.ISelectedImageListener;
import com.ixnovik.homehelper.common.customview.addfile.ImageGetAndEditComposite;
import com.ixnovik.homehelper.common.util.CalendarUtil;
import com.ixnovik.homehelper.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.ixnovik.homehelper.common.util.StorageUtil;
import com.ixnovik.homehelper.common.util.ToastUtil;
import com.ixnovik.homehelper.common.util.UriToPathUtil;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ISelectedImageListener so that camera captures made through composite come back
 * through updateImage and join the image list.
 */
public class PublishFragment extends BaseOssFragment implements ISelectedImageListener {

    /**
     * Request codes that choose the onActivityResult branch; REQ_TIME and REQ_ADDRESS below are
     * the other two, and any other code goes to composite.doResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 32;
    private static final int REQUEST_CODE_CHOOSE_VIDEO = 48;
    private static final int REQUEST_CODE_RECORD_VIDEO = 49;
    private RecyclerView rv_pic, rv_video;
    private TextView tv_count_pic, tv_count_video,tv_count_txt;
    private EditText et_msg;
    /**
     * Real files sit before a trailing tag entry. The tag is dropped once a list reaches its limit
     * (10 images, 1 video) and re-added by setImgCount when it falls below.
     */
    List<ImageBean> imgFilePaths, videoFilePaths;
    ImageAdapter imageAdapter, videoAdapter;
    AlertDialog alertDialog;
    ImageGetAndEditComposite composite;
    ScrollView scrollView;
    /**
     * Screen height in pixels; showToast shifts toasts down from the centre by a quarter of it.
     */
    int height;

    View iv_record;
    ViewGroup layout_audio2, layout_progress;
    TextView tv_save, tv_cancel, tv_time, tv_phone, tv_address, tv_hint, tv_next;

    /**
     * 0 means the clip is not saved yet and the button reads save, 1 means saved and the button
     * reads play, 2 means playing and the button reads stop.
     */
    int saveState;
    /**
     * True from a successful audioManager.start until the finger lifts; it blocks a second
     * long-press from starting another recording.
     */
    boolean startRecording;
    CompletedView completedView;
    MediaPlayer mediaPlayer;
    TimeHandler handler;
    /**
     * Set when the recorder reports onStart and reset to 0 on onStop; completeRe stops the
     * recorder only when it is non-zero and at least one second old.
     */
    long startTime;

    AudioManager audioManager;
    /**
     * Target file for camera video recording, kept so the REQUEST_CODE_RECORD_VIDEO result can add
     * it.
     */
    File file;
    /**
     * Current audio clip path; null means no clip, so the confirm step sends no audio file.
     */
    String path;
    AddressBean addressBean;
    @Override
    protected void initData() {
        super.initData();
        height = ScreenUtil.getScreenHeight(mContext);
        TIME_TAG = getResourceS(R.string.make_time_txt);
        TAG = PublishFragment.class.getSimpleName();
        imgFilePaths = new ArrayList<>();
        videoFilePaths = new ArrayList<>();
        // Seeds both lists with their tag entry so each grid shows its add cell before anything is
        // picked.
        ImageAdapter.addTag(imgFilePaths);
        ImageAdapter.addTag(videoFilePaths);
        composite = new ImageGetAndEditComposite(this, this);
        audioManager = AudioManager.getInstance();
        // The recorder callbacks drive the tick runnable: onStart resets the second counter and
        // starts ticking, onStop cancels it.
        audioManager.setOnAudioListener(new AudioManager.OnAudioListener() {
            @Override
            public void onStart() {
                logD("Start");
                time = 0;
                handler.post(runnable);
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onStop() {
                logD("Stop");
                handler.removeCallbacks(runnable);
                startTime = 0;
            }
        });
        audioManager.setUpRecorder();
        // Created after the listener is registered; the listener reads handler only when it is
        // invoked.
        handler = new TimeHandler();
        viewModel = CodeBaseVM.getViewModel(this, OrderPubViewModel.class);
    }

    @Override
    protected void initView() {
        initTitle(R.string.description_title);
        rv_pic = FC(R.id.rv_1);
        // One view pool is shared by both recyclers, since both use ImageAdapter item views.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        rv_video = FC(R.id.rv_2);
        rv_video.setRecycledViewPool(pool);
        rv_pic.setRecycledViewPool(pool);
        imageAdapter = new ImageAdapter(mContext, imgFilePaths);
        imageAdapter.setImgRes(R.drawable.ic_add_img);
        videoAdapter = new ImageAdapter(mContext, videoFilePaths);
        videoAdapter.setImgRes(R.drawable.ic_add_video);
        // Images show in a five-column grid and the video in a horizontal row.
        rv_pic.setLayoutManager(new GridLayoutManager(mContext, 5));
        rv_video.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_pic.setAdapter(imageAdapter);
        rv_video.setAdapter(videoAdapter);
        tv_count_pic = FC(R.id.tv_count_pic);
        tv_count_video = FC(R.id.tv_count_video);
        tv_count_txt = FC(R.id.tv_count_msg);
        et_msg = FC(R.id.et_msg);
        scrollView = FC(R.id.scroll);
        iv_record = FC(R.id.iv_audio_before);
        layout_audio2 = FC(R.id.layout_audio_ing);
        tv_save = FC(R.id.tv_save);
        tv_cancel = FC(R.id.tv_cancel);
        completedView = FC(R.id.tasks_view);
        tv_time = FC(R.id.tv_time);
        layout_progress = FC(R.id.progress);
        tv_phone = FC(R.id.tv_phone);
        tv_address = FC(R.id.tv_address);
        tv_hint = FC(R.id.tv_hint);
        tv_next = FC(R.id.tv_next);
        FC(R.id.scroll).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    /**
     * Quantity read from the bundle key KEY_COUNT and sent as "quantity".
     */
    int count;
    @Override
    protected void bindListener() {
        super.bindListener();
        refreshButtonTxt(saveState);
        imageAdapter.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object o, int position, int viewId) {
                // After a delete, setImgCount re-adds the tag if the list has dropped below the
                // limit. For example, deleting one of 10 files leaves 9 files and appends the tag
                // again.
                if (viewId == R.id.iv_delete) {
                    imgFilePaths.remove(position);
                    setImgCount(imgFilePaths, tv_count_pic, limit);
                    imageAdapter.notifyDataSetChanged();
                } else {
                    ImageBean imageBean = (ImageBean) o;
                    if (ImageAdapter.isTag(imageBean.getImgUrl())) {
                        // Only the tag in the last position opens the source chooser.
                        if (imgFilePaths.size() - 1 == position) {
                            showEditItems();
                        }
                    }
                }
            }
        });

        videoAdapter.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object o, int position, int viewId) {
                if (viewId == R.id.iv_delete) {
                    videoFilePaths.remove(position);
                    setImgCount(videoFilePaths, tv_count_video, 1);
                    videoAdapter.notifyDataSetChanged();
                } else {
                    ImageBean imageBean = (ImageBean) o;
                    // The tag opens the video source chooser; a real entry is opened for playback
                    // from its file path.
                    if (ImageAdapter.isTag(imageBean.getImgUrl())) {
                        showVideoItems();
                    } else {
                        startActivity(CommonIntent.getVideoViewIntent(mContext,new File(imageBean.getImgUrl())));
                    }
                }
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
                // Shows the current length against 150; this watcher only updates the counter and
                // does not trim the text.
                setTextWithLimit(tv_count_txt,150,s.length());
            }
        });

        layout_progress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long-press, whether recording starts now or
                // permission is still missing.
                if (startRecording) return true;
                // When permission is missing it is requested here, and startAudio runs later from
                // onRequestPermissionsResult if it is granted.
                if (hasAudioPermissionOrRequest()) {
                    startAudio();
                }
                return true;
            }
        });

        layout_progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        logD("UP");
                        // Returning false keeps the events flowing so the long-click detection
                        // still works; a lift without an active recording does nothing.
                        if (!startRecording) return false;
                        startRecording = false;
                        setRecordButtonState(false);
                        // A clip under 1000 ms is thrown away and the whole recording UI is reset.
                        // For example, lifting at 700 ms releases the recorder, clears path and
                        // returns the ring to 0.
                        if (System.currentTimeMillis() - startTime < 1000) {
                            showToast("录制时间太短！");
                            handler.removeCallbacks(runnable);
                            audioManager.release();
                            path = null;
                            saveState = 0;
                            time = 0;
                            refreshButtonTxt(saveState);
                            tv_cancel.setVisibility(View.GONE);
                            tv_save.setVisibility(View.GONE);
                            tv_hint.setVisibility(View.VISIBLE);
                            completedView.setProgress(0);
                            return false;
                        }
                        // A clip of at least one second is kept: completeRe stops the recorder and
                        // switches the button to play.
                        completeRe();
                        break;
                }
                return false;
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button cycles through the states: 0 finishes recording and moves to 1, 1
                // starts playback and moves to 2, 2 stops playback and moves back to 1.
                if (saveState == 0) {
                    completeRe();
                } else if (saveState == 1) {
                    play();
                    saveState = 2;
                } else if (saveState == 2) {
                    stop();
                    saveState = 1;
                }
                refreshButtonTxt(saveState);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the clip: stops recorder, ticking and playback, and clears path so
                // nothing is uploaded.
                audioManager.stop();
                handler.removeCallbacks(runnable);
                stop();
                path = null;
                saveState = 0;
                time = 0;
                refreshButtonTxt(saveState);
                tv_cancel.setVisibility(View.GONE);
                tv_save.setVisibility(View.GONE);
                tv_hint.setVisibility(View.VISIBLE);
                completedView.setProgress(0);
            }
        });
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        FC(R.id.layout_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing an address requires a logged-in user; the picked address returns on
                // REQ_ADDRESS.
                if (!User.isLogin(UserInfoManager.getInstance().getUser())) {
                    toLogin();
                } else {
                    startActivityForResult(new Intent(mContext, AddressActivity.class),REQ_ADDRESS);
                }
            }
        });

        FC(R.id.rl_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: address, then at least one image, then a description,
                // then a visit time. The first one missing shows its toast and stops the submit.
                if(addressBean==null){
                    showToast("请添加联系人地址信息！");
                    return;
                }
                // The tag counts as one entry, so size 1 means no real images. A full list of 10
                // has no tag and passes.
                if(imgFilePaths.size()<=1){
                    showToast("请上传相关图片！");
                    return;
                }
                if(TextUtils.isEmpty(ViewUtil.getETText(et_msg))){
                    showToast("请填写问题描述！");
                    return;
                }
                if(dateWrap==null){
                    showToast("请填写期待上门时间！");
                    return;
                }
                ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 0);
                confirmDialog.setTv_title(title);
                confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick(int id) {
                        // Files are collected in the order audio clip, then video, then images;
                        // upload results are later sorted by extension, so this order does not
                        // decide the fields.
                        List<File> files = new ArrayList<>();
                        if(!TextUtils.isEmpty(path))
                            files.add(new File(path));
                        // max one video
                        if(hasVideo()){
                            files.add(new File(videoFilePaths.get(0).getImgUrl()));
                        }
                        // max 10 images
                        if(imgFilePaths.size()>1){
                            // Leaves out the trailing tag. For example, 3 images plus the tag
                            // gives size 4, trimmed to 3.
                            int size = imgFilePaths.size();
                            if(isImgTag(imgFilePaths,size-1)){
                                size-=1;
                            }
                            for(int i =0;i<size;i++){
                                ImageBean imageBean=imgFilePaths.get(i);
                                files.add(new File(imageBean.getImgUrl()));
                            }
                        }
                        if(files.size()>0){
                            setLoading();
                            // All collected files go through compressImages, and the callback
                            // hands the resulting array to upImageList; the upload results are
                            // read in handleMsg when MSG_FINISH_MULTI arrives.
                            ImageGetAndEditComposite.compressImages(mContext,files.toArray(new File[0]), new CompressImageTask.PostImageCallback() {
                                @Override
                                public void getPostImages(File[] files) {
                                    upImageList(files);
                                }
                            });
                        }
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        });
    }

    @Override
    public void showToast(String txt) {
        // Centred horizontally and pushed down by height/4; on a 1920 px tall screen that is 480
        // px below centre.
        Toast toast =  Toast.makeText(mContext, txt, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, height/4);
        toast.show();
    }

    private void toLogin() {
        startActivity(new Intent(mContext, LoginActivity.class).putExtra("KEY_TYPE", 1));
    }

    /**
     * Grows the button to a 64 dp circle with a 28 dp ring radius while recording, and shrinks it
     * to 50 dp and 22 dp when idle, converting both to pixels. When idle it shows cancel and save.
     */
    private void setRecordButtonState(boolean startRecording) {
        int rad = startRecording ? 28 : 22;
        int circleSize = startRecording ? 64 : 50;
        ViewGroup.LayoutParams params = layout_progress.getLayoutParams();
        params.width = ScreenUtil.dpToPx(mContext, circleSize);
        params.height = ScreenUtil.dpToPx(mContext, circleSize);
        completedView.setRadius(ScreenUtil.dpToPx(mContext, rad));
        layout_progress.setLayoutParams(params);
        if (startRecording) {
            tv_cancel.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
            tv_hint.setVisibility(View.GONE);
        } else {
            tv_cancel.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Full idle look: the normal size, no cancel or save, and the hint shown again.
     */
    private void setRecordButtonToInitial() {
        setRecordButtonState(false);
        tv_cancel.setVisibility(View.GONE);
        tv_save.setVisibility(View.GONE);
        tv_hint.setVisibility(View.VISIBLE);
    }

    /**
     * Called on finger-up, by the save button in state 0 and by the runnable after 60 ticks.
     * Ticking always stops and the state always becomes 1, while the recorder is stopped only for
     * a live clip of at least one second.
     */
    private void completeRe() {
        if (startTime != 0 && System.currentTimeMillis() - startTime >= 1000)
            audioManager.stop();
        handler.removeCallbacks(runnable);
        saveState = 1;
        refreshButtonTxt(saveState);
    }

    /**
     * Any status other than 0, 1 or 2 leaves the label unchanged.
     */
    private void refreshButtonTxt(int status) {
        switch (status) {
            case 0:
                tv_save.setText(getResourceS(R.string.save));
                break;
            case 1:
                tv_save.setText(getResourceS(R.string.play));
                break;
            case 2:
                tv_save.setText(getResourceS(R.string.stop));
                break;
        }
    }

    private void play() {
        // Releases any earlier player first so that only one MediaPlayer exists at a time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (path == null) {
            showToast("录制失败！");
            setRecordButtonToInitial();
            return;
        }

        // MediaPlayer.create returns null when the file cannot be prepared, so both a missing path
        // and an unplayable file reset the UI to idle.
        mediaPlayer = MediaPlayer.create(mContext, Uri.fromFile(new File(path)));
        if (mediaPlayer == null) {
            showToast("录制失败！");
            setRecordButtonToInitial();
            return;
        }
        // When playback ends, the state goes back to 1 so the button reads play again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                saveState = 1;
                refreshButtonTxt(saveState);
            }
        });
        mediaPlayer.start();
    }

    private void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void startAudio() {
        // Gives up with a toast when the microphone is busy, before any path is assigned or file
        // created.
        if (!AudioManager.validateMicAvailability()) {
            showToast("录音设备被占用！");
            return;
        }
        // Each recording gets a new timestamped file, so a new clip never overwrites an earlier
        // one.
        path = getAudioPath();
        try {
            if (!new File(path).exists()) {
                new File(path).createNewFile();
            }
            audioManager.start(path);
            startRecording = true;
            setRecordButtonState(true);
        } catch (IOException e) {
            // If creating the file or starting the recorder fails, the UI goes back to idle,
            // startRecording stays false and the path is cleared, so no empty clip is sent.
            e.printStackTrace();
            startRecording = false;
            path = null;
            setRecordButtonToInitial();
        }
    }

    private String getAudioPath() {
        // Builds the path as the audio directory, a separator, the current time in milliseconds
        // and ".3GPP", for example <audio dir>/<millis>.3GPP.
        return new StringBuilder()
                .append(StorageUtil.getAudioDir(mContext)).append(File.separator)
                .append(new Date().getTime()).append(".3GPP")
                .toString();
    }

    /**
     * Adds nothing to Handler and is used only to post and cancel the tick runnable; as a static
     * nested class it holds no reference to the fragment.
     */
    public static class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Seconds recorded so far, counted by the runnable and capped at 60.
     */
    int time = 0;

    /**
     * Runs once per second: time 30 sets the ring to 30*100/60 = 50 percent. When time reaches 60
     * it calls completeRe instead of posting again, which caps a clip at about 60 seconds.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (time >= 60) {
                completeRe();
                return;
            }
            time += 1;
            completedView.setProgress(time * 100 / 60);
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Label prefix for the chosen visit time, read from a string resource in initData.
     */
    static String TIME_TAG;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_publish;
    }

    @Override
    protected void getData() {
        getDefaultAddress();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshButtonTxt(saveState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen releases both the recorder and any player.
        audioManager.release();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void showEditItems() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Option 0 opens the Matisse gallery for JPEG and PNG images, and option 1 takes a photo
        // through composite, which comes back through updateImage.
        final String[] items = {"相册", "拍照"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Set<MimeType> mimeType = new HashSet<>();
                    mimeType.add(MimeType.JPEG);
                    mimeType.add(MimeType.PNG);
                    Matisse.from(PublishFragment.this)
                            .choose(mimeType)
                            .countable(false)
                            .maxSelectable(limit - imgFilePaths.size() + 1)
                            // 图像选择和预览活动所需的方向.
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .imageEngine(new GlideEngine())
                            .spanCount(3)
                            .forResult(REQUEST_CODE_CHOOSE);
                } else if (which == 1) {
                    composite.getImageFromCamera();
                }
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    public void showVideoItems() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Option 0 picks a video file; option 1 records one, after the permission request when
        // needed.
        final String[] items = {"视频文件", "录制"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    startActivityForResult(CommonIntent.getVideoIntent(), REQUEST_CODE_CHOOSE_VIDEO);
                } else if (which == 1) {
                    // When requestPerm returns false, recording starts from
                    // onRequestPermissionsResult once the REQ_VIDEO_CAPTURE permission is granted.
                    if (ImageGetAndEditComposite.requestPerm(PublishFragment.this, ImageGetAndEditComposite.REQ_VIDEO_CAPTURE))
                        recordVideo();
                }
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    private void recordVideo() {
        // The video is written under the image directory, named by the current millisecond with an
        // .mp4 extension.
        String filePath = StorageUtil.getImageDir(mContext);
        String fileName = "" + new Date().getTime();
        file = new File(filePath, fileName + ".mp4");
        startActivityForResult(CommonIntent.getVideoRecordIntent(mContext, file, 10), REQUEST_CODE_RECORD_VIDEO);
    }

    @Override
    public void updateImage(File file) {
        addFile(file);
    }

    int limit = 10;

    /**
     * Silently ignores files past the limit and warns on duplicates. Otherwise it inserts before
     * the tag. For example, with 9 files plus the tag it inserts at index 9, giving 11 entries,
     * and setImgCount then drops the tag because the list is full.
     */
    public void addFile(File file) {
        if (isOverLimit(imgFilePaths, limit)) return;
        if (containFile(imgFilePaths, file.getAbsolutePath())) {
            showToast("图片已选择！");
            return;
        }
        imgFilePaths.add(imgFilePaths.size() - 1, new ImageBean(file.getAbsolutePath()));
        setImgCount(imgFilePaths, tv_count_pic, limit);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Same flow as addFile with a limit of 1: the tag alone gives size 1, the file goes in at
     * index 0, and setImgCount removes the tag, leaving one entry.
     */
    public void addVideoFile(File file) {
        if (isOverLimit(videoFilePaths, 1)) return;
        if (containFile(videoFilePaths, file.getAbsolutePath())) {
            showToast("视频已选择！");
            return;
        }

        videoFilePaths.add(videoFilePaths.size() - 1, new ImageBean(file.getAbsolutePath()));
        setImgCount(videoFilePaths, tv_count_video, 1);
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * True only when the first entry is a real file rather than the tag.
     */
    boolean hasVideo(){
        return videoFilePaths.size()>0 && !isImgTag(videoFilePaths,0);
    }

    private boolean isImgTag(List<ImageBean> imgFilePaths,int p) {
        return ImageAdapter.isTag(imgFilePaths.get(p).getImgUrl());
    }

    public static final int REQ_PERMISSION_AUDIO = 80;

    /**
     * Requests RECORD_AUDIO when it is not granted yet and returns false, so the caller waits for
     * onRequestPermissionsResult.
     */
    public boolean hasAudioPermissionOrRequest() {
        String[] perms = new String[]{Manifest.permission.RECORD_AUDIO};
        String[] ps = ViewUtil.getPermissionsNot(mContext, perms);
        if (ps != null && ps.length > 0) {
            requestPermissions(ps, REQ_PERMISSION_AUDIO);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_PERMISSION_AUDIO) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startAudio();
            } else {
                showToast("未开启录音权限！");
            }
        }else
            composite.onPermission(requestCode, permissions, grantResults);
        // REQ_VIDEO_CAPTURE is passed to requestPerm in showVideoItems, so a grant goes on to video
        // recording.
        if(requestCode== ImageGetAndEditComposite.REQ_VIDEO_CAPTURE){
            if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED)
                recordVideo();
            else
                ToastUtil.showToast(mContext,"摄像头权限未开启！");
        }
    }

    /**
     * @param imageBeans selected files
     * @param path path to look for
     * @return true if any entry contains the path
     */
    public static boolean containFile(@NonNull List<ImageBean> imageBeans, String path) {
        for (ImageBean b : imageBeans) {
            if (b.getImgUrl().contains(path)) return true;
        }
        return false;
    }

    public boolean isOverLimit(@NonNull List<ImageBean> files, int limit) {
        // Only the files count, not the tag entry: a full list has dropped its tag, so with a limit
        // of 10 a list of 10 files is at the limit.
        int size = files.size();
        if (size > 0 && isImgTag(files, size - 1)) size--;
        return size >= limit;
    }

    /**
     * Keeps the tag rule and updates the counter. An empty list shows 0 and gets the tag back. A
     * list ending in a tag within the limit counts everything except the tag, for example 3 files
     * plus the tag shows 3. Otherwise the tag and any overflow are removed, and the tag is
     * re-added if the list is still below the limit.
     */
    private void setImgCount(List<ImageBean> list, TextView textView, int limit) {
        if (list.isEmpty()) {
            setTextWithLimit(textView, limit, 0);
            ImageAdapter.addTag(list);
            return;
        }
        int p = list.size() - 1;
        int count = 0;
        if (isImgTag(list, p) && p + 1 <= limit) {
            count = list.size() - 1;
        } else {
            if (isImgTag(list, p))
                list.remove(p);
            while (list.size() > limit) {
                list.remove(list.size() - 1);
            }
            count = list.size();
            if (count < limit)
                ImageAdapter.addTag(list);
        }
        setTextWithLimit(textView, limit, count);
    }

    /**
     * Fills the pic_count_txt resource with the count and the limit as strings.
     */
    private void setTextWithLimit(TextView textView, int limit, int count) {
        textView.setText(getResources().getString(R.string.pic_count_txt, String.valueOf(count), String.valueOf(limit)));
    }

    private void setAddress(AddressBean bean) {
        tv_phone.setText(getResources().getString(R.string.phoneformat,bean.getPhone()));
        // Location and address are joined with no separator before formatting.
        tv_address.setText(getResources().getString(R.string.addressformat,bean.getLocation()+bean.getAddress()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code, including those handled by
        // composite.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE:
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    // Each selected Uri becomes a file path and goes through addFile, which stops
                    // silently once the list is full.
                    for (Uri u : mSelected) {
                        File file = getFile(u);
                        addFile(file);
                    }
                    break;
                case REQUEST_CODE_CHOOSE_VIDEO:
                    Uri videoUri = data.getData();
                    File videoFile = getFile(videoUri);
                    addVideoFile(videoFile);
                    break;
                case REQUEST_CODE_RECORD_VIDEO:
                    addVideoFile(file);
                    break;
                case REQ_TIME:
                    logD("REQ_TIME");
                    // Keeps the date and the start and end strings; getCompleteJson later turns
                    // them into timestamps through getTime.
                    dateWrap = (DateWrap) data.getSerializableExtra("data");
                    String date = data.getStringExtra("date");
                    start = data.getStringExtra("start");
                    end = data.getStringExtra("end");
                    logD(date);
                    logD(start);
                    logD(end);
                    tv_time.setText(TIME_TAG+":"+date+" "+start+"-"+end);
                    break;
                case REQ_ADDRESS:
                    // Replaces any default address loaded by getDefaultAddress.
                    addressBean = (AddressBean) data.getSerializableExtra(AddressBean.class.getSimpleName());
                    setAddress(addressBean);
                    logD("REQ_ADDRESS");
                    break;
                default:
                    composite.doResult(requestCode, data);
                    break;
            }
        }
    }

    public static final int REQ_TIME = 1;
    public static final int REQ_ADDRESS = 96;
    String start, end;
    /**
     * Uses only the hour before the colon, so minutes are dropped: "14:30" gives that day at
     * 14:00:00. Hour 24 maps to 23:59:59 of the same day. A non-numeric hour makes Integer.valueOf
     * throw NumberFormatException.
     */
    String getTime(DateWrap dateWrap,String time){
        String hourText = time.split(":")[0];
        int hour = Integer.valueOf(hourText);
        String date;
        // hour 24 maps to 23:59:59 of the same day
        if(hour==24) {
            date = DateTypeChangeUtil.stampToDateSecond(CalendarUtil.getHCalendarDate(dateWrap.getDate(),23,59,59).getTime());
        }else{
            date = DateTypeChangeUtil.stampToDateSecond(CalendarUtil.getHCalendarDate(dateWrap.getDate(),hour,0,0).getTime());
        }
        return date;
    }

    @NonNull
    private File getFile(Uri u) {
        return new File(UriToPathUtil.getAbsolutePath(getActivity(), u));
    }

    /**
     * Targeting this fragment with REQ_TIME makes the picker's result arrive in onActivityResult.
     */
    private void showTimePicker() {
        // time picker
        TimePeriodPickFragment pickFragment = new TimePeriodPickFragment();
        pickFragment.setTargetFragment(this,REQ_TIME);
        pickFragment.show(getFragmentManager(), "");
    }

    @Override
    protected boolean handleMsg(Message msg) {
        if(msg.what == MSG_FINISH_MULTI){
            setSuccess();
            String aud = "";
            String vid = "";
            List<String> imgs = new ArrayList<>();
            // Each url is matched against the image, audio and video extension arrays in that
            // order. All images are kept, only the last audio or video match is used, and a url
            // matching none is dropped.
            for (String u : urls) {
                logD(u);
                if (checkExtensions(u, mContext.getResources().getStringArray(R.array.fileEndingImage))) {
                    imgs.add(u);
                } else if(checkExtensions(u, mContext.getResources().getStringArray(R.array.fileEndingAudio))) {
                    aud = u;
                }else if(checkExtensions(u, mContext.getResources().getStringArray(R.array.fileEndingVideo))) {
                    vid = u;
                }
            }
            String img = getStrs(imgs);
            // Cleared before submitting, once the upload results have been read.
            isMultiStarted = false;
            submitOrder(img,aud,vid, ViewUtil.getETText(et_msg));
            return true;
        }
        return super.handleMsg( msg);
    }

    private void submitOrder(String image, String audio, String video, String description){
        setLoading();
        // On success, opens the success screen with the order id and info, posts
        // PublishSuccessEvent on EventBus and finishes the activity; onFail does nothing more
        // here.
        viewModel.createOrder(getCompleteJson(image, audio, video, description)).observe(this, new Observer<ApiResponse<PublishResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<PublishResp> publishRespApiResponse) {
                setSuccess();
                CodeResp.doResult(mContext, publishRespApiResponse, new CodeResp.onResult<PublishResp>() {
                    @Override
                    public void onSuccess(PublishResp publishResp) {
                        startActivity(GetFragmentActivity.getIntent(mContext,PubSuccessFragment.class).putExtra("KEY_ID",publishResp.getO_id()).putExtra("KEY_TITLE",publishResp.getInfo()));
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

    private void getDefaultAddress(){
        setLoading();
        viewModel.getDefaultContact().observe(this, new Observer<ApiResponse<DataResp<AddressBean>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<AddressBean>> addressBeanApiResponse) {
                setSuccess();
                // A response with no data leaves addressBean null, so the user must pick an
                // address before submitting.
                CodeResp.doResult(mContext, addressBeanApiResponse,false, new CodeResp.onResult<DataResp<AddressBean>>() {
                    @Override
                    public void onSuccess(DataResp<AddressBean> addressBeanDataRequest) {
                        addressBean = addressBeanDataRequest.getData();
                        if(addressBean!=null)
                            setAddress(addressBean);
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    /**
     * Joins with "|", so [a, b, c] becomes "a|b|c". A null list returns null, and the list is
     * expected to hold at least one element.
     */
    String getStrs(List<String> list){
        if(list==null) return null;
        int size = list.size();
        String get = "";
        for(int i =0;i<size-1;i++){
            get = get+list.get(i)+"|";
        }
        get = get+list.get(size-1);
        return get;
    }

    /**
     * Plain endsWith suffix match, so it is case-sensitive; null entries in the array are skipped.
     */
    public static boolean checkExtensions(String filenameWithExtension, String[] extensions) {
        for (String s : extensions) {
            if (s != null && filenameWithExtension.endsWith(s)) return true;
        }
        return false;
    }

    String id;
    String id_4;
    String title;
    String title_4;
    int type;

    @Override
    protected void resolveBundle(Bundle intent) {
        super.resolveBundle(intent);
        id_4 = "";
        title_4 = "";
        type = intent.getInt("KEY_TYPE", 0);
        title = intent.getString("KEY_TITLE");
        if(type==0) {
            id_4 = intent.getString("KEY_ID_2");
            title_4 = intent.getString("KEY_TITLE_2");
        }
        id = intent.getString("KEY_ID");
        count = intent.getInt("KEY_COUNT");
    }

    public JSONObject getCompleteJson(String img_src, String audio_src, String video_src, String description){
        // Adds the order fields to the JSON object from PostParam.getPersonId. It needs
        // addressBean, dateWrap, start and end to be set, which the submit checks ensure for the
        // address and the time. A JSONException is only logged, and the object is returned as
        // filled so far.
        JSONObject json = PostParam.getPersonId();
        try {
            json.put("project_three_id",id);
            json.put("project_three_name",title);
            json.put("project_four_id",id_4);
            json.put("project_four_name",title_4);
            json.put("quantity",count);
            json.put("contact_id",addressBean.getGuid());
            json.put("start_time",getTime(dateWrap,start));
            json.put("end_time",getTime(dateWrap,end));
            json.put("img_src",img_src);
            json.put("audio_src",audio_src);
            json.put("video_src",video_src);
            json.put("describe",description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostParam.logJson(json);
        return json;
    }
    DateWrap dateWrap;
    OrderPubViewModel viewModel;
    @Override
    public boolean backpress() {
        return isLoading();
    }
}
