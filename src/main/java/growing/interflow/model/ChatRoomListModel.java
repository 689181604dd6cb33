/*
 * Holds one group chat's settings, including its exchange type and routing key, as a Serializable
 * bean. Unlike ChatInfoModel, its flags are booleans and none of its fields are transient, so the
 * local @-mention flag aateYou is serialized along with the server fields.
 */
package growing.interflow.model;

import java.io.Serializable;

/**
 * 群聊（chatRoomListModel 表）
 */
public class ChatRoomListModel implements Serializable {
    /**
     * Fixed version ID. Keeping it at 1 lets data serialized earlier still load after compatible
     * field changes; changing it makes that data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 群ID
     */
    private String Id;
    /**
     * 群名称
     */
    private String ChatRoomName;
    /**
     * 群头像
     */
    private String Logo;
    /**
     * 群类型
     */
    private int GroupType;
    /**
     * 是否群主
     */
    private boolean IsAdmin;
    /**
     * 交换机类型
     */
    private int ExchangeName;
    /**
     * 路由key
     */
    private String RouteKey;
    /**
     * 是否免打扰
     */
    private boolean IsDontDisturb;
    /**
     * 是否有人@我（本地）
     */
    private boolean aateYou;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getChatRoomName() {
        return ChatRoomName;
    }

    public void setChatRoomName(String chatRoomName) {
        ChatRoomName = chatRoomName;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public int getGroupType() {
        return GroupType;
    }

    public void setGroupType(int groupType) {
        GroupType = groupType;
    }

    /**
     * The getter keeps the field name after the is prefix, so it reads isIsAdmin; isIsDontDisturb
     * follows the same pattern.
     */
    public boolean isIsAdmin() {
        return IsAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        IsAdmin = isAdmin;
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

    public boolean isIsDontDisturb() {
        return IsDontDisturb;
    }

    public void setIsDontDisturb(boolean isDontDisturb) {
        IsDontDisturb = isDontDisturb;
    }

    public boolean isAateYou() {
        return aateYou;
    }

    /**
     * Local @-mention flag. It starts false and changes only through this setter.
     */
    public void setAateYou(boolean value) {
        aateYou = value;
    }

}
