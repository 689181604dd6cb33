/*
 * Receives drag moves and swipe dismissals, as adapter positions, from
 * SimpleItemTouchHelperCallback.
 */
package growing.common.recyclerview;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
