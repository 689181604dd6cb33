package growing.myview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The alert dialogs of the growing screens. The instance methods (confirm, single button, title
 * only, custom view) build a dialog for the caller to show (growing.home.myview.MyAlertDialog);
 * the static ones build and show a message with two buttons, left then right.
 */
public class MyAlertDialog extends growing.home.myview.MyAlertDialog {

    /**
     * Shows message with a left (cancel) and a right (confirm) button
     */
    public static AlertDialog showAlertDialog(Context context, String message, String leftText, String rightText,
                                              DialogInterface.OnClickListener leftListener,
                                              DialogInterface.OnClickListener rightListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(leftText, leftListener)
                .setPositiveButton(rightText, rightListener)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Shows message with "取消" and "确定"
     */
    public static AlertDialog showAlertDialog(Context context, String message,
                                              DialogInterface.OnClickListener cancelListener,
                                              DialogInterface.OnClickListener confirmListener) {
        return showAlertDialog(context, message, "取消", "确定", cancelListener, confirmListener);
    }

    /**
     * Builds (does not show) a dialog the user can only leave through its one button.
     */
    public static AlertDialog showDetermineAlertDialog(Context context, String title, String message,
                                                       String confirmText, DialogInterface.OnClickListener confirmListener) {
        AlertDialog dialog = new MyAlertDialog().showAlertNotNegativeDialog(context, title, message, confirmText, confirmListener);
        dialog.setCancelable(false);
        return dialog;
    }
}
