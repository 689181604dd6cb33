/*
 * Describes one picture book for sale: its id, name, cover image, three prices, two int flags and
 * a count.
 */
package growing.model;

/**
 * 绘本
 */
public class DrawbookModel {

    private String BookId;
    private String BookName;
    private String CoverImg;
    /**
     * The prices are doubles, so sums carry binary rounding error; for example, 0.1 + 0.2 gives
     * 0.30000000000000004. All three read 0.0 until set.
     */
    private double OriginalPrice;
    private double DiscountPrice;
    private double SpecialPrice;
    /**
     * IsSpecialPrice and IsSuit are ints that read 0 until set; this class does not decide which
     * price applies.
     */
    private int IsSpecialPrice;
    private int IsSuit;
    /**
     * BookNum is an int count that reads 0 when unset.
     */
    private int BookNum;

    public String getBookId() {
        return BookId;
    }

    public void setBookId(String BookId) {
        this.BookId = BookId;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String BookName) {
        this.BookName = BookName;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String CoverImg) {
        this.CoverImg = CoverImg;
    }

    public double getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(double OriginalPrice) {
        this.OriginalPrice = OriginalPrice;
    }

    public double getDiscountPrice() {
        return DiscountPrice;
    }

    public void setDiscountPrice(double DiscountPrice) {
        this.DiscountPrice = DiscountPrice;
    }

    public double getSpecialPrice() {
        return SpecialPrice;
    }

    public void setSpecialPrice(double SpecialPrice) {
        this.SpecialPrice = SpecialPrice;
    }

    public int getIsSpecialPrice() {
        return IsSpecialPrice;
    }

    public void setIsSpecialPrice(int IsSpecialPrice) {
        this.IsSpecialPrice = IsSpecialPrice;
    }

    public int getIsSuit() {
        return IsSuit;
    }

    public void setIsSuit(int IsSuit) {
        this.IsSuit = IsSuit;
    }

    public int getBookNum() {
        return BookNum;
    }

    public void setBookNum(int BookNum) {
        this.BookNum = BookNum;
    }
}
