/*
 * Serializable bean of four String fields (add date, id, logo and name), each reached through a
 * plain getter and setter. Implementing Serializable is what lets an instance be put into an
 * Intent or Bundle extra and passed between screens.
 */
package growing.model;

import java.io.Serializable;

/**
 * 值日（首页传给值日详情）
 */
public class Duty implements Serializable {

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
