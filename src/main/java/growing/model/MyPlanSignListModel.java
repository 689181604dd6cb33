/*
 * Holds one sign entry: id, text content, a first photo path with a photo count, a voice path with
 * its length, sign time, good and comment counts, and an IsGood flag.
 */
package growing.model;

public class MyPlanSignListModel {
    private String SignId;

    public String getSignId() {
        return SignId;
    }

    public void setSignId(String signId) {
        SignId = signId;
    }

    private String SignContent;

    public String getSignContent() {
        return SignContent;
    }

    public void setSignContent(String signContent) {
        SignContent = signContent;
    }

    /**
     * Only one photo path is stored, and PhotoNum is a separate count not derived from it. An
     * entry can report PhotoNum 4 while holding a single FirstPhoto.
     */
    private String FirstPhoto;

    public String getFirstPhoto() {
        return FirstPhoto;
    }

    public void setFirstPhoto(String firstPhoto) {
        FirstPhoto = firstPhoto;
    }

    private int PhotoNum;

    public int getPhotoNum() {
        return PhotoNum;
    }

    public void setPhotoNum(int photoNum) {
        PhotoNum = photoNum;
    }

    private String VoicePath;

    public String getVoicePath() {
        return VoicePath;
    }

    public void setVoicePath(String voicePath) {
        VoicePath = voicePath;
    }

    /**
     * VoiceSecond is a whole-number int, so a fractional length has to be rounded before it is
     * passed to setVoiceSecond.
     */
    private int VoiceSecond;

    public int getVoiceSecond() {
        return VoiceSecond;
    }

    public void setVoiceSecond(int voiceSecond) {
        VoiceSecond = voiceSecond;
    }

    /**
     * SignTime is kept as unparsed text.
     */
    private String SignTime;

    public String getSignTime() {
        return SignTime;
    }

    public void setSignTime(String signTime) {
        SignTime = signTime;
    }

    /**
     * GoodNum and CommentNum are stored totals. setIsGood does not touch GoodNum, so changing
     * IsGood locally leaves the count unchanged unless it is updated too.
     */
    private int GoodNum;

    public int getGoodNum() {
        return GoodNum;
    }

    public void setGoodNum(int goodNum) {
        GoodNum = goodNum;
    }

    private int CommentNum;

    public int getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(int commentNum) {
        CommentNum = commentNum;
    }
    private int IsGood;

    public int getIsGood() {
        return IsGood;
    }

    public void setIsGood(int isGood) {
        IsGood = isGood;
    }
}
