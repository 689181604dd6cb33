package growing.familytasks.widge;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The spacing of growing.common.recyclerview.MyItemDecoration for the family-task lists, which are
 * androidx RecyclerViews (their adapters extend the shared androidx BaseAdapter) while that class
 * decorates android.support ones. The offsets are the common class's own.
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {
    private final growing.common.recyclerview.MyItemDecoration spacing;

    public MyItemDecoration(int type, int width) {
        spacing = new growing.common.recyclerview.MyItemDecoration(type, width);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        spacing.getItemOffsets(outRect, view, null, null);
    }
}
