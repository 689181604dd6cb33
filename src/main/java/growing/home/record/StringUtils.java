/*
 * One static check that treats whitespace-only text as empty.
 */
package growing.home.record;

/**
 * 字符串判断
 */
public class StringUtils {

	/**
	 * null、空串或只有空白时为 true
	 */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.toString().trim().length() == 0;
	}
}
