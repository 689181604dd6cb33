package growing.check_in_out_duty.mvp.view;

/**
 * @Title: IBaseLoadingView
 * @Package growing.check_in_out_duty.mvp.view
 * @Description:
 * the base loadingview 
 */
public interface IBaseLoadingView {
    /**
     * show the loading progress dialog
     */
    void showLoadingProgressDialog();

    /**
     * show the loading progress dialog
     *
     * @param msg 需要显示的信息
     */
    void showLoadingProgressDialog(String msg);

    /**
     * 隐藏加载条
     */
    void hideLoadingProgressDialog();

    /**
     * 获取失败 展示错误信息
     * @param message
     */
    void onError(String message);
}
