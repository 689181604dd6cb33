package com.eldevio.medialibrary;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.eldevio.common.base.BaseActivity;

/**
 * 播放一个视频：VIDEO_URL 为地址（本地路径或网络地址），VIDEO_NAME 为标题
 */
public class VideoPlayerActivity extends BaseActivity {

    private VideoView mVideoView;
    private int mPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16);
        title.setPadding(30, 30, 30, 30);
        root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);

        String name = getIntent().getStringExtra("VIDEO_NAME");
        String url = getIntent().getStringExtra("VIDEO_URL");
        title.setText(TextUtils.isEmpty(name) ? "视频播放" : name);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoURI(url.startsWith("/") ? Uri.fromFile(new java.io.File(url)) : Uri.parse(url));
        mVideoView.start();
    }

    @Override
    public int getStatusBarColor() {
        return Color.BLACK;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPosition > 0) {
            mVideoView.seekTo(mPosition);
            mVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.stopPlayback();
    }
}
