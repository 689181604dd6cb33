/*
 * Builds survey API addresses by appending fixed paths and query strings to the API base, read
 * from GlobalVariable on every call so a changed base takes effect on the next request.
 */
package growing.questionnaire.mvp;

import android.net.Uri;

import growing.common.GlobalVariable;

/**
 * 调查问卷接口地址
 */
public class QuestionMethod {
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    //问卷列表
    public static String getSurveyList(String studentId, int startIndex, int endIndex) {
        final String url = "/api/Survey/GetSurveyList?studentId=%s&startIndex=%s&endIndex=%s";
        // String ids are escaped with Uri.encode so characters such as & or spaces stay inside
        // their parameter; the int bounds are formatted as decimal text.
        return String.format(getApiUrl() + url, Uri.encode(studentId), startIndex, endIndex);
    }

    //问卷详情
    public static String getSurveyDetail(String surveyId, String classId, String userId, String studentId) {
        final String url = "/api/Survey/GetSurveyDetail?surveyId=%s&classId=%s&userId=%s&studentId=%s";
        return String.format(getApiUrl() + url, Uri.encode(surveyId), Uri.encode(classId), Uri.encode(userId), Uri.encode(studentId));
    }

    //提交答卷
    public static String postAnswerSurvey() {
        return getApiUrl() + "/api/Survey/AnswerSurvey";
    }

    //修改答卷
    public static String postUpdateSurveyAnswer() {
        return getApiUrl() + "/api/Survey/UpdateSurveyAnswer";
    }
}
