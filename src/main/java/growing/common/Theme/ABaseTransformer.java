package growing.common.Theme;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the page transformers: before each transform the page is reset to its plain state
 * (shown, unscaled, not moved or turned), then the subclass transforms it for its position
 * (-1 one page to the left, 0 centred, 1 one page to the right).
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        onPreTransform(page);
        onTransform(page, position);
    }

    protected void onPreTransform(View page) {
        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        page.setTranslationX(0);
        page.setAlpha(1f);
    }
}
