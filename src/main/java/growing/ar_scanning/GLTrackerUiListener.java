package growing.ar_scanning;

/**
 * Neither callback takes arguments, so implementers keep any widget state themselves.
 */
public interface GLTrackerUiListener {
    /**
     * 识别图后要做的处理，比如显示， 隐藏按钮中概念怎么设置
     */
    void showWidget();

    /**
     * 关闭（观察） 隐藏自定义的 召唤/概念
     */
    void closeWidget();
}
