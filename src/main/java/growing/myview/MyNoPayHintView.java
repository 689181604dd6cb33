/*
 * A LinearLayout that, when built from XML, inflates a payment-hint layout. When its
 * RelativeLayout is tapped, it opens WXPayEntryActivity if the network is connected, and otherwise
 * shows a network error toast.
 */
package growing.myview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;

import growing.common.BaseApplication;
import growing.common.NetConnectUtils;

public class MyNoPayHintView extends LinearLayout {

    View view;


    /**
     * Inflates nothing and sets no click listener, just like the three-argument constructor.
     */
    public MyNoPayHintView(Context context) {
        super(context);
    }

    public MyNoPayHintView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        view=LayoutInflater.from(context).inflate(R.layout.activity_no_pay, this, true);
        RelativeLayout closeRl=(RelativeLayout)view.findViewById(R.id.activity_no_pay_rl);
        closeRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at tap time, so the result follows the network state at
                // that moment rather than when the view was created.
                if (NetConnectUtils.isConnected(BaseApplication.getContext())){
                    // SINGLE_TOP reuses the payment activity if it is already on top of the task
                    // instead of starting a second copy.
                    Intent intent = new Intent(getContext(), WXPayEntryActivity.class);
                    intent.addFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Started through the context passed to the constructor, captured as a final
                    // parameter for this listener.
                    context.startActivity(intent);
                }else {
                    BaseApplication.showErrorNetworkToast();
                }

            }
        });
    }


    public MyNoPayHintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
}
