package growing.common;

/**
 * Called when the network allows the upload (Wi-Fi, or mobile data the user accepted).
 */
public interface INetWorkConnectListener {
    void netWorkConnect();
}
