package growing.common;

import android.os.Build;

/**
 * Facts about the phone the app runs on.
 */
public class PhoneInformationUtils {

    private static PhoneInformationUtils instance;

    public static PhoneInformationUtils getInstance() {
        if (instance == null) {
            instance = new PhoneInformationUtils();
        }
        return instance;
    }

    /**
     * The brand, e.g. "Xiaomi", "HUAWEI"
     */
    public String getDeviceBrand() {
        return Build.BRAND;
    }
}
