package growing.interflow.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ejiang.common.LGImgCompressor;
import com.ejiang.common.UploadFileModel;
import growing.model.FileResponseModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.eldevio.common.model.FileModel;
import com.eldevio.common.utils.ToastUtils;
import com.eldevio.medialibrary.LocalFileBundle;
import com.eldevio.medialibrary.shoot.CameraRecordingShootBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCServerAck;

import de.greenrobot.event.EventBus;

import growing.common.ApiHttpSPUtils;
import growing.common.ApiHttpSign;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.NetConnectUtils;
import growing.common.StorageUtils;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.image.PhoneImageModel;
import growing.common.method.FileUploadMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.ScrollSpeedLinearLayoutManger;
import growing.interflow.ChatBinderInterface;
import growing.interflow.ChatService;
import growing.interflow.InterFlowChatMenuListener;
import growing.interflow.InterFlowMessageTouchLnter;
import growing.interflow.InterFlowMethod;
import growing.interflow.ItemClickClassContactListener;
import growing.interflow.PlayerManager;
import growing.interflow.adapter.InterFlowMessageAdapter;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.ChatUserModel;
import growing.interflow.model.MsgModel;
import growing.interflow.utils.MediaPlayerUtils;
import growing.interflow.utils.ThreadPool;
import growing.interflow.widget.InterFlowChatMenu;
import growing.model.MainMessageModel;
import growing.myview.MyAlertDialog;
import growing.upload.UploadFileServerPath;
import growing.upload.xutilsupload.AsyncTaskFileUpload;
import growing.upload.xutilsupload.xUtilsUpload;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pub.devrel.easypermissions.EasyPermissions;

public class InterFlowToChatActivity extends ToolBarDefaultActivity implements InterFlowChatMenuListener, View.OnClickListener, ItemClickClassContactListener, InterFlowMessageTouchLnter, EasyPermissions.PermissionCallbacks
{
    private RecyclerView mRecyclerview;

    private InterFlowMessageAdapter mMessageAdapter;

    public static final String TYPE_CHAT_INFO_MODEL = "TYPE_CHAT_INFO_MODEL";

    private ChatInfoModel mChatInfoModel;

    private ImageView mImgChat;

    private InterFlowChatMenu mInterFlowChatMenu;

    private ChatBinderInterface mInterFlowChatListener;//消息实现接口

    private static final String TAG = InterFlowToChatActivity.class.getName();

    private SmartRefreshLayout mSmartRefreshLayout;

    private ScrollSpeedLinearLayoutManger mLayoutManger;

    private int startNum = 0;

    private TextView mTxtNoReadingType;

    private int noReadingCount = 0;

    /**
     * SHandler holds the activity only weakly, so queued messages do not keep a finished screen
     * alive. If the activity is gone, get() yields null and the resulting exception is caught.
     */
    private Handler mHandler = new SHandler(this);
    private static class SHandler extends Handler{
        private WeakReference<Activity> mWeakReference;
        public SHandler(Activity activity){
            mWeakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            InterFlowToChatActivity interFlowToChatActivity = (InterFlowToChatActivity) mWeakReference.get();
            try
            {
                switch (msg.what){
                    // 0 comes from onStart after a one-second delay; 1 comes from touchEdit.
                    case 0:
                        interFlowToChatActivity.eventPost();
                        break;
                    case 1:
                        interFlowToChatActivity.mRecyclerview.smoothScrollToPosition(interFlowToChatActivity.mMessageAdapter.getItemCount() - 1);
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * IMAGE is shared by the gallery picker and the camera shoot screen. 101 is the system camera
     * and AATE_OBJ is the @-member picker.
     */
    private static final int IMAGE = 100;
    private static final int AATE_OBJ = 103;
    String cameraFilePath = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_inter_flow_to_chat);
        initView();
        initData();
    }

    /**
     * Each time the screen starts, a pool thread waits one second and then hands message 0 to the
     * main-thread handler. eventPost therefore always runs on the main thread.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        ThreadPool.getInstance().getThreadPoolExecutor().execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(1000);
                    if(mHandler != null)
                    {
                        Message message = mHandler.obtainMessage(0);
                        mHandler.sendMessage(message);
                    }
                } catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen returns any playing voice message to its normal state.
        PlayerManager.getManager().changeToNormal();// 离开当前页面时暂停播放
    }

    /**
     * Until this callback runs, mInterFlowChatListener is null. Sends, resends and withdrawals
     * quietly do nothing in that window.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // 当该组件被启用到容器中时，这个方法将被调用。
            mInterFlowChatListener = (ChatBinderInterface)service;
        }

        public void onServiceDisconnected(ComponentName className) {
            // 当该组件被异常终止或是连接中断的时候会被调用，例如当进程的异常终止
            // 或是被其他的进程所杀，注意：当组件被卸载的时候并不会被调用。
        }
    };

    /**
     * Unregistering first stops events from arriving while the screen tears down. The unbind pairs
     * with bindService in initView. ChatService was also started, so it keeps running after the
     * unbind.
     */
    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        unbindService(mConnection);
        MediaPlayerUtils.getInstance().stop();
        super.onDestroy();
    }
    /**
     * Runs on the main thread for every EventData post. The event string must be non-null, because
     * a switch on a null String throws.
     */
    public void onEventMainThread(EventData model)
    {
        String str = model.getStrNet();
        switch (str)
        {
            // Both do-not-disturb events flip isQuiet between 1 and 0; any value other than 1
            // becomes 1.
            case "TYPE_CHAT_FIXED_OFF_DO_NOT_DISTURB":
                changeDoNotDisturb();//改变当前聊天的免打扰属性
                break;
            case "TYPE_CHAT_CUSTOMIZE_DO_NOT_DISTURB":
                changeDoNotDisturb();//改变当前聊天的免打扰属性
                break;
            case "TYPE_CHAT_CLEAR_CHAT_RECORDING_UI":
                if(mMessageAdapter != null)
                    mMessageAdapter.clearDate();
                break;
            // getT() must be the chat id String, and only the chat shown here reacts. The newest
            // local message is appended and the list scrolls to the end.
            case "TYPE_L_DEL_CHAT_USER":
            case "TYPE_L_USER_OUT_CHAT":
            case "TYPE_CHAT_ADD":
                try
                {
                    String chatId = (String) model.getT();
                    if(chatId.equals(this.mChatInfoModel.getChatId()))
                    {
                        EventBus.getDefault().post(new EventData("TYPE_CHAT_NO_READ_UPDATE"));
                        MsgModel msgModel = null;
                        // An isGroup value other than 0 or 1 leaves msgModel null, and that null
                        // is passed to the adapter.
                        if(mChatInfoModel.getIsGroup() == 1)
                        {//群组聊天
                            msgModel = ChatSqlIoUtils.getInstance(this).getLocalMsg(null,null,chatId,true);
                        }
                        if(mChatInfoModel.getIsGroup() == 0)
                        {//一对一聊天
                            msgModel = ChatSqlIoUtils.getInstance(this).getLocalMsg(mChatInfoModel.getChatId(),mChatInfoModel.getSelfUserId(),null,false);
                        }
                        mMessageAdapter.addInterFlowChatMsgModel(msgModel);
                        // Guarded so an empty list scrolls to 0 rather than -1.
                        mRecyclerview.smoothScrollToPosition(mMessageAdapter.getItemCount() > 0 ? mMessageAdapter.getItemCount() - 1 : 0);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                //更新对应会话及用户数据
                //更新页面数据
                break;
            case "TYPE_CHAT_UPDATED_GROUP_NAME":
                try
                {
                    String chatId = (String) model.getT();
                    if(TextUtils.isEmpty(chatId))
                    {
                        // This return leaves the whole event handler, not just the switch.
                        return;
                    }
                    String groupName = ChatSqlIoUtils.getInstance(this).getLocalChatName(chatId);
                    if(!TextUtils.isEmpty(groupName))
                    {
                        this.mChatInfoModel.setChatName(groupName);
                        mTxtTitle.setText(groupName);
                    }
                    MsgModel msgModel = null;
                    if(mChatInfoModel.getIsGroup() == 1)
                    {//群组聊天
                        msgModel = ChatSqlIoUtils.getInstance(this).getLocalMsg(null,null,chatId,true);
                    }
                    if(mChatInfoModel.getIsGroup() == 0)
                    {//一对一聊天
                        msgModel = ChatSqlIoUtils.getInstance(this).getLocalMsg(mChatInfoModel.getChatId(),mChatInfoModel.getSelfUserId(),null,false);
                    }
                    mMessageAdapter.addInterFlowChatMsgModel(msgModel);
                    mRecyclerview.smoothScrollToPosition(mMessageAdapter.getItemCount() > 0 ? mMessageAdapter.getItemCount() - 1 : 0);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            // Fetches the newest received message before marking the chat read.
            // changeNoReidMessageCount then posts a total that no longer counts this chat.
            case "TYPE_CHAT_MSG_UPDATE":
                try
                {
                    //更新对应会话及消息
                    //更新页面数据
                    String chatId = (String) model.getT();
                    // 判断是否点击的是当前清楚会话消息 如果点击的是当前页面 并没有点击清除 但是后台得到的消息也是要更新的 这里需要过来 比较ChatId
                    if(chatId.equals(mChatInfoModel.getChatId()))
                    {
                        // Unlike the other cases, this carries the chat id, so receivers can
                        // refresh this chat's badge only.
                        EventBus.getDefault().post(new EventData(chatId,"TYPE_CHAT_NO_READ_UPDATE"));
                        MsgModel msgModel = null;
                        if(mChatInfoModel.getIsGroup() == 1)
                        {//群组聊天
                            msgModel = ChatSqlIoUtils.getInstance(this).getLocalReceiveMsg(null,null,chatId,true);
                        }
                        if(mChatInfoModel.getIsGroup() == 0)
                        {//一对一聊天
                            msgModel = ChatSqlIoUtils.getInstance(this).getLocalReceiveMsg(mChatInfoModel.getChatId(),mChatInfoModel.getSelfUserId(),null,false);
                        }
                        if(mChatInfoModel.getIsGroup() == 1)
                        {//群组聊天
                            ChatSqlIoUtils.getInstance(this).updateMsgIsRead(null,null,mChatInfoModel.getChatId(),true);
                        }
                        if(mChatInfoModel.getIsGroup() == 0)
                        {//一对一聊天
                            ChatSqlIoUtils.getInstance(this).updateMsgIsRead(mChatInfoModel.getChatId(),mChatInfoModel.getSelfUserId(),null,false);
                        }
                        changeNoReidMessageCount();
                        mMessageAdapter.addInterFlowChatMsgModel(msgModel);
                        mRecyclerview.smoothScrollToPosition(mMessageAdapter.getItemCount() > 0 ? mMessageAdapter.getItemCount() - 1 : 0);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case "TYPE_CHAT_LINE_SEND_STATUS":
                try
                {//消息发送添加在线回调处理
                    MIMCServerAck serverAck = (MIMCServerAck) model.getT();
                    String desc = serverAck.getDesc();
                    // Any ack description other than MSG_CHECK_ACCEPT is stored as 106. The
                    // adapter row and the database row are updated to the same status by packet
                    // id.
                    int sendStatus = 106;
                    if("MSG_CHECK_ACCEPT".equals(desc))
                    {
                        sendStatus = 100;
                    }
                    if(mMessageAdapter != null)
                        mMessageAdapter.lintMsgIsSend(serverAck.getPacketId(), sendStatus);
                    ChatSqlIoUtils.getInstance(this).updateMsgSendStatus(serverAck.getPacketId(), sendStatus);
                }catch (Exception e){
                    e.printStackTrace();
                }


                break;
            case "TYPE_SEND_MSG_TIME_OUT":
                try
                {//消息发送添加超时回调处理
                    // Timeouts use 107, the same code the send paths store when the device is
                    // offline.
                    MIMCMessage timeOutMsg = (MIMCMessage) model.getT();
                    String packetId = timeOutMsg.getPacketId();
                    if(mMessageAdapter != null)
                        mMessageAdapter.lintMsgIsSend(packetId, 107);
                    ChatSqlIoUtils.getInstance(this).updateMsgSendStatus(packetId, 107);
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case "TYPE_WITHDRAW_CHAT_MSG":
                try
                {//修改当前会话的消息
                    //更新页面数据
                    //1、获取消息
                    //2、判断消息属于群聊还是一对一
                    //ChatId可以通过接口获取，或者通过逻辑判断获取
                    MsgModel msgModel = (MsgModel) model.getT();
                    // For a withdrawal, a group message is matched by its group id and a
                    // one-to-one message by its sender id. An empty id leaves the method without
                    // touching the list.
                    String chatId = "";
                    if(msgModel != null)
                    {
                        if(msgModel.getIsGroup() == 1)
                        {
                            chatId = msgModel.getToGroupId();
                        }
                        if(msgModel.getIsGroup() == 0)
                        {
                            chatId = msgModel.getFromUserId();
                        }
                    }
                    if(TextUtils.isEmpty(chatId))
                    {
                        return;
                    }
                    if(mChatInfoModel != null && mChatInfoModel.getChatId().equals(chatId))
                    {
                        if(mMessageAdapter != null)
                        {
                            mMessageAdapter.modifyWithDrawMsg(msgModel);
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            // Removal from the chat, dissolution, or a new chat screen opening all close this one.
            case "TYPE_R_USER_OUT_CHAT":
            case "TYPE_DISSOLVE_CHAT":
            case "TYPE_CHAT_UI_FINISH":
                finish();
                break;
            default: break;
        }
    }

    /**
     * 改变免打扰全局属性
     */
    private void changeDoNotDisturb()
    {//修改当前聊天所有属性都为免打扰或者解除免打扰
        if(mChatInfoModel != null)
        {
            mChatInfoModel.setIsQuiet(mChatInfoModel.getIsQuiet() == 1 ? 0 : 1);
        }
    }

    /**
     * Must run after initView, which creates mImgChat and the adapter's RecyclerView. With no
     * extras or no chat model, the screen stays empty and the header button stays disabled.
     */
    private void initData()
    {
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            mChatInfoModel = bundle.getParcelable(TYPE_CHAT_INFO_MODEL);
            if(mChatInfoModel == null)
            {
                return;
            }
            if(mChatInfoModel.getIsGroup() == 0)
            {//一对一聊天
                mImgChat.setImageResource(R.drawable.chat_contact);
            }
            if(mChatInfoModel.getIsGroup() == 1)
            {
                mImgChat.setImageResource(R.drawable.chat_group);
            }
            initChatInfoModel(mChatInfoModel);
            mInterFlowChatMenu.setSingleChat(mChatInfoModel.getGroupType() == 1);//是单聊，还是群聊
        }
    }

    /**
     * 删除消息
     * @param item
     */
    @Override
    public void delItemMessage(MsgModel item) {
        if(item == null)
        {
            return;
        }
        try {
            if(mMessageAdapter != null && mInterFlowChatListener != null)
            {
                if(!NetConnectUtils.isConnected(this))
                {//网络断开连接
                    // 展示普通吐丝
                    ToastUtils.shortToastMessage(this, "网络断开链接请重试");
                    return;
                }
                item.setMsgType(1);
                item.setFromUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                item.setFromStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                item.setFromUserLogo(GlobalVariable.getGlobalVariable().getCurrentUserPhoto());
                item.setFromUserName(GlobalVariable.getGlobalVariable().getCurrentRelationName());
                item.setMsgContent("你 撤回了一条消息");
                item.setIsGroup(mChatInfoModel.getIsGroup());
                ChatSqlIoUtils.getInstance(this).insertMessage(item);
                mMessageAdapter.notifyDataSetChanged();//更新数据通知

                MsgModel msgModel = new MsgModel();
                msgModel.setMsgType(1);
                msgModel.setMsgId(item.getMsgId());
                msgModel.setContentType(item.getContentType());
                // The stored timestamp is a double in milliseconds, truncated to long to format
                // the date.
                msgModel.setMsgDate(DateUtil.dateToString(new Date((long) item.getTimestamp()), "yyyy-MM-dd HH:mm:ss"));
                msgModel.setTimestamp(item.getTimestamp());
                msgModel.setFromUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());//发送人UserId
                msgModel.setFromStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                msgModel.setFromUserLogo(GlobalVariable.getGlobalVariable().getCurrentUserPhoto());//头像
                msgModel.setToUserId(item.getToUserId());//接收人的UserId
                msgModel.setFromUserName(GlobalVariable.getGlobalVariable().getCurrentRelationName());
                msgModel.setToGroupId(item.getToGroupId());//群聊ID
                msgModel.setIsGroup(item.getIsGroup());//否是群聊
                msgModel.setMsgContent(GlobalVariable.getGlobalVariable().getCurrentRelationName() + " 撤回了一条消息");//文本内容
                sendChatMsg(msgModel);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 重新发送消息
     */
    @Override
    public void againSendMsg(MsgModel mModel)
    {
        if(mModel != null)
        {//重新发送消息
            if(!NetConnectUtils.isConnected(this))
            {//网络断开连接
                ToastUtils.shortToastMessage(this, "网络断开链接请重试");
                return;
            }
            int cType = mModel.getMsgType();
            switch (cType)
            {
                case 0:
                    sendChatMsg(mModel);//消息重新发送
                    break;
                case 1:
                    postNetPhoto(mModel.getFileUrl(), mModel);//上传消息重新上传
                    break;
                case 3:
                    postNetVoice(mModel);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * EasyPermissions
     **/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Request code 0 is shared with the voice permission request. Only a camera grant opens the
     * camera, using result code 101.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms)
    {
        if(requestCode == 0 && perms.size() > 0)
        {
            for(String perm : perms)
            {
                if(perm.equals(Manifest.permission.CAMERA))
                {
                    showCamera(101);
                    return;
                }
            }
        }
    }

    /**
     * Only the first matching denied permission is handled. A denied camera permission is
     * requested again, while audio or storage shows a dialog that opens this app's system
     * settings.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms)
    {
        if(requestCode == 0 && perms.size() > 0)
        {
            for(String perm : perms)
            {
                if(perm.equals(Manifest.permission.CAMERA) && !EasyPermissions.permissionPermanentlyDenied(this, perm))
                {
                    EasyPermissions.requestPermissions(InterFlowToChatActivity.this, getString(R.string.please_camera), 0, Manifest.permission.CAMERA);
                    return;
                }
                if(perm.equals(Manifest.permission.RECORD_AUDIO))
                {
                    MyAlertDialog.showAlertDialog(this,
                            getResources().getString(R.string.please_app_setting_audio), "取消", "去设置", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                }
                            }, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    InterFlowToChatActivity.this.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null)));
                                }
                            });
                    return;
                }
                if(perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    MyAlertDialog.showAlertDialog(this,
                            getResources().getString(R.string.please_app_setting_storage), "取消", "去设置", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                }
                            }, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    InterFlowToChatActivity.this.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null)));
                                }
                            });
                    return;
                }
            }
        }
    }
    //////////////////////////EasyPermissions///////////////////////////////////////////////////

    private void eventPost()
    {
        EventBus.getDefault().post(new EventData("TYPE_CHAT_MAIN_REFRESH"));//底层信息更新通知
        EventBus.getDefault().post(new EventData("TYPE_CHAT_GO_TO_CHAT_UI"));//登陆跳转到会话页面
    }

    /**
     * 添加本地消息
     */
    private void addLocalMessage(){
        ArrayList<MsgModel> arrayList = null;
        if(mChatInfoModel != null)
        {
            if(mChatInfoModel.getIsGroup() == 1)
            {//群组聊天
                arrayList = ChatSqlIoUtils.getInstance(this).getLocalMsgs(null,null,mChatInfoModel.getChatId(),true,startNum);
            }
            if(mChatInfoModel.getIsGroup() == 0)
            {//一对一聊天
                arrayList = ChatSqlIoUtils.getInstance(this).getLocalMsgs(mChatInfoModel.getChatId(),mChatInfoModel.getSelfUserId(),null,false,startNum);
            }
        }
        if(arrayList != null && arrayList.size() > 0)
        {
            sortMsg(arrayList);
            mMessageAdapter.addInterFlowChatMsgModels(arrayList);
            mRecyclerview.smoothScrollToPosition(mMessageAdapter.getItemCount() - 1);
        }
    }

    //排序
    private void sortMsg(ArrayList<MsgModel> arrayList){
        if(arrayList != null){
            if(arrayList.size() == 0){
                return;
            }
            Collections.sort(arrayList, new Comparator<MsgModel>() {
                @Override
                public int compare(MsgModel lhs, MsgModel rhs) {
                    return Double.compare(lhs.getTimestamp(), rhs.getTimestamp());
                }
            });
        }
    }

    /**
     * 初始化相关的会话数据
     */
    private void initChatInfoModel(ChatInfoModel mChatInfoModel)
    {
        if(mChatInfoModel != null)
        {
            if(mChatInfoModel.getIsGroup() == 1)
            {//群组聊天
                noReadingCount = ChatSqlIoUtils.getInstance(this).getNoReadingMsgCount(mChatInfoModel.getChatId(), null,true);
            }else if(this.mChatInfoModel.getIsGroup() == 0)
            {//一对一聊天
                // The one-to-one count takes the own user id first and the peer chat id second.
                noReadingCount = ChatSqlIoUtils.getInstance(this).getNoReadingMsgCount(mChatInfoModel.getSelfUserId(), mChatInfoModel.getChatId(),false);
            }
            if(mChatInfoModel.getIsGroup() == 1)
            {//群组聊天
                ChatSqlIoUtils.getInstance(this).updateMsgIsRead(null,null,mChatInfoModel.getChatId(),true);
            }
            if(mChatInfoModel.getIsGroup() == 0)
            {//一对一聊天
                ChatSqlIoUtils.getInstance(this).updateMsgIsRead(mChatInfoModel.getChatId(),mChatInfoModel.getSelfUserId(),null,false);
            }
            if(noReadingCount >= 10)
            {
                mTxtNoReadingType.setText(noReadingCount + " 条未读消息");
                mTxtNoReadingType.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.in_x);
                mTxtNoReadingType.startAnimation(animation);
            }
            changeNoReidMessageCount();
            String chatName = mChatInfoModel.getChatName();
            if(mTxtTitle != null)
                mTxtTitle.setText(chatName == null ? "交流" : chatName);
            mRecyclerview.setHasFixedSize(true);
            mLayoutManger = new ScrollSpeedLinearLayoutManger(this);
            mRecyclerview.setLayoutManager(mLayoutManger);
            mMessageAdapter = new InterFlowMessageAdapter(this);
            mMessageAdapter.setInterFlowMessageTouchLnter(this);
            mMessageAdapter.setContactListener(this);
            mMessageAdapter.isGroupChat(mChatInfoModel.getIsGroup() == 1);
            mMessageAdapter.setChatInfoModel(this.mChatInfoModel);
            mRecyclerview.setAdapter(mMessageAdapter);
            addLocalMessage();
            // The header button becomes clickable only once a chat is loaded; initView leaves it
            // disabled.
            mLlEdit.setEnabled(true);
        }
    }

    /**
     * 通知界面更新未读数量
     */
    private void changeNoReidMessageCount(){
        MainMessageModel model = new MainMessageModel();
        model.setWhat(ChatSqlIoUtils.getInstance(this).getNoReadingMsgCount(mChatInfoModel.getSelfUserId()));
        EventBus.getDefault().post(model);
    }

    public void getCustomChatRoomLists(final String erpChatName)
    {
        String currentUserId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        String currentChildId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        new HttpUtil().sendSignGetAsyncRequest("", new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                HttpResultModel resultModel = null;
                try
                {
                    resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    // A responseStatus of 1 means success; any other value is only logged.
                    if(resultModel.getResponseStatus() == 1)
                    {
                        ArrayList<ChatInfoModel> arrayList = new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<ChatInfoModel>>(){}.getType());
                    }else
                    {
                        Log.d(TAG, "onSuccess: 错误回调"  + resultModel.getData());
                    }
                } catch(JsonSyntaxException e)
                {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s);
            }
        });
    }

    /**
     * 发送文本消息回调
     */
    @Override
    public void onSendMessage(String content) {
        initTextMsgModel(content);//初始化文本消息
    }

    /**
     * @param photoUrl  网络图片地址 文件上传
     * @param photoPath 本地图片地址
     */
    private void initPhotoMsgModel(String photoUrl, String photoPath)
    {
        if(!TextUtils.isEmpty(photoPath) && this.mChatInfoModel != null)
        {
            MsgModel imModel = new MsgModel();
            imModel.setContentType(1);
            imModel.setThumbnail(photoPath != null ? photoPath : "");
            imModel.setFileUrl(photoPath != null ? photoPath : "");
            imModel.setContentType(1);//1、图片
            imModel.setFromUserId(this.mChatInfoModel.getSelfUserId());//发送人UserId
            imModel.setFromStudentId(this.mChatInfoModel.getSelfStudentId());
            imModel.setFromUserLogo(GlobalVariable.getGlobalVariable().getCurrentUserPhoto());//头像
            imModel.setFromUserName(GlobalVariable.getGlobalVariable().getCurrentRelationName());
            imModel.setToUserId(this.mChatInfoModel.getIsGroup() == 1 ? "" : this.mChatInfoModel.getChatId());//接收人的UserId
            imModel.setToStudentId(this.mChatInfoModel.getChatStudentId());
            imModel.setToGroupId(this.mChatInfoModel.getIsGroup() == 1 ? this.mChatInfoModel.getChatId() : "");//群聊ID
            imModel.setMsgType(0);//消息类型
            imModel.setMsgId(UUID.randomUUID().toString());//消息ID
            imModel.setIsSend(1);//默认发送中
            imModel.setIsRead(1);
            if(!NetConnectUtils.isConnected(this))
            {//网络断开连接
                ToastUtils.shortToastMessage(this, "网络断开链接请重试");
                // When offline, 107 is recorded, but the upload is still attempted.
                imModel.setServerAckCode(107);
            }
            long timeStamp = netByLocalTimeStamp();
            imModel.setMsgDate(DateUtil.dateToString(new Date(timeStamp), "yyyy-MM-dd HH:mm:ss"));
            imModel.setTimestamp(timeStamp);
            ChatSqlIoUtils.getInstance(this).insertMessage(imModel);//插入当前消息
            addControllerData(imModel);
            postNetPhoto(photoPath, imModel);//图片上传服务器
        }
    }

    //获取当前时间增加偏移量
    private long netByLocalTimeStamp(){
        long saveTimeOffTicks = Long.parseLong((String) ApiHttpSPUtils.get(this, "share_data_sign_info", ApiHttpSign.saveTimeOffTicks, "0"));
        long localTimeStamp = System.currentTimeMillis();
        localTimeStamp += saveTimeOffTicks;
        return localTimeStamp;
    }

    /**
     * @param contentText
     */
    private void initTextMsgModel(String contentText){
        if(!TextUtils.isEmpty(contentText) && this.mChatInfoModel != null)
        {//是否接收到消息文本为空
            MsgModel imModel = new MsgModel();
            imModel.setMsgContent(contentText == null ? "" : contentText);
            if(mInterFlowChatListener != null)
                imModel.setAddId(mInterFlowChatListener.getMiAppId());
            imModel.setContentType(0);//0、文本
            imModel.setFromUserId(this.mChatInfoModel.getSelfUserId());//发送人UserId
            imModel.setFromStudentId(this.mChatInfoModel.getSelfStudentId());
            imModel.setFromUserLogo(GlobalVariable.getGlobalVariable().getCurrentUserPhoto());//头像
            imModel.setFromUserName(GlobalVariable.getGlobalVariable().getCurrentRelationName());
            imModel.setToUserId(this.mChatInfoModel.getIsGroup() == 1 ? "" : this.mChatInfoModel.getChatId());//接收人的UserId
            imModel.setToStudentId(this.mChatInfoModel.getChatStudentId());
            imModel.setToGroupId(this.mChatInfoModel.getIsGroup() == 1 ? this.mChatInfoModel.getChatId() : "");//群聊ID
            imModel.setMsgType(0);//消息类型
            imModel.setMsgId(UUID.randomUUID().toString());//消息ID
            imModel.setIsSend(1);//默认发送中
            imModel.setIsRead(1);
            long timeStamp = netByLocalTimeStamp();
            imModel.setMsgDate(DateUtil.dateToString(new Date(timeStamp), "yyyy-MM-dd HH:mm:ss"));
            imModel.setTimestamp(timeStamp);
            // Mentions. The values (chat user ids) are copied into an array under "Ate" and the
            // display-name keys are dropped. {"A"→"u1","B"→"u2"} gives Ate=["u1","u2"] in HashMap
            // iteration order.
            if(EXT != null && EXT.size() > 0)
            {
                Iterator entries = EXT.entrySet().iterator();

                String[] countKey = new String[EXT.size()];

                int index = 0;
                while(entries.hasNext())
                {
                    Map.Entry entry = (Map.Entry) entries.next();
                    countKey[index] = (String) entry.getValue();
                    index++;
                }
                HashMap extMap = new HashMap();
                extMap.put("Ate", countKey);
                imModel.setEXT(extMap);
                // Cleared so the mentions apply only to this one message.
                EXT.clear();
            }
            ChatSqlIoUtils.getInstance(this).insertMessage(imModel);//插入当前消息
            addControllerData(imModel);
            sendChatMsg(imModel);//发送消息
        }
    }

    /**
     * Sends one message through the bound service and stores the returned packet id. The id is
     * kept in both the adapter and the database, because later ack and timeout events find the
     * message by that id. The JSON payload is built before the offline check, so an offline
     * serverAckCode of 107 is saved locally but is not part of the bytes sent. Nothing happens
     * until the service is bound, when mInterFlowChatListener becomes non-null.
     */
    private void sendChatMsg(MsgModel model)
    {//发送消息。如果消息发送失败。把消息的发送状态记录在数据库中。并保存返回的服务器ID，后续处理使用
        try
        {
            if(mInterFlowChatListener != null && model != null)
            {
                String json = new Gson().toJson(model);
                if(mChatInfoModel == null) return;
                if(!NetConnectUtils.isConnected(this))
                {//网络断开连接
                    ToastUtils.shortToastMessage(this, "网络断开链接请重试");
                    // Withdrawal notices (msgType 1) are dropped when offline. Other messages
                    // still go to the service, marked 107.
                    if(model.getMsgType()==1){
                        return;
                    }
                    model.setServerAckCode(107);
                }
                if(this.mChatInfoModel.getIsGroup() == 1)
                {//群发
                    // The group id must parse as a long after trimming. Otherwise the exception is
                    // caught, and the message keeps no packet id and gets no database update.
                    String packId = mInterFlowChatListener.sendGroupMsg(model.getFromUserId(), Long.parseLong(model.getToGroupId().trim()), json.getBytes());
                    if(mMessageAdapter != null)
                    {
                        mMessageAdapter.setMsgPacketId(model.getMsgId(), packId);//修改消息ID
                    }
                    ChatSqlIoUtils.getInstance(this).updateMsgSendSdkResult(model.getMsgId(), packId, model.getServerAckCode());
                    EventBus.getDefault().post(new EventData(model.getToGroupId(), "TYPE_CHAT_NO_READ_UPDATE"));//刷新当前角标
                }
                if(this.mChatInfoModel.getIsGroup() == 0)
                {//单发
                    String packId = mInterFlowChatListener.sendMsg(model.getFromUserId(), model.getToUserId(), json.getBytes());
                    if(mMessageAdapter != null)
                    {
                        mMessageAdapter.setMsgPacketId(model.getMsgId(), packId);
                    }
                    ChatSqlIoUtils.getInstance(this).updateMsgSendSdkResult(model.getMsgId(), packId, model.getServerAckCode());
                    EventBus.getDefault().post(new EventData(model.getToUserId(), "TYPE_CHAT_NO_READ_UPDATE"));//刷新当前角标
                }
            }
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @param model
     */
    private void addControllerData(MsgModel model)
    {//增加本地消息
        if(mMessageAdapter != null)
        {
            mMessageAdapter.addInterFlowChatMsgModel(model);
            mRecyclerview.smoothScrollToPosition(mMessageAdapter.getItemCount() - 1);
        }
    }

    /**
     * 点击图片
     */
    @Override
    public void onClickImage() {
        new LocalFileBundle.LocalFileBundleBuilder()
                .setActivity(this)  // 源activity
                .setSelFileNum(1)//选择文件个数
                .setLoaderType(1)
                .setRequestCode(IMAGE)
                .build()
                .startActivityForResult();
    }

    /**
     * 点击相机
     */
    @Override
    public void onClickCamera() {
        new CameraRecordingShootBundle.CameraRecordingShootBundleBuilder()
                .setActivity(this)
                .setMaxShootNum(1)//最大拍摄个数
                .setRequestCode(IMAGE)
                .setSwitchCamera(1)
                .setShootType(1)
                .build().startActivityForResult();
    }

    @Override
    public void onClickEmoji() {

    }
    /**
     * cameraFilePath is set before the capture intent starts, so the result for code 101 can find
     * the file. Any failure is swallowed and no camera opens.
     */
    private void showCamera(final int requestCode)
    {
        try
        {
            File imageFile = StorageUtils.getInstance().getStorageFile();
            cameraFilePath = imageFile.getPath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri photoUri = StorageUtils.getInstance().getUriForFile(this, imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, requestCode);
        }catch (Exception e){

        }
    }
    @Override
    public void onVoice(String voicePath,int voiceTime)
    {
        initVoiceMsgModel(voicePath,voiceTime);//初始化语音消息
    }

    /**
     * Pending mentions, mapping display name to chat user id. Created in initView, filled from the
     * AATE_OBJ result, and emptied after each text send.
     */
    private HashMap<String, String> EXT;
    @Override
    public void onAateObj() //定义@成员的控制回调
    {
        if(this.mChatInfoModel != null)
        {
            Intent intent = new Intent(this, AateMemberListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("CHATID", this.mChatInfoModel.getChatId());
            intent.putExtras(bundle);
            startActivityForResult(intent, AATE_OBJ);
        }
    }

    @Override
    public void delAateObj(String key)
    {
        // The key is trimmed before removal, so it matches only names stored without surrounding
        // spaces.
        if(TextUtils.isEmpty(key)) return;
        key = key.trim();
        EXT.remove(key);
    }

    /**
     * 发送语音消息获取语音权限
     */
    @Override
    public void postUseVoicePermissions()
    {
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(!EasyPermissions.hasPermissions(this, perms))
        {
            for(String permission : perms)
            {
                if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                {
                    if(permission.equals(Manifest.permission.RECORD_AUDIO))
                    {
                        EasyPermissions.requestPermissions(InterFlowToChatActivity.this, getString(R.string.please_app_setting_audio), 0, perms);
                        return;
                    }
                    if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        EasyPermissions.requestPermissions(InterFlowToChatActivity.this, getString(R.string.please_app_setting_storage), 0, perms);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 点击输入框滑动效果
     */
    @Override
    public void touchEdit()
    {
        // The scroll to the last row runs 250 ms later through message 1. Repeated taps queue
        // repeated scrolls.
        Handler handler = mHandler;
        if(handler != null)
            handler.sendEmptyMessageDelayed(1, 250);
    }

    /**
     * @param voicePath 本地音频地址，后台处理，上传服务器。地址需保留。
     * @param voiceTime 语音时长（秒）
     */
    private void initVoiceMsgModel(String voicePath, int voiceTime) {
        // Empty paths and zero-second recordings are dropped without a message.
        if(!TextUtils.isEmpty(voicePath) && voiceTime != 0)
        {
            if(mChatInfoModel == null)  return;
            MsgModel imModel = new MsgModel();
            imModel.setFileUrl(voicePath);
            imModel.setFileSecond(voiceTime);//时长
            imModel.setContentType(3);//3、音频
            imModel.setFromUserId(this.mChatInfoModel.getSelfUserId());//发送人UserId
            imModel.setFromStudentId(this.mChatInfoModel.getSelfStudentId());
            imModel.setFromUserLogo(GlobalVariable.getGlobalVariable().getCurrentUserPhoto());//头像
            imModel.setFromUserName(GlobalVariable.getGlobalVariable().getCurrentRelationName());
            imModel.setToUserId(this.mChatInfoModel.getIsGroup() == 1 ? "" : this.mChatInfoModel.getChatId());//接收人的UserId
            imModel.setToStudentId(this.mChatInfoModel.getChatStudentId());
            imModel.setToGroupId(this.mChatInfoModel.getIsGroup() == 1 ? this.mChatInfoModel.getChatId() : "");//群聊ID
            imModel.setMsgType(0);//消息类型
            imModel.setMsgId(UUID.randomUUID().toString());//消息ID
            imModel.setIsSend(1);//默认发送中
            imModel.setIsRead(1);
            if(!NetConnectUtils.isConnected(this))
            {//网络断开连接
                ToastUtils.shortToastMessage(this, "网络断开链接请重试");
                imModel.setServerAckCode(107);
            }
            long timestamp = netByLocalTimeStamp();
            imModel.setMsgDate(DateUtil.dateToString(new Date(timestamp),"yyyy-MM-dd HH:mm:ss"));
            imModel.setTimestamp(timestamp);
            ChatSqlIoUtils.getInstance(this).insertMessage(imModel);//插入当前消息
            addControllerData(imModel);
            postNetVoice(imModel);
        }
    }

    /**
     * The server name is a random UUID plus the file's own extension. On success, the local path
     * is replaced by the returned URL and the message is saved again before sending. On failure,
     * the message keeps its local path.
     */
    private void postNetVoice(final MsgModel mModel)
    {
        if(mModel != null)
        {
            String voicePath = mModel.getFileUrl();//音频本地路径
            if(!TextUtils.isEmpty(voicePath))
            {
                String serverPath = UploadFileServerPath.PATH_CHAT_MESSAGE;
                UploadFileModel uploadFileModel = new UploadFileModel(voicePath);
                uploadFileModel.setServerId(UUID.randomUUID().toString());//serverId
                uploadFileModel.setServerName(uploadFileModel.getServerId() + "." + uploadFileModel.getExtensionFile());
                uploadFileModel.setServerSavePath(serverPath + uploadFileModel.getServerName());
                uploadFileModel.setUploadUrl(FileUploadMethod.UploadFile(uploadFileModel.getServerSavePath(), 0));
                xUtilsUpload up = new xUtilsUpload(uploadFileModel, new RequestCallBack<String>()
                {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        if(responseInfo != null)
                        {
                            HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                            if(resultModel != null)
                            {
                                if(resultModel.getResponseStatus() == 1)
                                {
                                    FileResponseModel fileResponseModel = new Gson().fromJson(resultModel.getData(), FileResponseModel.class);
                                    if(fileResponseModel != null)
                                    {
                                        mModel.setFileUrl(fileResponseModel.getMsg());
                                        ChatSqlIoUtils.getInstance(InterFlowToChatActivity.this).insertMessage(mModel);
                                        // 发送消息
                                        sendChatMsg(mModel);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s)
                    {
                    }
                });
                up.xUtilsUploadFile();
            }

        }
    }

    /**
     * Opens the chat with the tapped contact. An unknown chat is fetched from the server and
     * inserted; a locally deleted one is restored first. In both cases this screen is then
     * replaced.
     */
    @Override
    public void classContactItemClick(View view, final ChatUserModel chatUsermodel) {
        if(chatUsermodel == null || this.mChatInfoModel == null)
        {//当前没有任何Chat
            return;
        }
        //查询当前APP本地所有的Chat进行比对，再进行本地查询
        boolean isThereLocal = ChatSqlIoUtils.getInstance(this).isChatThereLocal(chatUsermodel.getChatUserId(), mChatInfoModel.getSelfUserId());//判断是否存在
        if(!isThereLocal)
        {//网络请求，访问当前Chat内容
            String param = InterFlowMethod.getChatInfo(chatUsermodel.getChatUserId(), chatUsermodel.getChatStudentId(), mChatInfoModel.getSelfUserId(), mChatInfoModel.getSelfStudentId());
            new HttpUtil().sendTokenGetAsyncRequest(param, new RequestCallBack<String>()
            {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    HttpResultModel resultModel;
                    resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                    if(resultModel != null)
                    {
                        if(resultModel.getResponseStatus() == 1)
                        {
                            ChatInfoModel chatInfoModel = new Gson().fromJson(resultModel.getData(), ChatInfoModel.class);
                            insertChatInfo(chatInfoModel);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s)
                {

                }
            });
        }else
        {
            boolean isDel = ChatSqlIoUtils.getInstance(this).isChatThereLocalDel(chatUsermodel.getChatUserId(), mChatInfoModel.getSelfUserId(),mChatInfoModel.getSelfStudentId());
            if(isDel)
            {//更改isDel状态
                ChatSqlIoUtils.getInstance(this).updateChatIsDel(chatUsermodel.getChatUserId(),mChatInfoModel.getSelfUserId(),mChatInfoModel.getSelfStudentId());
            }
            ChatInfoModel localChat = ChatSqlIoUtils.getInstance(this).getLocalChat(chatUsermodel.getChatUserId());
            if (localChat != null) {
                goToChatActivity(localChat);
            }
        }
    }

    /**
     * @param chatInfoModel 添加本地数据库中的模型
     */
    private void insertChatInfo(ChatInfoModel chatInfoModel)
    {
        if(chatInfoModel == null)
        {
            return;
        }
        ChatSqlIoUtils.getInstance(this).insertChat(chatInfoModel);
        EventBus.getDefault().post(new EventData("TYPE_CHAT_ADD"));//刷新Chat数据
        goToChatActivity(chatInfoModel);
    }

    /**
     * @param chatInfoModel 跳转Activity
     */
    private void goToChatActivity(ChatInfoModel chatInfoModel)
    {
        Intent intent = new Intent(this, InterFlowToChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(InterFlowToChatActivity.TYPE_CHAT_INFO_MODEL, chatInfoModel);
        intent.putExtras(bundle);
        this.startActivity(intent);
        // This event reaches every open chat screen, this one included, since EventBus calls
        // main-thread subscribers at once when posting from the main thread. The screen just
        // started is not yet created or registered, so it survives.
        EventBus.getDefault().post(new EventData("TYPE_CHAT_UI_FINISH"));
        // finish() may already have been called by the event above; calling it twice has no
        // further effect.
        finish();
    }
    /**
     * ChatService is started as well as bound, so it outlives this screen. The header button is
     * replaced by a single image and disabled until initChatInfoModel runs.
     */
    private void initView(){
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_Refresh_layout);
        mInterFlowChatMenu = (InterFlowChatMenu) findViewById(R.id.inter_flow_chat_menu);
        mInterFlowChatMenu.setChatInputMenuListener(this);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mTxtNoReadingType = (TextView) findViewById(R.id.txt_no_reading_type);
        mTxtNoReadingType.setOnClickListener(this);
        Intent intent = new Intent(this, ChatService.class);
        startService(intent);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        EXT = new HashMap<>();
        if(mLlEdit != null){
            mLlEdit.removeAllViews();
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lParams.gravity = Gravity.CENTER;
            mImgChat = new ImageView(this);
            mImgChat.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImgChat.setLayoutParams(lParams);
            mLlEdit.addView(mImgChat);
            mLlEdit.setEnabled(false);
            mLlEdit.setOnClickListener(this);
        }
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshlayout)
            {
                if(mSmartRefreshLayout.isRefreshing())
                {
                    mSmartRefreshLayout.finishRefresh();
                }
                // Paging in steps of 20, tried only when at least one full page is shown. With 20
                // items, startNum becomes 20 and the next older page is requested. startNum keeps
                // growing even when a page comes back empty.
                if(mMessageAdapter != null && mMessageAdapter.getItemCount() >= 20)
                {
                    startNum = startNum + 20;
                    if(mChatInfoModel != null){
                        addRefresgMessage();
                    }
                }
            }
        });
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // The unread banner hides once the first visible row is
                // row 1, the first unread row, or any row above it. With 50 items and 12 unread,
                // noReadingPageCount is 49 and the first unread row is 37. First-visible 37 hides
                // it, and so does 30, since 49 - 30 = 19 > 12.
                if(newState == RecyclerView.SCROLL_STATE_IDLE)
                {//滑动完成
                    int currentPosition = mLayoutManger.findFirstVisibleItemPosition();
                    //判断滑动到顶端
                    if(mMessageAdapter != null)
                    {
                        if(currentPosition != 0)
                        {
                            int noReadingPageCount = mMessageAdapter.getItemCount() - 1;
                            if(currentPosition == 1 && mTxtNoReadingType.getVisibility() == View.VISIBLE)
                            {
                                Animation animation = AnimationUtils.loadAnimation(InterFlowToChatActivity.this, R.anim.out_x);
                                mTxtNoReadingType.startAnimation(animation);
                                mTxtNoReadingType.setVisibility(View.INVISIBLE);
                                noReadingCount = 0;
                            }else if(currentPosition == (noReadingPageCount - noReadingCount) && mTxtNoReadingType.getVisibility() == View.VISIBLE)
                            {
                                Animation animation = AnimationUtils.loadAnimation(InterFlowToChatActivity.this, R.anim.out_x);
                                mTxtNoReadingType.startAnimation(animation);
                                mTxtNoReadingType.setVisibility(View.INVISIBLE);
                                noReadingCount = 0;
                            } else if((noReadingPageCount - currentPosition) > noReadingCount && mTxtNoReadingType.getVisibility() == View.VISIBLE)
                            {
                                Animation animation = AnimationUtils.loadAnimation(InterFlowToChatActivity.this, R.anim.out_x);
                                mTxtNoReadingType.startAnimation(animation);
                                mTxtNoReadingType.setVisibility(View.INVISIBLE);
                                noReadingCount = 0;
                            }
                        }
                    }
                }
            }
        });
        mRecyclerview.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                int actionType = motionEvent.getAction();
                if (actionType == MotionEvent.ACTION_DOWN) {
                    mInterFlowChatMenu.closeChildMenu();
                }
                // Returns false so the RecyclerView still handles the touch and scrolls; the touch
                // only closes the open input submenu.
                return false;
            }
        });
        PlayerManager.getManager().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case IMAGE:
                    getLocalPhotoPath(data);
                    break;
                case 101:
                    initCameraFile();
                    break;
                case AATE_OBJ:
                    // data and its "AateContactModel" list must be non-null, because the loop does
                    // not check the list. Names are the keys, so a second member with an
                    // already-used name is skipped.
                    Bundle bundle = data.getExtras();
                    if(bundle != null)
                    {
                        ArrayList<ChatUserModel> arrayListObj = bundle.getParcelableArrayList("AateContactModel");
                        for(ChatUserModel obj : arrayListObj)
                        {
                            if(obj != null && !TextUtils.isEmpty(obj.getUserName())
                                    && !TextUtils.isEmpty(obj.getChatUserId()))
                            {
                                String key = obj.getUserName();
                                if(!EXT.containsKey(key))
                                {
                                    EXT.put(key, obj.getChatUserId());
                                    mInterFlowChatMenu.changeEditAate(key);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 拍摄照片或者视频，压缩上传，服务器校验
     * cameraFilePath 得到本地结果，再上传服务器
     */
    private void initCameraFile(){
        try {
            if(!TextUtils.isEmpty(cameraFilePath)){//压缩本地图片
                // The compressed copy is what gets sent. The media scan uses the original path,
                // with a jpg MIME type if the path ends in "jpg" and mp4 otherwise.
                String cameraFile = LGImgCompressor.getInstance(this).compressImage(cameraFilePath,2000,2000,1024);
                initPhotoMsgModel(null,cameraFile);
                MediaScannerConnection.scanFile(this, new String[]{cameraFilePath}, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        cameraFilePath.endsWith("jpg") ? "jpg" : "mp4" )}, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 选择本地图片
     * @param data
     */
    private void getLocalPhotoPath(Intent data){
        // Only the first selected item is used. "selecteImage" is read first and "SEL_FILE_MODEL"
        // only when that is missing or empty.
        Bundle bundle = data.getExtras();
        if(bundle != null)
        {
            ArrayList<PhoneImageModel> arrayListPhoto = (ArrayList<PhoneImageModel>) bundle.getSerializable("selecteImage");//选择图片
            if(arrayListPhoto != null && arrayListPhoto.size() >0){
                String photoUrl = arrayListPhoto.get(0).getPhotoPath();
                if(!TextUtils.isEmpty(photoUrl)){
                    String cameraFile = LGImgCompressor.getInstance(this).compressImage(photoUrl,2000,2000,1024);
                    initPhotoMsgModel(null,cameraFile);
                }
            }else{
                ArrayList<FileModel> selectFileMode = bundle.getParcelableArrayList("SEL_FILE_MODEL");
                ArrayList<PhoneImageModel> arrayListVideo = new ArrayList<>();
                if(selectFileMode != null && selectFileMode.size() > 0)
                {
                    for(FileModel obj : selectFileMode)
                    {
                        PhoneImageModel model = new PhoneImageModel();
                        model.setId(obj.getFileId());
                        model.setName(obj.getFileName());
                        model.setPhotoPath(obj.getFilePath());
                        model.setThumbnail(obj.getThumbnail());
                        model.setIsVideo(obj.getFileType() == 1 ? 1 : 0);//是否视频
                        model.setFileSize(obj.getFileLength());
                        model.setFileType(obj.getFileType() == 1 ? 1 : 0);//文件类型
                        arrayListVideo.add(model);
                    }
                    String photoUrl = arrayListVideo.get(0).getPhotoPath();
                    if(!TextUtils.isEmpty(photoUrl)){
                        String cameraFile = LGImgCompressor.getInstance(this).compressImage(photoUrl,2000,2000,1024);
                        initPhotoMsgModel(null,cameraFile);
                    }
                }
            }
        }
    }

    /**
     * @param photoPath 本地上传
     * @param imModelPhoto
     */
    private void postNetPhoto(String photoPath, final MsgModel imModelPhoto)
    {
        if(!TextUtils.isEmpty(photoPath))
        {
            String serverPath = UploadFileServerPath.PATH_CHAT_MESSAGE;
            UploadFileModel uploadFileModel = new UploadFileModel(photoPath);
            uploadFileModel.setServerId(UUID.randomUUID().toString());//serverId
            uploadFileModel.setServerName(uploadFileModel.getServerId() + ".jpg");
            uploadFileModel.setServerSavePath(serverPath + uploadFileModel.getServerName());
            uploadFileModel.setUploadUrl(FileUploadMethod.UploadCarveFileFormatUrl());
            class UploadListener implements AsyncTaskFileUpload.uploadListener
            {
                @Override
                public void onSuccess(FileResponseModel responseModel)
                {
                    if(responseModel != null)
                    {
                        imModelPhoto.setFileUrl(responseModel.getMsg());
                        imModelPhoto.setThumbnail(responseModel.getThumbnailPath());//视频压缩会返回视频预览图片url地址
                        ChatSqlIoUtils.getInstance(InterFlowToChatActivity.this).insertMessage(imModelPhoto);//插入当前消息
                        sendChatMsg(imModelPhoto);//发送消息
                    }
                }

                @Override
                public void onSchedule(String s)
                {

                }
            }
            AsyncTaskFileUpload asyncTaskFileUpload = new AsyncTaskFileUpload(new UploadListener());
            asyncTaskFileUpload.execute(uploadFileModel);//开启异步线程上传服务器
        }
    }
    private void addRefresgMessage(){
        ArrayList<MsgModel> arrayList = null;
        if(this.mChatInfoModel != null)
        {
            if(mChatInfoModel.getIsGroup() == 1)
            {//群组聊天
                arrayList = ChatSqlIoUtils.getInstance(this).getLocalMsgs(null,null,mChatInfoModel.getChatId(),true,startNum);
            }
            if(mChatInfoModel.getIsGroup() == 0)
            {//一对一聊天
                arrayList = ChatSqlIoUtils.getInstance(this).getLocalMsgs(mChatInfoModel.getChatId(),mChatInfoModel.getSelfUserId(),mChatInfoModel.getChatId(),false,startNum);
            }
        }
        if(arrayList != null && arrayList.size() > 0)
        {
            // Older pages are reversed and then prepended. The first load in addLocalMessage sorts
            // by timestamp instead.
            Collections.reverse(arrayList);
            mMessageAdapter.addRefreshInterFlowChatMsgModels(arrayList);
        }
    }

    /**
     * The header button opens group settings or contact settings depending on isGroup, with the
     * chat model as an extra.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_edit:
                if(mChatInfoModel == null) return;
                if(this.mChatInfoModel.getIsGroup() == 1)
                {
                    Intent intent = new Intent(this, InterFlowGroupSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("TYPE_GROUP_CHAT_ROOM_MODEL", mChatInfoModel);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                }else if(this.mChatInfoModel.getIsGroup() == 0)
                {
                    Intent intent = new Intent(this, InterFlowContactSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("TYPE_CONTACT_MODEL", mChatInfoModel);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                }
                break;
            case R.id.txt_no_reading_type:
                if(mMessageAdapter != null)
                {
                    Animation animation = AnimationUtils.loadAnimation(InterFlowToChatActivity.this, R.anim.out_x);
                    mTxtNoReadingType.startAnimation(animation);
                    mTxtNoReadingType.setVisibility(View.INVISIBLE);
                    int itemCount = mMessageAdapter.getItemCount();
                    // Scrolls to the first unread row. 50 items with 12 unread gives position 38.
                    // When the unread count is not below the item count, no scroll happens, but
                    // the counter is still cleared.
                    if(itemCount > noReadingCount)
                    {
                        int cursorPosition = itemCount - noReadingCount;
                        if(cursorPosition > 0)
                        {
                            cursorPosition = itemCount - noReadingCount;
                        }else
                        {
                            cursorPosition = 0;
                        }
                        mRecyclerview.smoothScrollToPosition(cursorPosition);
                    }
                    noReadingCount = 0;
                }
                break;
        }
    }

}
