/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform: a share target app (WeChat, QQ, ...).
 * The vendors' share services can't be had here, so share() hands the content to the target app
 * itself with Android's ACTION_SEND; whether the user then shares is not reported back, only a
 * failure to reach the app (onError). isClientValid() tells whether the app is installed.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private final String clientPackage;
    private PlatformActionListener listener;

    protected Platform(Context context, String name, String clientPackage) {
        this.context = context;
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    public boolean isClientValid() {
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(clientPackage);
        intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
        intent.putExtra(Intent.EXTRA_TEXT, params.shareText());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
        }
    }

    /** What is shared: a title with its link, a text, an image and the page's url. */
    public static class ShareParams {
        String title;
        String titleUrl;
        String text;
        String imageUrl;
        String url;
        String site;
        String siteUrl;
        int shareType;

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

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        /** The text sent: the text (or title) followed by the page's link. */
        String shareText() {
            StringBuilder sb = new StringBuilder();
            sb.append(!TextUtils.isEmpty(text) ? text : title == null ? "" : title);
            String link = !TextUtils.isEmpty(url) ? url : titleUrl;
            if (!TextUtils.isEmpty(link)) {
                sb.append(sb.length() > 0 ? "\n" : "").append(link);
            }
            return sb.toString();
        }
    }
}
