package com.eldevio.medialibrary.multimedia;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.eldevio.common.model.FileModel;

import java.io.File;

/**
 * 按路径查询一张图片：execute(相册id, 图片路径)
 * 媒体库中还没有这张图片时，按文件本身生成模型（id 为路径），文件不存在返回 null
 */
public class PhotoOneAsyncTask<P> extends BaseAsyncTask<P, FileModel> {

    public PhotoOneAsyncTask(Callback<FileModel> callback, Context context) {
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
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return toFileModel(cursor);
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
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        FileModel fileModel = new FileModel();
        fileModel.setFileId(path);
        fileModel.setFileName(file.getName());
        fileModel.setFileType(0);
        fileModel.setFilePath("file://" + path);
        fileModel.setThumbnail("file://" + path);
        fileModel.setFileLength(file.length());
        fileModel.setWidth(options.outWidth);
        fileModel.setHeight(options.outHeight);
        return fileModel;
    }
}
