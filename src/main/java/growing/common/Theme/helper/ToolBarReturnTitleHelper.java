package growing.common.Theme.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;

/**
 * White toolbar: return on the left, the title in the middle, an edit area on the right (empty
 * until the screen puts its buttons in it).
 */
public class ToolBarReturnTitleHelper extends ToolBarHelper {

    private final TextView mTxtTitle;
    private final LinearLayout mLlReturn;
    private final LinearLayout mLlEdit;
    private final LinearLayout mLlTitle;

    public ToolBarReturnTitleHelper(Context context, int layoutId) {
        this(context, layoutId, Color.WHITE, TEXT_DARK);
    }

    ToolBarReturnTitleHelper(Context context, int layoutId, int barColor, int textColor) {
        super(context, layoutId, barColor);
        if (mThemedBar) textColor = Color.WHITE;
        mLlReturn = newArea(newText("返回", 15, textColor));
        mTxtTitle = newText(ownLabel(context), 17, textColor);
        mLlTitle = newArea(mTxtTitle);
        mLlEdit = newArea();
        // the screens tell their clicks on these areas apart by the toolbar layout's ids
        mLlReturn.setId(R.id.ll_retrun);
        mLlEdit.setId(R.id.ll_edit);
        fillBar(mLlReturn, mLlTitle, mLlEdit);
    }

    /**
     * The screen's own label in the manifest (the screen may set another title); empty when it has
     * none, so the app name does not show
     */
    private static String ownLabel(Context context) {
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), 0);
            return info.labelRes != 0 || info.nonLocalizedLabel != null ? info.loadLabel(context.getPackageManager()).toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    public TextView getTxtTitle() {
        return mTxtTitle;
    }

    public LinearLayout getLlReturn() {
        return mLlReturn;
    }

    public LinearLayout getLlEdit() {
        return mLlEdit;
    }

    public LinearLayout getLlTitle() {
        return mLlTitle;
    }
}
