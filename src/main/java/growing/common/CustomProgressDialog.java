/*
 * Progress dialog built in code: a spinner with a message text on a rounded dark panel over a
 * transparent window. Each constructor stores its context in a static weak reference, and
 * createDialog builds a new dialog from that context. setMessage only has an effect on dialogs
 * made by createDialog.
 */
package growing.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Loading dialog: a spinner with a message under it on a dark rounded panel. The screen makes one
 * with new CustomProgressDialog(context), then createDialog() builds the dialog for that context.
 */
public class CustomProgressDialog extends Dialog {

    /**
     * Static and weak, so the context from the latest constructor is kept without holding the
     * screen in memory after it goes away.
     */
    private static WeakReference<Context> sContextRef = new WeakReference<>(null);
    private TextView mMessage;

    public CustomProgressDialog(Context context) {
        super(context);
        // Every constructor call overwrites the reference, including the one inside createDialog,
        // always with the same context.
        sContextRef = new WeakReference<>(context);
    }

    /**
     * A new dialog for the context given to the last constructor
     */
    public static CustomProgressDialog createDialog() {
        // createDialog must follow a constructor call whose context is still alive; otherwise
        // sContext is null and this method cannot build the dialog.
        Context sContext = sContextRef.get();
        CustomProgressDialog dialog = new CustomProgressDialog(sContext);
        // A window feature has to be requested before setContentView, which comes later here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = sContext.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(sContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC is 204 of 255, so the panel is black at about 80% opacity.
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        panel.setBackground(background);
        panel.addView(new ProgressBar(sContext));
        // mMessage is set only here, so dialogs made with the plain constructor keep it null and
        // setMessage does nothing on them.
        dialog.mMessage = new TextView(sContext);
        dialog.mMessage.setTextColor(Color.WHITE);
        dialog.mMessage.setPadding(0, (int) (10 * density), 0, 0);
        panel.addView(dialog.mMessage);
        dialog.setContentView(panel);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the rounded panel visible, with no
            // default dialog frame around it.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    public CustomProgressDialog setMessage(String strMessage) {
        if (mMessage != null) {
            mMessage.setText(strMessage);
        }
        // Returns the dialog so setMessage can be chained before show().
        return this;
    }
}
