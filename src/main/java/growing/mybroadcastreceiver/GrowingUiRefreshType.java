package growing.mybroadcastreceiver;

/**
 * What the "GrowingUiRefrech" broadcast asks to refresh: the extra named 刷新 carries the ordinal of
 * the part to refresh.
 */
public enum GrowingUiRefreshType {
    刷新,
    成长纪念册新功能提示
}
