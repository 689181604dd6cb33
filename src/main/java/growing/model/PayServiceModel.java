/*
 * Describes a payable service for a student as plain fields with getters and setters and no logic.
 * It holds the student, class, product and school names, a semester id, the service period, an
 * amount and a payment status.
 */
package growing.model;

public class PayServiceModel {
    /**
     * StudentName :
     * ClassName :
     * ProductName :
     * SchoolName :
     * SemsterId : 5e2abba8-3a76-4f07-8ea8-5de85f5e475d
     * StartDate : 2016-01-30 00:00:00
     * EndDate : 2016-06-30 00:00:00
     * Amount : 8000
     * PayStatus : 0
     */

    private String StudentName;
    private String ClassName;
    private String ProductName;
    private String SchoolName;
    /**
     * The spelling SemsterId is shared by the field, the sample key and both accessors, so callers
     * must use it as written.
     */
    private String SemsterId;
    private String StartDate;
    private String EndDate;
    /**
     * Amount is a double, so a sample value such as 8000 is held and printed as 8000.0, unlike the
     * int PayAmount in PayListModel.
     */
    private double Amount;
    /**
     * PayStatus is an int with no range check; the sample holds 0.
     */
    private int PayStatus;

    public void setStudentName(String StudentName) {
        this.StudentName = StudentName;
    }

    public String getStudentName() {
        return this.StudentName;
    }

    public void setClassName(String ClassName) {
        this.ClassName = ClassName;
    }

    public String getClassName() {
        return this.ClassName;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public String getProductName() {
        return this.ProductName;
    }

    public void setSchoolName(String SchoolName) {
        this.SchoolName = SchoolName;
    }

    public String getSchoolName() {
        return this.SchoolName;
    }

    public void setSemsterId(String SemsterId) {
        this.SemsterId = SemsterId;
    }

    public String getSemsterId() {
        return this.SemsterId;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public String getStartDate() {
        return this.StartDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public String getEndDate() {
        return this.EndDate;
    }

    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    public double getAmount() {
        return this.Amount;
    }

    public void setPayStatus(int PayStatus) {
        this.PayStatus = PayStatus;
    }

    public int getPayStatus() {
        return this.PayStatus;
    }
}
