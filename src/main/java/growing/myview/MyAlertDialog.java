package growing.myview;

/**
 * The alert dialogs of the growing screens (confirm, single button, title only, custom view); built by
 * growing.home.myview.MyAlertDialog.
 */
public class MyAlertDialog extends growing.home.myview.MyAlertDialog {
}
