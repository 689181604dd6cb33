/*
 * On each broadcast, reads how many entries the upload manager's uploadThread holds and shows that
 * count on the badge. It hides the layout when the count is zero and shows it otherwise. The badge
 * and layout are fixed at construction.
 */
package growing.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import growing.common.BadgeView;
import growing.upload.httpupload.HttpUploadManage;

public class UploadBroadCastReceiver extends BroadcastReceiver {
    BadgeView bv;
    LinearLayout ll;
    public UploadBroadCastReceiver(BadgeView bv,LinearLayout ll){
        this.bv = bv;
        this.ll = ll;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        int count = HttpUploadManage.getInstance(context).uploadThread.size();
        bv.setText(count + "");
        if(count == 0)
        {
            ll.setVisibility(View.GONE);
        }
        else
        {
            ll.setVisibility(View.VISIBLE);
        }
    }
}
