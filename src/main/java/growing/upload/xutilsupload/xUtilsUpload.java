package growing.upload.xutilsupload;

import com.ejiang.common.HttpSign;
import com.ejiang.common.UploadFileModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.FileEntity;

import growing.common.GlobalVariable;

/**
 * Uploads one small file (a head photo, a chat voice) in a single request: the file's bytes are
 * POSTed to its upload URL (FileUploadMethod.UploadFile), signed like the piece uploads and with
 * the login token in the Auth header. The server's answer goes to the callback.
 */
public class xUtilsUpload {

    private static final int TIMEOUT = 60 * 1000;

    private final UploadFileModel uploadFileModel;
    private final RequestCallBack<String> callBack;

    public xUtilsUpload(UploadFileModel uploadFileModel, RequestCallBack<String> callBack) {
        this.uploadFileModel = uploadFileModel;
        this.callBack = callBack;
    }

    public void xUtilsUploadFile() {
        RequestParams params = new RequestParams();
        params.addHeader("Auth", GlobalVariable.getGlobalVariable().getToken());
        params.setBodyEntity(new FileEntity(uploadFileModel, "application/octet-stream"));
        new HttpUtils(TIMEOUT).send(HttpRequest.HttpMethod.POST,
                HttpSign.splicingSignUrl(uploadFileModel.getUploadUrl()), params, callBack);
    }
}
