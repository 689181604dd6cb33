package com.eldevio.medialibrary.multimedia;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.eldevio.common.model.FileModel;

import java.io.File;

/**
 * 按路径查询一个视频：execute(相册id, 视频路径)
 * 媒体库中还没有这个视频时，按文件本身生成模型（id 为路径），文件不存在返回 null
 */
public class VideoOneAsyncTask<P> extends BaseAsyncTask<P, FileModel> {

    public VideoOneAsyncTask(Callback<FileModel> callback, Context context) {
        super(callback, context);
    }

    @SafeVarargs
    @Override
    protected final FileModel doInBackground(P... params) {
        if (params == null || params.length < 2 || params[1] == null) {
            return null;
        }
        String path = params[1].toString().replace("file://", "");
        Context context = contextReference.get();
        if (context != null) {
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        FileModel fileModel = toFileModel(cursor);
                        fileModel.setFileType(1);
                        return fileModel;
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return fromFile(path);
    }

    public static FileModel fromFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        FileModel fileModel = new FileModel();
        fileModel.setFileId(path);
        fileModel.setFileName(file.getName());
        fileModel.setFileType(1);
        fileModel.setFilePath("file://" + path);
        fileModel.setThumbnail("file://" + path);
        fileModel.setFileLength(file.length());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            fileModel.setVideoTime(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            fileModel.setWidth((int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            fileModel.setHeight((int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileModel;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
