/*
 * Holds a user id, a student id, a CodeId and a Code as Strings with plain getters and setters;
 * nothing checks that they are present or consistent.
 */
package growing.model;

/**
 * 绑定手机model类
 */
public class BindUserPhoneModel {
    // 用户id
    private String UserId;
    // 学生id
    private String StudentId;
    /**
     * CodeId and Code stay null until their setters are called.
     */
    private String CodeId;
    private String Code;

    public void setCodeId(String codeId) {
        CodeId = codeId;
    }

    public String getCodeId() {
        return CodeId;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getCode() {
        return Code;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public String getStudentId() {
        return StudentId;
    }

}
