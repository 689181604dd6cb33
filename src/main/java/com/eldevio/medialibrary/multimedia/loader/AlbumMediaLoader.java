package com.eldevio.medialibrary.multimedia.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询相册中的图片、视频（MediaStore.Files）
 * loaderType：0 图片和视频，1 只有图片，2 只有视频；albumId 为 "-1" 时查询全部相册
 * enableCapture 时第一行是拍摄入口（_id 为 "-1"）
 */
public class AlbumMediaLoader extends CursorLoader {

    static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.DATA,
            "duration",
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.MIME_TYPE};

    private static final String ORDER_BY = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";

    private final boolean mEnableCapture;

    private AlbumMediaLoader(Context context, String selection, String[] selectionArgs, boolean capture) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
        mEnableCapture = capture;
    }

    public static CursorLoader newInstance(Context context, String albumId, boolean capture, int loaderType) {
        List<String> args = new ArrayList<>();
        String selection = mediaTypeSelection(loaderType, args) + " AND " + MediaStore.MediaColumns.SIZE + ">0";
        if (albumId != null && !"-1".equals(albumId)) {
            selection += " AND bucket_id=?";
            args.add(albumId);
        }
        return new AlbumMediaLoader(context, selection, args.toArray(new String[0]), capture);
    }

    /**
     * 按加载类型筛选 media_type
     */
    public static String mediaTypeSelection(int loaderType, List<String> args) {
        String column = MediaStore.Files.FileColumns.MEDIA_TYPE;
        if (loaderType == 1) {
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
            return column + "=?";
        } else if (loaderType == 2) {
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
            return column + "=?";
        }
        args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        return "(" + column + "=? OR " + column + "=?)";
    }

    @Override
    public Cursor loadInBackground() {
        Cursor result = super.loadInBackground();
        if (!mEnableCapture) {
            return result;
        }
        MatrixCursor dummy = new MatrixCursor(PROJECTION);
        dummy.addRow(new Object[]{"-1", "Capture", 0, "", 0, 0, 0, 0, ""});
        return new MergeCursor(new Cursor[]{dummy, result});
    }
}
