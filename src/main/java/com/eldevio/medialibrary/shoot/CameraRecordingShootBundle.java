/*
 * Opens CameraRecordingShootActivity for a result, using shoot settings collected by a builder.
 * The builder is filled through chained setters, and build wraps it. The bundle then copies those
 * values into intent extras and starts the activity from the activity or from a fragment,
 * depending on which start method is called. The request code set on the builder comes back to
 * whichever activity or fragment made the call.
 */
package com.eldevio.medialibrary.shoot;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.eldevio.camera.CameraRecordingShootActivity;

/**
 * 打开拍摄界面（CameraRecordingShootActivity）的参数
 * 结果以 SEL_FILE_MODEL（ArrayList&lt;FileModel&gt;）返回
 */
public class CameraRecordingShootBundle {

    private final CameraRecordingShootBundleBuilder builder;

    private CameraRecordingShootBundle(CameraRecordingShootBundleBuilder builder) {
        this.builder = builder;
    }

    /**
     * Extras use the key constants defined by CameraRecordingShootActivity; any value left unset
     * on the builder is sent as its default.
     */
    private Intent getIntent(Activity activity) {
        return new Intent(activity, CameraRecordingShootActivity.class)
                .putExtra(CameraRecordingShootActivity.SHOOT_TYPE, builder.shootType)
                .putExtra(CameraRecordingShootActivity.MAX_SHOOT_NUM, builder.maxShootNum)
                .putExtra(CameraRecordingShootActivity.SWITCH_CAMERA, builder.switchCamera)
                .putExtra(CameraRecordingShootActivity.RECORDING_TIME, builder.recordingTime)
                .putExtra(CameraRecordingShootActivity.VIDEO_ONLY_ONE, builder.videoOnlyOne);
    }

    /**
     * 由 activity 等待拍摄结果
     */
    public void startActivityForResult() {
        // Without an activity nothing happens; a fragment set on the builder is ignored here.
        if (builder.activity != null) {
            builder.activity.startActivityForResult(getIntent(builder.activity), builder.requestCode);
        }
    }

    /**
     * 由 fragment 等待拍摄结果
     */
    public void startFragmentForResult() {
        // The support fragment takes priority when both kinds are set. The intent's context is the
        // builder's activity if one was given, otherwise the fragment's host. If neither exists,
        // for example when the fragment is not attached, the start is skipped silently.
        if (builder.supportFragment != null) {
            Activity host = builder.activity != null ? builder.activity : builder.supportFragment.getActivity();
            if (host != null) {
                // Starting through the fragment means its own onActivityResult receives the
                // result.
                builder.supportFragment.startActivityForResult(getIntent(host), builder.requestCode);
            }
            return;
        }
        if (builder.fragment == null) {
            return;
        }
        Activity activity = builder.activity != null ? builder.activity : builder.fragment.getActivity();
        if (activity != null) {
            builder.fragment.startActivityForResult(getIntent(activity), builder.requestCode);
        }
    }

    /**
     * Chained setters, each returning the builder itself. Defaults: shoot type 0, at most 1 item,
     * switch-camera button shown (1), 180000 ms of recording, request code 0, video limit off.
     */
    public static class CameraRecordingShootBundleBuilder {
        private Activity activity;
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;
        private int shootType;
        private int maxShootNum = 1;
        private int switchCamera = 1;
        /**
         * 180000 ms is three minutes.
         */
        private long recordingTime = 180000L;
        private int requestCode;
        private boolean videoOnlyOne;

        public CameraRecordingShootBundleBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public CameraRecordingShootBundleBuilder setFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        /**
         * android.support 的 Fragment（应用的各个标签页）等待拍摄结果
         */
        public CameraRecordingShootBundleBuilder setFragment(android.support.v4.app.Fragment fragment) {
            this.supportFragment = fragment;
            return this;
        }

        /**
         * 0：拍照和录像 1：只拍照 2：只录像
         */
        public CameraRecordingShootBundleBuilder setShootType(int shootType) {
            this.shootType = shootType;
            return this;
        }

        /**
         * 一次最多拍摄的数量
         */
        public CameraRecordingShootBundleBuilder setMaxShootNum(int maxShootNum) {
            this.maxShootNum = maxShootNum;
            return this;
        }

        /**
         * 1：显示切换摄像头按钮
         */
        public CameraRecordingShootBundleBuilder setSwitchCamera(int switchCamera) {
            this.switchCamera = switchCamera;
            return this;
        }

        /**
         * 最长录制时间（毫秒）
         */
        public CameraRecordingShootBundleBuilder setRecordingTime(long recordingTime) {
            this.recordingTime = recordingTime;
            return this;
        }

        public CameraRecordingShootBundleBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * 最多只能录一个视频
         */
        public CameraRecordingShootBundleBuilder setVideoOnlyOne(boolean videoOnlyOne) {
            this.videoOnlyOne = videoOnlyOne;
            return this;
        }

        public CameraRecordingShootBundle build() {
            return new CameraRecordingShootBundle(this);
        }
    }
}
