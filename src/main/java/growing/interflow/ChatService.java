/*
 * Logs the current user into the MIMC messaging service and turns incoming single and group
 * packets into stored messages and EventBus events. onCreate starts an async soft-info request.
 * Its callback reads the chat server app id and calls login, which creates the shared mMIMCUser
 * and registers ChatMessageHandler. Each packet payload is parsed as MsgModel JSON and passed to
 * receiveMsg. receiveMsg saves it through ChatSqlIoUtils, restores or fetches the chat, and posts
 * page events. Pages bind to get ChatBinder and send through the same mMIMCUser, so sends return
 * an empty string until the async login has created it.
 */
package growing.interflow;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;

import de.greenrobot.event.EventBus;

import growing.common.AppUtils;
import growing.common.BaseApplication;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.SoftMethod;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.MsgModel;
import growing.model.MainMessageModel;
import growing.model.SoftInfoModel;

import java.nio.charset.Charset;
import java.util.List;

/**
 * 聊天服务：以当前用户登录小米 MIMC，收发消息
 * 收到的消息存入 ChatSqlIoUtils，并用 EventBus 通知页面（TYPE_CHAT_MSG_UPDATE、TYPE_WITHDRAW_CHAT_MSG、
 * TYPE_CHAT_LINE_SEND_STATUS、TYPE_SEND_MSG_TIME_OUT、TYPE_CHAT_ADD）
 * MIMC 的应用ID来自软件信息中的聊天服务器配置（SoftInfoModel.ChatServer）
 */
public class ChatService extends Service {
    private static final String TAG = ChatService.class.getName();
    /**
     * Charset used to decode packet payloads before Gson parses them.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Null until login creates it and null again after onDestroy. While it is non-null, later
     * login calls return early, so it is created at most once per service instance.
     */
    private MIMCUser mMIMCUser;
    /**
     * Empty until login passes its guards; ChatBinder.getMiAppId hands this value to pages.
     */
    private String mMiAppId = "";
    private final Gson mGson = new Gson();
    private final ChatBinder mBinder = new ChatBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        getChatServer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky start lets the system recreate the service after killing it, and the recreated
        // service runs onCreate again, which repeats the config fetch and login.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder, so all pages share one mMIMCUser.
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Logs out before destroying. Nulling the field afterwards makes later binder sends return
        // an empty string.
        if (mMIMCUser != null) {
            mMIMCUser.logout();
            mMIMCUser.destroy();
            mMIMCUser = null;
        }
        super.onDestroy();
    }

    /**
     * 获取聊天服务器配置后登录
     */
    private void getChatServer() {
        String url = SoftMethod.getSoftInfo(BaseApplication.AppID, AppUtils.getVersionCode(this),
                GlobalVariable.getGlobalVariable().getCurrentUserId(), "1");
        // The request is asynchronous, so login happens only after onCreate has returned.
        new HttpUtil().oldSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Only response status 1 leads to login; any other status ends here silently
                    // and the user stays logged out.
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        SoftInfoModel softInfoModel = mGson.fromJson(resultModel.getData(), SoftInfoModel.class);
                        // A missing model or missing ChatServer section means login is never
                        // attempted.
                        if (softInfoModel != null && softInfoModel.getChatServer() != null) {
                            login(softInfoModel.getChatServer().getAppId());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Only malformed JSON is caught here; the service stays logged out.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "getChatServer onFailure: " + s);
            }
        });
    }

    /**
     * 以当前用户ID登录 MIMC
     */
    private void login(String appId) {
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        // Returns when there is no app id, no current user, or a user already exists, so repeated
        // calls are no-ops.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId) || mMIMCUser != null) {
            return;
        }
        try {
            // Stored before parsing, so it holds the configured string even when parsing then
            // fails.
            mMiAppId = appId;
            // The app id is trimmed and parsed as a long, so " 12345 " becomes 12345. The app
            // cache directory is the path handed to the MIMC client.
            mMIMCUser = MIMCUser.newInstance(Long.parseLong(appId.trim()), userId, getCacheDir().getAbsolutePath());
            // The handler is registered before login(), so packets delivered after login reach
            // receiveMsg.
            mMIMCUser.registerMessageHandler(new ChatMessageHandler());
            mMIMCUser.login();
        } catch (NumberFormatException e) {
            // On a non-numeric id mMIMCUser stays null, so a later login call could try again.
            Log.d(TAG, "login: appId " + appId);
        }
    }

    /**
     * 收到一条消息：保存、确认会话在本地、通知页面
     */
    void receiveMsg(MsgModel msgModel) {
        String selfUserId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        // Drops packets that failed to parse (null), packets without a msgId, and echoes of
        // messages the current user sent.
        if (msgModel == null || TextUtils.isEmpty(msgModel.getMsgId())
                || TextUtils.equals(msgModel.getFromUserId(), selfUserId)) {
            return;
        }
        // A non-empty toGroupId marks a group message. It is stored as isGroup 1 or 0, as received
        // (isSend 0) and as unread (isRead 0).
        boolean isGroup = !TextUtils.isEmpty(msgModel.getToGroupId());
        msgModel.setIsGroup(isGroup ? 1 : 0);
        msgModel.setIsSend(0);
        msgModel.setIsRead(0);
        ChatSqlIoUtils chatSqlIoUtils = ChatSqlIoUtils.getInstance(this);
        // The message is inserted before the chat check, so it stays stored even if the chat
        // lookup later fails.
        chatSqlIoUtils.insertMessage(msgModel);
        // The chat key is the group id for group messages and the sender's user id for single
        // chats.
        String chatId = isGroup ? msgModel.getToGroupId() : msgModel.getFromUserId();
        // An unknown chat is fetched from the server, and TYPE_CHAT_ADD is posted later from that
        // callback. A chat deleted locally for the current child is undeleted, and TYPE_CHAT_ADD
        // is posted at once.
        if (!chatSqlIoUtils.isChatThereLocal(chatId, selfUserId)) {
            getChatInfo(msgModel, isGroup);
        } else if (chatSqlIoUtils.isChatThereLocalDel(chatId, selfUserId, GlobalVariable.getGlobalVariable().getCurrentChildId())) {
            //被删除的会话收到新消息后重新显示
            chatSqlIoUtils.updateChatIsDel(chatId, selfUserId, GlobalVariable.getGlobalVariable().getCurrentChildId());
            EventBus.getDefault().post(new EventData<>(chatId, "TYPE_CHAT_ADD"));
        }
        // msgType 1 is a withdrawal. The whole model is posted so the page can replace the
        // original message; other messages post only the chat id.
        if (msgModel.getMsgType() == 1) {
            //撤回消息：替换了原消息
            EventBus.getDefault().post(new EventData<>(msgModel, "TYPE_WITHDRAW_CHAT_MSG"));
        } else {
            EventBus.getDefault().post(new EventData<>(chatId, "TYPE_CHAT_MSG_UPDATE"));
        }
        MainMessageModel mainMessageModel = new MainMessageModel();
        // The badge count is the user's unread total read back from the store after the insert, so
        // it includes this message.
        mainMessageModel.setWhat(chatSqlIoUtils.getNoReadingMsgCount(selfUserId));
        EventBus.getDefault().post(mainMessageModel);
    }

    /**
     * 本地没有的会话从服务器获取后保存
     */
    private void getChatInfo(MsgModel msgModel, boolean isGroup) {
        final String selfUserId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        // Group chats are looked up by group id. Single chats are looked up by the sender's user
        // and student ids plus the current user and current child.
        String url = isGroup
                ? InterFlowMethod.getChatGroupInfo(msgModel.getToGroupId(), selfUserId)
                : InterFlowMethod.getChatInfo(msgModel.getFromUserId(), msgModel.getFromStudentId(),
                selfUserId, GlobalVariable.getGlobalVariable().getCurrentChildId());
        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        ChatInfoModel chatInfoModel = mGson.fromJson(resultModel.getData(), ChatInfoModel.class);
                        if (chatInfoModel != null) {
                            // The chat id announced comes from the server response, not from the
                            // message.
                            ChatSqlIoUtils.getInstance(ChatService.this).insertChat(chatInfoModel);
                            EventBus.getDefault().post(new EventData<>(chatInfoModel.getChatId(), "TYPE_CHAT_ADD"));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "getChatInfo onFailure: " + s);
            }
        });
    }

    /**
     * A null payload or malformed JSON yields null, which receiveMsg then ignores.
     */
    private MsgModel parsePayload(byte[] payload) {
        if (payload == null) {
            return null;
        }
        try {
            // Payloads are decoded as UTF-8 text before being parsed as MsgModel JSON.
            return mGson.fromJson(new String(payload, UTF_8), MsgModel.class);
        } catch (JsonSyntaxException e) {
            Log.d(TAG, "parsePayload: " + e.getMessage());
            return null;
        }
    }

    /**
     * MIMC 消息回调
     */
    private class ChatMessageHandler implements MIMCMessageHandler {
        @Override
        public void handleMessage(List<MIMCMessage> packets) {
            // Packets are handled one by one, so a bad payload skips only its own packet.
            for (MIMCMessage packet : packets) {
                receiveMsg(parsePayload(packet.getPayload()));
            }
        }

        @Override
        public void handleGroupMessage(List<MIMCGroupMessage> packets) {
            for (MIMCGroupMessage packet : packets) {
                receiveMsg(parsePayload(packet.getPayload()));
            }
        }

        @Override
        public void handleServerAck(MIMCServerAck serverAck) {
            // The ack is forwarded as-is; pages match it to a message by packet id.
            EventBus.getDefault().post(new EventData<>(serverAck, "TYPE_CHAT_LINE_SEND_STATUS"));
        }

        @Override
        public void handleSendMessageTimeout(MIMCMessage message) {
            // Single-message timeouts are only forwarded to pages, unlike group timeouts, which
            // are also written to the store.
            EventBus.getDefault().post(new EventData<>(message, "TYPE_SEND_MSG_TIME_OUT"));
        }

        @Override
        public void handleSendGroupMessageTimeout(MIMCGroupMessage groupMessage) {
            //群消息超时：记录为 107（超时或离线）
            ChatSqlIoUtils.getInstance(ChatService.this).updateMsgSendStatus(groupMessage.getPacketId(), 107);
            // After the store update a general refresh event is posted, not one tied to this
            // packet.
            EventBus.getDefault().post(new EventData<>("TYPE_CHAT_MAIN_REFRESH"));
        }
    }

    /**
     * 绑定后交给页面的接口
     */
    private class ChatBinder extends Binder implements ChatBinderInterface {
        @Override
        public String getMiAppId() {
            // Empty until login has passed its guards.
            return mMiAppId;
        }

        @Override
        public String sendMsg(String fromUserId, String toUserId, byte[] payload) {
            // Before login or after onDestroy, an empty string stands in for the packet id.
            // Callers that key on the packet id then find nothing.
            if (mMIMCUser == null) {
                return "";
            }
            // Sent as the account that mMIMCUser logged in with; the returned packet id is what
            // later acks and timeouts refer to.
            return mMIMCUser.sendMessage(toUserId, payload);
        }

        @Override
        public String sendGroupMsg(String fromUserId, long groupId, byte[] payload) {
            if (mMIMCUser == null) {
                return "";
            }
            // The group send has the same empty-string result when there is no user.
            return mMIMCUser.sendGroupMessage(groupId, payload);
        }
    }
}
