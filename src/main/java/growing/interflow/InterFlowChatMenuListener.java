package growing.interflow;

/**
 * 聊天输入栏（InterFlowChatMenu）的回调
 */
public interface InterFlowChatMenuListener {
    /**
     * 发送文本消息
     */
    void onSendMessage(String content);

    /**
     * 点击图片（相册）
     */
    void onClickImage();

    /**
     * 点击拍照
     */
    void onClickCamera();

    /**
     * 点击表情
     */
    void onClickEmoji();

    /**
     * 录音完成
     *
     * @param voicePath 本地音频地址
     * @param voiceTime 时长（秒）
     */
    void onVoice(String voicePath, int voiceTime);

    /**
     * 输入了 @，选择要 @ 的成员
     */
    void onAateObj();

    /**
     * 删除了输入框里 @ 的成员
     *
     * @param key 成员名称
     */
    void delAateObj(String key);

    /**
     * 录音前申请录音、存储权限
     */
    void postUseVoicePermissions();

    /**
     * 点击输入框
     */
    void touchEdit();
}
