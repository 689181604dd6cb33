/*
 * Builds a drag shadow 1.27 times the size of the dragged view, held at its centre.
 * onProvideShadowMetrics must run before onDrawShadow, because it stores the size the draw step
 * scales by.
 */
package growing.yearbook.ui;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * @Title： 拖动缩略图
 */
public class ImageDragShadowBuilder extends View.DragShadowBuilder {
    
    /**
     * Holds the shadow size in pixels, not a ratio; the ratio is worked out in onDrawShadow.
     */
    private Point mScaleFactor ;
    
     public ImageDragShadowBuilder(View view) {
         super(view);
     }
    
     @Override
     public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
         // For a 100×80 view this gives a 127×101 shadow (101.6 truncated) and a touch point of
         // 63,50.
         double width = 1.27 * getView().getWidth();
         double height = 1.27 * getView().getHeight();
         
         outShadowSize.set((int)width, (int)height);
         outShadowTouchPoint.set((int) (width / 2), (int)(height / 2));
         
         mScaleFactor = outShadowSize;
     }
     
     @Override
     public void onDrawShadow(Canvas canvas) {
         // Dividing shadow size by view size gives the scale, e.g. 127 / 100 = 1.27, so the view
         // fills the shadow.
         canvas.scale(mScaleFactor.x / (float)getView().getWidth(),
                 mScaleFactor.y / (float)getView().getHeight());
         getView().draw(canvas);
     }
}
