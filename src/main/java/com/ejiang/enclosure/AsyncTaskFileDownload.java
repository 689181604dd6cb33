/*
 * Downloads one attachment on a background thread into a .tmp file next to the target and renames
 * it into place only after an uncancelled, complete transfer. A partial download therefore never
 * shows up under the final name. The result, or null, goes to the callback together with the type
 * given at construction.
 */
package com.ejiang.enclosure;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 附件下载：execute(地址) 或 execute(地址, 文件名)，下载到 在成长/download/ 下；
 * 未给文件名时取地址的最后一段。完成后在主线程回调下载的文件（失败为 null）和附件类型。
 */
public class AsyncTaskFileDownload extends AsyncTask<String, Void, File> {

    private final AsyncTaskCallBack<File> mCallBack;
    private final EnumFileType mFileType;

    public AsyncTaskFileDownload(AsyncTaskCallBack<File> callBack, EnumFileType fileType) {
        mCallBack = callBack;
        mFileType = fileType;
    }

    /**
     * 下载目录
     */
    public static File getDownloadFolder() {
        return new File(Environment.getExternalStorageDirectory(), "在成长/download");
    }

    @Override
    protected File doInBackground(String... params) {
        String url = params[0];
        // A null or empty second parameter falls back to the URL's last path segment, e.g. a path
        // ending /a/report.doc gives report.doc; a URL with no path segment gives null, and the
        // task then returns null.
        String name = params.length > 1 && params[1] != null && params[1].length() > 0 ? params[1]
                : Uri.parse(url).getLastPathSegment();
        File dir = getDownloadFolder();
        if (name == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        File file = new File(dir, name);
        File temp = new File(dir, name + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            // Only 200 counts as success; any other status returns before the temp file is
            // created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Cancellation is checked once per 8 KB buffer, so a cancelled task stops within
                // one read.
                if (isCancelled()) {
                    break;
                }
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            // A cancel or a failed rename deletes the temp file and returns null.
            if (isCancelled() || !temp.renameTo(file)) {
                temp.delete();
                return null;
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a connect timeout of 15 s or a read timeout of 30 s,
            // removes the partial temp file.
            temp.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (mCallBack != null) {
            mCallBack.onSuccess(file, mFileType);
        }
    }
}
