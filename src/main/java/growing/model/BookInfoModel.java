/*
 * Holds a book's catalogue and pricing data: id, name, banner, IsSuit and SuitNum, intro,
 * publisher, series, author, counts and four prices. No method computes a price, and the getters
 * return exactly what was set. Choosing among Price, SpecialPrice, DiscountPrice and
 * VIPDiscountPrice is left to the caller, and IsSpecialPrice is the only flag held here.
 */
package growing.model;

import java.io.Serializable;

public class BookInfoModel implements Serializable {

    /**
     * Deserialization rejects a stream whose stored id differs from this value.
     */
    private static final long serialVersionUID = -3982688097426422051L;
    private String BookId;
    private String BookName;
    private String Banner;
    private int IsSuit;
    private int SuitNum;
    private String Intro;
    private String Publisher;
    /**
     * Prices are doubles, so binary rounding applies: 0.1 + 0.2 gives 0.30000000000000004, and
     * sums of prices may need rounding before display.
     */
    private double Price;
    /**
     * SpecialPrice is stored whatever IsSpecialPrice holds, so a nonzero SpecialPrice can sit
     * beside an IsSpecialPrice of 0.
     */
    private int IsSpecialPrice;
    private double SpecialPrice;
    // 原书的值
    private String SeriesName;
    private String Author;
    private int ViewNum;
    private int BuyNum;

    /**
     * Both discount prices default to 0.0 until set, and that default cannot be told apart from a
     * real zero price.
     */
    private double VIPDiscountPrice;
    private double DiscountPrice;

    public void setBookId(String BookId) {
        this.BookId = BookId;
    }

    public String getBookId() {
        return BookId;
    }

    public void setBookName(String BookName) {
        this.BookName = BookName;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBanner(String Banner) {
        this.Banner = Banner;
    }

    public String getBanner() {
        return Banner;
    }

    public void setIsSuit(int IsSuit) {
        this.IsSuit = IsSuit;
    }

    public int getIsSuit() {
        return IsSuit;
    }

    public void setSuitNum(int SuitNum) {
        this.SuitNum = SuitNum;
    }

    public int getSuitNum() {
        return SuitNum;
    }

    public void setIntro(String Intro) {
        this.Intro = Intro;
    }

    public String getIntro() {
        return Intro;
    }

    public void setVIPDiscountPrice(double VIPDiscountPrice) {
        this.VIPDiscountPrice = VIPDiscountPrice;
    }

    public double getVIPDiscountPrice() {
        return VIPDiscountPrice;
    }

    public void setDiscountPrice(double DiscountPrice) {
        this.DiscountPrice = DiscountPrice;
    }

    public double getDiscountPrice() {
        return DiscountPrice;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public double getPrice() {
        return Price;
    }

    public void setIsSpecialPrice(int IsSpecialPrice) {
        this.IsSpecialPrice = IsSpecialPrice;
    }

    public int getIsSpecialPrice() {
        return IsSpecialPrice;
    }

    public void setSpecialPrice(double SpecialPrice) {
        this.SpecialPrice = SpecialPrice;
    }

    public double getSpecialPrice() {
        return SpecialPrice;
    }

    public void setPublisher(String Publisher) {
        this.Publisher = Publisher;
    }

    public String getPublisher() {
        return Publisher;
    }

    public void setSeriesName(String SeriesName) {
        this.SeriesName = SeriesName;
    }

    public String getSeriesName() {
        return SeriesName;
    }

    public void setAuthor(String Author) {
        this.Author = Author;
    }

    public String getAuthor() {
        return Author;
    }

    public void setViewNum(int ViewNum) {
        this.ViewNum = ViewNum;
    }

    public int getViewNum() {
        return ViewNum;
    }

    public void setBuyNum(int BuyNum) {
        this.BuyNum = BuyNum;
    }

    public int getBuyNum() {
        return BuyNum;
    }

}
