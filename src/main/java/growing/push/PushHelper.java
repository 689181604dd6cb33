/*
 * Registers this device's push token with the server. A single lazily created instance builds a
 * JSON record of the token, device type and current user, then sends it as a UTF-8 body in an
 * async signed POST. The reply is parsed, and a log line is written only when the status is 1 and
 * the data is the text true.
 */
package growing.push;

import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.AddPushUser;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 说明 : 用于发送 推送设备TokenID 至 服务端
 */
public class PushHelper {

    // 单例
    private static PushHelper instance;

    private PushHelper() {
    }

    /**
     * Creation is guarded by the class lock, so concurrent first calls build only one instance.
     */
    public static PushHelper getInstance() {
        synchronized (PushHelper.class) {
            if (instance == null) {
                instance = new PushHelper();
            }
        }
        return instance;
    }

    public void registPush(String urlAddress, String tokenID, int deviceType) {

        // A null url or token returns at once without sending a request.
        if (urlAddress == null) return;
        if (tokenID == null) return;

        HttpUtil httpUtil = new HttpUtil();

        // The user id is read at call time, so the record carries whoever is current when this is
        // called.
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();

        RequestParams params = new RequestParams();


        Gson gson = new Gson();
        AddPushUser addPushUser = new AddPushUser();
        addPushUser.setTokenId(tokenID);
        addPushUser.setDeviceType(deviceType);
        addPushUser.setUserId(userId);
        // The user type is always 0 in this record, whatever the caller passes.
        addPushUser.setUserType(0);

        String strJson = gson.toJson(addPushUser);

        try {
            // If UTF-8 were unsupported, the body would stay unset while the request still went
            // out.
            params.setBodyEntity(new StringEntity(strJson, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The call returns before the server replies, and results come back only through these
        // callbacks.
        httpUtil.sendSignPostAsyncRequest(urlAddress, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The result is trimmed before parsing, so surrounding whitespace does not affect
                // it.
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());

                // The success log needs both checks: status 1, and data exactly equal to the
                // string true.
                if (httpResultModel.getResponseStatus() == 1) {

                    if (httpResultModel.getData().equals("true")) {
                        Log.d("tokenID", "save success");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
