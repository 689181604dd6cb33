/*
 * Carries one chat message in the JSON form that Gson writes and reads. Sender, receiver or group,
 * content and delivery status are plain fields with 0/1 int flags, and EXT holds free-form extras.
 * The display period and the played and deleted flags are transient, so Gson leaves them out of
 * the JSON, and every parsed message has them as null or false.
 */
package growing.interflow.model;

import java.util.HashMap;

/**
 * 聊天消息：经 MIMC 发送的内容（Gson 转成 JSON），也是服务器聊天记录返回的数据
 * ContentType：0 文本 1 图片 3 语音；MsgType：0 普通消息 1 撤回消息
 */
public class MsgModel {
    /**
     * 消息ID（客户端生成的 UUID）
     */
    private String MsgId;
    /**
     * 服务器消息序号（聊天记录排序使用）
     */
    private String MsgSeq;
    /**
     * MIMC 应用ID
     */
    private String AddId;
    /**
     * MIMC 返回的包ID
     */
    private String PacketId;
    /**
     * 内容类型 0 文本 1 图片 3 语音
     */
    private int ContentType;
    /**
     * 消息类型 0 普通 1 撤回
     */
    private int MsgType;
    /**
     * 发送人
     */
    private String FromUserId;
    /**
     * The sender's child ID, display name and avatar are copied into each message alongside
     * FromUserId.
     */
    private String FromStudentId;
    private String FromUserName;
    private String FromUserLogo;
    /**
     * 接收人（单聊）
     */
    private String ToUserId;
    /**
     * In a single chat, the target child ID goes with ToUserId. A group message uses ToGroupId
     * instead, with IsGroup set to 1.
     */
    private String ToStudentId;
    /**
     * 群ID（群聊）
     */
    private String ToGroupId;
    /**
     * 是否群聊 1 是
     */
    private int IsGroup;
    /**
     * 文本内容
     */
    private String MsgContent;
    /**
     * 文件地址（图片、语音）
     */
    private String FileUrl;
    /**
     * 图片缩略图
     */
    private String Thumbnail;
    /**
     * 语音时长（秒）
     */
    private int FileSecond;
    /**
     * 发送时间 yyyy-MM-dd HH:mm:ss
     */
    private String MsgDate;
    /**
     * 发送时间戳（毫秒）
     */
    private double Timestamp;
    /**
     * 发送状态 100 已送达 106 发送失败 107 超时或离线
     */
    private int ServerAckCode;
    /**
     * 是否自己发送 1 是
     */
    private int IsSend;
    /**
     * 是否已读 1 是
     */
    private int IsRead;
    /**
     * 扩展内容，如 {"Ate":[被@的用户ID]}
     */
    private HashMap EXT;
    /**
     * 列表上显示的时间（本地）
     */
    private transient String period;
    /**
     * 语音是否已播放（本地）
     */
    private transient boolean play;
    /**
     * 是否已删除（本地）
     */
    private transient boolean del;

    public String getMsgId() {
        return MsgId;
    }

    public void setMsgId(String msgId) {
        MsgId = msgId;
    }

    public String getMsgSeq() {
        return MsgSeq;
    }

    public void setMsgSeq(String msgSeq) {
        MsgSeq = msgSeq;
    }

    public String getAddId() {
        return AddId;
    }

    public void setAddId(String addId) {
        AddId = addId;
    }

    public String getPacketId() {
        return PacketId;
    }

    public void setPacketId(String packetId) {
        PacketId = packetId;
    }

    public int getContentType() {
        return ContentType;
    }

    public void setContentType(int contentType) {
        ContentType = contentType;
    }

    /**
     * MsgType 1 marks a recall. The class stores it like any other message, and callers decide
     * what to do with it.
     */
    public int getMsgType() {
        return MsgType;
    }

    public void setMsgType(int msgType) {
        MsgType = msgType;
    }

    public String getFromUserId() {
        return FromUserId;
    }

    public void setFromUserId(String fromUserId) {
        FromUserId = fromUserId;
    }

    public String getFromStudentId() {
        return FromStudentId;
    }

    public void setFromStudentId(String fromStudentId) {
        FromStudentId = fromStudentId;
    }

    public String getFromUserName() {
        return FromUserName;
    }

    public void setFromUserName(String fromUserName) {
        FromUserName = fromUserName;
    }

    public String getFromUserLogo() {
        return FromUserLogo;
    }

    public void setFromUserLogo(String fromUserLogo) {
        FromUserLogo = fromUserLogo;
    }

    public String getToUserId() {
        return ToUserId;
    }

    public void setToUserId(String toUserId) {
        ToUserId = toUserId;
    }

    public String getToStudentId() {
        return ToStudentId;
    }

    public void setToStudentId(String toStudentId) {
        ToStudentId = toStudentId;
    }

    public String getToGroupId() {
        return ToGroupId;
    }

    public void setToGroupId(String toGroupId) {
        ToGroupId = toGroupId;
    }

    public int getIsGroup() {
        return IsGroup;
    }

    public void setIsGroup(int isGroup) {
        IsGroup = isGroup;
    }

    public String getMsgContent() {
        return MsgContent;
    }

    public void setMsgContent(String msgContent) {
        MsgContent = msgContent;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public int getFileSecond() {
        return FileSecond;
    }

    public void setFileSecond(int fileSecond) {
        FileSecond = fileSecond;
    }

    public String getMsgDate() {
        return MsgDate;
    }

    public void setMsgDate(String msgDate) {
        MsgDate = msgDate;
    }

    /**
     * A double holds whole millisecond counts exactly while they stay below 2^53 (about 9.0e15),
     * which covers epoch milliseconds. Gson reads any JSON number into it without checking that it
     * is an integer.
     */
    public double getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(double timestamp) {
        Timestamp = timestamp;
    }

    /**
     * Example: 100 means delivered and 106 means failed. A message parsed without this key reads
     * 0, which matches none of the documented codes.
     */
    public int getServerAckCode() {
        return ServerAckCode;
    }

    public void setServerAckCode(int serverAckCode) {
        ServerAckCode = serverAckCode;
    }

    /**
     * IsSend and IsRead default to 0 when the JSON lacks them, so a parsed message counts as
     * received and unread unless a key says otherwise.
     */
    public int getIsSend() {
        return IsSend;
    }

    public void setIsSend(int isSend) {
        IsSend = isSend;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    /**
     * EXT is a raw HashMap, so its values come back untyped. With default Gson settings, JSON
     * numbers inside become Double and arrays become lists, so callers must cast entries such as
     * Ate themselves.
     */
    public HashMap getEXT() {
        return EXT;
    }

    public void setEXT(HashMap EXT) {
        this.EXT = EXT;
    }

    /**
     * period is computed locally for display. Because it is transient, it is never part of the
     * JSON.
     */
    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    /**
     * del resets to false whenever a message is parsed again from JSON, because the flag is
     * transient.
     */
    public boolean isDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }
}
