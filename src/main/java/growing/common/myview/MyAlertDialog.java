package growing.common.myview;

/**
 * The growing.common.myview name of growing.myview.MyAlertDialog.
 */
public class MyAlertDialog extends growing.myview.MyAlertDialog {
}
