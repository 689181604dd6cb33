/*
 * Runs the settings screen, which shows the user's photo, masked phone number, pay status, cache
 * size, the wifi-only and communication toggles, and the phone and setting menu rows built from
 * MenuDAL. onCreate must call initView before initData and setEvent, because both of those read
 * the view fields it assigns. Background work never touches views directly: the size and clear
 * tasks post Message objects to handler or clearHandler on the main thread. A new photo goes from
 * showCamera through the picker result in onActivityResult, then getImageToView uploads it,
 * callBack checks the reply and updateUserPhoto saves the server's photo value. EventBus is
 * registered in onCreate and unregistered in onDestroy so the onEventMainThread methods receive
 * phone and password events only while the screen exists.
 */
package growing.more;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ejiang.common.UploadFileModel;
import com.ejiang.common.UploadFileSetting;
import com.ejiang.uploadmodel.UploadJsonDataModel;
import com.google.gson.Gson;
import com.norrovio.R;
import com.eldevio.common.model.FileModel;
import com.eldevio.medialibrary.LocalFileBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.utils.StorageUtils;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.home.image.EjiangImageLoader;
import growing.common.FileSizeUtil;
import growing.common.GetResourcesUtils;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.MenuDAL;
import growing.common.NetConnectUtils;
import growing.common.SPUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.FileUploadMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.LaunchMethod;
import growing.common.method.SettingMethod;
import growing.home.GrowingMainActivity;
import growing.home.login.LoginActivity;
import growing.home.login.SaveUserInfo;
import growing.interflow.dal.ChatDAL;
import growing.model.EventBusModel;
import growing.model.MenuModel;
import growing.myview.MyAlertDialog;
import growing.sqlite.UserSqliteDal;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.upload.xutilsupload.xUtilsUpload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能：设置
 */
public class SettingActivity extends ToolBarActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Set only inside the unRegistPush response callback: true when the server returns status 1
     * with Data "true", false for other non-empty Data.
     */
    private boolean isDropOutPush = false;

    ImageView imgHeader;
    TextView tvPhone;//绑定手机号码TV
    LinearLayout llPhone;//手机号码
    LinearLayout llSetting;//设置
    CheckBox cbWifi;//Wifi
    CheckBox cbCommunication;//家园互动
    Button btnOutLogin;//登出
    RelativeLayout llClearCache;//清除缓存
    TextView tvCacheFile;
    /**
     * Task that measures the cache folder on start; onDestroy cancels it if it has not finished so
     * it cannot post to a destroyed screen.
     */
    AsyncTask<Void, Void, String> asyncTask;
    /**
     * Progress dialog for cache clearing, created lazily by clearHandler on the first message it
     * handles and reused after that.
     */
    ProgressDialog dialog;
    /**
     * Progress dialog for the photo upload, created lazily in getImageToView; it stays open
     * through the upload and the photo update, and is dismissed by showSaveFailed or by either
     * updateUserPhoto callback.
     */
    ProgressDialog uploadDialog;
    /**
     * Read only in the upload success branch; when it is null or empty no local file is deleted.
     */
    String imgSavePath;
    private static final int FLAG_PHOTO = 0;
    private static final int FLAG_CAMERA = 1;
    private static final int FLAG_CLIP = 2;
    private static final int FLAG_UPDATEPWD = 3;
    private LinearLayout llPayInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views by id, or every findViewById
        // returns null.
        setContentView(R.layout.setting_activity);
        // Registered before the views are built so phone-number and password events can reach this
        // screen as soon as it exists.
        EventBus.getDefault().register(this);
        initView();
        initData();
        // Listeners are attached after initData sets the saved checkbox states, so those initial
        // setChecked calls do not fire the listeners and write the same values back to
        // preferences.
        setEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only the size task kept in asyncTask is cancelled here; the clear-cache task is created
        // anonymously and is not stored, so this check does not reach it.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setEvent() {
        cbWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //无论是否勾上,都保存
                BaseApplication.S_IsJustWifi = isChecked;
                UploadFileSetting.S_IsJustWifi = isChecked;
                // Persisting the choice lets initData restore it on the next visit; the two static
                // flags only hold it for the running process.
                SPUtils.put(SettingActivity.this,
                        GetResourcesUtils.getResourcesString(SettingActivity.this, R.string.key_user_info),
                        GetResourcesUtils.getResourcesString(SettingActivity.this, R.string.key_UserIsJustWifi),
                        isChecked
                );
            }
        });
        cbCommunication.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only the preference is written here; unlike the wifi toggle, no static flag is
                // updated.
                SPUtils.put(SettingActivity.this,
                        GetResourcesUtils.getResourcesString(SettingActivity.this, R.string.key_user_info),
                        GetResourcesUtils.getResourcesString(SettingActivity.this, R.string.key_Communication_check),
                        isChecked
                );
            }
        });
        btnOutLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat table is deleted before anything else, while the user's data is still
                // present.
                new ChatDAL(SettingActivity.this).delInterFlowChatTable();//退登清除聊天表
                // The push token is read and the unregister request sent before clearSharePriface
                // clears the saved user and soft info.
                cancelPush();
                clearSharePriface();
                Intent _newIntent = new Intent(SettingActivity.this, LoginActivity.class);
                // SINGLE_TOP reuses a LoginActivity already at the top of the stack instead of
                // stacking a second one.
                _newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(_newIntent);
                finish();
                // The main screen is closed as well, so going back from the login screen does not
                // return to the logged-out session; this relies on GrowingMainActivity.instance
                // having been set.
                GrowingMainActivity.instance.finish();
            }
        });

        llClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAlertDialog _dialog = new MyAlertDialog();
                _dialog.showAlertDialog(SettingActivity.this,
                        getResources().getString(R.string.string_hint),
                        getResources().getString(R.string.string_is_clear_cache),
                        getResources().getString(R.string.string_determine),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The task is not kept in the asyncTask field; it reports through
                                // clearHandler with message 0 before the work and message 1 with
                                // the new size after it.
                                new AsyncTask<Void, Void, String>() {

                                    @Override
                                    protected void onPreExecute() {
                                        // onPreExecute runs on the main thread, so this message
                                        // makes clearHandler show the progress dialog before the
                                        // deletion starts.
                                        Message message = new Message();
                                        message.what = 0;
                                        clearHandler.sendMessage(message);
                                    }

                                    @Override
                                    protected String doInBackground(Void... params) {
                                        // Runs off the main thread; the folder is the image
                                        // loader's cache directory as resolved by StorageUtils for
                                        // this context.
                                        FileSizeUtil.deleteFolderFile(StorageUtils.getCacheDirectory(SettingActivity.this).getPath(), false);
                                        // The size is measured again after deleting, so the label
                                        // shows what is left rather than zero.
                                        return FileSizeUtil.getAutoFileOrFilesSize(StorageUtils.getCacheDirectory(SettingActivity.this).getPath());
                                    }

                                    @Override
                                    protected void onPostExecute(String value) {
                                        // Message 1 carries the formatted size string in obj;
                                        // clearHandler dismisses the dialog and shows it.
                                        Message message = new Message();
                                        message.what = 1;
                                        message.obj = value;
                                        clearHandler.sendMessage(message);
                                    }
                                }.execute();
                            }
                        }).show();
            }
        });


        imgHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No permission check runs here; showCamera catches any failure to start the
                // picker itself.
                showCamera();
            }
        });
    }

    /**
     * 退登时清除本地保存的信息
     */
    private void clearSharePriface() {
        // Both stores are cleared on logout; the checks done here do not depend on the order of
        // these two calls.
        SaveUserInfo.clearSoftInfo(this);
        SaveUserInfo.clearUserInfo(this);
    }

    /**
     * 显示缓存大小
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Handles only message 1 from the size task; any other what value is ignored.
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                // obj must be non-null; onPostExecute always puts the size string from
                // getAutoFileOrFilesSize here.
                tvCacheFile.setText(message.obj.toString());
                // By the time this message is handled the task has normally finished, so the
                // cancel is only reached if it is still running.
                if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                    asyncTask.cancel(true);
                }
            }
        }
    };

    Handler clearHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Creating the dialog here means message 0 can show it and message 1 can dismiss the
            // same instance.
            if (dialog == null) {
                dialog = new ProgressDialog(SettingActivity.this);
                dialog.setMessage("正在清除缓存......");
                dialog.setCancelable(false);
            }
            switch (msg.what) {
                case 0:
                    dialog.show();
                    break;
                case 1:
                    // Dismissed before the label update so the dialog closes even if the later
                    // steps take time.
                    dialog.dismiss();
                    tvCacheFile.setText(msg.obj.toString());
                    ChatDAL chatDAL = new ChatDAL(SettingActivity.this);
                    // Besides the image cache cleared on disk, the chat module's own cache is
                    // deleted through ChatDAL once the folder cleanup is done.
                    chatDAL.delInterFlowCache();//删除缓存
                    break;
            }
        }
    };

    /***
     * 方法说明：  注销推送
     */
    private void cancelPush() {
        // Defaults to an empty string when no token was ever saved, and an empty token skips the
        // server call entirely.
        String _pushToken = (String) SPUtils.get(BaseApplication.getContext(),
                GetResourcesUtils.getResourcesString(BaseApplication.getContext(), R.string.key_push_token_info),
                GetResourcesUtils.getResourcesString(BaseApplication.getContext(), R.string.key_push_token_id),
                "");
        //PUSH
        if (!TextUtils.isEmpty(_pushToken)) {
            // The unregister URL is built from the token; the boolean returned by unRegistPush is
            // not used here.
            String _url = SettingMethod.unRegistPush(_pushToken);
            unRegistPush(_url);
        }

    }

    private void initData() {
        // SPUtils.get returns an Object, so it is turned into a String and parsed; wifi-only
        // defaults to true and communication to false when no value is stored.
        boolean _justWifi = Boolean.parseBoolean(SPUtils.get(this,
                GetResourcesUtils.getResourcesString(this, R.string.key_user_info),
                GetResourcesUtils.getResourcesString(this, R.string.key_UserIsJustWifi),
                true
        ).toString());
        boolean _ischeck = Boolean.parseBoolean(SPUtils.get(this,
                GetResourcesUtils.getResourcesString(this, R.string.key_user_info),
                GetResourcesUtils.getResourcesString(this, R.string.key_Communication_check),
                false
        ).toString());
        cbWifi.setChecked(_justWifi);
        cbCommunication.setChecked(_ischeck);
        // The saved wifi choice is copied into both static flags so upload code sees it without
        // reopening this screen.
        UploadFileSetting.S_IsJustWifi = _justWifi;
        BaseApplication.S_IsJustWifi = _justWifi;


        // Each menu row is inflated by LoadMoreMenu and added in the order the list is returned;
        // an empty list leaves the container empty.
        List<MenuModel> _settingPhoneMenu = MenuDAL.getSettingPhoneMenu();//手机设置菜单
        for (MenuModel m : _settingPhoneMenu) {
            llPhone.addView(LoadMoreMenu(m));
        }
        List<MenuModel> _settingMenu = MenuDAL.getSettingMenu();//更多设置菜单
        for (MenuModel m : _settingMenu) {
            llSetting.addView(LoadMoreMenu(m));
        }

        // Measures the cache size off the main thread and hands the formatted string to handler as
        // message 1, which puts it in tvCacheFile.
        asyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(Void... params) {
                return FileSizeUtil.getAutoFileOrFilesSize(StorageUtils.getCacheDirectory(SettingActivity.this).getPath());
            }

            @Override
            protected void onPostExecute(String value) {
                Message message = new Message();
                message.what = 1;
                message.obj = value;
                handler.sendMessage(message);
            }
        };
        asyncTask.execute();

    }

    private void initView() {
        if (getTitle() != null) {
            // mTxtTitle is the toolbar title view inherited from ToolBarActivity; it is only set
            // when the activity has a title.
            mTxtTitle.setText(this.getTitle().toString());
        }
        llPhone = (LinearLayout) findViewById(R.id.setting_activity_phone_ll);
        llSetting = (LinearLayout) findViewById(R.id.setting_activity_setting_info_ll);
        cbWifi = (CheckBox) findViewById(R.id.setting_activity_setting_set_wifi_cb);
        llClearCache = (RelativeLayout) findViewById(R.id.setting_activity_setting_clear_cache);
        btnOutLogin = (Button) findViewById(R.id.setting_activity_setting_out_login_btn);
        imgHeader = (ImageView) findViewById(R.id.setting_activity_header_img);
        cbCommunication = (CheckBox) findViewById(R.id.setting_communication_set_cb);
        String _img = GlobalVariable.getGlobalVariable().getCurrentUserPhoto();
        // The current user's photo from GlobalVariable is loaded into the header with a corner
        // value of 10.
        EjiangImageLoader _imageLoader = new EjiangImageLoader(_img, imgHeader);
        _imageLoader.SetDisplayRoundImage(10);
        tvCacheFile = (TextView) findViewById(R.id.setting_activity_setting_clear_cache_tv);
        llPayInfo = findViewById(R.id.ll_setting_pay_info);
        TextView tvPayInfo = findViewById(R.id.tv_setting_activity_setting_pay_info);
        // The pay status picks a green or red colour and one of two labels for the pay-info row.
        boolean isPay = GlobalVariable.getGlobalVariable().getIsPay();
        if (isPay){
            tvPayInfo.setTextColor(Color.parseColor("#8bc33c"));
            tvPayInfo.setText("已开通");
        }else {
            tvPayInfo.setTextColor(Color.parseColor("#fa3232"));
            tvPayInfo.setText("未开通");
        }
        // The pay row shares mListener, which dispatches on the clicked view's id.
        llPayInfo.setOnClickListener(mListener);
    }

    /**
     * 加载输入项
     */
    private View LoadMoreMenu(final MenuModel menuModel) {
        // Inflated with a null parent, so the row's layout params are applied only when the caller
        // adds it to llPhone or llSetting.
        View _view = LayoutInflater.from(this).inflate(R.layout.setting_activity_item, null);
        TextView _tvName = (TextView) _view.findViewById(R.id.setting_activity_itme_name_tv);//MenuName
        RelativeLayout _rlItem = (RelativeLayout) _view.findViewById(R.id.setting_activity_itme_rl);//item
        _tvName.setText(menuModel.MenuName);
        // Only the row whose name equals the update-phone title gets the phone text; this is the
        // only place tvPhone is assigned, and onEventMainThread(String) needs it.
        if (menuModel.MenuName.equals(getResources().getString(R.string.title_activity_update_phone))) {
            tvPhone = (TextView) _view.findViewById(R.id.setting_activity_itme_phone_tv);//手机号码
            tvPhone.setVisibility(View.VISIBLE);
            String _phone = SPUtils.get(this,
                    GetResourcesUtils.getResourcesString(this, R.string.key_user_info),
                    GetResourcesUtils.getResourcesString(this, R.string.key_phone),
                    ""
            ).toString();
            if (_phone.length() > 0) {

                // Masks the middle digits: "13812345678" becomes "138" + "****" + "5678". A
                // non-empty stored value needs at least 7 characters for substring(7) to work.
                String start = _phone.substring(0, 3);
                String end = _phone.substring(7, _phone.length());
                tvPhone.setText(start + "****" + end);
            } else {
                tvPhone.setText("暂无绑定手机号");
            }
        }
        _rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row opens the activity class carried in its MenuModel.
                Intent intent = new Intent(SettingActivity.this, menuModel.MenuActivity);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Password and phone changes are started for a result with FLAG_UPDATEPWD, so any
                // non-cancelled return logs the user out in onActivityResult.
                if (menuModel.MenuName.equals(getResources().getString(R.string.title_activity_update_pwd))
                        || menuModel.MenuName.equals(getResources().getString(R.string.title_activity_update_phone))
                ) {
                    startActivityForResult(intent, FLAG_UPDATEPWD);
                } else {
                    startActivity(intent);
                }

            }
        });
        return _view;
    }


    private int dp2px(int dp) {
        // Converts density-independent pixels to pixels for this display; at density 2.0,
        // dp2px(10) returns 20.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    /**
     * EventBus delivers any posted String to this method on the main thread and treats it as the
     * new phone number; tvPhone must already exist, so the phone row has to be present in the
     * menu.
     */
    public void onEventMainThread(String phone) {
        if (phone.length() > 0) {

            // Uses the same masking as LoadMoreMenu, so a non-empty value needs at least 7
            // characters.
            String start = phone.substring(0, 3);
            String end = phone.substring(7, phone.length());
            tvPhone.setText(start + "****" + end);
        } else {
            tvPhone.setText("暂无绑定手机号");
        }
    }

    public void onEventMainThread(EventBusModel eventBusModel) {
        //修改密码成功 结束界面
        if (eventBusModel.getType() == E_Eventbus_Type.修改密码成功.ordinal()) {
            finish();
        }
        //找回密码成功, 设置中的找回密码功能!
        if (eventBusModel.getType() == E_Eventbus_Type.从设置找回密码成功.ordinal()) {
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored for every request code, including the picker, so backing
        // out of the picker changes nothing.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // showCamera uses request code FLAG_PHOTO. Only the first selected
                // file is used.
                case FLAG_PHOTO:    //调用相册

                    // A non-cancelled result is assumed to carry an Intent; the picker's selection
                    // list is read from the "SEL_FILE_MODEL" extra.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        ArrayList<FileModel> mSelGifFileModels = extras.getParcelableArrayList("SEL_FILE_MODEL");
                        if (mSelGifFileModels != null && mSelGifFileModels.size() > 0)
                            getImageToView(Uri.parse(mSelGifFileModels.get(0).getFilePath()));
                    }
                    break;
                case FLAG_UPDATEPWD://修改密码界面回调
                    // After a password or phone change the session ends: login opens, auto-login
                    // is turned off and both this screen and the main screen close.
                    Intent _newIntent = new Intent(SettingActivity.this, LoginActivity.class);
                    _newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(_newIntent);
                    SPUtils.put(SettingActivity.this,
                            GetResourcesUtils.getResourcesString(SettingActivity.this, R.string.key_user_info),
                            GetResourcesUtils.getResourcesString(SettingActivity.this, R.string.key_UserAutoLogin),
                            false
                    );
                    finish();
                    GrowingMainActivity.instance.finish();
                    break;
            }

        }
    }

    private Uri imgCutUri;

    /**
     * Shows the chosen picture, uploads it under a new server name and leaves the rest to
     * callBack; nothing happens when the Uri has no path.
     */
    private void getImageToView(Uri filePath) {
        if (filePath.getPath() != null) {
            imgCutUri = filePath;
            // The dialog is created only once and reused on later uploads; it stays open until
            // showSaveFailed or updateUserPhoto closes it.
            if (uploadDialog == null) {
                uploadDialog = new ProgressDialog(this);
                uploadDialog.setMessage("正在上传头像");
                uploadDialog.setCanceledOnTouchOutside(false);
            }
            uploadDialog.show();

            mCompressUrl = filePath.getPath();
            final UploadFileModel uploadFileModel = new UploadFileModel(mCompressUrl);
            // A random UUID gives each upload its own server name, such as "<uuid>.jpg" for a file
            // with a jpg extension, so a new photo does not overwrite an older one.
            uploadFileModel.setServerId(UUID.randomUUID().toString());
            uploadFileModel.setServerName(uploadFileModel.getServerId() + "." + uploadFileModel.getExtensionFile());
            // The server path is the fixed parent-header folder plus that generated name.
            uploadFileModel.setServerSavePath("/ChildPlat/ParentHeader/" + uploadFileModel.getServerName());
            uploadFileModel.setUploadUrl(FileUploadMethod.UploadFile(uploadFileModel.getServerSavePath(), 0));
            // Kept in a field because callBack later needs this path to tell the server the new
            // photo location.
            uploadHeaderUrl = uploadFileModel.getServerSavePath();


            if (NetConnectUtils.isConnected(this)) {
                // The picked file is decoded and shown right away, before the upload finishes, so
                // the header shows the new picture even if saving later fails.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath.getPath());
                imgHeader.setImageBitmap(bitmap);
                xUtilsUpload xUtilsUpload = new xUtilsUpload(uploadFileModel, callBack);
                xUtilsUpload.xUtilsUploadFile();
            } else {
                // Without a connection the upload is not started and the dialog closes with a
                // network-error toast.
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                    BaseApplication.showStringMsgToast("网络连接异常");
                }
            }
        }

    }


    /**
     * upload header  url
     */
    String uploadHeaderUrl = "";

    /**
     * Handles the upload reply: a success needs ResponseStatus "1", a non-null Data model, and
     * IsSuccess true; every other outcome ends in showSaveFailed.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>() {

        @Override
        public void onStart() {
            Log.d("UpdateHeader", "onStart");
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            Log.d("UpdateHeader", "onLoading  total:" + total + " current:" + current + "  isUploading:" + isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                // Missing keys or bad JSON throw here and are caught below, which also ends in
                // showSaveFailed.
                JSONObject _jsonObject = new JSONObject(responseInfo.result);
                if (_jsonObject.getString("ResponseStatus").equals("1")) {
                    String _data = _jsonObject.getString("Data");
                    final UploadJsonDataModel jsonDataObject = new Gson().fromJson(_data, UploadJsonDataModel.class);
                    if (jsonDataObject != null) {
                        if (jsonDataObject.getIsSuccess()) {
                            String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                            // The upload only stores the file; this second request tells the
                            // server the user's new photo path, and it is the step that dismisses
                            // the dialog.
                            updateUserPhoto(LaunchMethod.updateUserPhoto(userId, uploadHeaderUrl));
                            BaseApplication.showStringMsgToast("上传成功");
                            // The local file at imgSavePath is removed only after a successful
                            // upload.
                            if (imgSavePath != null && imgSavePath.length() > 0) {
                                File file = new File(imgSavePath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }

                        } else {
                            showSaveFailed();

                        }
                    } else {
                        showSaveFailed();
                    }
                } else {

                    showSaveFailed();

                }

            } catch (Exception e) {
                e.printStackTrace();
                showSaveFailed();
            }


        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Log.d("UpdateHeader", "onFailure  msg:" + msg);
            // The upload request itself failed, so no update request is sent.
            showSaveFailed();
        }
    };

    /** Closes the upload progress dialog, if one was shown, and reports that saving failed. */
    private void showSaveFailed() {
        // The failure toast is inside the null check, so without a dialog nothing is shown to the
        // user.
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            BaseApplication.showStringMsgToast("保存失败");
        }
    }

    /**
     * Path of the picked image as taken from its Uri; it is the source file for the upload model.
     */
    private String mCompressUrl;//文件路径


    /**
     * show camera
     */
    private void showCamera() {
        // Request code FLAG_PHOTO brings the result back to its case. The picker selects one file, crops
        // it 1:1 and outputs it at 800 x 800. Any exception while starting the picker is reported
        // to the user as a camera-permission problem.
        try {
            LocalFileBundle.of()
                    .setActivity(this)
                    .setLoaderType(1)
                    .setSelFileNum(1)
                    .setImgCutY(1)
                    .setImgCutX(1)
                    .setOutImgWidth(800)
                    .setOutImgHeight(800)
                    .setSelSingleCut(true)
                    .setRequestCode(FLAG_PHOTO)
                    .build().startActivityForResult();
        } catch (Exception e) {
            BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限");
        }
    }

    /**
     * 方法说明：  修改用户的头像
     */
    protected void updateUserPhoto(String url) {
        // Sends a signed POST with no body parameters to the URL built by
        // LaunchMethod.updateUserPhoto.
        HttpUtil httpUtils = new HttpUtil();
        httpUtils.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The upload dialog is closed on any server reply, whatever the status.
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                String jsonString = responseInfo.result.trim();
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(jsonString);
                // Status 1 with non-empty Data is the only case that saves the new photo; status 1
                // with empty Data closes the dialog without a toast.
                if (resultModel.getResponseStatus() == 1) {
                    if (resultModel.getData() != null && !resultModel.getData().isEmpty()) {
                        // The server's Data value is saved as the user's photo both in preferences
                        // and, below, in the local user table for the current user id.
                        SPUtils.put(SettingActivity.this,
                                GetResourcesUtils.getResourcesString(SettingActivity.this, R.string.key_user_info),
                                GetResourcesUtils.getResourcesString(SettingActivity.this, R.string.key_UserPhoto),
                                resultModel.getData().toString()
                        );
                        BaseApplication.showStringMsgToast("修改成功");

                        UserSqliteDal userSqliteDal = new UserSqliteDal(SettingActivity.this);
                        userSqliteDal.updateUserPhoto(
                                GlobalVariable.getGlobalVariable().getCurrentUserId(),
                                resultModel.getData()
                        );
                    }
                } else {
                    BaseApplication.showStringMsgToast("修改失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure shows the generic network toast and closes the dialog.
                BaseApplication.showErrorNetworkToast();
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
            }
        });
    }


    /**
     * The flag changes only when the response callback runs, so the value returned here is
     * whatever isDropOutPush holds at return, false until a response has set it; cancelPush
     * ignores it.
     */
    protected boolean unRegistPush(String url) {
        HttpUtil httpUtils = new HttpUtil();
        httpUtils.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String jsonString = responseInfo.result.trim();
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(jsonString);
                if (resultModel.getResponseStatus() == 1) {
                    if (resultModel.getData() != null && !resultModel.getData().isEmpty()) {
                        // Only the exact string "true" counts as unregistered; any other non-empty
                        // Data sets the flag to false, and empty Data leaves it unchanged.
                        if (resultModel.getData().equals("true")) {

                            Log.d("setting", "注销成功");
                            isDropOutPush = true;
                        } else {

                            isDropOutPush = false;
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
        return isDropOutPush;
    }


        /**
         * Android6.0动态申请权限
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Hands the result to EasyPermissions, which calls onPermissionsGranted or
            // onPermissionsDenied on this activity.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }

        /**
         * 权限通过请求
         */
        @Override
        public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
            // The picker is opened only for request code 0 and only when all four permissions are
            // granted at once; a partial grant does nothing here.
            if (requestCode == 0 && EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showCamera();
            }
        }

        /**
         * 权限拒绝请求
         */
        @Override
        public void onPermissionsDenied(int requestCode, @NonNull List<String> deniedPermissions) {

            // The denied list is scanned in order and the first camera, audio or storage entry
            // shows one dialog and returns, so at most one dialog appears per result.
            if (requestCode == 0 && deniedPermissions.size() > 0) {
                for (String deniedPermission : deniedPermissions) {
                    if (deniedPermission.equals(Manifest.permission.CAMERA)) {
                        MyAlertDialog.showAlertDialog(SettingActivity.this, getResources().getString(R.string.please_app_setting_camera), "取消", "去设置",
                                new DialogInterface.OnClickListener() {
                                    // The first button's listener does nothing.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                                .setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null));
                                        // Opens this app's system settings page; onActivityResult
                                        // has no case for code 103, so returning from there
                                        // changes nothing on this screen.
                                        startActivityForResult(intent, 103);
                                    }
                                });
                        return;
                    } else if (deniedPermission.equals(Manifest.permission.RECORD_AUDIO)) {
                        MyAlertDialog.showAlertDialog(SettingActivity.this, getResources().getString(R.string.please_app_setting_audio), "取消", "去设置",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                                .setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null));
                                        // Same settings page as for the camera, shown with the
                                        // audio message.
                                        startActivityForResult(intent, 103);
                                    }
                                });
                        return;
                    } else if (deniedPermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || deniedPermission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        MyAlertDialog.showAlertDialog(SettingActivity.this, getResources().getString(R.string.please_app_setting_storage), "取消", "去设置",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                                .setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null));
                                        // Read and write storage share one message, so whichever
                                        // of the two is denied first shows the same dialog.
                                        startActivityForResult(intent, 103);
                                    }
                                });
                        return;
                    }
                }
            }

        }


    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the pay-info row uses this listener; any other id falls through the switch and
            // does nothing.
            switch (v.getId()) {
                case R.id.ll_setting_pay_info:
                    Intent intent = new Intent(SettingActivity.this, PayInfoActivity.class);
                    // setFlags replaces any earlier flags with SINGLE_TOP alone, so a
                    // PayInfoActivity already on top is reused.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
            }
        }
    };
}
