/*
 * Describes one line of a picture-book order: the order and book ids, the book name, cover and
 * intro, the price, a count and a selected flag.
 */
package growing.model;

/**
 * 绘本订单项
 */
public class DrawbookOrderModel {

    private String OrderId;
    private String DrawbookId;
    private String DrawbookName;
    private String CoverImg;
    private String Intro;
    /**
     * A double, so totals built from it carry binary rounding error; it reads 0.0 until set.
     */
    private double Price;
    private int BookNum;
    /**
     * A boolean defaulting to false; its getter is named getIsSelect rather than isIsSelect.
     */
    private boolean IsSelect;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    public String getDrawbookId() {
        return DrawbookId;
    }

    public void setDrawbookId(String DrawbookId) {
        this.DrawbookId = DrawbookId;
    }

    public String getDrawbookName() {
        return DrawbookName;
    }

    public void setDrawbookName(String DrawbookName) {
        this.DrawbookName = DrawbookName;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String CoverImg) {
        this.CoverImg = CoverImg;
    }

    public String getIntro() {
        return Intro;
    }

    public void setIntro(String Intro) {
        this.Intro = Intro;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public int getBookNum() {
        return BookNum;
    }

    public void setBookNum(int BookNum) {
        this.BookNum = BookNum;
    }

    public boolean getIsSelect() {
        return IsSelect;
    }

    public void setIsSelect(boolean IsSelect) {
        this.IsSelect = IsSelect;
    }
}
