package growing;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric runs all tests in one process and makes a new Application for each, but the app's
 * singletons keep the instance (and the Context, with its preferences) of the first test that
 * made them. Before each test this drops them, so each test starts as a freshly started app does.
 */
public class ResetSingletons implements TestEnvironmentLifecyclePlugin {

    private static final String[] SINGLETONS = {
            // the X5 web view's download settings: its handler thread of an earlier test may still
            // hold the old instance while it waits on that test's preferences
            "com.tencent.smtt.sdk.TbsDownloadConfig",
            "com.ejiang.common.LGImgCompressor",
            "com.eldevio.common.sql.DBHelper",
            "com.eldevio.common.utils.LogcatUtils",
            "com.eldevio.common.widget.img.ImageLoaderEngine",
            "com.eldevio.speech.recognition.VoiceConversionUtils",
            "esft.android.ClientTransmission",
            "growing.common.GlobalVariable",
            "growing.common.PhoneInformationUtils",
            "growing.common.PlayerUtils",
            "growing.common.StorageUtils",
            "growing.common.ccstextview.CustomLinkMovementMethod",
            "growing.interflow.PlayerManager",
            "growing.interflow.dal.ChatSqlIoUtils",
            "growing.interflow.utils.ImageUtils",
            "growing.interflow.utils.MediaPlayerUtils",
            "growing.interflow.utils.ThreadPool",
            "growing.notice.AccessoryFileUtils",
            "growing.push.PushDistributeUtils",
            "growing.push.PushHelper",
            "growing.sqlite.ArScanningDAL",
            "growing.teachermanage.ClassRecordIOUtils",
            "growing.upload.httpupload.HttpUploadManage",
    };

    @Override
    public void onSetupApplicationState() {
        for (String name : SINGLETONS) {
            try {
                Class<?> type = Class.forName(name, false, getClass().getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // the double-tap guard keeps the last tap of an earlier test, which may lie less than a second back
        try {
            Field last = Class.forName("com.eldevio.common.utils.ClickUtils", false, getClass().getClassLoader())
                    .getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
            // uploads wait for Wi-Fi as at a fresh start, though the settings screen of an earlier test turned that off
            Class.forName("com.ejiang.common.UploadFileSetting", false, getClass().getClassLoader())
                    .getDeclaredField("S_IsJustWifi").setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // FileProvider keeps each authority's roots, which lie in the data dir of the test that first asked
        try {
            Field cache = Class.forName("android.support.v4.content.FileProvider", false, getClass().getClassLoader())
                    .getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
