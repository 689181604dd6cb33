/*
 * Groups the books of one order under a publisher, with order date, count, total price, status
 * code and name, waybill data, and a selection flag and count. It implements Serializable, so the
 * DrawbookOrderModel items in the book list must themselves be serializable for the whole object
 * to be written. getCountNum derives the number of entries from the list. BookNum and TotalPrice
 * are stored values that nothing here keeps in step with that list.
 */
package growing.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BuyOrderGroupModel implements Serializable {

    private static final long serialVersionUID = -8606244458660408935L;
    private String PublisherId;
    private String PublisherName;
    private String PublisherLogo;
    // 订单时间
    private String ShowDate;
    private int BookNum;
    private double TotalPrice;
    private int OrderStatus;
    private String OrderStatusName;
    // 物流单号
    private String WaybillNo;
    /**
     * BookList stays null until set, and the setter keeps the caller's list reference, so later
     * changes to that list show up here.
     */
    private ArrayList<DrawbookOrderModel> BookList;
    /**
     * IsSelect and SelectNum are separate fields with no link in code; setting one does not update
     * the other.
     */
    private boolean IsSelect;
    // 结算按钮选中的数量
    private int SelectNum;
    // 物流名称
    private String WaybillName;

    public void setPublisherId(String PublisherId) {
        this.PublisherId = PublisherId;
    }

    public String getPublisherId() {
        return this.PublisherId;
    }

    public void setPublisherName(String PublisherName) {
        this.PublisherName = PublisherName;
    }

    public String getPublisherName() {
        return this.PublisherName;
    }

    public void setPublisherLogo(String PublisherLogo) {
        this.PublisherLogo = PublisherLogo;
    }

    public String getPublisherLogo() {
        return this.PublisherLogo;
    }

    public void setShowDate(String ShowDate) {
        this.ShowDate = ShowDate;
    }

    public String getShowDate() {
        return this.ShowDate;
    }

    public void setBookNum(int BookNum) {
        this.BookNum = BookNum;
    }

    public int getBookNum() {
        return this.BookNum;
    }

    public void setTotalPrice(double TotalPrice) {
        this.TotalPrice = TotalPrice;
    }

    public double getTotalPrice() {
        return this.TotalPrice;
    }

    public void setOrderStatus(int OrderStatus) {
        this.OrderStatus = OrderStatus;
    }

    public int getOrderStatus() {
        return this.OrderStatus;
    }

    public void setOrderStatusName(String OrderStatusName) {
        this.OrderStatusName = OrderStatusName;
    }

    public String getOrderStatusName() {
        return this.OrderStatusName;
    }

    public void setWaybillNo(String WaybillNo) {
        this.WaybillNo = WaybillNo;
    }

    public String getWaybillNo() {
        return this.WaybillNo;
    }

    public ArrayList<DrawbookOrderModel> getBookList() {
        return BookList;
    }

    public void setBookList(ArrayList<DrawbookOrderModel> bookList) {
        BookList = bookList;
    }

    public boolean isIsSelect() {
        return IsSelect;
    }

    public void setIsSelect(boolean isSelect) {
        IsSelect = isSelect;
    }

    /**
     * Returns 0 when BookList is null instead of throwing, so callers need no null check; with
     * three books in the list it returns 3.
     */
    public int getCountNum() {
        return (BookList == null ? 0 : BookList.size());
    }

    public int getSelectNum() {
        return SelectNum;
    }

    public void setSelectNum(int selectNum) {
        SelectNum = selectNum;
    }

    public String getWaybillName() {
        return WaybillName;
    }

    public void setWaybillName(String waybillName) {
        WaybillName = waybillName;
    }

    /**
     * Static accessor that exposes the fixed serialization id; it returns the same constant for
     * every instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
