package growing.common;

import android.content.Context;

/**
 * The "change the child's photo" prompt shown again after a photo was turned down; it works as
 * ChangeStudentDialog.
 */
public class ChangeStudentAgainDialog extends ChangeStudentDialog {

    public ChangeStudentAgainDialog(Context context, int theme, String imgUrl, onUpdateBtnClickListener listener) {
        super(context, theme, imgUrl, listener);
    }
}
