/*
 * Player screen for a video address passed as the KEY_URL extra. onCreate closes the screen at
 * once when the address is empty or does not start with "http". Otherwise it sets up the CP player
 * view, hides its back button and starts playback by clicking the player's start button. Leaving
 * with back, or any pause, releases all Jzvd players.
 */
package com.ixnovik.homehelper.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.Jzvd;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.view.CP;

public class VideoPlayActivity extends AppCompatActivity {

    public static final String vUrl = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        // 获取视频地址
        Intent intent = getIntent();
        url = intent.getStringExtra("KEY_URL");

        // The prefix test accepts both http and https addresses; anything else, or no extra at
        // all, ends the screen.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            finish();
        } else {
            CP videoplayer = findViewById(R.id.videoplayer);
            videoplayer.backButton.setVisibility(View.INVISIBLE);
            videoplayer.backButton.setImageAlpha(0); // 隐藏退出按钮
            videoplayer.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The activity is passed before setUp, so the player holds its host before playback
            // starts.
            videoplayer.setActivity(this);
            videoplayer.setUp(url, "", 2);
            videoplayer.startButton.performClick();// 开始播放
        }

    }

    @Override
    public void onBackPressed() {
        // Released before super so playback stops before the activity finishes.
        Jzvd.releaseAllVideos();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();

    }
}
