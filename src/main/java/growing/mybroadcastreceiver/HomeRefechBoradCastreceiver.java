package growing.mybroadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import growing.listen.UIRefech;

/**
 * Receives "growing.mybroadcastreceiver.HomeRefechBoradCastreceiver" (the home tab tapped again,
 * extra puth = 刷新) and asks the home list to reload.
 */
public class HomeRefechBoradCastreceiver extends BroadcastReceiver {

    private UIRefech uiRefech;

    public void setUiRefechLinstener(UIRefech uiRefech) {
        this.uiRefech = uiRefech;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("刷新".equals(intent.getStringExtra("puth")) && uiRefech != null) {
            uiRefech.isRefech(true);
        }
    }
}
