/*
 * Plain record of one stored chat message: sender, receiver, content, timing and local state
 * flags. Unlike MsgModel, it has no transient fields and no serialization interface, and its flags
 * are booleans rather than 0/1 ints. The text, file URL, thumbnail and voice length fields sit
 * side by side, and nothing in the class checks which of them are set for a given ContentType.
 */
package growing.interflow.model;

/**
 * 聊天消息（chat_messageModel 表）
 */
public class MessageModel {
    /**
     * 消息ID
     */
    private String Id;
    /**
     * 发送人ID
     */
    private String SenderId;
    /**
     * 发送人姓名
     */
    private String SenderName;
    /**
     * 发送人头像
     */
    private String SenderHeader;
    /**
     * 发送人路由key
     */
    private String SenderRouteKey;
    /**
     * 接收人ID
     */
    private String ReceiveId;
    /**
     * 接收人姓名
     */
    private String ReceiveName;
    /**
     * 接收人路由key
     */
    private String ReceiveRouteKey;
    /**
     * 消息类型
     */
    private int MessageType;
    /**
     * 消息内容
     */
    private String MessageContent;
    /**
     * 缩略图
     */
    private String Thumbnail;
    /**
     * 文件地址
     */
    private String FileUrl;
    /**
     * 语音时长
     */
    private int VoiceLength;
    /**
     * 内容类型
     */
    private int ContentType;
    /**
     * 发送时间
     */
    private String SendTime;
    /**
     * 发送时间戳
     */
    private double UtcTimestamp;
    /**
     * 是否收到的消息
     */
    private boolean receiveMessage;
    /**
     * 是否已读
     */
    private boolean reading;
    /**
     * 语音是否已播放
     */
    private boolean play;
    /**
     * 交流关系ID
     */
    private String RelationId;
    /**
     * 是否@我
     */
    private boolean aateYou;
    /**
     * 是否已删除
     */
    private boolean del;

    /**
     * Id has no generated default and stays null until set.
     */
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSenderId() {
        return SenderId;
    }

    public void setSenderId(String senderId) {
        SenderId = senderId;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getSenderHeader() {
        return SenderHeader;
    }

    public void setSenderHeader(String senderHeader) {
        SenderHeader = senderHeader;
    }

    public String getSenderRouteKey() {
        return SenderRouteKey;
    }

    public void setSenderRouteKey(String senderRouteKey) {
        SenderRouteKey = senderRouteKey;
    }

    public String getReceiveId() {
        return ReceiveId;
    }

    public void setReceiveId(String receiveId) {
        ReceiveId = receiveId;
    }

    public String getReceiveName() {
        return ReceiveName;
    }

    public void setReceiveName(String receiveName) {
        ReceiveName = receiveName;
    }

    public String getReceiveRouteKey() {
        return ReceiveRouteKey;
    }

    public void setReceiveRouteKey(String receiveRouteKey) {
        ReceiveRouteKey = receiveRouteKey;
    }

    public int getMessageType() {
        return MessageType;
    }

    public void setMessageType(int messageType) {
        MessageType = messageType;
    }

    public String getMessageContent() {
        return MessageContent;
    }

    public void setMessageContent(String messageContent) {
        MessageContent = messageContent;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    /**
     * Voice length stays 0 for any record where it is never set, including non-voice messages.
     */
    public int getVoiceLength() {
        return VoiceLength;
    }

    public void setVoiceLength(int voiceLength) {
        VoiceLength = voiceLength;
    }

    public int getContentType() {
        return ContentType;
    }

    public void setContentType(int contentType) {
        ContentType = contentType;
    }

    /**
     * SendTime is kept as text. It is never parsed or checked against UtcTimestamp here, so the
     * two can disagree.
     */
    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    /**
     * Whole-number values stored in this double stay exact up to 2^53, about 9.0e15.
     */
    public double getUtcTimestamp() {
        return UtcTimestamp;
    }

    public void setUtcTimestamp(double utcTimestamp) {
        UtcTimestamp = utcTimestamp;
    }

    /**
     * Defaults to false, so a record built with setters alone counts as one the user sent until
     * this is set.
     */
    public boolean isReceiveMessage() {
        return receiveMessage;
    }

    public void setReceiveMessage(boolean value) {
        receiveMessage = value;
    }

    /**
     * Also defaults to false, so a new record counts as unread until setReading(true) is called.
     */
    public boolean isReading() {
        return reading;
    }

    public void setReading(boolean value) {
        reading = value;
    }

    /**
     * Voice-played flag. It only has meaning for voice content, but every message stores it.
     */
    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean value) {
        play = value;
    }

    public String getRelationId() {
        return RelationId;
    }

    public void setRelationId(String relationId) {
        RelationId = relationId;
    }

    /**
     * Message-level @-mention flag, the counterpart of the room-level aateYou in
     * ChatRoomListModel.
     */
    public boolean isAateYou() {
        return aateYou;
    }

    public void setAateYou(boolean value) {
        aateYou = value;
    }

    /**
     * Deletion is only a flag here: the record keeps all its content while del is true.
     */
    public boolean isDel() {
        return del;
    }

    public void setDel(boolean value) {
        del = value;
    }

}
