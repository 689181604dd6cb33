/*
 * Checks whether an app with a given package name is installed, and holds a package name constant.
 */
package growing.home.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 描述:应用包名管理类
 */
public class PackageInfoManager {
    //新版项目包名
    public static final String NEW_PACKAGE = "com.ejiang.patriarch";


    /**
     * 描述:判断应用是否安装
     */
    public static boolean checkInstalled(Context context, String pacgahename) {
        // An empty or null name returns false without asking the package manager.
        if (TextUtils.isEmpty(pacgahename))
            return false;
        try {
            // An absent package makes getPackageInfo throw; every exception is turned into false.
            context.getPackageManager().getPackageInfo(pacgahename, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


}
