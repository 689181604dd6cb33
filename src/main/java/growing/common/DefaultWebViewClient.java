package growing.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the WebView. Links of other schemes (tel:, mailto:, app links) go to the
 * phone's apps. With a callback set (the article screen), a link to another article
 * ("?GrowingNewsId=<id>") reports that article's id, and any other page hides the comment and
 * like bar.
 */
public class DefaultWebViewClient extends WebViewClient {

    private static final String NEWS_ID_KEY = "GrowingNewsId";
    private WebViewClientCallBack mCallBack;

    public void setClientCallBack(WebViewClientCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme != null && !scheme.startsWith("http") && !scheme.equals("file")) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        if (mCallBack != null) {
            String newsId = uri.isHierarchical() ? uri.getQueryParameter(NEWS_ID_KEY) : null;
            if (newsId != null && newsId.length() > 0) {
                mCallBack.chilsLinckWebSendNewInfor(newsId);
            } else {
                mCallBack.childLinckWebCloseComment(false, false);
            }
        }
        return false;
    }

    /**
     * What the screen showing the page is told when a link is followed
     */
    public interface WebViewClientCallBack {
        /** A page that is no article: whether to show the comment and like bar */
        void childLinckWebCloseComment(boolean isShowComment, boolean isShowGood);

        /** A link to another article */
        void chilsLinckWebSendNewInfor(String newId);
    }
}
