package com.eldevio.medialibrary.multimedia;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.eldevio.common.model.FileModel;

import java.util.ArrayList;

/**
 * 查询一个相册中的全部图片（新的在前）：execute(相册id)，相册id 为 "-1" 或空时查询全部图片
 */
public class PhotoAsyncTask<P> extends BaseAsyncTask<P, ArrayList<FileModel>> {

    public PhotoAsyncTask(Callback<ArrayList<FileModel>> callback, Context context) {
        super(callback, context);
    }

    @SafeVarargs
    @Override
    protected final ArrayList<FileModel> doInBackground(P... params) {
        ArrayList<FileModel> fileModels = new ArrayList<>();
        Context context = contextReference.get();
        if (context == null) {
            return fileModels;
        }
        String albumId = params != null && params.length > 0 && params[0] != null ? params[0].toString() : "-1";
        String selection = MediaStore.MediaColumns.SIZE + ">0";
        String[] args = null;
        if (!albumId.isEmpty() && !"-1".equals(albumId)) {
            selection += " AND bucket_id=?";
            args = new String[]{albumId};
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, selection, args, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext() && !isCancelled()) {
                    fileModels.add(toFileModel(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return fileModels;
    }
}
