/*
 * On each broadcast it receives, this shows the size of ClientTransmission's keys on a badge, and
 * hides the given layout when that size is zero, otherwise shows it.
 */
package growing.home.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import esft.android.ClientTransmission;
import growing.common.BadgeView;

public class UploadBroadCastReceiver extends BroadcastReceiver {
	BadgeView bv;
	LinearLayout ll;

	public UploadBroadCastReceiver(BadgeView iBv,LinearLayout llUpdate){
		bv=iBv;
		ll=llUpdate;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		//更新广播
		bv.setText("" + ClientTransmission.getInstance().keys.size());
		// A zero count hides the whole layout rather than showing "0".
		if (ClientTransmission.getInstance().keys.size() == 0) {
			ll.setVisibility(View.GONE);
		} else {
			ll.setVisibility(View.VISIBLE);
		}
	}
}
