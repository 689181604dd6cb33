/*
 * Holds a child's id, sex and birthday as plain strings, set through the full constructor or the
 * setters, for a student-info update. The class does no validation or conversion, so values such
 * as "1" or "2018-02-25" are kept exactly as given.
 */
package growing.babycenter.model;

/**
 * 修改小孩性别以及生日
 */
public class UpdateStduentModel {

    /*------------------------------------成员变量---------------------*/
    /**
     * StudentId : b256d380-7593-4917-8a4f-aa925b6d6931
     * Sex : 1
     * Birthday : 2018-02-25
     */
    private String StudentId;

    /**
     * This is stored as text, as in the sample Sex : 1 above, not as a number or an enum.
     */
    private String Sex;

    private String Birthday;
    /*------------------------------------实体相关操作begin---------------------*/
    public UpdateStduentModel(String StudentId, String Sex, String Birthday){
        this.StudentId = StudentId;
        this.Sex = Sex;
        this.Birthday = Birthday;
    }

    /**
     * The empty constructor leaves all three fields null until the setters fill them.
     */
    public UpdateStduentModel(){}
    /*---------------------------------------------get--set-begin------------------*/

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }
    /*---------------------------------------------get--set-end-------------------*/
}
