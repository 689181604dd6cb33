package growing.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * Attachments (Word, Excel, PPT, PDF, audio, pictures...): where a downloaded attachment is kept
 * (在成长/download/, where the attachment download saves it), its kind, the intent that opens it in
 * another app, and opening it inside the app (X5AccessoryOpenActivity: at once when it is already
 * downloaded, else after downloading).
 */
public class OpenFileUtils {

    /** The in-app attachment reader, started by name */
    private static final String READER = "growing.common.X5AccessoryOpenActivity";

    /**
     * Where the attachment with this name is kept once downloaded; "" for no name
     */
    public static String getOutputFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "在成长/download");
        return new File(folder, fileName).getPath();
    }

    /**
     * The kind of file by its extension: 文档, 图片, 音乐, 视频 or 其他
     */
    public static String fileType(String fileName) {
        String ext = GetExtensionName.getExtensionName(fileName).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "doc": case "docx": case "xls": case "xlsx": case "ppt": case "pptx": case "pdf": case "txt":
                return "文档";
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return "图片";
            case "mp3": case "wav": case "amr": case "aac": case "m4a": case "ogg":
                return "音乐";
            case "mp4": case "3gp": case "avi": case "mov": case "mkv": case "flv": case "wmv":
                return "视频";
            default:
                return "其他";
        }
    }

    /**
     * Opens the attachment in the app's reader: the downloaded copy if there is one, else the
     * reader offers to download it (size in kb shown)
     */
    public static void downloadAccessoryFile(Activity activity, String fileUrl, String fileName,
                                             String fileSize, String outputFileName) {
        Intent intent = new Intent();
        intent.setClassName(activity, READER);
        if (!TextUtils.isEmpty(outputFileName) && new File(outputFileName).exists()) {
            intent.putExtra("CACHE_FILE_PATH", outputFileName);
        } else {
            intent.putExtra("SOURCE_URL", fileUrl);
            intent.putExtra("FILE_SIZE", fileSize);
            intent.putExtra("SOURCE_NAME", fileName);
        }
        activity.startActivity(intent);
    }

    public static Intent getWordFileIntent(File file) {
        return viewIntent(file, "application/msword");
    }

    public static Intent getExcelFileIntent(File file) {
        return viewIntent(file, "application/vnd.ms-excel");
    }

    public static Intent getPPTFileIntent(File file) {
        return viewIntent(file, "application/vnd.ms-powerpoint");
    }

    public static Intent getAudioFileIntent(File file) {
        Intent intent = viewIntent(file, "audio/*");
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        return intent;
    }

    public static Intent getVideoFileIntent(File file) {
        Intent intent = viewIntent(file, "video/*");
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        return intent;
    }

    public static Intent getImageFileIntent(File file) {
        return viewIntent(file, "image/*");
    }

    public static Intent getOtherFileIntent(File file) {
        return viewIntent(file, "*/*");
    }

    private static Intent viewIntent(File file, String type) {
        Context context = BaseApplication.getContext();
        Uri uri = context != null ? StorageUtils.getUriForFile(context, file) : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        return intent;
    }
}
