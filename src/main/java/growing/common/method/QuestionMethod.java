/*
 * Builds request URLs for the question-and-answer endpoints: paged question and answer lists,
 * question detail, and add, delete and collection actions. Unlike the other builders, index
 * arguments are first turned into strings with "" + n and then passed through Uri.encode. Encoding
 * leaves digits and a minus sign unchanged, so the result matches plain %s formatting. The base
 * URL is read from the global singleton each time a method runs.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class QuestionMethod {
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * For example, studentId "s1" with startNum 0 and endNum 9 gives
     * .../GetLastQuestionList?studentId=s1&startNum=0&endNum=9.
     */
    public static String getLastQuestionList(String studentId, int startNum, int endNum) {
        final String url = "/api/Question/GetLastQuestionList?studentId=%s&startNum=%s&endNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId), Uri.encode("" + startNum), Uri.encode("" + endNum));
    }

    /**
     * The setPost methods only build URLs; this one and setPostAddQuestionAnswer carry no query
     * parameters.
     */
    public static String setPostAddQuestion() {
        final String url = "/api/Question/AddQuestion";
        return getApiUrl() + url;
    }

    public static String setPostAddQuestionAnswer() {
        final String url = "/api/Question/AddQuestionAnswer";
        return getApiUrl() + url;
    }

    /**
     * The only list here that is not tied to a user or student; just the index range is sent.
     */
    public static String getSelectedQuestionList(int startNum, int endNum) {
        final String url = "/api/Question/GetSelectedQuestionList?startNum=%s&endNum=%s";
        return String.format(getApiUrl() + url, Uri.encode("" + startNum), Uri.encode("" + endNum));
    }

    public static String getMyQuestionList(String userId, int startNum, int endNum) {
        final String url = "/api/Question/GetMyQuestionList?userId=%s&startNum=%s&endNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode("" + startNum), Uri.encode("" + endNum));
    }

    public static String getAnswerQuestionList(String userId, int startNum, int endNum) {
        final String url = "/api/Question/GetAnswerQuestionList?userId=%s&startNum=%s&endNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode("" + startNum), Uri.encode("" + endNum));
    }

    public static String getCollectionQuestionList(String userId, int startNum, int endNum) {
        final String url = "/api/Question/GetCollectionQuestionList?userId=%s&startNum=%s&endNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode("" + startNum), Uri.encode("" + endNum));
    }

    public static String getQuestionInfo(String questionId, String userId) {
        final String url = "/api/Question/GetQuestionInfo?questionId=%s&userId=%s";
        return String.format(getApiUrl() + url, Uri.encode(questionId), Uri.encode(userId));
    }

    /**
     * Four placeholders are filled in order: questionId, userId, then the escaped startNum and
     * endNum.
     */
    public static String getQuestionAnswerList(String questionId, String userId, int startNum, int endNum) {
        final String url = "/api/Question/GetQuestionAnswerList?questionId=%s&userId=%s&startNum=%s&endNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(questionId), Uri.encode(userId), Uri.encode("" + startNum), Uri.encode("" + endNum));
    }

    /**
     * The delete and collection actions carry their ids in the query string, each one escaped.
     */
    public static String setPostDelQuestion(String questionId) {
        final String url = "/api/Question/DelQuestion?questionId=%s";
        return String.format(getApiUrl() + url, Uri.encode(questionId));
    }

    public static String setPostDelAnswer(String answerId) {
        final String url = "/api/Question/DelAnswer?answerId=%s";
        return String.format(getApiUrl() + url, Uri.encode(answerId));
    }

    /**
     * The add and delete collection endpoints take the same questionId and userId pair, in the
     * same order.
     */
    public static String setPostAddQuestionCollection(String questionId, String userId) {
        final String url = "/api/Question/AddQuestionCollection?questionId=%s&userId=%s";
        return String.format(getApiUrl() + url, Uri.encode(questionId), Uri.encode(userId));
    }

    public static String setPostDelQuestionCollection(String questionId, String userId) {
        final String url = "/api/Question/DelQuestionCollection?questionId=%s&userId=%s";
        return String.format(getApiUrl() + url, Uri.encode(questionId), Uri.encode(userId));
    }
}
