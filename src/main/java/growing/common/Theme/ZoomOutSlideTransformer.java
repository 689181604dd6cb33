/*
 * An ABaseTransformer whose onTransform shrinks each page by its offset with a floor of 0.85 and
 * slides it toward the centre to close the gap the shrinking leaves. It fades the page from full
 * opacity at scale 1 down to 0.5 at scale 0.85. Vertical scaling pivots on the page's middle.
 */
package growing.common.Theme;

import android.view.View;

public class ZoomOutSlideTransformer extends ABaseTransformer{
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    protected void onTransform(View view, float position)
    {
        if(position < -1 && position>1)
            return;
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vertMargin = view.getHeight() * (1 - scaleFactor) / 2;
        float horzMargin = view.getWidth() * (1 - scaleFactor) / 2;


        view.setPivotY(0.5f * view.getHeight());


        if (position < 0)
        {
            // Example: a 1000-by-1600 page at scale 0.85 has horzMargin 75 and vertMargin 120. A
            // page to the left shifts right by 75 - 60 = 15, and a page to the right shifts left
            // by the same amount.
            view.setTranslationX(horzMargin - vertMargin / 2);
        }
        else
        {
            view.setTranslationX(-horzMargin + vertMargin / 2);
        }


        // Scale the page down (between MIN_SCALE and 1)
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);

        // Fade the page relative to its size.
        view.setAlpha(MIN_ALPHA +
                (scaleFactor - MIN_SCALE) /
                        (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
