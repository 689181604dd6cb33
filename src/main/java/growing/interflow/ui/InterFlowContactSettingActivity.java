/*
 * Settings screen for a single chat, opened with a ChatInfoModel Parcelable stored under
 * TYPE_CONTACT_MODEL. It shows the chat's logo and name; for one-to-one chats (isGroup 0) it looks
 * up the contact in the local database and shows a phone row that opens the dialer. The
 * do-not-disturb checkbox posts the new state to the server and, on confirmation, updates the
 * local database and broadcasts over EventBus; a negative answer flips the box back, with
 * mRevertingQuiet blocking a second request. Delete removes the chat locally after confirmation
 * and broadcasts, and the record row opens the chat history screen.
 */
package growing.interflow.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.common.EventData;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.interflow.InterFlowMethod;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.ChatUserModel;
import growing.interflow.model.SetChatQuietModel;
import growing.myview.MyAlertDialog;
import growing.myview.MyCircleImageView;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 联系人设置Activity
 */
public class InterFlowContactSettingActivity extends ToolBarDefaultActivity implements View.OnClickListener {
    private static final String TAG=InterFlowContactSettingActivity.class.getName();
    //聊天 传递来的实例
    public  static final String TYPE_CONTACT_MODEL = "TYPE_CONTACT_MODEL";
    private MyCircleImageView mImgChatInstance;
    /**
     * 消息免打扰
     */
    private CheckBox mCheckboxDontdisturb;
    private TextView mTxtContactName;
    // 聊天记录
    private RelativeLayout mReChatRecoding;
    /**
     * 删除聊天
     */
    private Button mBtnDelChatRecoding;
    /**
     * 用户手机号
     */
    private TextView mTxtUserPhone;
    /**
     * 用户手机号
     */
    private LinearLayout mLlUserPhone;
    /**
     * Stays null when the intent has no extras or no model; postDontDisturb, delete and the
     * history screen then get nothing to work with.
     */
    private ChatInfoModel mChatInfoModel;
    //联系人 用户
    private ChatUserModel mUserModel;
    //回退勿扰选项时 不再发送请求
    private boolean mRevertingQuiet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_flow_setting_ui);
        // initView must run first because initData writes into the views it finds.
        initView();
        initData();
    }

    private void initData() {
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            mChatInfoModel = bundle.getParcelable(TYPE_CONTACT_MODEL);
            if (mChatInfoModel!=null) {
                String mImgUserLogo = mChatInfoModel.getChatLogo();
                // The logo is loaded asynchronously by Universal Image Loader from the chat's logo
                // address.
                ImageLoader.getInstance().displayImage(mImgUserLogo,mImgChatInstance);
                String mUserName = mChatInfoModel.getChatName();
                if(mUserName==null){
                    mUserName="";
                }
                mTxtContactName.setText(mUserName);
                try{
                    // Only one-to-one chats look up a contact; the chat id serves as the key for
                    // that contact in the local table.
                    if (mChatInfoModel.getIsGroup()==0) {
                        mUserModel =ChatSqlIoUtils.getInstance(InterFlowContactSettingActivity.this).
                                getLocalChatUserModel(mChatInfoModel.getChatId());
                        // If no contact is found, getPhone throws NullPointerException, the catch
                        // below takes it, and the phone row is not made visible here.
                        if (!TextUtils.isEmpty(mUserModel.getPhone())) {
                            mLlUserPhone.setVisibility(View.VISIBLE);
                            mTxtUserPhone.setText(mUserModel.getPhone());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                //判断是否是 勿扰
                mCheckboxDontdisturb.setChecked(mChatInfoModel.getIsQuiet()==1?true:false);
            }
        }
    }

    private void initView() {

        if(mTxtTitle!=null){
            mTxtTitle.setText("聊天设置");
        }
        mImgChatInstance = (MyCircleImageView) findViewById(R.id.img_chat_instance);
        mCheckboxDontdisturb = (CheckBox) findViewById(R.id.checkbox_dontdisturb);

        mReChatRecoding = (RelativeLayout) findViewById(R.id.re_chat_recoding);
        mBtnDelChatRecoding = (Button) findViewById(R.id.btn_del_chat_recoding);
        mBtnDelChatRecoding.setOnClickListener(this);
        mTxtContactName = (TextView) findViewById(R.id.txt_contact_name);

        //免打扰 设置
        mCheckboxDontdisturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // While the server's rejection is being rolled back, the programmatic setChecked
                // must not trigger another request.
                if (mRevertingQuiet) {
                    return;
                }

                //消息免打扰
                postDontDisturb(mChatInfoModel,isChecked);
            }
        });
        //转跳聊天记录界面
        mReChatRecoding.setOnClickListener(this);
        mTxtUserPhone = (TextView) findViewById(R.id.txt_user_phone);
        mLlUserPhone = (LinearLayout) findViewById(R.id.ll_user_phone);
        mLlUserPhone.setOnClickListener(this);
    }

    /**
     * 消息免打扰
     * @param chatInfoModel
     * @param isChecked
     */
    private void postDontDisturb(final ChatInfoModel chatInfoModel, final boolean isChecked) {
        // Without a chat model nothing is sent, and the checkbox keeps whatever the user set.
        if (chatInfoModel == null) {
            return;
        }
        try {
        String url = InterFlowMethod.postSetChatQuiet();
        // An empty URL skips the request entirely.
        if(!TextUtils.isEmpty(url)){
            SetChatQuietModel setChatQuietModel = new SetChatQuietModel();
            setChatQuietModel.setChatId(chatInfoModel.getChatId());
            setChatQuietModel.setChatStudentId(chatInfoModel.getChatStudentId());
            // The checkbox state maps to 1 for quiet and 0 for normal; the user id is the chat's
            // own user id.
            setChatQuietModel.setIsQuiet(isChecked ? 1 : 0);
            setChatQuietModel.setUserId(chatInfoModel.getSelfUserId());
            //2.序列化对象
            String params = new Gson().toJson(setChatQuietModel);
            RequestParams requestParams = new RequestParams();
            // The model is sent as a UTF-8 JSON body; the StringEntity constructor declares
            // UnsupportedEncodingException, caught at the end of the method.
            requestParams.setBodyEntity(new StringEntity(params, "UTF-8"));
            HttpUtil httpUtil = new HttpUtil();
            //1.发送请求
            httpUtil.sendToKenPostAsyncRequest(url, requestParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try{
                    //返回结果
                    HttpResultModel httpResultModel= HttpResultInfo.strToHttpResultModel(responseInfo.
                            result.trim());
                    //调用返回值
                    if (httpResultModel.getResponseStatus()==1){
                        //判断返回的是否是true
                        if(httpResultModel.getData().equals("true")){
                            //更新数据库
                            ChatSqlIoUtils.getInstance(InterFlowContactSettingActivity.this).updateQuietChat(chatInfoModel.getChatId(),isChecked?1:0);
                            EventBus.getDefault().post(new EventData<>(chatInfoModel.getChatId(),"TYPE_CHAT_CUSTOMIZE_DO_NOT_DISTURB"));
                        }else{
                            //设置回正确的值
                            mRevertingQuiet = true;
                            mCheckboxDontdisturb.setChecked(isChecked?false:true);
                            mRevertingQuiet = false;
                        }
                    }else{
                        //操作失败
                        Log.d(TAG,"onSuccess: 错误回调"+httpResultModel.getData().toString());
                    }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (NullPointerException ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On network failure the checkbox keeps its new state, and the database is not
                    // changed.
                    Log.d(TAG,"onFailure: Error"+e.toString()+"  "+s.toString());
                    //操作失败 请检查网络等问题
                }
            });
        }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.re_chat_recoding:
                goToChatRecoding();
                break;
            case R.id.btn_del_chat_recoding:
                //删除聊天
                if(mChatInfoModel!=null){
                    // The first listener only closes the dialog; the second one deletes.
                    MyAlertDialog.showAlertDialog(InterFlowContactSettingActivity.this, "是否删除聊天", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            },

                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    String chatListId=mChatInfoModel.getChatId();
                                    // The chat is removed from the local database by chat id and
                                    // own user id, then TYPE_R_USER_OUT_CHAT is broadcast with
                                    // that chat id, and the settings screen closes.
                                    ChatSqlIoUtils.getInstance(InterFlowContactSettingActivity.this).delChatModel(chatListId,
                                            mChatInfoModel.getSelfUserId());
                                    EventBus.getDefault().post(new EventData<>(chatListId,"TYPE_R_USER_OUT_CHAT"));
                                    finish();
                                }

                            });
                }

                break;
            case R.id.ll_user_phone:
                //拨打电话
                if(mUserModel!=null){
                    if(!TextUtils.isEmpty(mUserModel.getPhone())) {
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is needed.
                        Intent call = new Intent(Intent.ACTION_DIAL);
                        call.setData(Uri.parse("tel:" + mUserModel.getPhone()));
                        startActivity(call);
                    }
                }
                break;
        }
    }

    private void goToChatRecoding(){
        Intent intent = new Intent(InterFlowContactSettingActivity.this, InterFlowChatRecordingActivity.class);
        // SINGLE_TOP avoids stacking a second history screen when one is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        // The history screen receives the chat model under the key CHAT_INFO_MODEL.
        bundle.putParcelable("CHAT_INFO_MODEL", mChatInfoModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
