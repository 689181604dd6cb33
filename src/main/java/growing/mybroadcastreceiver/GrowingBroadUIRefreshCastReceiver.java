package growing.mybroadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "GrowingUiRefrech": when its 刷新 extra names the yearbook new-feature hint, the listener
 * is told to refresh the red dot of the yearbook entry.
 */
public class GrowingBroadUIRefreshCastReceiver extends BroadcastReceiver {

    private setYearBookNewAppLinstenser yearBookNewAppLinstenser;

    public void setSetYearBookNewAppLinstenser(setYearBookNewAppLinstenser listener) {
        this.yearBookNewAppLinstenser = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra(GrowingUiRefreshType.刷新.name(), -1);
        if (type == GrowingUiRefreshType.成长纪念册新功能提示.ordinal() && yearBookNewAppLinstenser != null) {
            yearBookNewAppLinstenser.yearBookNewAppLinstenterRefresh(true);
        }
    }

    public interface setYearBookNewAppLinstenser {
        void yearBookNewAppLinstenterRefresh(boolean ifnew);
    }
}
