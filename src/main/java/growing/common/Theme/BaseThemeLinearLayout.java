/*
 * A RelativeLayout that, whichever of its three constructors is used, inflates toolbar_base_style
 * and adds it as a single child that fills the width and is 150 pixels tall.
 */
package growing.common.Theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norrovio.R;

public class BaseThemeLinearLayout extends RelativeLayout
{
    public BaseThemeLinearLayout(Context context)
    {
        this(context,null);
    }

    public BaseThemeLinearLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs,0);
    }

    public BaseThemeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr)
    {
        RelativeLayout view=(RelativeLayout)inflate(context, R.layout.toolbar_base_style,null);
        // The height of 150 is in raw pixels, not dp, so the bar's physical size changes with
        // screen density.
        LayoutParams params=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,150);
        addView(view,params);

    }

}
