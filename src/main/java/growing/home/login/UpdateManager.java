/*
 * Offers an app update and reports each outcome to the caller's Handler. checkUpdate shows a
 * dialog that cannot be cancelled, so one of its two buttons must decide. Accepting runs download,
 * which shows a progress dialog and streams the package on a worker thread. The worker posts
 * percent updates and its final result back through the Activity's UI thread. The progress dialog
 * field is shared between the UI thread and the runnables the worker posts, so it must be created
 * in download before the thread starts.
 */
package growing.home.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.norrovio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import growing.common.BaseApplication;
import growing.common.StorageUtils;

/**
 * 版本更新：提示新版本的更新说明，用户选择更新则下载安装包到 savePath 并打开安装。
 * 通过 handler 通知启动页：0 = 不更新或下载失败，继续登录；1 = 开始下载；2 = 已打开安装，启动页结束。
 */
public class UpdateManager {

    private final Context mContext;
    private final String mUrl;
    private final String mSavePath;
    private final Handler mHandler;
    /**
     * Hosts the dialogs and provides runOnUiThread, while mContext supplies strings, the file URI
     * and the installer launch.
     */
    private final Activity mActivity;
    private final String mUpdateLog;
    private ProgressDialog mProgressDialog;

    public UpdateManager(Context context, String url, String savePath, Handler handler, Activity activity, String updateLog) {
        mContext = context;
        mUrl = url;
        mSavePath = savePath;
        mHandler = handler;
        mActivity = activity;
        mUpdateLog = updateLog;
    }

    /**
     * 显示更新提示
     */
    public void checkUpdate() {
        // With setCancelable(false), Back cannot dismiss the prompt, so the handler hears the
        // choice through one of the buttons.
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.home_update_title)
                .setMessage(mUpdateLog)
                .setCancelable(false)
                .setPositiveButton(R.string.home_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                })
                .setNegativeButton(R.string.home_update_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHandler.sendEmptyMessage(0);
                    }
                })
                .show();
    }

    private void download() {
        // Message 1 goes out before the dialog is built, so the caller learns a download has begun
        // before any bytes arrive.
        mHandler.sendEmptyMessage(1);
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage(mContext.getString(R.string.home_update_downloading));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Max 100 matches the whole-percent values computed in downloadApk.
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // Network I/O runs off the main thread; the result is posted back because dismissing
        // dialogs and starting activities belong on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = downloadApk();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        // A null file covers every failure path in downloadApk: a non-200 status,
                        // or any exception during connect, read, write or close.
                        if (apk == null) {
                            BaseApplication.showResIdMsgToast(R.string.home_update_failed);
                            mHandler.sendEmptyMessage(0);
                        } else {
                            install(apk);
                            // Message 2 is sent only after startActivity has returned for the
                            // installer intent.
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 下载安装包，失败返回 null
     */
    private File downloadApk() {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            // mSavePath is a full file path; missing parent directories are created, and if that
            // fails the FileOutputStream below throws and null is returned.
            File file = new File(mSavePath);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            // 15 seconds to connect and 30 seconds for each read before a timeout exception ends
            // the download with null.
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            // Any status other than 200 is treated as failure without creating the output file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // getContentLength gives -1 when the server sends no length; progress is then never
            // posted and the bar stays at 0.
            final int total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            long done = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // done is a long, so done * 100 cannot overflow for large files; for example
                    // 2,500,000 of 10,000,000 bytes gives 25.
                    final int progress = (int) (done * 100 / total);
                    // One runnable is posted per read, each carrying its own final copy of the
                    // percentage.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.setProgress(progress);
                        }
                    });
                }
            }
            // Closing here on success means a failure while flushing to disk is caught below and
            // reported as null rather than as a finished file.
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Swallowing close errors keeps cleanup in finally from replacing the value already chosen by
     * the try or catch block.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the file to the system installer; the read-URI
        // grant lets that installer open the URI, and NEW_TASK allows launching from a
        // non-Activity context.
        intent.setDataAndType(StorageUtils.getUriForFile(mContext, apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
