/*
 * Callback receiving any number of strings, possibly none, as an array.
 */
package growing.ar_scanning;

public interface GLTrackerClickListener {
    void glTrackerClick(String... customArr);
}
