/*
 * Holds the fixed labels shown in the chat's long-press menu: delete, copy, withdraw and the
 * earpiece or speaker switch.
 */
package growing.interflow.type;

public class EaseChatConstant {

    /*
    其他的菜单
     */
        public static final String DELETELISTCHAT = "删除本条消息";
        public static final String COPY = "复制";
        public static final String WITHDRAW = "撤回";
        public static final String RECEIVER_MODE = "使用听筒模式";
        public static final String SPEAKER_MODE = "使用扬声器模式";

}
