/*
 * Sends one file to the server in pieces from an AsyncTask. doInBackground loops: it reads the
 * piece at the current offset, posts it, and moves the offset forward from the server's answer
 * until the last piece succeeds. post builds the signed URL, streams the bytes and unwraps the
 * Data object of the JSON envelope into a FileResponseModel. Progress strings and the final result
 * reach the listener on the main thread through onProgressUpdate and onPostExecute.
 */
package growing.upload.xutilsupload;

import android.net.Uri;
import android.os.AsyncTask;

import com.ejiang.common.HttpSign;
import com.ejiang.common.UploadFileModel;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import growing.common.GlobalVariable;
import growing.model.FileResponseModel;

/**
 * Uploads a file piece by piece in the background (chat photos): each piece is POSTed to the file's
 * upload URL (FileUploadMethod.UploadCarveFileFormatUrl, filled with the server path, the piece's
 * offset and whether it is the last), signed and with the login token; the server's StartOffset
 * says where the next piece begins. The progress ("35%") goes to onSchedule, the server's answer to
 * the last piece (file address Msg, ThumbnailPath) to onSuccess, or null when the upload failed.
 */
public class AsyncTaskFileUpload extends AsyncTask<UploadFileModel, String, FileResponseModel> {

    private static final int TIMEOUT = 30 * 1000;
    /**
     * A piece may fail this many times in a row before the upload gives up. Any success resets the
     * count.
     */
    private static final int MAX_TRIES = 3;

    private final uploadListener listener;

    public AsyncTaskFileUpload(uploadListener listener) {
        this.listener = listener;
    }

    @Override
    protected FileResponseModel doInBackground(UploadFileModel... files) {
        // Only the first model passed to execute is uploaded.
        UploadFileModel file = files[0];
        String token = GlobalVariable.getGlobalVariable().getToken();
        long length = file.length();
        long offset = 0;
        int failures = 0;
        while (!isCancelled()) {
            byte[] piece = file.getFileByte(offset);
            // A null piece ends the upload as a failure.
            if (piece == null) {
                return null;
            }
            boolean isLast = file.isPieceLast();
            FileResponseModel answer = post(file, piece, offset, isLast, token);
            // A failure retries the same offset, because continue skips the offset update. Two
            // failures followed by a success carry on; three failures in a row return null.
            if (answer == null || !answer.isIsSuccess()) {
                if (++failures >= MAX_TRIES) {
                    return null;
                }
                continue;
            }
            failures = 0;
            if (isLast) {
                publishProgress("100%");
                return answer;
            }
            // The server's StartOffset is used only when it moves forward; otherwise the offset
            // advances by the bytes just sent. For example, at offset 0 with a 65536-byte piece
            // and StartOffset 0, the next offset is 65536.
            offset = answer.getStartOffset() > offset ? answer.getStartOffset() : offset + piece.length;
            // Progress is a whole percent: 65536 of 262144 bytes gives "25%". A zero length
            // reports "0%" instead of dividing by zero.
            publishProgress((length > 0 ? offset * 100 / length : 0) + "%");
        }
        // Reached only when the task was cancelled between pieces.
        return null;
    }

    private FileResponseModel post(UploadFileModel file, byte[] data, long offset, boolean isLast, String token) {
        HttpURLConnection conn = null;
        try {
            // The upload URL is a format string that takes, in this order, the encoded server
            // path, the offset, the last-piece flag and the constant 1.
            String url = String.format(file.getUploadUrl(), Uri.encode(file.getServerSavePath()), offset, isLast, 1);
            conn = (HttpURLConnection) new URL(HttpSign.splicingSignUrl(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            if (token != null) {
                conn.setRequestProperty("Auth", token);
            }
            // Fixed-length streaming sends a Content-Length header and writes the piece without
            // buffering it a second time.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // A non-200 status, a ResponseStatus other than 1, missing Data, or any exception all
            // give null, which the loop counts as one failed try.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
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
            if (result.optInt("ResponseStatus") != 1 || result.isNull("Data")) {
                return null;
            }
            return new Gson().fromJson(result.get("Data").toString(), FileResponseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (listener != null) {
            listener.onSchedule(values[0]);
        }
    }

    @Override
    protected void onPostExecute(FileResponseModel responseModel) {
        if (listener != null) {
            listener.onSuccess(responseModel);
        }
    }

    public interface uploadListener {
        void onSuccess(FileResponseModel responseModel);

        void onSchedule(String progress);
    }
}
