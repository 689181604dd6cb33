package growing.ar_scanning;

/**
 * operate is passed through unchanged, and no allowed values are defined here.
 */
public interface IDistinguishView {
    /**
     * get bookId
     */
    String getBookId();

    /**
     * open book shelf
     */
    void openBookShelf(String operate);

}
