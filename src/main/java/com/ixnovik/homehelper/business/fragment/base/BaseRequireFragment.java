/*
 * Shows one requirement's media from mBean: images and a single video in two five-column grids,
 * and an audio row. Tapping the audio row toggles playback. A copy cached in the audio directory
 * is played at once; otherwise an asynchronous download is started through OssService. This class
 * overrides handleMsg, so the OSS handler's messages now drive audio: MSG_SUCCESS plays the string
 * it carries, MSG_FAIL clears the playing flag and shows a toast, and any other code only ends the
 * loading state.
 */
package com.ixnovik.homehelper.business.fragment.base;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.ImageUrlAdapter;
import com.ixnovik.homehelper.business.adapter.VideoUrlAdapter;
import com.ixnovik.homehelper.business.bean.RequirementBean;
import com.ixnovik.homehelper.business.oss.OssService;
import com.ixnovik.homehelper.common.util.StorageUtil;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.core.net.response.Status;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRequireFragment extends BaseOssFragment {
    /**
     * Sample video URL used by addTestData.
     */
    public static final String vUrl = "http://media.example/bf9b98d2-9dab-4086-a0ba-2d242915967a.mp4";
    protected ImageUrlAdapter imageUrlAdapter;
    protected VideoUrlAdapter videoUrlAdapter;
    protected List<String> imgs, videos;
    protected RecyclerView rv_1, rv_2;
    protected RequirementBean mBean;
    protected String id;


    @Override
    protected void resolveBundle(Bundle arg) {
        super.resolveBundle(arg);
        // A bundle without "KEY_ID" leaves id as the empty string.
        id = arg.getString("KEY_ID", "");
    }

    protected ViewGroup layout_audio;
    protected ImageView iv_voice;
    TextView tv_audio_time;

    @Override
    protected void initData() {
        super.initData();
        // The adapters built in initView wrap these same list objects, so showDetail refills them
        // in place and never replaces them.
        imgs = new ArrayList<>();
        videos = new ArrayList<>();
    }

    @Override
    protected void initView() {
        tv_audio_time = FC(R.id.tv_audio_time);
        rv_1 = FC(R.id.rv_1);
        // Both grids use five columns.
        rv_1.setLayoutManager(new GridLayoutManager(mContext, 5));

        rv_2 = FC(R.id.rv_2);
        rv_2.setLayoutManager(new GridLayoutManager(mContext, 5));
        layout_audio = FC(R.id.layout_audio);
        iv_voice = FC(R.id.iv_2);
        imageUrlAdapter = new ImageUrlAdapter(mContext, imgs);
        rv_1.setAdapter(imageUrlAdapter);
        videoUrlAdapter = new VideoUrlAdapter(mContext, videos);
        rv_2.setAdapter(videoUrlAdapter);
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        imageUrlAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                return false;
            }
        });
        layout_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 下载音频，完成后播放
                if (isPlay) {
                    stop();
                    return;
                }
                isPlay = true;

                if (mBean == null || TextUtils.isEmpty(mBean.getAudioUrl())) {
                    return;
                }
                // The local file name comes from the object key of the audio URL, so a second tap
                // plays the copy already under the audio directory without a new download.
                String key = OssService.getImgObjectKey(mBean.getAudioUrl());
                String filePath = StorageUtil.getAudioDir(mContext) + File.separator + key;
                if (new File(filePath).exists()) {
                    play(filePath);
                } else if (mService == null) {
                    // Before the service is built the tap fails as a failed download does.
                    handleMsg(Message.obtain(null, MSG_FAIL, "下载失败！"));
                } else {
                    updateProgressStatus(Status.LOADING);
                    // Completion or failure comes back through the handler to the handleMsg
                    // override below; the task is kept so onDestroy can cancel it.
                    task = mService.asyncGet(mBean.getAudioUrl(), filePath);
                }
            }
        });
    }

    /**
     * Each section is hidden when its data is missing or empty. Visible lists are cleared and
     * refilled from mBean, and the adapter is notified. The video grid only ever holds the single
     * video URL.
     */
    public void showDetail() {
        if (mBean == null) {
            showView(rv_1, false);
            showView(rv_2, false);
            showView(layout_audio, false);
        } else {
            if (ViewUtil.isListNotEmpty(mBean.getImgs())) {
                showView(rv_1, true);
                imgs.clear();
                imgs.addAll(mBean.getImgs());
                imageUrlAdapter.notifyDataSetChanged();
            } else {
                showView(rv_1, false);
            }
            if (!TextUtils.isEmpty(mBean.getVideoUrl())) {
                showView(rv_2, true);
                videos.clear();
                videos.add(mBean.getVideoUrl());
                videoUrlAdapter.notifyDataSetChanged();
            } else {
                showView(rv_2, false);
            }
            if (!TextUtils.isEmpty(mBean.getAudioUrl())) {
                showView(layout_audio, true);
                if (!TextUtils.isEmpty(mBean.getDuration())) {

                }
            } else {
                showView(layout_audio, false);
            }
        }
    }

    /**
     * True from a tap until playback completes, stop is called, or starting it fails.
     */
    boolean isPlay;
    MediaPlayer mediaPlayer;

    /**
     * Releases any earlier player before creating a new one, so only one player exists at a time.
     * MediaPlayer.create returns null when the file cannot be opened, and that case resets the
     * flag and the icon.
     */
    private void play(String url) {
        playImage();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = MediaPlayer.create(mContext, Uri.fromFile(new File(url)));
        if (mediaPlayer == null) {
            isPlay = false;
            showToast("播放失败！");
            stopImage();
            return;
        }
        int duration = mediaPlayer.getDuration();
        // Converts milliseconds to whole seconds by integer division: 4500 ms is shown as "4s".
        duration = duration / 1000;
        tv_audio_time.setText(duration + "s");
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isPlay = false;
                stopImage();
            }
        });
        mediaPlayer.start();
    }

    private void stop() {
        isPlay = false;
        stopImage();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Fills mBean with fixed sample image, video and audio URLs. It does not refresh any views, so
     * showDetail must be called afterwards to show them.
     */
    protected void addTestData() {
        if (mBean == null) mBean = new RequirementBean();
        List<String> images = new ArrayList<>();
        images.add("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=213507955,3818769007&fm=200&gp=0.jpg");
        images.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543309454113&di=c2ac778c5809b2f3a43c7f5b59202827&imgtype=0&src=http%3A%2F%2Fimg3.duitang.com%2Fuploads%2Fitem%2F201412%2F03%2F20141203122512_4ANcS.thumb.224_0.jpeg");
        images.add("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=4160417578,1918867722&fm=200&gp=0.jpg");
        mBean.setImgs(images);
        mBean.setVideoUrl(vUrl);
        mBean.setAudioUrl("http://203.0.113.10/1aae769b-4505-4e81-80d6-72fd6af976e6.3GPP");
    }


    @Override
    protected boolean handleMsg(Message msg) {
        // Every message, whatever its code, ends the loading state started by the download.
        updateProgressStatus(Status.SUCCESS);
        switch (msg.what) {
            case MSG_SUCCESS:
                play((String) msg.obj);
                break;
            case MSG_FAIL:
                isPlay = false;
                showToast((String) msg.obj);
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * The voice_anim drawable is cast to AnimationDrawable, so it must be an animation-list
     * resource.
     */
    void playImage() {
        iv_voice.setImageResource(R.drawable.voice_anim);
        AnimationDrawable anim = (AnimationDrawable) iv_voice.getDrawable();
        anim.start();
    }

    void stopImage() {
        iv_voice.setImageResource(R.drawable.ic_voice_3);
        // The check avoids a ClassCastException in case ic_voice_3 is not an animation.
        if (iv_voice.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) iv_voice.getDrawable();
            anim.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a download that is still running is cancelled; a finished or already cancelled task
        // is left alone.
        if (task != null && !task.isCompleted() && !task.isCanceled()) {
            task.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
