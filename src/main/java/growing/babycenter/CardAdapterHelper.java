/*
 * Sizes horizontal cards so that the neighbouring cards peek in at both sides. onCreateViewHolder
 * sets each card's width from the parent's current width. onBindViewHolder sets the side padding
 * and gives an outer margin to the first and last card only. The parent must already be laid out
 * when views are created, because its width is read then.
 */
package growing.babycenter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 卡片式横向列表：每张卡片宽度为父布局宽度减去两边露出的前后卡片和间距，
 * 第一张和最后一张再加上外边距，使它们也能滑到中间。
 */
public class CardAdapterHelper {
    private static final int PAGE_PADDING_DP = 15;//卡片之间的间距
    private static final int SHOW_LEFT_CARD_WIDTH_DP = 15;//左右露出的卡片宽度

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // Example at density 2: 2×(15+15) = 60dp, which is 120px, so a 1080px-wide parent gives
        // cards 960px wide.
        lp.width = parent.getWidth() - dp2px(itemView, 2 * (PAGE_PADDING_DP + SHOW_LEFT_CARD_WIDTH_DP));
        itemView.setLayoutParams(lp);
    }

    public void onBindViewHolder(View itemView, int position, int itemCount) {
        int padding = dp2px(itemView, PAGE_PADDING_DP);
        itemView.setPadding(padding, 0, padding, 0);
        // The edge is padding plus peek width, 30dp in total. A single card gets the edge on both
        // sides. Middle cards are set to 0, so a reused view does not keep an old end margin.
        int edge = padding + dp2px(itemView, SHOW_LEFT_CARD_WIDTH_DP);
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = position == 0 ? edge : 0;
            mlp.rightMargin = position == itemCount - 1 ? edge : 0;
            itemView.setLayoutParams(mlp);
        }
    }

    private int dp2px(View view, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 15dp at density 1.5 is 22.5,
        // which becomes 23px.
        return (int) (dp * view.getResources().getDisplayMetrics().density + 0.5f);
    }
}
