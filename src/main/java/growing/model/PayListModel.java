/*
 * Records one payment line for a class semester: whether it is paid, the amount and method, the
 * covered date span and a note. It uses plain fields with getters and setters. Unlike
 * NewsListModel in this package, it does not implement Serializable.
 */
package growing.model;

public class PayListModel {
    /**
     * PayId : 57003de827677e16bcde3d5c
     * ClassSemesterName : 2015-2016第一学期（含中途休息3个月）
     * IsPay : 1
     * PayAmount : 1000
     * PayType : 现金
     * StartDate : 2015-09-01 00:00:00
     * EndDate : 2016-06-30 00:00:00
     * PayDate : 2016-04-01 17:48:41
     * Note : 4.1号家长已缴费
     */

    private String PayId;
    private String ClassSemesterName;
    /**
     * IsPay is a plain int; the sample holds 1, and nothing here limits the range.
     */
    private int IsPay;
    /**
     * PayAmount is a whole int, so it cannot hold a fractional amount. PayServiceModel keeps its
     * Amount as a double instead.
     */
    private int PayAmount;
    private String PayType;
    /**
     * StartDate, EndDate and PayDate are text in the sample's date-time shape. Comparing them
     * needs parsing, and nothing here checks that EndDate follows StartDate.
     */
    private String StartDate;
    private String EndDate;
    private String PayDate;
    private String Note;

    public void setPayId(String PayId) {
        this.PayId = PayId;
    }

    public String getPayId() {
        return this.PayId;
    }

    public void setClassSemesterName(String ClassSemesterName) {
        this.ClassSemesterName = ClassSemesterName;
    }

    public String getClassSemesterName() {
        return this.ClassSemesterName;
    }

    public void setIsPay(int IsPay) {
        this.IsPay = IsPay;
    }

    public int getIsPay() {
        return this.IsPay;
    }

    public void setPayAmount(int PayAmount) {
        this.PayAmount = PayAmount;
    }

    public int getPayAmount() {
        return this.PayAmount;
    }

    public void setPayType(String PayType) {
        this.PayType = PayType;
    }

    public String getPayType() {
        return this.PayType;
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

    public void setPayDate(String PayDate) {
        this.PayDate = PayDate;
    }

    public String getPayDate() {
        return this.PayDate;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public String getNote() {
        return this.Note;
    }
}
