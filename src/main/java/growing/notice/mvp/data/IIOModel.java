package growing.notice.mvp.data;

/**
 * 描述：网络请求接口（带 Token）
 */
public interface IIOModel {
    /**
     * GET 请求
     */
    void getNetRequest(String url, XRequestCallBack callBack);

    /**
     * POST 请求，body 为 JSON
     */
    void postNetJsonRequest(String url, String json, XRequestCallBack callBack);

    /**
     * POST 请求，无 body
     */
    void postNetNoJsonRequest(String url, XRequestCallBack callBack);
}
