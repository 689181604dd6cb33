package growing.common;

/**
 * File extension of a name or path, without the dot ("a/b.jpg" gives "jpg"); "" when there is none.
 */
public class GetExtensionName {

    public static String getExtensionName(String filename) {
        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            int slash = filename.lastIndexOf('/');
            if (dot > -1 && dot > slash && dot < filename.length() - 1) {
                return filename.substring(dot + 1);
            }
        }
        return "";
    }
}
