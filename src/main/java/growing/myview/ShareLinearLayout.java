/*
 * The constructor inflates the share layout into this view, hooks the four platform buttons to
 * onClick and starts ShareSDK. setShareModel stores the plan and shows its text. A button tap
 * picks a target platform and the client app to check, then share builds webpage-type parameters
 * and hands them to the SDK with this view as listener. The SDK's three callbacks post a code
 * through UIHandler to handleMessage, which shows a toast and then tells the screen.
 */
package growing.myview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob.tools.utils.UIHandler;
import com.norrovio.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import growing.common.BaseApplication;
import growing.model.PlanShareModel;

import java.util.HashMap;

/**
 * The share bar of a baby plan (宝贝计划): shares the plan's picture with its name and how many
 * days the child kept it up, to WeChat friends, WeChat Moments, QQ or QZone. The screen closes the
 * bar through imgCloseShare; the result of a share (1 done, 2 failed, 3 cancelled) goes to the
 * shareListener after its toast.
 */
public class ShareLinearLayout extends LinearLayout implements View.OnClickListener,
        PlatformActionListener, Handler.Callback {

    /** The close mark; the screen sets its click */
    public ImageView imgCloseShare;

    /**
     * Null until setShareModel; while null, taps do nothing past the install check.
     */
    private PlanShareModel mShareModel;
    private shareListener mShareListener;

    public interface shareListener {
        void shareResult(int result);
    }

    public ShareLinearLayout(Context context) {
        this(context, null);
    }

    public ShareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot true, the layout's views become children of this LinearLayout, so
        // findViewById finds them here.
        LayoutInflater.from(context).inflate(R.layout.common_share_linear_layout, this, true);
        imgCloseShare = (ImageView) findViewById(R.id.img_close_share);
        findViewById(R.id.txt_share_wx_friend).setOnClickListener(this);
        findViewById(R.id.txt_share_wx_moments).setOnClickListener(this);
        findViewById(R.id.txt_share_qq).setOnClickListener(this);
        findViewById(R.id.txt_share_qzone).setOnClickListener(this);
        // Skipped in the layout editor, where the SDK cannot start.
        if (!isInEditMode()) {
            ShareSDK.initSDK(context);
        }
    }

    public void setShareModel(PlanShareModel model) {
        mShareModel = model;
        TextView tvTitle = (TextView) findViewById(R.id.txt_share_title);
        // A null model blanks the title.
        tvTitle.setText(model == null ? "" : shareText(model));
    }

    public void setShareListener(shareListener listener) {
        mShareListener = listener;
    }

    /** "<child>已坚持<plan><n>天" */
    static String shareText(PlanShareModel model) {
        // Null names become empty strings; for example, student "A", plan "B" and 30 days give
        // "A已坚持B30天".
        String name = model.getStudentName() == null ? "" : model.getStudentName();
        String plan = model.getPlanName() == null ? "" : model.getPlanName();
        return name + "已坚持" + plan + model.getInsistDays() + "天";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_share_wx_friend) {
            share(Wechat.NAME, Wechat.NAME, "您还没有安装微信客户端");
        } else if (id == R.id.txt_share_wx_moments) {
            // Moments is checked against the WeChat client, and QZone against the QQ client,
            // because they share that app.
            share(WechatMoments.NAME, Wechat.NAME, "您还没有安装微信客户端");
        } else if (id == R.id.txt_share_qq) {
            share(QQ.NAME, QQ.NAME, "您还没有安装QQ客户端");
        } else if (id == R.id.txt_share_qzone) {
            share(QZone.NAME, QQ.NAME, "您还没有安装QQ客户端");
        }
    }

    /**
     * Shares through platform once the client app (clientName) is installed; nothing happens
     * before a model is set.
     */
    private void share(String platformName, String clientName, String noClientMessage) {
        // The toast only shows when neither the client platform nor the target platform reports an
        // installed client.
        if (!ShareSDK.getPlatform(clientName).isClientValid()
                && !ShareSDK.getPlatform(platformName).isClientValid()) {
            BaseApplication.showStringMsgToast(noClientMessage);
            return;
        }
        // Checked after the install test, so a missing app is reported even before a model is set.
        if (mShareModel == null) {
            return;
        }
        String photo = mShareModel.getSharePhotoPath();
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(mShareModel.getPlanName());
        sp.setText(shareText(mShareModel));
        sp.setImageUrl(photo);
        // With no photo path, the links stay unset, but the image URL is still given whatever the
        // path holds.
        if (!TextUtils.isEmpty(photo)) {
            sp.setUrl(photo);
            sp.setTitleUrl(photo);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform platform = ShareSDK.getPlatform(platformName);
        // Registered before share() so the SDK's answer comes back to this view.
        platform.setPlatformActionListener(this);
        platform.share(sp);
    }

    // The SDK may answer off the main thread; UIHandler brings the result to handleMessage.
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        post(1);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        post(2);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        post(3);
    }

    /**
     * The codes are 1 for done, 2 for failed and 3 for cancelled; they travel in arg1.
     */
    private void post(int result) {
        Message msg = new Message();
        msg.arg1 = result;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1:
                BaseApplication.showStringMsgToast("分享成功");
                break;
            case 2:
                BaseApplication.showStringMsgToast("分享失败");
                break;
            case 3:
                BaseApplication.showStringMsgToast("取消分享");
                break;
            // Any other code is ignored, with no toast and no listener call.
            default:
                return false;
        }
        if (mShareListener != null) {
            mShareListener.shareResult(msg.arg1);
        }
        // Returns false in every case.
        return false;
    }
}
