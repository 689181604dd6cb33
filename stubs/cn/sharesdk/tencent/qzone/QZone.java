/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone: the QZone share target (app com.qzone).
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context, NAME, "com.qzone");
    }
}
