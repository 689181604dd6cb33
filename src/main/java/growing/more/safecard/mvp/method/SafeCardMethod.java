package growing.more.safecard.mvp.method;

import android.net.Uri;

import growing.common.GlobalVariable;

/**
 * 接送卡接口地址
 */
public class SafeCardMethod {
    /**
     * 获取接口域名
     *
     * @return
     */
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * 获取孩子的接送卡信息
     *
     * @param userId    用户ID
     * @param studentId 孩子ID
     * @return
     */
    public static String getCardInfo(String userId, String studentId) {
        return String.format(getApiUrl() + "/api/SafeCard/GetCardInfo?userId=%s&studentId=%s",
                Uri.encode(userId), Uri.encode(studentId));
    }

    /**
     * 获取孩子接送卡绑定的家长列表
     *
     * @param studentId 孩子ID
     * @return
     */
    public static String getBindCardListByStudent(String studentId) {
        return String.format(getApiUrl() + "/api/SafeCard/GetBindCardListByStudent?studentId=%s",
                Uri.encode(studentId));
    }

    /**
     * 解绑接送卡
     *
     * @param cardId 卡ID
     * @return
     */
    public static String postUnBindCard(String cardId) {
        return String.format(getApiUrl() + "/api/SafeCard/UnBindCard?cardId=%s",
                Uri.encode(cardId));
    }

    /**
     * 获取办卡（补卡）的支付信息
     *
     * @param studentId 孩子ID
     * @param userId    用户ID
     * @return
     */
    public static String getPayInfoForApplyCard(String studentId, String userId) {
        return String.format(getApiUrl() + "/api/PayService/GetPayInfoForApplyCard?studentId=%s&userId=%s",
                Uri.encode(studentId), Uri.encode(userId));
    }

    /**
     * 生成办卡订单
     *
     * @param studentId 孩子ID
     * @param userId    用户ID
     * @return
     */
    public static String postApplyOrderForApplyCard(String studentId, String userId) {
        return String.format(getApiUrl() + "/api/PayService/ApplyOrderForApplyCard?studentId=%s&userId=%s",
                Uri.encode(studentId), Uri.encode(userId));
    }

    /**
     * 获取办卡记录
     *
     * @param studentId 孩子ID
     * @param userId    用户ID
     * @return
     */
    public static String getPayListForApplyCard(String studentId, String userId) {
        return String.format(getApiUrl() + "/api/PayService/GetPayListForApplyCard?studentId=%s&userId=%s",
                Uri.encode(studentId), Uri.encode(userId));
    }

    /**
     * 孩子绑定接送卡
     *
     * @param cardNo    卡号
     * @param userId    用户ID
     * @param studentId 孩子ID
     * @return
     */
    public static String postBindCard(String cardNo, String userId, String studentId) {
        return String.format(getApiUrl() + "/api/SafeCard/BindCard?cardNo=%s&userId=%s&studentId=%s",
                Uri.encode(cardNo), Uri.encode(userId), Uri.encode(studentId));
    }
}
