/*
 * Builds the "more" screen: a title, then school menu rows and settings rows inflated from the
 * MenuDAL entries. The root view is inflated once and kept in a field, and later onCreateView
 * calls detach and return that same view. If a row named "接送卡" is built, LoadMoreMenu keeps its
 * status label and spinner, and onCreateView then requests the card binding for the current user
 * and child, showing "已绑定" or "未绑定" when it returns. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package growing.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.eldevio.common.mvp.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.BaseFragment;
import growing.common.GlobalVariable;
import growing.common.MenuDAL;
import growing.model.MenuModel;
import growing.model.UserStudentModel;
import growing.more.safecard.TransferCardInfoActivity;
import growing.more.safecard.mvp.method.SafeCardMethod;
import growing.more.safecard.mvp.model.CardInfoModel;
import growing.mybroadcastreceiver.GrowingBroadUIRefreshCastReceiver;

import org.jetbrains.annotations.NotNull;

/**
 * 更多
 */

public class MoreFragment extends BaseFragment {
    /**
     * Root view created on the first onCreateView and reused afterwards, so the menu rows are
     * built only once per fragment instance.
     */
    private View view;
    private LinearLayout llSchool;
    private LinearLayout llSet;
    private View viewMenu;
    /**
     * tvBind is set only while a "接送卡" row is being built, and getCard runs only when it is
     * non-null.
     */
    private TextView tvBind, mTxtPrompt; // mTxtPrompt 暂未用到
    /**
     * True only after a successful reply whose BindId is non-empty.
     */
    private boolean isBind;
    private boolean isCardEndRequestState; // 是否成功获取接送卡结果
    private ProgressBar cardStateProgressBar;
    /**
     * Set only on a bound result; an unbound result or a failure leaves any earlier value in
     * place.
     */
    private CardInfoModel mCardInfoModel;
    private GrowingBroadUIRefreshCastReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; between the two, UserStudentModel posts reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the view and adds the rows; without this check every
        // recreation would add the menus again.
        if (view == null) {
            view = inflater.inflate(R.layout.more_activity, container, false);
            llSchool = view.findViewById(R.id.more_activity_itme_school_ll);
            llSet = view.findViewById(R.id.more_activity_itme_setting_ll);
            loadMenu();
            //学校相关
            for (MenuModel menuModel : MenuDAL.getMoreSchoolMenu()) {
                View moreSchoolMenu = LoadMoreMenu(menuModel);
                llSchool.addView(moreSchoolMenu);
            }

            //设置相关
            for (MenuModel menuModel : MenuDAL.getMoreSetMenu()) {
                View moreSchoolMenu = LoadMoreMenu(menuModel);
                llSet.addView(moreSchoolMenu);
            }
            // tvBind is non-null only if some row was named "接送卡", and getCardInfo needs both
            // tvBind and the spinner that the same row sets.
            if (tvBind != null) {
                getCard();
            }
        }
        // 复用已创建的视图，先从旧的父布局中移除
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;


    }

    /**
     * 获取接送卡信息
     */
    private void getCard() {
        // Both ids are read from the global state at call time.
        String url = SafeCardMethod.getCardInfo(GlobalVariable.getGlobalVariable().getCurrentUserId(), GlobalVariable.getGlobalVariable().getCurrentChildId());
        getCardInfo(url);

    }

    /**
     * 标题
     */
    private void loadMenu() {

        TextView tvMenu = view.findViewById(R.id.main_activity_menu_tv);
        tvMenu.setText(R.string.title_activity_more);

    }

    //初始化动态添加的menu
    private View LoadMoreMenu(final MenuModel menuModel) {
        // Inflated without a parent, so layout attributes on the row's root element are ignored
        // and the LinearLayout applies its defaults when the row is added.
        View viewMenu = LayoutInflater.from(getActivity()).inflate(R.layout.more_activity_item, null);
        ImageView ivIcon = viewMenu.findViewById(R.id.more_activity_itme_icon_img);
        TextView tvName = viewMenu.findViewById(R.id.more_activity_itme_name_tv);
        RelativeLayout rlMenu = viewMenu.findViewById(R.id.more_activity_itme_rl);
        mTxtPrompt = viewMenu.findViewById(R.id.tv_more);

        ivIcon.setImageResource(menuModel.MenuIcon);
        tvName.setText(menuModel.MenuName);

        // Matched on the displayed name, exactly "接送卡". Only this row gets the bind label and
        // spinner; if several rows matched, the last one built would own them.
        if (menuModel.MenuName.equals("接送卡")) {
            tvBind = viewMenu.findViewById(R.id.tv_card_bind);
            cardStateProgressBar = viewMenu.findViewById(R.id.pb_load_card_state);
            tvBind.setVisibility(View.VISIBLE);
        }

        rlMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The card row always opens TransferCardInfoActivity and ignores
                // menuModel.MenuActivity. Other rows open their own activity with
                // FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top is reused, and pass the
                // menu name under "menuname".
                if (menuModel.MenuName.equals("接送卡")) {
                    startActivity(new Intent(getActivity(), TransferCardInfoActivity.class));

                } else {
                    Intent intent = new Intent(getActivity(), menuModel.MenuActivity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("menuname", menuModel.MenuName);
                    startActivity(intent);
                }

            }
        });
        return viewMenu;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);//注销EventBus
    }

    /**
     * Empty handler that gives the EventBus subscriber a method for UserStudentModel posts,
     * delivered on the main thread.
     */
    public void onEventMainThread(UserStudentModel userStudentModel) {


    }


    /*获取接送卡绑定信息*/
    private void getCardInfo(String url) {
        // The spinner is shown and the label hidden while the request runs; both callbacks swap
        // them back.
        cardStateProgressBar.setVisibility(View.VISIBLE);
        tvBind.setVisibility(View.GONE);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The trimmed body is wrapped into an HttpResultModel, in which a status of 1
                // counts as success.
                HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                cardStateProgressBar.setVisibility(View.GONE);
                tvBind.setVisibility(View.VISIBLE);

                /*若请求成功*/
                if (model.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    // Data is a JSON string turned into a CardInfoModel. A null result and a
                    // result with an empty BindId are both shown as "未绑定", e.g. BindId "" gives
                    // "未绑定" and isBind false.
                    CardInfoModel cardInfoModel = gson.fromJson(model.getData(), new TypeToken<CardInfoModel>() {
                    }.getType());

                    if (cardInfoModel != null) {
                        if (!TextUtils.isEmpty(cardInfoModel.getBindId())) {
                            tvBind.setText("已绑定");
                            isBind = true;
                            mCardInfoModel = cardInfoModel;
                        } else {
                            tvBind.setText("未绑定");
                            isBind = false;
                        }
                    } else {
                        tvBind.setText("未绑定");
                        isBind = false;
                    }
                    // Marked as obtained only on status 1; any other status leaves the label text
                    // and isBind as they were.
                    isCardEndRequestState = true;
                } else {
                    isCardEndRequestState = false;
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the card is treated as unbound and the state as not
                // obtained. A toast is shown, and the spinner gives way to the bind label.
                isBind = false;
                isCardEndRequestState = false;
                BaseApplication.showErrorNetworkToast();
                cardStateProgressBar.setVisibility(View.GONE);
                tvBind.setVisibility(View.VISIBLE);
            }
        });
    }
}
