/*
 * Carries the values of one sign record as plain mutable fields: string ids, text content, a voice
 * path with its length in seconds, and a list of photo paths. Callers fill it through setters and
 * read it back through getters. Nothing is validated, so strings that are never set stay null and
 * VoiceSecond stays 0.
 */
package growing.model;

import java.util.ArrayList;

public class AddPlanSignModel {
    private String SignId;
    private String ClassPlanId;
    private String StudentId;
    private String SignContent;
    private String VoicePath;
    private ArrayList<String> PhotoPathList;
    private int VoiceSecond;
    private String AdderId;

    public void setSignId(String value) {
        this.SignId = value;
    }

    public String getSignId() {
        return this.SignId;
    }

    public void setClassPlanId(String value) {
        this.ClassPlanId = value;
    }

    public String getClassPlanId() {
        return this.ClassPlanId;
    }

    public void setStudentId(String value) {
        this.StudentId = value;
    }

    public String getStudentId() {
        return this.StudentId;
    }

    public void setSignContent(String value) {
        this.SignContent = value;
    }

    public String getSignContent() {
        return this.SignContent;
    }

    public void setVoicePath(String value) {
        this.VoicePath = value;
    }

    public String getVoicePath() {
        return this.VoicePath;
    }

    public void setVoiceSecond(int value) {
        this.VoiceSecond = value;
    }

    public int getVoiceSecond() {
        return this.VoiceSecond;
    }

    /**
     * setString and getString are the only accessors for PhotoPathList. The list reference is
     * stored as given rather than copied, so later edits to the caller's list show through
     * getString, and null is accepted.
     */
    public void setString(ArrayList<String> value) {
        this.PhotoPathList = value;
    }

    public ArrayList<String> getString() {
        return this.PhotoPathList;
    }

    public void setAdderId(String value) {
        this.AdderId = value;
    }

    public String getAdderId() {
        return this.AdderId;
    }

}
