package growing.common.Theme.helper;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Toolbar of the local photo/video pickers: "相册" (back to the folders) on the left, the folder
 * name in a tappable middle area, "取消" on the right.
 */
public class ToolBarLocalResourcesHelper extends ToolBarHelper {

    private final TextView mAlbumReturn;
    private final TextView mTxtTitle;
    private final LinearLayout mLlLocalResources;
    private final TextView mTxtCancel;

    public ToolBarLocalResourcesHelper(Context context, int layoutId) {
        super(context, layoutId, Color.WHITE);
        mAlbumReturn = newText("相册", 15, TEXT_DARK);
        mTxtTitle = newText("", 17, TEXT_DARK);
        mLlLocalResources = newArea(mTxtTitle);
        mTxtCancel = newText("取消", 15, TEXT_DARK);
        fillBar(mAlbumReturn, mLlLocalResources, mTxtCancel);
    }

    public TextView getAlbumReturn() {
        return mAlbumReturn;
    }

    public TextView getTxtTitle() {
        return mTxtTitle;
    }

    public LinearLayout getLlLocalResources() {
        return mLlLocalResources;
    }

    public TextView getTxtCancel() {
        return mTxtCancel;
    }
}
