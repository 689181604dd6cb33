/*
 * Describes one row of the recent-conversation list: the conversation ID, routing data, sender
 * avatar and name, the mention, do-not-disturb and group flags, the unread count and the
 * last-message time. Each field is a plain value held by the object. No setter checks or derives
 * anything, so callers must keep the flags and counts consistent themselves.
 */
package growing.interflow.model;

/**
 * 最近会话（recent_messageModel 表）
 */
public class RecentMessageModel {
    /**
     * 会话ID
     */
    private String Id;
    /**
     * 交换机类型
     */
    private int ExchangeName;
    /**
     * 路由key
     */
    private String RouteKey;
    /**
     * 交流关系ID
     */
    private String RelationId;
    /**
     * 头像
     */
    private String SendHeader;
    /**
     * 名称
     */
    private String SendName;
    /**
     * 是否有人@我
     */
    private boolean aateYou;
    /**
     * 是否免打扰
     */
    private boolean dontDisturb;
    /**
     * 是否群聊
     */
    private boolean group;
    /**
     * 未读消息数
     */
    private int messageNum;
    /**
     * 最后一条消息的时间戳
     */
    private double utcTimestamp;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getExchangeName() {
        return ExchangeName;
    }

    public void setExchangeName(int exchangeName) {
        ExchangeName = exchangeName;
    }

    public String getRouteKey() {
        return RouteKey;
    }

    public void setRouteKey(String routeKey) {
        RouteKey = routeKey;
    }

    public String getRelationId() {
        return RelationId;
    }

    public void setRelationId(String relationId) {
        RelationId = relationId;
    }

    public String getSendHeader() {
        return SendHeader;
    }

    public void setSendHeader(String sendHeader) {
        SendHeader = sendHeader;
    }

    public String getSendName() {
        return SendName;
    }

    public void setSendName(String sendName) {
        SendName = sendName;
    }

    public boolean isAateYou() {
        return aateYou;
    }

    public void setAateYou(boolean value) {
        aateYou = value;
    }

    public boolean isDontDisturb() {
        return dontDisturb;
    }

    public void setDontDisturb(boolean value) {
        dontDisturb = value;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean value) {
        group = value;
    }

    /**
     * The unread count has a setter but no getter here, so nothing in this class reads it back;
     * any value, including a negative one, is stored as given.
     */
    public void setMessageNum(int value) {
        messageNum = value;
    }

    /**
     * The last-message time is stored as a double rather than a long, and like the unread count it
     * can be set but not read through this class.
     */
    public void setUtcTimestamp(double value) {
        utcTimestamp = value;
    }

}
