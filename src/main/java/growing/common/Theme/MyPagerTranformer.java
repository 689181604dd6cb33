/*
 * Scales each ViewPager page by its offset from the centre. Pages closer than one page width
 * shrink from full size as they move away, with a floor of 0.85. Every other page stays at 0.85.
 * Several branches give the same value, because scaleFactor already equals 0.85 whenever the
 * absolute position is 0.15 or more.
 */
package growing.common.Theme;

import android.support.v4.view.ViewPager;
import android.view.View;

public class MyPagerTranformer implements ViewPager.PageTransformer
{

    private static final float MIN_SCALE = 0.85f;
    private static final String TAG = "growing.common.Theme.MyPagerTranformer";

    @Override
    public void transformPage(View page, float position)
    {
        // Example: position 0.1 gives 1 - 0.1 = 0.9. Position 0.5 gives 0.5, which is raised to
        // the 0.85 floor.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

        if(position == 2)
        {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }else if(position < -2 && position < -1)
        {
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }else if(position == -1)
        {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }else if(position >= -1 && position < 1)
        {
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }else if(position == 1)
        {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }else if(position > 1 && position < 2)
        {
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }else
        {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }
}
