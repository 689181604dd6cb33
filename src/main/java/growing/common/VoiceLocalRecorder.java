package growing.common;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Voice recording for check-ins and comments: AMR files in 在成长/voice/. While recording, the
 * microphone level (0..13) is sent to the handler given to the constructor ten times a second.
 * stopRecoding returns the length in seconds; 0 for a recording under one second (it is deleted),
 * 401 when no file was written (no recording permission).
 */
public class VoiceLocalRecorder {

    public static final int FILE_INVALID = 401;

    private final Handler micImageHandler;
    private volatile MediaRecorder recorder;
    private volatile boolean isRecording;
    private long startTime;
    private String voiceFilePath;
    private String voiceFileName;

    public VoiceLocalRecorder() {
        this(null);
    }

    public VoiceLocalRecorder(Handler micImageHandler) {
        this.micImageHandler = micImageHandler;
    }

    /**
     * Starts a new recording; an earlier one that was not stopped is discarded
     *
     * @return the file being recorded
     */
    public String startRecording(Context context) throws IOException {
        discardRecording();
        File folder = new File(Environment.getExternalStorageDirectory(), "在成长/voice");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        voiceFileName = UUID.randomUUID().toString() + ".amr";
        voiceFilePath = new File(folder, voiceFileName).getAbsolutePath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(64);
        recorder.setOutputFile(voiceFilePath);
        recorder.prepare();
        recorder.start();
        isRecording = true;
        startTime = SystemClock.elapsedRealtime();
        if (micImageHandler != null) {
            final MediaRecorder current = recorder;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isRecording && recorder == current) {
                        try {
                            micImageHandler.sendEmptyMessage(current.getMaxAmplitude() * 13 / 0x7FFF);
                            Thread.sleep(100);
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            }).start();
        }
        return voiceFilePath;
    }

    /**
     * Stops and keeps the recording
     *
     * @return its length in seconds, 0 when under one second, FILE_INVALID when nothing was written
     */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        isRecording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        File file = voiceFilePath == null ? null : new File(voiceFilePath);
        if (file == null || !file.exists() || !file.isFile()) {
            return FILE_INVALID;
        }
        if (file.length() == 0) {
            file.delete();
            return FILE_INVALID;
        }
        int seconds = (int) (SystemClock.elapsedRealtime() - startTime) / 1000;
        if (seconds < 1) {
            file.delete();
            return 0;
        }
        return seconds;
    }

    /**
     * Stops a running recording and deletes it
     */
    public void discardRecording() {
        if (recorder != null) {
            isRecording = false;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
            delRecording();
        }
    }

    /**
     * Deletes the last recording's file
     */
    public void delRecording() {
        if (voiceFilePath != null) {
            new File(voiceFilePath).delete();
        }
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }
}
