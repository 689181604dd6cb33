/*
 * Describes one conversation, single or group, and passes it between Android components as a
 * Parcelable. The identity and settings fields are written to a Parcel in a fixed order, and the
 * protected constructor reads them back in exactly that order when CREATOR rebuilds an instance.
 * The last message and unread count are transient and are not parceled, so a rebuilt copy has a
 * null msgModel and a messageNum of 0. The int flags use 1 for yes.
 */
package growing.interflow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会话（单聊或群聊）
 * 单聊时 ChatId 为对方的用户ID，群聊时 ChatId 为群ID
 */
public class ChatInfoModel implements Parcelable {
    /**
     * 会话ID
     */
    private String ChatId;
    /**
     * 会话名称（对方姓名或群名称）
     */
    private String ChatName;
    /**
     * 会话头像
     */
    private String ChatLogo;
    /**
     * 对方的孩子ID（单聊）
     */
    private String ChatStudentId;
    /**
     * 自己的用户ID
     */
    private String SelfUserId;
    /**
     * 自己的孩子ID
     */
    private String SelfStudentId;
    /**
     * 是否群聊 1 群聊 0 单聊
     */
    private int IsGroup;
    /**
     * 群类型 1 可修改群名称的群
     */
    private int GroupType;
    /**
     * 是否免打扰 1 是
     */
    private int IsQuiet;
    /**
     * 是否群主 1 是
     */
    private int IsAdmin;
    /**
     * 最后一条消息（本地）
     */
    private transient MsgModel msgModel;
    /**
     * 未读消息数（本地）
     */
    private transient int messageNum;

    /**
     * Starts every field at null or 0, so a fresh instance reads as a single chat that is not
     * muted, not owned and has no last message.
     */
    public ChatInfoModel() {
    }

    public String getChatId() {
        return ChatId;
    }

    public void setChatId(String chatId) {
        ChatId = chatId;
    }

    public String getChatName() {
        return ChatName;
    }

    public void setChatName(String chatName) {
        ChatName = chatName;
    }

    public String getChatLogo() {
        return ChatLogo;
    }

    public void setChatLogo(String chatLogo) {
        ChatLogo = chatLogo;
    }

    public String getChatStudentId() {
        return ChatStudentId;
    }

    public void setChatStudentId(String chatStudentId) {
        ChatStudentId = chatStudentId;
    }

    public String getSelfUserId() {
        return SelfUserId;
    }

    public void setSelfUserId(String selfUserId) {
        SelfUserId = selfUserId;
    }

    public String getSelfStudentId() {
        return SelfStudentId;
    }

    public void setSelfStudentId(String selfStudentId) {
        SelfStudentId = selfStudentId;
    }

    public int getIsGroup() {
        return IsGroup;
    }

    public void setIsGroup(int isGroup) {
        IsGroup = isGroup;
    }

    public int getGroupType() {
        return GroupType;
    }

    public void setGroupType(int groupType) {
        GroupType = groupType;
    }

    public int getIsQuiet() {
        return IsQuiet;
    }

    public void setIsQuiet(int isQuiet) {
        IsQuiet = isQuiet;
    }

    public int getIsAdmin() {
        return IsAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        IsAdmin = isAdmin;
    }

    public MsgModel getMsgModel() {
        return msgModel;
    }

    public void setMsgModel(MsgModel msgModel) {
        this.msgModel = msgModel;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }

    /**
     * Reads the ten values in the order writeToParcel wrote them: six strings, then four ints.
     * Reordering one side without the other shifts every later field into the wrong slot.
     */
    protected ChatInfoModel(Parcel in) {
        ChatId = in.readString();
        ChatName = in.readString();
        ChatLogo = in.readString();
        ChatStudentId = in.readString();
        SelfUserId = in.readString();
        SelfStudentId = in.readString();
        IsGroup = in.readInt();
        GroupType = in.readInt();
        IsQuiet = in.readInt();
        IsAdmin = in.readInt();
    }

    /**
     * Writes only the persistent fields. A null string is written as null and read back as null,
     * so a missing ID survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ChatId);
        dest.writeString(ChatName);
        dest.writeString(ChatLogo);
        dest.writeString(ChatStudentId);
        dest.writeString(SelfUserId);
        dest.writeString(SelfStudentId);
        dest.writeInt(IsGroup);
        dest.writeInt(GroupType);
        dest.writeInt(IsQuiet);
        dest.writeInt(IsAdmin);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances; newArray returns an array
     * of nulls of the requested size.
     */
    public static final Creator<ChatInfoModel> CREATOR = new Creator<ChatInfoModel>() {
        @Override
        public ChatInfoModel createFromParcel(Parcel in) {
            return new ChatInfoModel(in);
        }

        @Override
        public ChatInfoModel[] newArray(int size) {
            return new ChatInfoModel[size];
        }
    };
}
