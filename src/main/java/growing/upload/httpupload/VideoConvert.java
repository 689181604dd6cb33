package growing.upload.httpupload;

import com.ejiang.common.HttpSign;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The file service's video conversion, asked for after a video is uploaded: addVideoConvert queues
 * the conversion (POST JSON {VideoId, VideoName, VideoPath}), getVideoConvertState reads its state:
 * "0" converting, "1" done, "2" failed. Both wait for the answer (run them off the main thread),
 * sign the URL like the piece uploads and send the login token in the Auth header.
 */
public class VideoConvert {

    private static final int TIMEOUT = 30 * 1000;

    /**
     * @return whether the service accepted the task (Data "true")
     */
    public static boolean addVideoConvert(String api, String serverId, String fileName, String serverPath, String token) {
        try {
            JSONObject body = new JSONObject();
            body.put("VideoId", serverId);
            body.put("VideoName", fileName);
            body.put("VideoPath", serverPath);
            JSONObject result = request(api, body.toString(), token);
            return result != null && result.optInt("ResponseStatus") == 1 && "true".equalsIgnoreCase(result.optString("Data"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return "0", "1" or "2"; "0" when the state could not be read
     */
    public static String getVideoConvertState(String api, String token) {
        JSONObject result = request(api, null, token);
        if (result == null || result.optInt("ResponseStatus") != 1 || result.isNull("Data")) {
            return "0";
        }
        return result.optString("Data", "0");
    }

    /**
     * GET (body null) or POST the JSON body; the answer envelope, or null on any failure
     */
    private static JSONObject request(String api, String body, String token) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(HttpSign.splicingSignUrl(api)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (token != null) {
                conn.setRequestProperty("Auth", token);
            }
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                answer.write(buffer, 0, len);
            }
            in.close();
            return new JSONObject(answer.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
