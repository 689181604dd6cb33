/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: keeps the application context from
 * initSDK and hands out the platforms by name (Wechat.NAME, QQ.NAME, ...).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Context context;

    private ShareSDK() {
    }

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void stopSDK(Context ctx) {
        context = null;
    }

    public static Platform getPlatform(String name) {
        if (context == null) {
            throw new IllegalStateException("ShareSDK.initSDK has not been called");
        }
        // Only four names are known here; any other gives null, though ShareSDK itself offers more
        // platforms, such as SinaWeibo.
        if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(context);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(context);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(context);
        }
        return null;
    }
}
