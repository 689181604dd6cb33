/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (the one-key share panel): show()
 * opens Android's share chooser with the title, text and link. The chooser tells nothing back, so
 * the callback is not called (no share is reported as done); it is kept for the callers that set it.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String site;
    private boolean disableSSO;
    private PlatformActionListener callback;

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Share through the web pages of the platforms rather than their apps' sign-in. */
    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void show(Context context) {
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            body.append(text);
        }
        String link = !TextUtils.isEmpty(url) ? url : titleUrl;
        if (!TextUtils.isEmpty(link)) {
            body.append(body.length() > 0 ? "\n" : "").append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, TextUtils.isEmpty(site) ? title : site);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
