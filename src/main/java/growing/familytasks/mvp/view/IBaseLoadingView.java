/*
 * Loading-indicator and error callbacks shared by views that extend this interface.
 */
package growing.familytasks.mvp.view;

public interface IBaseLoadingView {
    void showLoadingProgressDialog();
    void showLoadingProgressDialog(String text);
    void hideLoadingProgressDialog();
    void onError(final String message);
}
