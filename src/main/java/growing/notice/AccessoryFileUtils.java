/*
 * A process-wide holder that hands one attachment list from the screen that sets it to the
 * attachment list screen, which reads it and later clears it.
 */
package growing.notice;

import growing.notice.mvp.model.AccessoryFileModel;

import java.util.ArrayList;

/**
 * 把附件列表交给“查看所有附件”页面（AccessoryFileListActivity）
 */
public class AccessoryFileUtils {
    /**
     * volatile plus the second null check inside the lock make lazy creation yield one instance
     * across threads.
     */
    private static volatile AccessoryFileUtils instance;
    private ArrayList<AccessoryFileModel> accessoryFileModels;

    private AccessoryFileUtils() {
    }

    public static AccessoryFileUtils getInstance() {
        if (instance == null) {
            synchronized (AccessoryFileUtils.class) {
                if (instance == null) {
                    instance = new AccessoryFileUtils();
                }
            }
        }
        return instance;
    }

    public void setAccessoryFileModels(ArrayList<AccessoryFileModel> accessoryFileModels) {
        // Keeps the caller's list itself; null clears it.
        this.accessoryFileModels = accessoryFileModels;
    }

    public ArrayList<AccessoryFileModel> getAccessoryFileModels() {
        return accessoryFileModels;
    }
}
