package growing.listen;

/**
 * Told that a list's data changed and the screen should load it again.
 */
public interface UIRefech {
    void isRefech(boolean isRefech);
}
