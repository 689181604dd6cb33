/*
 * Same four String fields and plain accessors as Duty, with no conversion between the two classes.
 * Because it does not implement Serializable, it cannot be put into a Bundle as a Serializable
 * extra the way Duty can.
 */
package growing.model;

/**
 * 学生当天的值日 (GetSingleStudentSituation 的 Duty)
 */
public class DutyModel {

    private String AddDate;
    private String DutyId;
    private String DutyLogo;
    private String DutyName;

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }

    public String getDutyId() {
        return DutyId;
    }

    public void setDutyId(String DutyId) {
        this.DutyId = DutyId;
    }

    public String getDutyLogo() {
        return DutyLogo;
    }

    public void setDutyLogo(String DutyLogo) {
        this.DutyLogo = DutyLogo;
    }

    public String getDutyName() {
        return DutyName;
    }

    public void setDutyName(String DutyName) {
        this.DutyName = DutyName;
    }
}
