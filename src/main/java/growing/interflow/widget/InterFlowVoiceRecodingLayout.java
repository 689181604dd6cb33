/*
 * Records a voice message with MediaRecorder while the user holds a single text button built in
 * code. A press creates an AAC file in the app's cache directory and starts recording, and moving
 * above the button marks the take as cancelled. Releasing stops and releases the recorder, then
 * either deletes the file or passes its path and length in whole seconds to the registered
 * listener. The recorder and file are per-take fields, so each press replaces the previous ones.
 */
package growing.interflow.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * 聊天输入栏的录音面板：按住说话，松开发送，上滑取消；不足 1 秒的录音不发送
 */
public class InterFlowVoiceRecodingLayout extends LinearLayout {
    private static final String TAG = "InterFlowVoiceRecoding";
    /**
     * 最短录音时长（毫秒）
     */
    private static final long MIN_RECORD_TIME = 1000;

    private TextView mTxtRecord;
    private MediaRecorder mMediaRecorder;
    private File mVoiceFile;
    private long mStartTime;
    private boolean isCancel;
    private RecorderCallBackListener mRecorderCallBackListener;

    public InterFlowVoiceRecodingLayout(Context context) {
        this(context, null);
    }

    public InterFlowVoiceRecodingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mTxtRecord = new TextView(context);
        mTxtRecord.setGravity(Gravity.CENTER);
        mTxtRecord.setTextColor(Color.parseColor("#333333"));
        mTxtRecord.setText("按住 说话");
        // 40 dp in pixels; at density 2 this gives 80 px left and right and 40 px top and bottom.
        int padding = (int) (40 * context.getResources().getDisplayMetrics().density);
        mTxtRecord.setPadding(padding, padding / 2, padding, padding / 2);
        addView(mTxtRecord, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTxtRecord.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        // Returning true on the press is what makes the view receive the following
                        // move and release events.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        //手指移出按钮上方则取消
                        isCancel = event.getY() < 0;
                        mTxtRecord.setText(isCancel ? "松开手指 取消发送" : "松开 发送");
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A system cancel always discards the take, even if the finger never left
                        // the button.
                        stopRecord(isCancel || event.getActionMasked() == MotionEvent.ACTION_CANCEL);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public void setRecorderCallBackListener(RecorderCallBackListener recorderCallBackListener) {
        mRecorderCallBackListener = recorderCallBackListener;
    }

    private void startRecord() {
        isCancel = false;
        mTxtRecord.setText("松开 发送");
        try {
            // The app's cache directory needs no storage permission.
            mVoiceFile = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".aac");
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs this order: source, then output format, then encoder and file,
            // then prepare and start; a different order throws IllegalStateException.
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Timing starts only after start() succeeds, so setup time is not counted in the
            // duration.
            mStartTime = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecord: " + e.getMessage());
            // After a failure the recorder is null, so the release that follows does nothing
            // except reset the button text.
            releaseRecorder();
        }
    }

    /**
     * @param cancel 取消时删除录音文件
     */
    private void stopRecord(boolean cancel) {
        mTxtRecord.setText("按住 说话");
        if (mMediaRecorder == null) {
            return;
        }
        long duration = System.currentTimeMillis() - mStartTime;
        boolean stopped = true;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured,
            // such as right after start; the take is then discarded.
            stopped = false;
        }
        releaseRecorder();
        // A 900 ms take is dropped as too short, while a 2700 ms take is sent as 2 seconds because
        // the division truncates.
        if (cancel || !stopped || duration < MIN_RECORD_TIME) {
            if (mVoiceFile != null) {
                mVoiceFile.delete();
            }
            return;
        }
        if (mRecorderCallBackListener != null) {
            mRecorderCallBackListener.onVoiceRecordComplete(mVoiceFile.getAbsolutePath(), (int) (duration / 1000));
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * 录音完成回调
     */
    public interface RecorderCallBackListener {
        /**
         * @param voiceFilePath   录音文件
         * @param voiceTimeLength 时长（秒）
         */
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
