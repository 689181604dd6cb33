package growing.common;

/**
 * Number text without trailing zeros: "12.50" gives "12.5", "3.00" gives "3".
 */
public class StrUtils {

    public static String replaceZero(String number) {
        if (number == null || number.indexOf('.') < 0) {
            return number;
        }
        return number.replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
