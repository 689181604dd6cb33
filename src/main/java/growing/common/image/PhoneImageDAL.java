/*
 * Every photo and video list is built by query, which runs one MediaStore lookup and turns each
 * row whose file still exists into a PhoneImageModel. The public list methods differ only in table
 * and optional bucket filter. The single-item lookups go through one, which also accepts files the
 * MediaStore has not indexed and makes a video cover on demand. getLocalAlbum runs its own lookup
 * and groups rows by bucket. No state is held between calls, so the static helpers use a fresh
 * instance.
 */
package growing.common.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import growing.common.DateUtil;

/**
 * Reads the phone's photos, videos and photo folders from the MediaStore, newest first, as
 * PhoneImageModel / PhototAlbumModel. Paths are given as "file://" addresses (photoPath, and
 * thumbnail for photos); videos carry their length (fileTimeSize, ms).
 */
public class PhoneImageDAL {

    /**
     * Column order matters because query reads by index: 0 to 4 line up with VIDEO_COLUMNS, and 5
     * and 6 are latitude and longitude here.
     */
    private static final String[] IMAGE_COLUMNS = {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE};
    /**
     * Index 5 is the duration in ms, read into fileTimeSize.
     */
    private static final String[] VIDEO_COLUMNS = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
    /**
     * Sorts by when the file was added to the MediaStore, newest first, not by the shooting date
     * put in shootDate.
     */
    private static final String ORDER = MediaStore.MediaColumns.DATE_ADDED + " DESC";

    /** All photos */
    public ArrayList<PhoneImageModel> getPhoneImageList(Context context) {
        return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, null, null);
    }

    /** The photos of one folder (bucket id) */
    public ArrayList<PhoneImageModel> getLocalImageByAlbum(String albumId, Context context) {
        return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false,
                MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{albumId});
    }

    /** All videos */
    public ArrayList<PhoneImageModel> getLocalVideoList(Context context) {
        return query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, null, null);
    }

    /** The videos of one folder (bucket id) */
    public ArrayList<PhoneImageModel> getLocalVideoByAlbum(String albumId, Context context) {
        return query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true,
                MediaStore.Video.Media.BUCKET_ID + "=?", new String[]{albumId});
    }

    /** All photos, for the mixed photo and video picker */
    public static ArrayList<PhoneImageModel> getLocalPImageList(Context context) {
        return new PhoneImageDAL().getPhoneImageList(context);
    }

    /** All videos, for the mixed photo and video picker */
    public static ArrayList<PhoneImageModel> getLocalPVideoList(Context context) {
        return new PhoneImageDAL().getLocalVideoList(context);
    }

    /**
     * The photo folders: id, name, newest photo as cover and number of photos, in the order of
     * their newest photo
     */
    public Vector<PhototAlbumModel> getLocalAlbum(Context context) {
        LinkedHashMap<String, PhototAlbumModel> albums = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATA}, null, null, ORDER);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(0);
                    // Rows arrive newest first, so the first row of a bucket fixes its name and
                    // cover, which makes the cover its newest photo. The LinkedHashMap keeps
                    // buckets in that first-seen order.
                    PhototAlbumModel album = albums.get(bucketId);
                    if (album == null) {
                        album = new PhototAlbumModel();
                        album.setAlbumId(bucketId);
                        album.setAlbumName(cursor.getString(1));
                        album.setAlbumCoverl("file://" + cursor.getString(2));
                        albums.put(bucketId, album);
                    }
                    // Every row of the bucket counts, with no check that its file is still on
                    // disk.
                    album.setPhotoCount(album.getPhotoCount() + 1);
                }
            } finally {
                cursor.close();
            }
        }
        return new Vector<>(albums.values());
    }

    /**
     * The photo at a file path or content address; a photo the MediaStore does not know yet
     * (fresh from the camera) is described from the file itself
     */
    public PhoneImageModel getPhoneImage(Context context, String path) {
        return one(context, path, false);
    }

    /** The video at a file path or content address */
    public PhoneImageModel getPoneViedo(Context context, String path) {
        return one(context, path, true);
    }

    /** The video at a file path */
    public PhoneImageModel getLocalVideoByVideoPath(Context context, String path) {
        return one(context, path, true);
    }

    private PhoneImageModel one(Context context, String path, boolean video) {
        if (path == null) {
            return null;
        }
        ArrayList<PhoneImageModel> list;
        Uri table = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A content address is queried as its own Uri, without a selection, so it returns that one
        // item. The video flag still chooses which columns are read.
        if (path.startsWith("content://")) {
            list = query(context, Uri.parse(path), video, null, null);
        } else {
            String file = path.replace("file://", "");
            list = query(context, table, video, MediaStore.MediaColumns.DATA + "=?", new String[]{file});
            // Only when the MediaStore has no row and the file exists; fromFile then fills what it
            // can from the file alone.
            if (list.isEmpty() && new File(file).isFile()) {
                list.add(fromFile(new File(file), video));
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        PhoneImageModel model = list.get(0);
        // Videos from query or fromFile come with an empty thumbnail, so a single-item lookup
        // makes one here; the list methods leave it empty.
        if (video && TextUtils.isEmpty(model.getThumbnail())) {
            model.setThumbnail(videoThumbnail(model.getPhotoPath().replace("file://", "")));
        }
        return model;
    }

    /**
     * A cover picture of the video, saved as 在成长/thumbnail/<video name>.jpg; "" when none can be made
     */
    private String videoThumbnail(String videoPath) {
        // MINI_KIND gives a reduced frame. A null result means no frame could be taken, and "" is
        // returned instead of a path.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return "";
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "在成长/thumbnail");
        folder.mkdirs();
        // Named after the video file plus ".jpg", e.g. "clip.mp4" gives "clip.mp4.jpg", so a
        // second call for the same name overwrites the earlier cover.
        File thumb = new File(folder, new File(videoPath).getName() + ".jpg");
        // Try-with-resources closes the stream. If mkdirs could not make the folder, opening the
        // stream throws and the catch returns "".
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return "file://" + thumb.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private PhoneImageModel fromFile(File file, boolean video) {
        PhoneImageModel model = new PhoneImageModel();
        // Not a MediaStore id: it is the hash of the absolute path as a decimal string, so the
        // same path always gives the same id.
        model.setId(String.valueOf(file.getAbsolutePath().hashCode()));
        model.setName(file.getName());
        model.setPhotoPath("file://" + file.getAbsolutePath());
        model.setThumbnail(video ? "" : "file://" + file.getAbsolutePath());
        // With no MediaStore row, the file's last-modified time stands in for the shoot date.
        model.setShootDate(DateUtil.dateToString(new java.util.Date(file.lastModified()), "yyyy-MM-dd HH:mm:ss"));
        model.setFileSize(file.length());
        model.setIsVideo(video ? 1 : 0);
        model.setFileType(video ? 1 : 0);
        return model;
    }

    private ArrayList<PhoneImageModel> query(Context context, Uri uri, boolean video, String selection, String[] args) {
        ArrayList<PhoneImageModel> list = new ArrayList<>();
        Cursor cursor;
        // A failing lookup is printed and yields an empty list, so callers get an empty list,
        // never null.
        try {
            cursor = context.getContentResolver().query(uri, video ? VIDEO_COLUMNS : IMAGE_COLUMNS, selection, args, ORDER);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return list;
        }
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String data = cursor.getString(2);
                // Rows with no path, or whose file has been deleted, are skipped, so the result
                // can be shorter than the cursor.
                if (data == null || !new File(data).exists()) {
                    continue;
                }
                PhoneImageModel model = new PhoneImageModel();
                model.setId(cursor.getString(0));
                model.setName(cursor.getString(1));
                model.setPhotoPath("file://" + data);
                model.setThumbnail(video ? "" : "file://" + data);
                // DATE_TAKEN is in milliseconds. A value of 0 or below falls back to the file's
                // last-modified time.
                long taken = cursor.getLong(3);
                model.setShootDate(DateUtil.dateToString(new java.util.Date(taken > 0 ? taken : new File(data).lastModified()),
                        "yyyy-MM-dd HH:mm:ss"));
                model.setFileSize(cursor.getLong(4));
                model.setIsVideo(video ? 1 : 0);
                model.setFileType(video ? 1 : 0);
                if (video) {
                    model.setFileTimeSize(cursor.getLong(5));
                } else {
                    // Missing coordinates become "", so callers get strings rather than null.
                    model.setLatitude(cursor.isNull(5) ? "" : cursor.getString(5));
                    model.setLongitude(cursor.isNull(6) ? "" : cursor.getString(6));
                }
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
