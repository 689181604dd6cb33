package growing.common.Theme.helper;

import android.content.Context;
import android.graphics.Color;

/**
 * The return / title / edit toolbar in black with white text, for the recording and playing
 * screens.
 */
public class ToolBarRecordVideoHelper extends ToolBarReturnTitleHelper {

    public ToolBarRecordVideoHelper(Context context, int layoutId) {
        super(context, layoutId, Color.BLACK, Color.WHITE);
    }
}
