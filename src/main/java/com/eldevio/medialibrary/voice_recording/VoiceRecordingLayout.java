/*
 * Panel that records voice with MediaRecorder while its label is held down. ACTION_DOWN calls
 * startRecord, which writes AAC audio into an MPEG-4 file with a random name and starts mTick.
 * ACTION_UP calls stopRecord, which either reports the file with its length in whole seconds or
 * deletes it if it is too short or unusable. ACTION_CANCEL, the close button and detaching from
 * the window all call cancelRecord, which deletes the file without a callback. A non-null
 * mRecorder marks a recording in progress.
 */
package com.eldevio.medialibrary.voice_recording;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevio.common.utils.DisplayUtils;
import com.eldevio.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 录音面板：按住录音，松开完成（至少 1 秒，最长 60 秒），完成后回调录音文件和秒数；“收起”隐藏面板
 */
public class VoiceRecordingLayout extends LinearLayout {

    public interface OnVoiceRecorderCallback {
        void onVoiceRecordComplete(String voicePath, long second);
    }

    private static final long MAX_TIME = 60 * 1000L;

    private final TextView mTvRecord;
    /**
     * Handler on the main looper, so mTick can update the label.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnVoiceRecorderCallback mCallback;
    private MediaRecorder mRecorder;
    private String mPath;
    /**
     * Elapsed realtime at the start of recording, used by both the tick and the length check.
     */
    private long mStartTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Every 500 ms the label shows the elapsed whole seconds. At 60 seconds the recording
            // is stopped and the tick is not posted again, so a later ACTION_UP finds no recorder
            // and does nothing.
            long time = SystemClock.elapsedRealtime() - mStartTime;
            if (time >= MAX_TIME) {
                stopRecord();
                return;
            }
            mTvRecord.setText("松开 结束 " + time / 1000 + "\"");
            mHandler.postDelayed(this, 500);
        }
    };

    public VoiceRecordingLayout(Context context) {
        this(context, null);
    }

    public VoiceRecordingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = DisplayUtils.dp2px(context, 10);
        TextView close = new TextView(context);
        close.setText("收起");
        close.setGravity(Gravity.END);
        close.setPadding(padding, padding, padding, padding);
        addView(close, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mTvRecord = new TextView(context);
        mTvRecord.setText("按住 录音");
        mTvRecord.setGravity(Gravity.CENTER);
        mTvRecord.setTextColor(Color.parseColor("#333333"));
        addView(mTvRecord, LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 120));

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRecord();
                setVisibility(GONE);
            }
        });
        mTvRecord.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                        stopRecord();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cancelRecord();
                        break;
                }
                // Consumes every event so the view keeps receiving the gesture through to
                // ACTION_UP.
                return true;
            }
        });
    }

    public void setOnVoiceRecorderCallback(OnVoiceRecorderCallback callback) {
        this.mCallback = callback;
    }

    private void startRecord() {
        // A second ACTION_DOWN during a recording is ignored, keeping the first file and start
        // time.
        if (mRecorder != null) {
            return;
        }
        // Falls back to internal storage when external app storage is unavailable.
        File dir = getContext().getExternalFilesDir("voice");
        if (dir == null) {
            dir = getContext().getFilesDir();
        }
        dir.mkdirs();
        mPath = new File(dir, UUID.randomUUID().toString() + ".m4a").getAbsolutePath();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mPath);
            mRecorder.prepare();
            mRecorder.start();
            // The start time is taken only after start succeeds, so the measured length leaves out
            // preparation.
            mStartTime = SystemClock.elapsedRealtime();
            mHandler.post(mTick);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            ToastUtils.shortToastMessage(getContext(), "录音失败，请检查录音权限");
        }
    }

    /**
     * 结束录音：不足 1 秒的录音丢弃
     */
    private void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        // Length is measured before stopping and rounded down: 1999 ms gives 1 and is kept, while
        // 999 ms gives 0 and is discarded.
        long second = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        // Released before the callback, so the panel is idle and ready for a new press when the
        // listener runs.
        releaseRecorder();
        if (!ok || second < 1) {
            new File(mPath).delete();
            ToastUtils.shortToastMessage(getContext(), "录音时间太短");
            return;
        }
        if (mCallback != null) {
            mCallback.onVoiceRecordComplete(mPath, second);
        }
    }

    private void cancelRecord() {
        // Does nothing when no recording is running, so the close button and detaching can always
        // call it.
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            releaseRecorder();
            new File(mPath).delete();
        }
    }

    private void releaseRecorder() {
        // Removing the tick first keeps it from running stopRecord or changing the label after
        // release.
        mHandler.removeCallbacks(mTick);
        mTvRecord.setText("按住 录音");
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops and deletes any recording still running when the panel leaves the window.
        cancelRecord();
    }
}
