/*
 * Extension lookup that compares the last dot with the last slash or backslash.
 */
package esft.android;

/**
 * 传输用到的公共方法
 */
public class CommonFunction {

	/**
	 * 取文件的拓展名（含“.”），如 “a/b.jpg” 得 “.jpg”；没有拓展名或为 null 时得 “”。
	 */
	public static String GetExtensionName(String iFileName) {
		if (iFileName == null) {
			return "";
		}
		int dot = iFileName.lastIndexOf('.');
		int slash = Math.max(iFileName.lastIndexOf('/'), iFileName.lastIndexOf('\\'));
		// Covers both a name with no dot and a dot that is only in a folder name: "a.b/c" gives no
		// extension.
		if (dot <= slash) {
			return "";
		}
		return iFileName.substring(dot);
	}
}
