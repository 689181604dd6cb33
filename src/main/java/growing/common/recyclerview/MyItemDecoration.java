/*
 * Sets the gap around each RecyclerView item in getItemOffsets, choosing the offsets from a layout
 * type and an optional width in pixels.
 */
package growing.common.recyclerview;

import android.graphics.Rect;
import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**通过重写getItemOffsets设置item之间的间距
 *
 */

public class MyItemDecoration extends RecyclerView.ItemDecoration {
    public static final int LIST_TYPE = 0;
    public static final int GRID_VIEW_TYPE = 1;
    public static final int WATERFALL = 2;

    /**
     * Limits the constructors' type argument to the three constants when the code is compiled;
     * SOURCE retention keeps the annotation out of class files.
     */
    @IntDef({LIST_TYPE,GRID_VIEW_TYPE,WATERFALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface recycleItemDecorationListencer {}
    /**
     * A type of 0 is LIST_TYPE; a width of 0 selects the fixed fallback offsets below.
     */
    private int type = 0;
    private int width = 0;

    public MyItemDecoration(@recycleItemDecorationListencer int type){
        this.type = type;
    }

    public MyItemDecoration(@recycleItemDecorationListencer int type, int width){
        this.type = type;
        this.width =  width;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,  RecyclerView.State state) {
        if (width != 0) {
            switch (type) {
                // WATERFALL and any unknown type land here and get the list spacing.
                default:
                    outRect.set(0, 0, 0, width);
                    break;
                case LIST_TYPE:
                    outRect.set(0, 0, 0, width);
                    break;
                case GRID_VIEW_TYPE:
                    // Every side gets width, so two neighbouring items end up 2*width apart and
                    // edge items sit width from the border; a width of 8 gives 16 between items
                    // and 8 at the edges.
                    outRect.set(width, width, width, width);
                    break;
            }
        } else {
            switch (type) {
                default:
                    outRect.set(0, 0, 0, 1);
                    break;
                case LIST_TYPE:
                    outRect.set(0, 0, 0, 1);
                    break;
                case GRID_VIEW_TYPE:
                    // The fallback grid spacing is 3 px per side, which puts 6 px between
                    // neighbours.
                    outRect.set(3, 3, 3, 3);
                    break;
            }
        }
    }
}
