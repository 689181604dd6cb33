/*
 * Builds the URLs for the letter web API, each prefixed with the base address held by
 * GlobalVariable. Query parameters are percent-encoded with Uri.encode and substituted through
 * String.format. The add and update URLs take no parameters.
 */
package growing.parentaldiary.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class ParentalDiaryMethod {

    /**
     * Read on every call, so a change to the global base address applies to URLs built afterwards.
     */
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    public static String getLetterList(String userId, String studentId, String startNum, String endNum) {
        // Each argument is encoded first, so a value such as "a b&c" becomes "a%20b%26c" and
        // cannot split the query string.
        return String.format(getApiUrl() + "/api/Letter/GetLetterList?userId=%s&studentId=%s&startNum=%s&endNum=%s", Uri.encode(userId)
                , Uri.encode(studentId), Uri.encode(startNum), Uri.encode(endNum));
    }

    public static String postAddLetter() {
        return getApiUrl() + "/api/Letter/AddLetter";
    }

    public static String postUpdateLetter() {
        return getApiUrl() + "/api/Letter/UpdateLetter";
    }

    public static String postDelLetter(String letterId) {
        return String.format(getApiUrl() + "/api/Letter/DelLetter?letterId=%s",Uri.encode(letterId));
    }

    public static String getLetterInfo(String userId, String letterId) {
        return String.format(getApiUrl() + "/api/Letter/GetLetterInfo?userId=%s&letterId=%s", Uri.encode(userId)
                , Uri.encode(letterId));
    }

    public static String getLetterInfoForUpdate(String letterId) {
        return String.format(getApiUrl() + "/api/Letter/GetLetterInfoForUpdate?letterId=%s", Uri.encode(letterId));
    }


}
