/*
 * Builds the endpoint URLs for applying for a WeChat Pay or Alipay order, each appended to the
 * globally configured API base URL.
 */
package growing.common.method;

import growing.common.GlobalVariable;

public class WeChatMethod {

    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    public static String applyWeChatPayOrder() {
        return getApiUrl() + "/api/PayService/ApplyWeChatPayOrder";
    }

    public static String applyAliPayOrder() {
        return getApiUrl() + "/api/PayService/ApplyAliPayOrder";
    }

}
