/*
 * Read-only voice clip attached to a leave note: its id, file path, length and a playback flag.
 */
package growing.check_in_out_duty.mvp.model;

/**
 * 老师回复的语音；voicePlay 为是否正在播放。
 */
public class TeacherAudioModel {

    private String Id;
    private String FilePath;
    /**
     * Clip length in seconds; 0 when not set.
     */
    private int FileSecond;
    private boolean voicePlay;

    public String getId() {
        return Id;
    }

    public String getFilePath() {
        return FilePath;
    }

    public int getFileSecond() {
        return FileSecond;
    }

    public boolean isVoicePlay() {
        return voicePlay;
    }
}
