/*
 * Shares a yearbook, set through setShareModel, to a WeChat friend, WeChat Moments, a QQ friend or
 * QZone through ShareSDK, after checking that the needed client app is installed. Each share
 * method builds ShareParams from the model's name, cover image and book URL, and registers this
 * object as the platform's listener. ShareSDK's result callbacks become messages sent through
 * UIHandler. handleMessage then shows a toast on the UI thread and passes a code to the optional
 * shareListener: 1 for success, 2 for failure, 3 for cancel.
 */
package growing.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;

import growing.model.YearbookListModel;

import java.util.HashMap;

/**
 * 分享工具类
 */
public class CommonShare implements PlatformActionListener,Handler.Callback {

    private Context mContext;

    private YearbookListModel mShareModel;

    private shareListener mShareListener;

    public CommonShare(Context mContext){
        // The SDK is set up once here, before any share method asks it for a platform.
        ShareSDK.initSDK(mContext);
        this.mContext = mContext;
    }

    public void share_WxFriend() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (!wechat.isClientValid()){
            BaseApplication.showStringMsgToast("您还没有安装微信客户端");
            return;
        }
        // Without a model nothing is shared and no message is shown, so setShareModel has to be
        // called first.
        if (mShareModel != null) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(mShareModel.getYearbookName());
            sp.setText(mShareModel.getYearbookName());
            sp.setImageUrl(mShareModel.getCoverImg());
            sp.setUrl(mShareModel.getBookUrl());
            sp.setShareType(Platform.SHARE_WEBPAGE);
            wechat.setPlatformActionListener(this); // 设置分享事件回调
            wechat.share(sp);
        }
    }

    public void share_WechatMoments() {
        // Moments posts go through the same WeChat client, so the install check uses the friend
        // platform.
        if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()){
            BaseApplication.showStringMsgToast("您还没有安装微信客户端");
            return;
        }
        if (mShareModel != null) {
            Platform.ShareParams sp = new Platform.ShareParams();

            sp.setTitle(mShareModel.getYearbookName());
            sp.setText(mShareModel.getYearbookName());
            sp.setImageUrl(mShareModel.getCoverImg());
            sp.setUrl(mShareModel.getBookUrl());
            sp.setShareType(Platform.SHARE_WEBPAGE);
            Platform mWechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
            mWechatMoments.setPlatformActionListener(this); // 设置分享事件回调
            mWechatMoments.share(sp);
        }
    }

    public void share_QQFriend() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if (!qq.isClientValid()){
            BaseApplication.showStringMsgToast("您还没有安装QQ客户端");
            return;
        }
        if (mShareModel != null) {
            Platform.ShareParams sp = new Platform.ShareParams();
            // QQ takes the link as the title URL. No share type or text is set, unlike the WeChat
            // shares.
            sp.setTitle(mShareModel.getYearbookName());
            sp.setImageUrl(mShareModel.getCoverImg());
            sp.setTitleUrl(mShareModel.getBookUrl()); // 标题的超链接
            qq.setPlatformActionListener(this); // 设置分享事件回调
            qq.share(sp);
        }
    }

    public void share_QZone() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        // Stops only when both the QQ and the QZone clients are missing; either one being valid is
        // enough to share.
        if (!qq.isClientValid() && !qzone.isClientValid()){
            BaseApplication.showStringMsgToast("您还没有安装QQ客户端");
            return;
        }
        if (mShareModel != null) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(mShareModel.getYearbookName());
            sp.setImageUrl(mShareModel.getCoverImg());
            sp.setTitleUrl(mShareModel.getBookUrl()); // 标题的超链接
            sp.setSite("在成长");
            sp.setSiteUrl("");
            qzone.setPlatformActionListener(this); // 设置分享事件回调
            qzone.share(sp);
        }
    }


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        // Only arg1 is read later: 1 here, 2 for error, 3 for cancel.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = android.R.attr.action;
        msg.obj = platform;
        // UIHandler delivers the message on the UI thread, so the toast and the listener do not
        // run on the thread that made the callback.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = android.R.attr.action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = android.R.attr.action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }


    @Override
    public boolean handleMessage(Message message) {
        switch (message.arg1) {
            case 1: {
                BaseApplication.showStringMsgToast("分享成功");
                setShareResult(1);
            }
            break;

            case 2: {
                // 失败
                BaseApplication.showStringMsgToast("分享失败");
                setShareResult(2);
            }

            break;
            case 3: {
                // 取消
                BaseApplication.showStringMsgToast("取消分享");
                setShareResult(3);
            }

            break;
        }
        return false;
    }

    public void setShareModel(YearbookListModel shareModel){
        this.mShareModel = shareModel;
    }

    /**
     * Receives 1 for success, 2 for failure and 3 for cancel, on the UI thread.
     */
    public interface shareListener{

        void shareResult(int result);

    }

    private void setShareResult(int result){
        // With no listener set, the result is only shown as a toast.
        if (mShareListener != null){
            mShareListener.shareResult(result);
        }
    }


    public void setShareListener(shareListener listener) {
        this.mShareListener = listener;
    }
}
