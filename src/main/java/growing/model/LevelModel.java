/*
 * Serializable level entry with an id, a numeric Level, a LevelName, a FieldId and an
 * AppraiseItemId, plus an isSel selection flag.
 */
package growing.model;

import java.io.Serializable;

public class LevelModel implements Serializable {
    /**
     * isSel follows the boolean accessor style, with isSel() and setSel(), and starts as false. It
     * is not transient, so serialization writes it too.
     */
    private boolean isSel;

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    private String Id;

    /**
     * Level is an int that starts at 0, and LevelName is stored separately, so the two are never
     * checked against each other.
     */
    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    private int Level;

    public String getLevelName() {
        return LevelName;
    }

    public void setLevelName(String levelName) {
        LevelName = levelName;
    }

    private String LevelName;

    public String getFieldId() {
        return FieldId;
    }

    public void setFieldId(String fieldId) {
        FieldId = fieldId;
    }

    private String FieldId;

    public String getAppraiseItemId() {
        return AppraiseItemId;
    }

    public void setAppraiseItemId(String appraiseItemId) {
        AppraiseItemId = appraiseItemId;
    }

    private String AppraiseItemId;
}
