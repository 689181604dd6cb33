/*
 * Shows a modal confirmation dialog with an optional title, a message and one right-hand button.
 * Callers chain setTitle, setMsg, setRight and setActionLister before show, because initViews
 * copies those values into the views only once, from onCreate. Pressing the button calls the
 * listener, if set, with this dialog and then dismisses it; back and outside touches cannot cancel
 * it.
 */
package growing.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrovio.R;

public class DialogCustom extends Dialog {

    private Activity activity;
    private ActionLister clickLister;
    private String title, msg, right;
    private TextView tvTitle, tvMsg, tvEnter;

    public interface ActionLister{

        void onRightClick(Dialog dialog);
    }

    public DialogCustom(@NonNull Activity activity) {
        super(activity, R.style.dialog_loading);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes the host activity's window, not the dialog's, so the activity's soft keyboard
        // stays hidden.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.dialog_custom);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Integer division runs first: a 1080 pixel screen gives 1080 / 5 * 4 = 864.
        lp.width = getScreenWidth(activity) / 5 * 4;
        getWindow().setAttributes(lp);

        initViews();

    }

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        tvMsg = findViewById(R.id.tvMsg);
        tvEnter = findViewById(R.id.tvEnter);
        // A null or empty title hides the title view instead of leaving a blank row.
        if (TextUtils.isEmpty(title)){
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(msg)){
            tvMsg.setText(msg);
        }
        // Without a custom label the button shows the fixed text 确定.
        if (TextUtils.isEmpty(right)){
            tvEnter.setText("确定");
        } else {
            tvEnter.setText(right);
        }

        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickLister != null){
                    clickLister.onRightClick(DialogCustom.this);
                }
                // Dismissal follows the listener call, so the listener still sees a showing
                // dialog.
                DialogCustom.this.dismiss();
            }
        });
    }

    public DialogCustom setTitle(String title){
        this.title = title;
        return this;
    }

    public DialogCustom setMsg(String msg){
        this.msg = msg;
        return this;
    }

    public DialogCustom setRight(String right){
        this.right = right;
        return this;
    }

    public DialogCustom setActionLister(ActionLister lister){
        this.clickLister = lister;
        return this;
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();

        // If the activity is already finishing, the dialog is closed right after showing so it
        // does not outlive its window.
        if (activity.isFinishing()){
            dismiss();
        }
    }
}
