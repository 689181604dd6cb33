/*
 * Builds the white compose toolbar: cancel and publish text buttons on either side of a title that
 * starts empty for the screen to set. All three are exposed through getters for click handling.
 */
package growing.common.Theme.helper;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.norrovio.R;

/**
 * Toolbar of the compose-and-upload screens: "取消" on the left, the title, "发布" on the right.
 */
public class ToolBarLocalUploadHelper extends ToolBarHelper {

    private final TextView mTxtCancel;
    private final TextView mTxtTitle;
    private final TextView mTxtPublished;

    public ToolBarLocalUploadHelper(Context context, int layoutId) {
        super(context, layoutId, Color.WHITE);
        mTxtCancel = newText("取消", 15, TEXT_DARK);
        mTxtTitle = newText("", 17, TEXT_DARK);
        mTxtPublished = newText("发布", 15, Color.parseColor("#8BC33C"));
        // The fixed resource id lets a screen look up or recognise the publish button like a
        // layout view.
        mTxtPublished.setId(R.id.actionbar_add_send_name_tv);
        fillBar(mTxtCancel, mTxtTitle, mTxtPublished);
    }

    public TextView getTxtCancel() {
        return mTxtCancel;
    }

    public TextView getTxtTitle() {
        return mTxtTitle;
    }

    public TextView getTxtPublished() {
        return mTxtPublished;
    }
}
