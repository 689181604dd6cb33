package com.eldevio.medialibrary.multimedia;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.eldevio.common.model.FileModel;

import java.lang.ref.WeakReference;

/**
 * 查询本地媒体的后台任务：结果通过 Callback 回到主线程
 *
 * @param <P> 参数类型
 * @param <R> 结果类型
 */
public abstract class BaseAsyncTask<P, R> extends AsyncTask<P, Void, R> {

    public interface Callback<R> {
        void onPostExecute(R r);

        void onTaskCancelled();
    }

    private Callback<R> callback;
    protected final WeakReference<Context> contextReference;

    protected BaseAsyncTask(Callback<R> callback, Context context) {
        this.callback = callback;
        this.contextReference = new WeakReference<>(context == null ? null : context.getApplicationContext());
    }

    @Override
    protected void onPostExecute(R r) {
        if (callback != null) {
            callback.onPostExecute(r);
        }
    }

    @Override
    protected void onCancelled() {
        if (callback != null) {
            callback.onTaskCancelled();
        }
    }

    /**
     * 取消任务，之后不再回调结果
     */
    public void cancelTask() {
        cancel(true);
        callback = null;
    }

    /**
     * MediaStore 查询结果的当前行转成文件模型（media_type 为视频时 fileType 为 1，否则为 0）
     */
    protected static FileModel toFileModel(Cursor cursor) {
        FileModel fileModel = new FileModel();
        String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        fileModel.setFileId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
        fileModel.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
        int typeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
        fileModel.setFileType(typeIndex != -1 && cursor.getInt(typeIndex) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? 1 : 0);
        fileModel.setFilePath("file://" + data);
        fileModel.setThumbnail("file://" + data);
        int durationIndex = cursor.getColumnIndex("duration");
        if (durationIndex != -1) {
            fileModel.setVideoTime(cursor.getLong(durationIndex));
        }
        fileModel.setFileLength(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
        fileModel.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH)));
        fileModel.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT)));
        return fileModel;
    }
}
