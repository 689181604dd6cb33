/*
 * Starts file downloads into the "/在成长/" folder on external storage through the DownloadManager
 * from DownloadService. Before queuing a file, the methods send the broadcast that
 * DownloadBroadcastReceiver handles, so its badge recounts the list. Local names are built from
 * the download type and the current time, or taken from the last URL path segment. Separately,
 * DownlodSplashImg fetches the splash picture over a plain HttpURLConnection on the calling
 * thread, saves it as JPEG, and records in shared preferences whether the fetch completed.
 */
package growing.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.norrovio.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import growing.ar_scanning.FilePoint;
import growing.common.StorageUtils;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.GetResourcesUtils;
import growing.common.GrowingUtil;
import growing.common.SPUtils;
import growing.model.AlbumFileModel;
import growing.model.DownloadInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 文件下载的类
 */
public class DownloadFileDal {
    Context mContext;
    DownloadManager downloadManager;
    public static final int DOWNLOAD_IMAGE = 101; // 图片
    public static final int DOWNLOAD_VIDEO = 102; // 视频
    public static final int DOWNLOAD_SPLASH_IMAGE = 103;//启动图片

    private static RequestCallBack<File> requestCallBack;

    public DownloadFileDal(Context context) {
        this.mContext = context;
        downloadManager = DownloadService.getDownloadManager(mContext);
    }

    /**
     * 替换路径下载文件
     *
     * @param url
     * @param fileName
     * @param type
     */
    public void DownlodFile(String url, String fileName, int type) {
        // The passed name is replaced by one built from the type, so two saves within the same
        // second get the same path, and the second one is reported as already downloaded.
        fileName = fileName(fileName, type);
        String path = Environment.getExternalStorageDirectory().getPath()
                + "/在成长/" + fileName;
        File file = new File(path);
        if (!file.exists()) {
            try {
                BaseApplication.showStringMsgToast("文件下载到:"
                        + Environment.getExternalStorageDirectory().getPath()
                        + "/在成长");
                Intent intent = new Intent();
                intent.setAction("growing.download.DownloadBroadcastReceiver");
                mContext.sendBroadcast(intent);
                downloadManager.addNewDownload(url, fileName, path, true, false,
                        type, null);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
        } else {
            BaseApplication.showStringMsgToast("该文件已经下载");
        }

    }

    /**
     * Like DownlodFile but without toasts, and it passes the caller's callback to the manager. The
     * local path is returned whether or not a download was queued, so the caller gets the same
     * path for a file that is already present.
     */
    public String DownlodNetFile(String url, String fileName, int type,
                                 RequestCallBack<File> requestCallBack) {
        fileName = fileName(fileName, type);
        String path = Environment.getExternalStorageDirectory().getPath()
                + "/在成长/" + fileName;
        File file = new File(path);
        if (!file.exists()) {
            try {
                Intent intent = new Intent();
                intent.setAction("growing.download.DownloadBroadcastReceiver");
                mContext.sendBroadcast(intent);
                downloadManager.addNewDownload(url, fileName, path, true, false,
                        type, requestCallBack);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }
        return path;
    }

    /**
     * 下载ar识别图片
     *
     * @param filePoint 识别图片所在filePoint
     */
    public void downloadArScanningPicture(FilePoint filePoint, RequestCallBack<File> callBack) {
        if (filePoint == null) {
            return;
        }
        try {
            /*获得路径*/
            String filePath = StorageUtils.getInstance()
                    .getLocalStorgeFilePath("在成长/AR/Distinguish")
                    + filePoint.getPictureName();

            File file = new File(filePath);
            /*如果文件已存在，删除*/
            if (file.exists()) {
                file.delete();
            }

            try {
                downloadManager.addNewDownload(filePoint.getPictureUrl(), filePoint.getPictureName(), filePath, true, false, filePoint.getPictureCacheType(), callBack);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载图片集
     *
     * @param mAlbumFileData
     */
    public void DownlodImgs(ArrayList<AlbumFileModel> mAlbumFileData) {
        String fileName = "";
        String destFileName = "";
        HttpUtils http = new HttpUtils();
        // One HttpUtils with a request thread pool of two is shared by every item in the batch, so
        // the album is fetched at most two files at a time.
        http.configRequestThreadPoolSize(2);
        for (int i = 0; i < mAlbumFileData.size(); i++) {
            AlbumFileModel item = mAlbumFileData.get(i);
            // The local name is the last path segment, for example ".../album/a.jpg" gives
            // "a.jpg". Files with the same name from different folders therefore map to one local
            // file.
            fileName = item.getFilePath().substring(
                    item.getFilePath().lastIndexOf("/") + 1);
            destFileName = Environment.getExternalStorageDirectory().getPath()
                    + "/在成长/" + fileName;
            File file = new File(destFileName);
            // 0 是图片，1是视频
            int type = 0;
            // File type 1 maps to video and 0 to image. Any other value leaves type at 0, which is
            // neither constant.
            if (item.getFileType() == 1) {
                // 视频
                type = DOWNLOAD_VIDEO;
            }
            if (item.getFileType() == 0) {
                // 图片缓存
                type = DOWNLOAD_IMAGE;
            }
            // Files already on disk are skipped without any message, so only new files get a
            // toast, a broadcast and a download.
            if (!file.exists()) {
                try {
                    BaseApplication
                            .showStringMsgToast("文件下载到:"
                                    + Environment
                                    .getExternalStorageDirectory()
                                    .getPath() + "/在成长");
                    Intent intent = new Intent();
                    intent.setAction("growing.download.DownloadBroadcastReceiver");
                    mContext.sendBroadcast(intent);
                    downloadManager.addDownloadImgs(item.getFilePath(),
                            fileName, destFileName, true, false, type, null,
                            http);
                } catch (DbException e) {
                    LogUtils.e(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 移除文件下载
     *
     * @param downloadInfo
     */
    public void RemoveDowloadFile(DownloadInfo downloadInfo) {
        try {
            downloadManager.removeDownload(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    private String fileName(String fileName, int type) {
        String name = "";
        // Only the two download constants produce a name, "yyyyMMdd-HHmmss" plus ".jpg" or ".mp4".
        // Any other type, including DOWNLOAD_SPLASH_IMAGE, returns an empty name.
        switch (type) {
            case DOWNLOAD_IMAGE:
                name = DateUtil.getCurrDate("yyyyMMdd-HHmmss") + ".jpg";
                break;
            case DOWNLOAD_VIDEO:
                name = DateUtil.getCurrDate("yyyyMMdd-HHmmss") + ".mp4";
                break;

            default:
                break;
        }
        return name;
    }

    /**
     * Blocks the calling thread for the whole fetch, since it uses a plain HttpURLConnection and
     * reads the full response. Every failure path records false under the splash-finish key in
     * preferences.
     */
    public void DownlodSplashImg(String url) {
        URL Url;
        String fileName = "";
        String path = "";
        int tatoalLength = 0;  //数据总长度
        int downLength = 0; //已下载的数据长度
        try {
            fileName = url.substring(url.lastIndexOf("/") + 1);
            // The new name is stored before the fetch starts, so it is saved even if the fetch
            // then fails.
            SPUtils.put(mContext, GetResourcesUtils.getResourcesString(mContext, R.string.key_path_soft_info),
                    GetResourcesUtils.getResourcesString(mContext, R.string.key_splash_name), fileName);
            path = GrowingUtil.getAbsolutePath() + "/" + "splash/";
            File file = new File(path + fileName);
            if (file.exists()) {
                file.delete();
            }
            Url = new URL(url);
            //获得连接
            HttpURLConnection conn = (HttpURLConnection) Url.openConnection();
            //设置超时间为5秒
            conn.setConnectTimeout(5 * 1000);
            //设置请求方式
            conn.setRequestMethod("GET");
            conn.connect();
            InputStream tInputStream = null;
            // Only HTTP 200 is accepted. Any other code disconnects and marks the fetch
            // unfinished.
            if (conn.getResponseCode() == 200) {
                tInputStream = conn.getInputStream();//得到图片的流
            } else {
                conn.disconnect();
                splashDownIsFinish(false);
                return;
            }
            if (tInputStream == null) {
                splashDownIsFinish(false);
                return;
            }
            tatoalLength = conn.getContentLength();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len = 0;
            try {
                // Reads the whole body into memory and counts the bytes, so completeness can be
                // checked against Content-Length afterwards.
                while ((len = tInputStream.read(bytes)) != -1) {
                    bos.write(bytes, 0, len); // 将获取的数据写入到ByteArrayOutputStream中
                    downLength += len;
                }
            } finally {
                tInputStream.close();//关闭
                conn.disconnect();//断开
            }
            bos.flush();//清除
            byte[] data = bos.toByteArray(); //获得图片的数据
            File fileDir = new File(path);
            if (!fileDir.exists()) {
                // mkdir creates only the final "splash" folder, so it needs the parent from
                // GrowingUtil to exist already.
                fileDir.mkdir();
            }
            // The bytes are decoded and encoded again as JPEG at quality 100 instead of being
            // written as received. If they cannot be decoded, the bitmap is null, and the generic
            // catch below marks the fetch unfinished.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            splashDownIsFinish(false);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            splashDownIsFinish(false);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            splashDownIsFinish(false);
            return;
        }
        // Success needs a known length that matches the bytes read. For example, a Content-Length
        // of 20480 with 20480 bytes read gives true, while an unknown length of -1 always gives
        // false. Only on success are older JPEGs removed.
        if (tatoalLength > 0) {
            if (tatoalLength == downLength) {
                splashDownIsFinish(true);
                deleteFile(path, fileName);
            } else {
                splashDownIsFinish(false);
            }
        } else {
            splashDownIsFinish(false);
        }
    }

    /**
     * 下载是否完成
     *
     * @param isFinish 完成未完成
     */
    private void splashDownIsFinish(boolean isFinish) {
        SPUtils.put(mContext, GetResourcesUtils.getResourcesString(mContext, R.string.key_path_soft_info),
                GetResourcesUtils.getResourcesString(mContext, R.string.key_splash_download_finish), isFinish);
    }

    public static void setCallBack(RequestCallBack<File> callBack) {
        requestCallBack = callBack;
    }

    /**
     * 删除目录下的非当前的图片文件
     */
    private void deleteFile(String path, String fileName) {
        // Deletes every ".jpg" in the folder except fileName and leaves files with other
        // extensions. For example, with a.jpg, b.jpg and c.png present and fileName b.jpg, only
        // a.jpg is deleted.
        File filePath = new File(path);
        File[] filelist = filePath.listFiles();
        for (int i = 0; i < filelist.length; i++) {
            String name = filelist[i].getName();
            if (filelist[i].isFile()) {
                if (name.endsWith(".jpg") && !name.equals(fileName)) {
                    filelist[i].delete();
                }
            }
        }
    }
}
