/*
 * Carries a comment or reply on a plan sign-in: the comment and sign ids, the text, the student
 * and user behind it, a parent id, a reply user name, and a voice clip given by its path and
 * length.
 */
package growing.model;

/**
 * 计划打卡评论/回复
 */
public class AddPlanSignCommentModel {

    private String CommentId;
    private String Content;
    private String SignId;
    private String StudentId;
    private String UserId;
    /**
     * ParentId and ReplayUsername sit beside the other comment fields; this class does not check
     * that they are set together.
     */
    private String ParentId;
    private String ReplayUsername;
    private String VoicePath;
    /**
     * An int, so the clip length is held in whole units. It reads 0 until set, and nothing here
     * links it to VoicePath.
     */
    private int VoiceSecond;

    public String getCommentId() {
        return CommentId;
    }

    public void setCommentId(String CommentId) {
        this.CommentId = CommentId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getSignId() {
        return SignId;
    }

    public void setSignId(String SignId) {
        this.SignId = SignId;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String ParentId) {
        this.ParentId = ParentId;
    }

    public String getReplayUsername() {
        return ReplayUsername;
    }

    public void setReplayUsername(String ReplayUsername) {
        this.ReplayUsername = ReplayUsername;
    }

    public String getVoicePath() {
        return VoicePath;
    }

    public void setVoicePath(String VoicePath) {
        this.VoicePath = VoicePath;
    }

    public int getVoiceSecond() {
        return VoiceSecond;
    }

    public void setVoiceSecond(int VoiceSecond) {
        this.VoiceSecond = VoiceSecond;
    }
}
