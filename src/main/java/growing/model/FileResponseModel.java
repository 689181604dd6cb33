/*
 * Holds the result of a file operation: a success flag, a start offset, a message, a thumbnail
 * path, and a local voice file path with its timer value.
 */
package growing.model;

public class FileResponseModel {
    private boolean IsSuccess;

    /**
     * The getter is named isIsSuccess because the field itself starts with Is. A new instance
     * reports false until setIsSuccess(true) is called.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }
    /**
     * StartOffset starts at 0. Because it is an int, it cannot hold offsets beyond
     * Integer.MAX_VALUE.
     */
    private int StartOffset;

    public int getStartOffset() {
        return StartOffset;
    }

    public void setStartOffset(int startOffset) {
        StartOffset = startOffset;
    }
    private String Msg;

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }
    private String ThumbnailPath;

    public String getThumbnailPath() {
        return ThumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        ThumbnailPath = thumbnailPath;
    }
    private String voiceLocalPath;

    public String getVoiceLocalPath() {
        return voiceLocalPath;
    }

    public void setVoiceLocalPath(String voiceLocalPath) {
        this.voiceLocalPath = voiceLocalPath;
    }
    /**
     * voiceLocalTimer is a plain int that starts at 0, and no unit is enforced here.
     */
    private int voiceLocalTimer;

    public int getVoiceLocalTimer() {
        return voiceLocalTimer;
    }

    public void setVoiceLocalTimer(int voiceLocalTimer) {
        this.voiceLocalTimer = voiceLocalTimer;
    }
}
