package growing.common;

/**
 * Durations for display.
 */
public class TimeUtil {

    /**
     * Seconds as mm:ss, or HH:mm:ss from one hour on; 0 or less gives "00:00"
     */
    public static String secToTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour > 0) {
            return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
        }
        return unitFormat(minute) + ":" + unitFormat(second);
    }

    private static String unitFormat(int i) {
        return i >= 0 && i < 10 ? "0" + i : String.valueOf(i);
    }
}
