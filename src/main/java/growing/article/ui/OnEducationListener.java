/*
 * Lets news pages ask their host to show or hide loading.
 */
package growing.article.ui;

public interface OnEducationListener {
    public void changeLoading(int state);
}
