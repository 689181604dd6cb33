// Stand-in for RecyclerCoverFlow (recycler.coverflow.RecyclerCoverFlow): an android.support RecyclerView laid out by
// CoverFlowLayoutManger, where the first and last items can reach the centre, a fling snaps an item to the centre, and
// the listener hears each item that comes to rest in the centre.
package recycler.coverflow;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerCoverFlow extends RecyclerView {

    private final CoverFlowLayoutManger mLayoutManager;
    private CoverFlowLayoutManger.OnSelected mSelectedListener;
    private int mSelectedPosition = NO_POSITION;

    public RecyclerCoverFlow(Context context) {
        this(context, null);
    }

    public RecyclerCoverFlow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutManager = new CoverFlowLayoutManger(context);
        setLayoutManager(mLayoutManager);
        new LinearSnapHelper().attachToRecyclerView(this);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Room before the first item and after the last one, so that each can stand in the centre.
                int position = parent.getChildAdapterPosition(view);
                int count = state.getItemCount();
                int width = view.getLayoutParams() != null && view.getLayoutParams().width > 0 ? view.getLayoutParams().width : 0;
                if (width == 0) {
                    view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(Math.max(0, parent.getHeight()), MeasureSpec.AT_MOST));
                    width = view.getMeasuredWidth();
                }
                int side = Math.max(0, (parent.getWidth() - width) / 2);
                outRect.set(position == 0 ? side : 0, 0, position == count - 1 ? side : 0, 0);
            }
        });
    }

    public void setOnItemSelectedListener(CoverFlowLayoutManger.OnSelected listener) {
        mSelectedListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            int position = mLayoutManager.getCenterPosition();
            if (position != NO_POSITION && position != mSelectedPosition) {
                mSelectedPosition = position;
                if (mSelectedListener != null) {
                    mSelectedListener.onItemSelected(position);
                }
            }
        }
    }
}
