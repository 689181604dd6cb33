/*
 * Wraps an avatar row's view for RecyclerView reuse and looks up none of its child views.
 */
package growing.babycenter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * <br/>描述：宝宝中心-头像条目的ViewHolder<br/>
 */

public class ChildConterAvatar extends RecyclerView.ViewHolder {

    /*-----------------------------------------构造函数-----------------------------*/
    public ChildConterAvatar(View itemView) {
        super(itemView);
    }
}
