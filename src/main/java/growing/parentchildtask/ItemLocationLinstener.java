/*
 * Declares two no-argument callbacks, isItemIndexOne and itemIndexMore, for implementers to
 * supply.
 */
package growing.parentchildtask;

public interface ItemLocationLinstener {
    void isItemIndexOne();
    void itemIndexMore();
}
