/*
 * Builds request URLs for the student endpoints. Each method appends a fixed path to the base URL
 * read from GlobalVariable. Each query value is percent-encoded with Uri.encode, so "a b&c"
 * becomes "a%20b%26c" and stays inside its own parameter.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class StudentMethod {

    /**
     * Reads the base URL on every call, so a change to the global setting applies to the next URL
     * built.
     */
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }


    //更新学生信息
    public static String setPostUpdateStudentInfo() {
        return getApiUrl() + "/api/Student/UpdateStudentInfo";
    }
    // 根据学生ID获取家长信息
    public static String getParentByStudent(String studentid) {
        return String.format(getApiUrl() + "/api/Student/GetParentByStudent?studentId=%s", Uri.encode(studentid));
    }
    // 更新学生头像
    public static String postUpdateStudentPhoto() {
        return getApiUrl() + "/api/Student/UpdateStudentPhoto";
    }
    // 修改宝贝在家长端的名字
    public static String setPostUpdateRelationName(String userId, String studentId, String relationName) {
        // The three values are encoded separately, so a relation name containing spaces or &
        // cannot spill into another parameter.
        return String.format(getApiUrl() + "/api/Student/UpdateRelationName?userId=%s&studentId=%s&relationName=%s", Uri.encode(userId), Uri.encode(studentId), Uri.encode(relationName));
    }

    /**
     * 添加家庭成员
     */
    public static String addRelation() {
        return getApiUrl() + "/api/Student/AddRelation";
    }

    /**
     * 删除家庭成员
     */
    public static String delRelation(String relationId) {
        return String.format(getApiUrl() + "/api/Student/DelRelation?relationId=%s" , Uri.encode(relationId));
    }
}
