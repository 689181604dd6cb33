/*
 * Returns true only when external storage reports MEDIA_MOUNTED; a read-only mount reports a
 * different state and gives false.
 */
package growing.interflow.utils;

import android.os.Environment;

/**
 * 公共工具
 */
public class EaseCommonUtils {

    /**
     * 检测 SD 卡是否可用
     */
    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
