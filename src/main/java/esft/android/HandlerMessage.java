/*
 * Codes the upload thread puts in Message.what for the UI Handler, e.g. MSG_UPLOADING with the
 * byte count under Extra.
 */
package esft.android;

public class HandlerMessage {
    public static final int MSG_NOFILE = 300;
    public static final int MSG_WAITWIFI = 301;
    public static final int MSG_WAITNETWORK = 302;
    public static final int MSG_ERROR = 303;
    public static final int MSG_UPLOADING = 304;
    public static final int MSG_COMPLETE = 305;
    public static final int MSG_SERVERFAILURE = 306;
    public static final int MSG_START = 307;
    public static final int MSG_WAITING = 308;
}
