/*
 * Sends one piece per call. It fills the piece's values into the model's upload URL, signs the URL
 * with HttpSign, POSTs the bytes with a fixed length and parses the JSON reply into
 * UploadJsonDataModel. Any failure, from a stop request to a rejected reply, returns null. The
 * reply's StartOffset gives where the next piece begins.
 */
package com.ejiang.httpupload;

import android.net.Uri;
import android.util.Log;

import com.ejiang.common.HttpSign;
import com.ejiang.common.UploadFileModel;
import com.ejiang.uploadmodel.UploadJsonDataModel;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分片上传：把一片字节 POST 到文件服务。
 * 上传地址是 FileUploadMethod.UploadCarveFileFormatUrl() 的格式串，依次填入 保存相对路径、本片偏移量、是否最后一片、是否保留原图。
 * 请求头 Auth 带令牌；服务器回 {ResponseStatus, Data}，Data 为 UploadJsonDataModel（IsSuccess, StartOffset）。
 */
public class HttpURLUploadPiece {

    private static final String TAG = "HttpURLUploadPiece";
    private static final int TIMEOUT = 30 * 1000;

    /**
     * 上传一片。已停止、网络错误或服务器未接受（ResponseStatus 不为 1）时返回 null。
     *
     * @param isStop 线程是否已停止，已停止时不再发送
     * @param isLast 是否为最后一片
     * @param token  登录令牌
     */
    public static UploadJsonDataModel upload(UploadFileModel file, byte[] data, boolean isStop, boolean isLast,
                                             String token) {
        // A null piece, which getFileByte returns on a read failure, is treated like a stop.
        if (isStop || data == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            String url = file.getUploadUrl();
            // Only URLs containing %s are formatted; %s prints longs and booleans as text, e.g.
            // offset 524288 and isLast false become 524288 and false.
            if (url.contains("%s")) {
                // The fourth value is 1 when upladType is 0 or more, i.e. album material, and 0
                // otherwise.
                url = String.format(url, Uri.encode(file.getServerSavePath()), file.getOffset(), isLast,
                        file.getUpladType() >= 0 ? 1 : 0);
            }
            // Signing runs after formatting, so the signature covers the filled-in query.
            url = HttpSign.splicingSignUrl(url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            if (token != null) {
                conn.setRequestProperty("Auth", token);
            }
            // Fixed-length mode streams the body without buffering it whole, and the bytes written
            // must match data.length exactly.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.flush();
            out.close();

            // getResponseCode waits for the server's reply once the body is sent.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "upload http " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            JSONObject result = new JSONObject(body.toString("UTF-8"));
            // optInt gives 0 when ResponseStatus is missing, so a missing status, any value other
            // than 1, or a null Data all count as rejection.
            if (result.optInt("ResponseStatus") != 1 || result.isNull("Data")) {
                return null;
            }
            // Data is turned back into text and parsed by Gson, which matches
            // UploadJsonDataModel's capitalised field names.
            return new Gson().fromJson(result.get("Data").toString(), UploadJsonDataModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Disconnecting in finally releases the connection on every path, including the
                // early returns.
                conn.disconnect();
            }
        }
    }
}
