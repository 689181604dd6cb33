/*
 * Media controller that adds a top row of text buttons over the player's standard controls. The
 * constructor builds the buttons once and keeps the row in mTop. makeControllerView stacks that
 * row above the base controller's view each time a view is asked for. setFavorite and
 * screenSwitchPic set the labels from the screen's state. The link button sends a signed POST and
 * changes isFavorite and its label only after the server answers with success.
 */
package growing.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import growing.common.method.HomeAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;
import growing.model.CancelFavoriteModel;
import growing.model.JoinFavoriteModel;

/**
 * The player's controls: above the play / seek bar, a row with return (closes the player), the
 * video's name, "与我相关" to link or unlink the video with the current child (shown for videos of
 * a post when "more" is allowed), and a button that turns the screen to landscape or back.
 */
public class CustomMediaController extends MediaController {

    /**
     * The screen hosting the player; the back button closes it and the screen button changes its
     * orientation.
     */
    private final Activity mActivity;
    /**
     * Null hides the link button in setFavorite, so a video without an id can never be linked.
     */
    private final String videoId;
    private final TextView mTxtName;
    private final TextView mTxtFavorite;
    private final TextView mTxtScreen;
    /**
     * Built once and reused, so the buttons and their listeners stay the same across rebuilt
     * controller views.
     */
    private final LinearLayout mTop;
    /**
     * 1 means linked; any other value means not linked. It is set by setFavorite and changed by a
     * successful link request.
     */
    private int isFavorite;

    public CustomMediaController(Context context, VideoView videoView, Activity activity, String path,
                                 String videoId, String dynamicId) {
        super(context);
        mActivity = activity;
        this.videoId = videoId;
        mTxtName = text("");
        mTxtFavorite = text("与我相关");
        // Hidden until setFavorite decides whether this video can be linked.
        mTxtFavorite.setVisibility(GONE);
        mTxtScreen = text("全屏");
        TextView back = text("返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mTxtFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A linked video (1) sends an unlink; any other value sends a link.
                joinOrCancelFavorite(isFavorite != 1);
            }
        });
        mTxtScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an explicit landscape request counts as landscape; any other requested
                // orientation, such as unspecified, is treated as portrait, so the first tap turns
                // the screen to landscape.
                boolean land = mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                mActivity.setRequestedOrientation(land ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        // mTop and top name the same row; the buttons are added in display order: back, name,
        // link, screen.
        LinearLayout top = mTop = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        top.addView(back);
        // Zero width with weight 1 lets the name take all the space left between the back button
        // and the right-hand buttons.
        top.addView(mTxtName, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        top.addView(mTxtFavorite);
        top.addView(mTxtScreen);
    }

    /**
     * The return / name / link / screen row above the play and seek controls
     */
    @Override
    protected View makeControllerView() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // A view can have only one parent, so the reused row is detached from the previous
        // controller view; adding it while it is still attached would throw.
        if (mTop.getParent() != null) {
            ((LinearLayout) mTop.getParent()).removeView(mTop);
        }
        root.addView(mTop, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The base controller's play and seek view goes below the custom row.
        root.addView(super.makeControllerView());
        return root;
    }

    private TextView text(String s) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 10dp padding on every side makes the plain text labels easier to tap.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void setVideoName(String name) {
        mTxtName.setText(name);
        // The name also goes to the base controller's own file name field.
        setFileName(name);
    }

    /**
     * @param isFavorite   1 when the video is already linked with the child
     * @param isShowMore   whether the video's extra actions are offered
     * @param isCollection 0 for a video that cannot be linked
     */
    public void setFavorite(int isFavorite, boolean isShowMore, int isCollection) {
        this.isFavorite = isFavorite;
        // Shown only when all three hold: more is allowed, isCollection is not 0, and there is a
        // video id.
        mTxtFavorite.setVisibility(isShowMore && isCollection != 0 && videoId != null ? VISIBLE : GONE);
        // The label names the action a tap will take: unlink when linked, link otherwise.
        mTxtFavorite.setText(isFavorite == 1 ? "取消关联" : "与我相关");
    }

    /**
     * Shows which way the screen button turns the screen
     */
    public void screenSwitchPic(boolean isLand) {
        // The label shows the opposite of the current mode: in landscape it offers portrait,
        // otherwise full screen.
        mTxtScreen.setText(isLand ? "竖屏" : "全屏");
    }

    /**
     * Builds the JSON body for the current child: a link also sends resource type 1 and the user
     * id, while an unlink sends only the video and the child.
     */
    private void joinOrCancelFavorite(final boolean isJoin) {
        GlobalVariable global = GlobalVariable.getGlobalVariable();
        String json;
        if (isJoin) {
            JoinFavoriteModel model = new JoinFavoriteModel();
            model.setResId(videoId);
            model.setResType(1);
            model.setStudentId(global.getCurrentChildId());
            model.setUserId(global.getCurrentUserId());
            json = new Gson().toJson(model);
        } else {
            CancelFavoriteModel model = new CancelFavoriteModel();
            model.setResId(videoId);
            model.setStudentId(global.getCurrentChildId());
            json = new Gson().toJson(model);
        }
        RequestParams params = new RequestParams();
        try {
            // If encoding fails, the exception is only printed and the request is still sent.
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = isJoin ? HomeAlbumMethod.setJoinFavorite() : HomeAlbumMethod.cancelFavorite();
        // The call is asynchronous, so the label keeps its old text until the callback runs.
        new HttpUtil().sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel result = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                // Only status 1 with data exactly "true" counts as success; any other answer
                // leaves the state and label unchanged and shows nothing.
                if (result != null && result.getResponseStatus() == 1 && "true".equals(result.getData())) {
                    // The state changes only after the server confirms, so the next tap sends the
                    // matching request.
                    isFavorite = isJoin ? 1 : 0;
                    mTxtFavorite.setText(isJoin ? "取消关联" : "与我相关");
                    BaseApplication.showStringMsgToast(isJoin ? "关联成功" : "已取消关联");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows the error message and leaves isFavorite and the label as
                // they were.
                BaseApplication.showErrorNetworkToast();
            }
        });
    }
}
