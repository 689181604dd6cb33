/*
 * Keeps an in-memory list of download records, starts and controls each transfer through xUtils
 * HttpUtils, and mirrors the list as a JSON array string in SharedPreferences. Every control call
 * (add, resume, stop, stop all, remove, backup) changes the records and then calls save. A
 * ManagerCallBack wrapped around each transfer updates its record's state and progress, notifies
 * the single UpdateUI listener and then forwards the event to the caller's callback. load runs
 * once from the constructor. Handlers and download types are not stored, so restored records start
 * with no handler and resume with type 0.
 */
package growing.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import growing.model.DownloadInfo;

/**
 * The download list: each DownloadInfo is one file being fetched with xUtils (resumable), its
 * progress and state. The list is kept in the preferences file "download_info_list", so every
 * DownloadManager (the service's, or one made by the badge receiver) sees the same records;
 * downloads that were running when the app stopped come back as stopped (CANCELLED).
 * Finished photos and videos (types DownloadFileDal.DOWNLOAD_IMAGE / DOWNLOAD_VIDEO) are handed to
 * the media scanner so they show in the gallery.
 */
public class DownloadManager {

    private static final String PREFS = "download_info_list";
    private static final String KEY_LIST = "list";
    /**
     * Thread pool size for this manager's own HttpUtils; a batch that passes its own HttpUtils to
     * addDownloadImgs is not bound by it.
     */
    private static final int MAX_DOWNLOAD_THREAD = 3;

    private final Context mContext;
    private final List<DownloadInfo> downloadInfoList = new ArrayList<>();
    /**
     * Download type per record, keyed by object identity so two records with equal fields never
     * share an entry; only addDownloadImgs fills it, so records from load have no entry.
     */
    private final Map<DownloadInfo, Integer> downloadTypes = new IdentityHashMap<>();
    private final HttpUtils httpUtils = new HttpUtils();
    /**
     * Single listener for state and progress changes; setting a new one replaces the old, and null
     * turns updates off.
     */
    private UpdateUI updateUI;

    public DownloadManager(Context appContext) {
        // The application context is kept instead of the caller's, so a manager held in a static
        // field does not hold on to an Activity.
        mContext = appContext.getApplicationContext();
        httpUtils.configRequestThreadPoolSize(MAX_DOWNLOAD_THREAD);
        // Restores the saved records before any caller can read the list; each comes back with no
        // handler.
        load();
    }

    public int getDownloadInfoListCount() {
        return downloadInfoList.size();
    }

    public DownloadInfo getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }

    public void setUpdateListener(UpdateUI updateUI) {
        this.updateUI = updateUI;
    }

    public void addNewDownload(String url, String fileName, String target, boolean autoResume,
                               boolean autoRename, int type, RequestCallBack<File> callback) throws DbException {
        addDownloadImgs(url, fileName, target, autoResume, autoRename, type, callback, httpUtils);
    }

    /**
     * Like addNewDownload, on the caller's HttpUtils (a batch shares one, with its own thread pool)
     */
    public void addDownloadImgs(String url, String fileName, String target, boolean autoResume,
                                boolean autoRename, int type, RequestCallBack<File> callback,
                                HttpUtils http) throws DbException {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(target);
        // Missing parent folders are created first so the download has somewhere to write; a bare
        // file name has no parent and skips this.
        File parent = new File(target).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The ManagerCallBack wraps the caller's callback so the record is updated before the
        // caller hears of each event.
        HttpHandler<File> handler = http.download(url, target, autoResume, autoRename,
                new ManagerCallBack(downloadInfo, type, callback));
        downloadInfo.setHandler(handler);
        // Copies the handler's state right away so the save below stores it instead of a null
        // state.
        downloadInfo.setState(handler.getState());
        downloadTypes.put(downloadInfo, type);
        downloadInfoList.add(downloadInfo);
        save();
    }

    /**
     * Resumes every download that is not finished (stopped or failed ones, and those restored
     * from the saved list)
     */
    public void downloadImg() {
        // Iterates over a copy of the list. A record is resumed only when it is not finished and
        // either has no live handler or has failed: a record restored as CANCELLED with no handler
        // resumes, while one LOADING on a live handler is skipped.
        for (DownloadInfo downloadInfo : new ArrayList<>(downloadInfoList)) {
            if (downloadInfo.getState() != HttpHandler.State.SUCCESS
                    && (downloadInfo.getHandler() == null || downloadInfo.getHandler().isCancelled()
                    || downloadInfo.getState() == HttpHandler.State.FAILURE)) {
                try {
                    // A null callback means no screen is told, but the record's events still reach
                    // UpdateUI.
                    resumeDownload(downloadInfo, null);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
        // A missing type, as for every record restored by load, falls back to 0 for the callback's
        // media-scan check.
        Integer type = downloadTypes.get(downloadInfo);
        // Always resumes (autoResume true) into the saved path without renaming, on this manager's
        // own HttpUtils even if the record was first started on a batch's.
        HttpHandler<File> handler = httpUtils.download(downloadInfo.getDownloadUrl(),
                downloadInfo.getFileSavePath(), true, false,
                new ManagerCallBack(downloadInfo, type == null ? 0 : type, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        save();
    }

    public void removeDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        // A live handler is cancelled before the record is dropped, and the record leaves both the
        // list and the type map so the two stay matched.
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        downloadInfoList.remove(downloadInfo);
        downloadTypes.remove(downloadInfo);
        save();
    }

    public void stopDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        // With a live handler the state is left to its cancel; CANCELLED is written here directly
        // only when there is none or it is already cancelled.
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        } else {
            downloadInfo.setState(HttpHandler.State.CANCELLED);
        }
        save();
    }

    public void stopAllDownload() throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null && !handler.isCancelled()) {
                handler.cancel();
            } else if (downloadInfo.getState() != HttpHandler.State.SUCCESS) {
                downloadInfo.setState(HttpHandler.State.CANCELLED);
            }
        }
        save();
    }

    /**
     * Saves the list with each download's current state
     */
    public void backupDownloadInfoList() throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                // Copies each live handler's state onto its record, since save writes the record's
                // state and not the handler's.
                downloadInfo.setState(handler.getState());
            }
        }
        save();
    }

    /**
     * Synchronized so the control methods and transfer callbacks cannot build the array at the
     * same time; apply writes the string to disk in the background.
     */
    private synchronized void save() {
        JSONArray array = new JSONArray();
        try {
            for (DownloadInfo info : downloadInfoList) {
                JSONObject item = new JSONObject();
                item.put("url", info.getDownloadUrl());
                item.put("name", info.getFileName());
                item.put("path", info.getFileSavePath());
                item.put("progress", info.getProgress());
                item.put("length", info.getFileLength());
                // A null state is written as WAITING, which load then turns into CANCELLED.
                item.put("state", info.getState() == null ? HttpHandler.State.WAITING.name() : info.getState().name());
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs().edit().putString(KEY_LIST, array.toString()).apply();
    }

    private void load() {
        try {
            // A preference that was never written reads as an empty array, so a first run loads
            // nothing.
            JSONArray array = new JSONArray(prefs().getString(KEY_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                DownloadInfo info = new DownloadInfo();
                info.setDownloadUrl(item.optString("url"));
                info.setFileName(item.optString("name"));
                info.setFileSavePath(item.optString("path"));
                info.setProgress(item.optLong("progress"));
                info.setFileLength(item.optLong("length"));
                // A missing state reads as CANCELLED. A name that is not a State throws, and the
                // catch below ends the load, keeping the records added before it.
                HttpHandler.State state = HttpHandler.State.valueOf(item.optString("state", "CANCELLED"));
                // Only finished outcomes survive a restart: SUCCESS and FAILURE stay, while
                // WAITING, STARTED, LOADING and CANCELLED all become CANCELLED, since restored
                // records have no running handler.
                info.setState(state == HttpHandler.State.SUCCESS || state == HttpHandler.State.FAILURE
                        ? state : HttpHandler.State.CANCELLED);
                downloadInfoList.add(info);
            }
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the DownloadInfo up to date and passes every event on to the screen's callback
     * (baseCallBack), which may be set or replaced while the download runs.
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private final DownloadInfo downloadInfo;
        private final int type;
        private RequestCallBack<File> baseCallBack;

        private ManagerCallBack(DownloadInfo downloadInfo, int type, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.type = type;
            this.baseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        @Override
        public Object getUserTag() {
            // User tags live on the screen's callback, so with a null callback there is no tag and
            // a tag that is set is dropped.
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack != null) {
                baseCallBack.setUserTag(userTag);
            }
        }

        /**
         * Every event passes through here, so the record and the UI listener are updated before
         * the caller's callback runs.
         */
        private void changed(HttpHandler.State state) {
            downloadInfo.setState(state);
            if (updateUI != null) {
                updateUI.updateUi(downloadInfo);
            }
        }

        @Override
        public void onStart() {
            changed(HttpHandler.State.STARTED);
            if (baseCallBack != null) {
                baseCallBack.onStart();
            }
        }

        @Override
        public void onCancelled() {
            changed(HttpHandler.State.CANCELLED);
            // Saved on each end state (cancel, success, failure) but not on progress.
            save();
            if (baseCallBack != null) {
                baseCallBack.onCancelled();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Progress is updated in memory on every chunk and reaches the preferences only at the
            // next save.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            changed(HttpHandler.State.LOADING);
            if (baseCallBack != null) {
                baseCallBack.onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            if (responseInfo.result != null) {
                // The path is replaced by the file actually written, which can differ from the
                // requested one when renaming is on. Progress and length are both set to its size
                // so the record reads as complete.
                downloadInfo.setFileSavePath(responseInfo.result.getAbsolutePath());
                downloadInfo.setProgress(responseInfo.result.length());
                downloadInfo.setFileLength(responseInfo.result.length());
                if (type == DownloadFileDal.DOWNLOAD_IMAGE || type == DownloadFileDal.DOWNLOAD_VIDEO) {
                    // Only the image and video types are scanned, with no MIME type and no
                    // completion listener.
                    MediaScannerConnection.scanFile(mContext, new String[]{responseInfo.result.getAbsolutePath()}, null, null);
                }
            }
            changed(HttpHandler.State.SUCCESS);
            save();
            if (baseCallBack != null) {
                baseCallBack.onSuccess(responseInfo);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            changed(HttpHandler.State.FAILURE);
            save();
            if (baseCallBack != null) {
                baseCallBack.onFailure(error, msg);
            }
        }
    }

    /**
     * Told of every change of a download (state or progress)
     */
    public interface UpdateUI {
        /**
         * Called on each start, progress chunk and end state of any download, after the record has
         * been updated.
         */
        void updateUi(DownloadInfo downloadInfo);
    }
}
