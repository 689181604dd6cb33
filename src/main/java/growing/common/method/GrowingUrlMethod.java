/*
 * Builds request URLs for the picture-book store endpoints: listings, details, reading records,
 * shopping cart, orders, refunds and push registration. Each method takes the base address that
 * getApiUrl reads from the GlobalVariable singleton on every call and appends a path. Arguments
 * are filled in by String.format, with strings passed through Uri.encode and int paging bounds or
 * quantities written as decimals. Methods without arguments return base plus path. Two payment
 * paths sit under /alipay instead of /api, and registPushUrl points at /api/Push.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class GrowingUrlMethod {
    /**
     * 获取接口域名
     *
     * @return
     */
    private static String getApiUrl() {
        // Read fresh per call, so a base address changed at runtime applies to the next URL.
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * 获取限时折扣地址
     *
     * @return
     */
    public static String getLimitTimeListUrl() {
        // Base plus path, no query string.
        return getApiUrl() + "/api/Drawbook/GetLimitTimeList";
    }

    /***
     * 获取老师推荐地址
     * @return
     */
    public static String getTeacherRecommendUrl(String studentId, int startNum, int endNum) {
        // The student id is encoded, and startNum and endNum appear as decimals; for example 0 and
        // 19 give "startNum=0&endNum=19".
        return String
                .format(getApiUrl() + "/api/Drawbook/GetTeacherRecommend?studentId=%s&startNum=%s&endNum=%s", Uri.encode(studentId), startNum, endNum);
    }

    /**
     * 套系列表
     *
     * @param type 套类型
     * @param age  套年龄组
     * @return
     */
    public static String getAllDrawbookListUrl(String type, String age, String series, String name, String orderField, int startNum, int endNum) {
        // The five string filters are each encoded before the two int bounds. Slots are
        // positional, so arguments must keep the order type, age, series, name, orderField,
        // startNum, endNum.
        return String
                .format(getApiUrl() + "/api/Drawbook/GetAllDrawbookList?type=%s&age=%s&series=%s&name=%s&orderField=%s&startNum=%s&endNum=%s", Uri.encode(type), Uri.encode(age), Uri.encode(series), Uri.encode(name), Uri.encode(orderField), startNum, endNum);
    }

    /**
     * These three lookup URLs take no arguments and return base plus path.
     */
    public static String getAgeGroupForSelectUrl() {
        return getApiUrl() + "/api/Drawbook/GetAgeGroupForSelect";
    }

    public static String getBookTypeForSelectUrl() {
        return getApiUrl() + "/api/Drawbook/GetBookTypeForSelect";
    }

    public static String getSortFieldForSelectUrl() {
        return getApiUrl() + "/api/Drawbook/GetSortFieldForSelect";
    }

    /**
     * 获取绘本详情地址
     *
     * @param bookId
     * @return
     */
    public static String getDrawbookInfoUrl(String bookId) {
        // The path is GetDrawbookInfoById, and the book id is its only parameter.
        return String
                .format(getApiUrl() + "/api/Drawbook/GetDrawbookInfoById?bookId=%s", Uri.encode(bookId));
    }

    /**
     * 获取相似套地址
     *
     * @param bookId
     * @param startNum
     * @param endNum
     * @return
     */
    public static String getSimilarBookListUrl(String bookId, int startNum, int endNum) {
        // An encoded bookId is followed by the decimal paging bounds.
        return String
                .format(getApiUrl() + "/api/Drawbook/GetSimilarBookList?bookId=%s&startNum=%s&endNum=%s", Uri.encode(bookId), startNum, endNum);
    }

    /**
     * 套内单本地址
     *
     * @param bookId
     * @return
     */
    public static String getSuitSingleListUrl(String bookId) {
        // Keyed by the book id alone.
        return String
                .format(getApiUrl() + "/api/Drawbook/GetSuitSingleList?bookId=%s", Uri.encode(bookId));
    }

    /**
     * 获取阅读记录列表地址
     *
     * @param userId
     * @param startNum
     * @param endNum
     * @return
     */
    public static String getReadRecordListUrl(String userId, int startNum, int endNum) {
        // The user id is encoded, and the int bounds are written as decimals.
        return String
                .format(getApiUrl() + "/api/Drawbook/GetReadRecordList?userId=%s&startNum=%s&endNum=%s", Uri.encode(userId), startNum, endNum);
    }

    /**
     * 获取购物车地址
     *
     * @param userId
     * @return
     */
    public static String getShoppingCartUrl(String userId) {
        // The user id is the only parameter.
        return String
                .format(getApiUrl() + "/api/Drawbook/GetShoppingCart?userId=%s", Uri.encode(userId));
    }

    /**
     * 添加购物车地址
     *
     * @return
     */
    public static String addShoppingCartUrl() {
        // No query string.
        return getApiUrl() + "/api/Drawbook/AddShoppingCart";
    }

    /**
     * 加入购物车更改数量地址
     *
     * @param orderId 购物车id
     * @param bookNum 购书数量
     * @return
     */
    public static String updateShoppingNum(String orderId, int bookNum) {
        // bookNum is written as its decimal value with no range check; for example 3 gives
        // "bookNum=3".
        return String.format(getApiUrl() + "/api/Drawbook/UpdateShoppingNum?orderId=%s&bookNum=%s", Uri.encode(orderId), bookNum);
    }


    /**
     * 获取购买记录地址
     *
     * @param userId
     * @param startNum
     * @param endNum
     * @return
     */
    public static String getBuyOrderListUrl(String userId, int startNum, int endNum) {
        // Same shape as getReadRecordListUrl: encoded userId, then decimal startNum and endNum.
        return String
                .format(getApiUrl() + "/api/Drawbook/GetBuyOrderList?userId=%s&startNum=%s&endNum=%s", Uri.encode(userId), startNum, endNum);
    }

    /**
     * 获取书页地址
     *
     * @param bookId
     * @return
     */
    public static String getBookPageListUrl(String bookId) {
        // The book id is the only parameter.
        return String
                .format(getApiUrl() + "/api/Drawbook/GetBookPageList?bookId=%s", Uri.encode(bookId));
    }

    /***
     * 添加阅读记录地址
     */
    public static String addReadRecordUrl() {
        // No query string.
        return getApiUrl() + "/api/Drawbook/AddReadRecord";
    }

    /**
     * 删除购物车地址
     *
     * @return
     */
    public static String delShoppingCartUrl() {
        // Base plus path only.
        return getApiUrl() + "/api/Drawbook/DelShoppingCart";
    }

    /**
     * 支付绘本地址
     *
     * @return
     */
    public static String payDrawbookUrl() {
        // The path is under /alipay rather than /api.
        return getApiUrl() + "/alipay/paydrawbook";
    }

    /**
     * 支付成功去填写信息地址
     *
     * @return
     */
    public static String payStudentInfoUrl() {
        // Also under /alipay, not /api.
        return getApiUrl() + "/alipay/payinfoservice";
    }

    /**
     * 绘本申请退款地址
     *
     * @return
     */
    public static String applyRefundUrl() {
        // No query string.
        return getApiUrl() + "/api/Drawbook/ApplyRefund";
    }

    /***
     * 绘本确认收货地址
     */
    public static String confirmReceivedUrl() {
        // Base plus path only.
        return getApiUrl() + "/api/Drawbook/ConfirmReceived";
    }

    /***
     * 创建支付组
     */
    public static String createPayGroupNo() {
        // No query string.
        return getApiUrl() + "/api/Drawbook/CreatePayGroupNo";
    }

    /**
     * 直接购买
     *
     * @return
     */
    public static String buyDirect() {
        // Base plus path only.
        return getApiUrl() + "/api/Drawbook/BuyDirect";
    }

    /**
     * 注册推送
     *
     * @return
     */
    public static String registPushUrl() {
        // Unlike the rest of this class, the path is under /api/Push rather than /api/Drawbook.
        return getApiUrl() + "/api/Push/RegistPush";
    }
}
