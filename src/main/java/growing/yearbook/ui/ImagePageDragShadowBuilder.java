/*
 * Builds a drag shadow at a pixel size given by the caller instead of the view's own size, held at
 * its centre, and stretches the view's drawing to fill it. The size is fixed at construction;
 * onProvideShadowMetrics records it and onDrawShadow scales by it, so the first must run before
 * the second.
 */
package growing.yearbook.ui;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * @Title： 拖动缩略图，使用指定的阴影尺寸
 */
public class ImagePageDragShadowBuilder extends View.DragShadowBuilder {
    
    private Point mScaleFactor;
    
    private final int width;
    
    private final int height;

    public ImagePageDragShadowBuilder(View view, int width,
            int height) {
        super(view);
        this.width = width;
        this.height = height;
    }
    
    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        // For a 201×150 shadow the touch point is 100,75, since the half of 201 is truncated.
        double widthi = width;
        double heighti = height;
        
        outShadowSize.set((int)widthi, (int)heighti);
        outShadowTouchPoint.set((int) (widthi / 2), (int)(heighti / 2));
        
        mScaleFactor = outShadowSize;
    }
    
    @Override
    public void onDrawShadow(Canvas canvas) {
        // Each axis is scaled on its own: a 100×100 view in a 200×150 shadow is drawn at 2.0 by
        // 1.5, so its aspect ratio is not kept.
        canvas.scale(mScaleFactor.x / (float)getView().getWidth(),
                mScaleFactor.y / (float)getView().getHeight());
        getView().draw(canvas);
    }
}
