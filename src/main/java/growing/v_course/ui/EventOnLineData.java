/*
 * Event that carries one type string; the nested annotation groups the two known type values as
 * String constants.
 */
package growing.v_course.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EventOnLineData {

    private String type;

    public String getType() {
        return type;
    }

    public EventOnLineData(String type) {
        this.type = type;
    }

    /**
     * SOURCE retention drops the annotation at compile time, but its constants remain usable in
     * code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface eventOnLineType {
        String LE_LINK_SUCCESS = "LE_LINK_SUCCESS";
        String CHANGE_VIDEO_STUDY = "CHANGE_VIDEO_STUDY";
    }

}
