/*
 * Collects the shared string keys and integer codes of the chat module in one place. These are
 * list-item identifiers, bundle and intent extra names, broadcast action names, message extension
 * attribute names and the three chat type codes. Because they are plain constants, any sender and
 * reader of the same extra or attribute must use the same field to stay in step.
 */
package growing.interflow.type;

public class EaseConstant {
    //新的朋友
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    //群头像
    public static final String GROUP_PHOTO = "group_photo";
    //群ID
    public static final String GROUP_ID = "group_id";
    //聊天标题的内容和信息
    public static final String TITLE_INFO = "title_info";
    //聊天类型
    public static final String CHAT_TYPE = "chat_type";
    //客服
    public static final String CHAT_ROBOT = "item_robots";
    //群聊
    public static final String GROUP_USERNAME = "item_groups";
    //聊天室
    public static final String CHAT_ROOM = "item_chatroom";
    //环信ID
    public static final String HX_ID = "hx_id";
    //user账号在别处登录
    public static final String ACCOUNT_CONFLICT = "conflict";
    //user账号已经被移除
    public static final String ACCOUNT_REMOVED = "account_removed";
    //通讯录变化
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    //群聊信息变化
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    //扩展字段
    //扩展的文本消息类型
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /**
     * Voice and video call flags are separate attribute names, so a message can be tested for each
     * one on its own.
     */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    //message type 文本类型
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    //表情类型判断，转换之后的表情ID，表明点击的是大表情。
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
    /**
     * The value "ALL" below sits beside this at-list attribute name; it is only a constant here,
     * and nothing in this class ties the two together.
     */
    public static final String MESSAGE_ATTR_AT_MSG = "em_at_list";
    public static final String MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL";

    //会话ID
    public static final String EXTRA_USER_ID = "userId";
    //会话会话类型标记参数
    public static final String EXTRA_CHAT_TYPE = "chatType";

    /**
     * These chat type codes are three distinct ints, so one number tells a single chat, a group
     * and a chat room apart.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    /**
     * This holds the same string as MESSAGE_ATTR_AT_MSG, so reading through either field reaches
     * the same message attribute.
     */
    public static final String IS_AITE = "em_at_list";

}
