package growing.interflow.model;

/**
 * 软件信息中返回的聊天服务器（小米 MIMC）配置
 */
public class ChatServerModel {
    /**
     * MIMC 应用ID
     */
    private String AppId;

    public String getAppId() {
        return AppId;
    }
}
