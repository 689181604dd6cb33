/*
 * Builds, without showing, AlertDialog instances in several shapes: a titled message with a
 * positive button and a cancel button, one with only a positive button, one with no message, and
 * one that wraps a caller-supplied view. Each method returns the created dialog, so callers still
 * have to call show() on it.
 */
package growing.home.myview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class MyAlertDialog {
	/**
	 * The negative button has a fixed label and a null listener, so tapping it only dismisses the
	 * dialog.
	 */
	public AlertDialog showAlertDialog(Context mContext, String title,
			String message, String btnName, DialogInterface.OnClickListener click) {
		AlertDialog mDialog = new AlertDialog.Builder(mContext).setTitle(title)
				.setMessage(message).setPositiveButton(btnName, click)
				.setNegativeButton("取消", null).create();
		return mDialog;
	}
	
	/**
	 * Builds a dialog whose cancel button reads cancelName; an empty cancelName leaves only the
	 * positive button.
	 */
	public AlertDialog showAlertDialog(Context mContext, String title,
			String message, String btnName, String cancelName, DialogInterface.OnClickListener click) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(title)
				.setMessage(message).setPositiveButton(btnName, click);
		if (cancelName != null && cancelName.length() > 0) {
			builder.setNegativeButton(cancelName, null);
		}
		return builder.create();
	}

	/**
	 * Same as the first overload without the negative button, so the dialog offers a single
	 * choice.
	 */
	public AlertDialog showAlertNotNegativeDialog(Context mContext, String title,
			String message, String btnName, DialogInterface.OnClickListener click) {
		AlertDialog mDialog = new AlertDialog.Builder(mContext).setTitle(title)
				.setMessage(message).setPositiveButton(btnName, click).create();
		return mDialog;
	}

	public AlertDialog showAlertNoMessageDialog(Context mContext, String title,
			String btnName, DialogInterface.OnClickListener click) {
		AlertDialog mDialog = new AlertDialog.Builder(mContext).setTitle(title)
				.setPositiveButton(btnName, click).setNegativeButton("取消", null)
				.create();
		return mDialog;
	}

	public AlertDialog showAlertViewDialog(Context mContext, View view) {
		AlertDialog mDialog = new AlertDialog.Builder(mContext).setView(view)
				.create();
		return mDialog;
	}
}
