/*
 * Lets a newly registered user merge with an existing account. A button sends a signed request
 * built from the phone number and a related user id, and the server reply decides what happens
 * next. Extras read in onCreate set two source flags, the phone and the user id. The callback
 * reads them to choose among a toast, a failure dialog, saving the new user id and restarting at
 * the main screen, or saving the phone and broadcasting it over EventBus. Any result returned to
 * this screen closes it with RESULT_OK.
 */
package growing.home.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.ActivityCollector;
import growing.common.BaseApplication;
import growing.common.GetResourcesUtils;
import growing.common.HttpUtil;
import growing.common.SPUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.LaunchMethod;
import growing.home.GrowingMainActivity;
import growing.myview.MyAlertDialog;

/**
 * 新注册的用户,跟之前的账号匹配
 */
public class CombineUserActivity extends ToolBarActivity{
    Button btnCombine;
    /**
     * Id of the related account passed in under add_related_user_id, defaulting to empty when that
     * extra is absent; it is sent as the second argument of the combine URL.
     */
    private  String userId;
    /**
     * True when opened from the add-related flow; together with isFromConfrimChild it decides
     * whether a successful merge logs straight into the main screen.
     */
    private boolean isFromRelated;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.combine_user_activity);
        // The title is copied into the toolbar title view inherited from ToolBarActivity only when
        // one is set.
        if(getTitle()!=null){
            mTxtTitle.setText(getTitle().toString());
        }
        btnCombine = (Button) findViewById(R.id.combine_user_activity_btn);
        Bundle extras=getIntent().getExtras();
        // Without extras both flags stay false, Phone keeps its empty default and userId stays
        // null.
        if(extras!=null){
            isFromRelated=extras.getBoolean("is_from_add_related",false);
            isFromConfrimChild = extras.getBoolean("is_from_confirm_child",false);
            Phone = extras.getString("Phone");
            userId=extras.getString("add_related_user_id","");
        }
        btnCombine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the phone from the intent again rather than from the Phone field; with no
                // phone extra the click does nothing and no request is sent.
                if(getIntent().getStringExtra("Phone")!=null){
                    combineUser(LaunchMethod.combineUser(getIntent().getStringExtra("Phone"),userId));

                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever request code or result comes back, this screen reports RESULT_OK to its own
        // caller and closes.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Phone number taken from the extras, empty until onCreate reads it; after a successful merge
     * it is saved to preferences and may be posted on EventBus.
     */
    String Phone="";
    private boolean isFromConfrimChild;//是否来自首次登录时确定子弟信息

    /**
     * Sends the signed POST with no parameters to the given URL. A request failure, or a response
     * status other than 1, only shows the network error toast.
     */
    private void combineUser(String url) {
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        HttpResultModel content = HttpResultInfo
                                .strToHttpResultModel(responseInfo.result.trim());
                        // Status 1 means the server accepted the request, and the data field then
                        // carries the merged user id; the local userId below hides the field of
                        // the same name.
                        if (content.getResponseStatus() == 1) {
                            String userId = content.getData() == null ? null : content.getData().toString();
                            // A null or empty id counts as a failed merge even though the status
                            // was 1.
                            if (userId == null || userId.isEmpty()) {

                                //如果是在首次登录点击确认信息选项中合并帐号的,告知用户不起作用
                                if(isFromConfrimChild){
                                    BaseApplication.showStringMsgToast("帐号合并失败");

                                }else {
                                    // Outside the confirm-child flow the user must confirm a
                                    // failure dialog, whose button returns RESULT_OK and closes
                                    // the screen.
                                    MyAlertDialog myAlertDialog = new MyAlertDialog();
                                    myAlertDialog.
                                            showAlertDialog(
                                                    CombineUserActivity.this,
                                                    getResources().getString(R.string.string_hint),
                                                    getResources().getString(R.string.string_user_combine_failure),
                                                    getResources().getString(R.string.string_determine),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            setResult(RESULT_OK);
                                                            finish();

                                                        }
                                                    }).show();
                                }
                            } else {
                                // From either add-related or confirm-child, the returned id
                                // replaces the stored user id and the app restarts at the main
                                // screen; for confirm-child the phone is stored first.
                                if (isFromRelated || isFromConfrimChild) {
                                    if(isFromConfrimChild){

                                        SPUtils.put(CombineUserActivity.this, GetResourcesUtils.getResourcesString(CombineUserActivity.this,R.string.key_user_info), GetResourcesUtils.getResourcesString(CombineUserActivity.this,R.string.key_phone), Phone == null ? "" : Phone);
                                    }
                                    SPUtils.put(CombineUserActivity.this, GetResourcesUtils.getResourcesString(CombineUserActivity.this,R.string.key_user_info), GetResourcesUtils.getResourcesString(CombineUserActivity.this,R.string.key_UserId), userId == null ? "" : userId);
                                    startActivity(new Intent(
                                            CombineUserActivity.this,
                                            GrowingMainActivity.class));
                                    finish();
                                    // The main screen is started before finishAll runs, so a
                                    // screen remains once the collected activities, such as
                                    // ConfirmChildInfoActivity, are closed.
                                    ActivityCollector.finishAll();
                                    BaseApplication.showStringMsgToast("绑定手机号成功");
                                } else {
                                    // In the plain case the dialog is only shown here, while the
                                    // phone is stored and posted right away without waiting for a
                                    // tap; the dialog button only closes this screen, with no
                                    // result set.
                                    MyAlertDialog myAlertDialog = new MyAlertDialog();
                                    myAlertDialog.
                                            showAlertDialog(
                                                    CombineUserActivity.this,
                                                    getResources().getString(R.string.string_hint),
                                                    getResources().getString(R.string.string_phone_combine_login),
                                                    getResources().getString(R.string.string_determine),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            finish();

                                                        }
                                                    }).show();
                                    SPUtils.put(CombineUserActivity.this, GetResourcesUtils.getResourcesString(CombineUserActivity.this,R.string.key_user_info), GetResourcesUtils.getResourcesString(CombineUserActivity.this,R.string.key_phone), Phone == null ? "" : Phone);
                                    // Subscribers to String events receive the phone, with null
                                    // replaced by an empty string.
                                    EventBus.getDefault().post(Phone == null ? "" : Phone);
                                }
                            }
                        } else {
                            BaseApplication
                                    .showErrorNetworkToast();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        BaseApplication.showErrorNetworkToast();
                    }
                });
    }

}
