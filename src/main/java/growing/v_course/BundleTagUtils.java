/*
 * Holds the lesson type and lesson id key strings.
 */
package growing.v_course;

public final class BundleTagUtils {
    private BundleTagUtils() {
    }

    public static final String LESSON_TYPE = "lesson_type";
    public static final String LESSON_ID   = "lesson_id";
}
