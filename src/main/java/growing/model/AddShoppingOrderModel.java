/*
 * Holds one order's user, book and student ids plus a purchase price and count. Each value is set
 * and read directly with no validation.
 */
package growing.model;

public class AddShoppingOrderModel {
    private String UserId;
    private String BookId;
    private String StudentId;
    /**
     * BuyPirce is a double, so prices such as 0.1 are held as binary approximations. An unset
     * price reads 0.0 and an unset BuyCount reads 0.
     */
    private double BuyPirce;
    private int BuyCount;

    public void setUserId(String value) {
        this.UserId = value;
    }

    public String getUserId() {
        return this.UserId;
    }

    public void setBookId(String value) {
        this.BookId = value;
    }

    public String getBookId() {
        return this.BookId;
    }

    public void setStudentId(String value) {
        this.StudentId = value;
    }

    public String getStudentId() {
        return this.StudentId;
    }

    public void setBuyPirce(double value) {
        this.BuyPirce = value;
    }

    public double getBuyPirce() {
        return this.BuyPirce;
    }

    public void setBuyCount(int value) {
        this.BuyCount = value;
    }

    public int getBuyCount() {
        return this.BuyCount;
    }

}
