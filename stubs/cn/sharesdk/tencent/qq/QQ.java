/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ: the QQ friends share target (app com.tencent.mobileqq).
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME, "com.tencent.mobileqq");
    }
}
