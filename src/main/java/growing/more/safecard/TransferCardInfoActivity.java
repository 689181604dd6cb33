/*
 * Screen for the current child's pickup cards: it lists bound relations, shows a reissue button
 * depending on payment status, and opens the ordering, binding, help and record screens. initData
 * asks TransferCardInfoPresenter for the relation list and payment info of the current child and
 * user from GlobalVariable. The presenter answers through the ITransferCardContract view methods
 * below, which fill TransferCardInfoSetAdapter and toggle views. The activity stays registered on
 * EventBus from onCreate to onDestroy, and bind or payment events, pull-to-refresh and unbinding
 * trigger reloads. Unbinding goes from the adapter's unBindingCard callback through a confirmation
 * dialog to the presenter, and back to postUnBindCard.
 */
package growing.more.safecard;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;
import com.eldevio.common.mvp.MVPBaseActivity;
import com.eldevio.common.utils.ClickUtils;
import com.eldevio.common.utils.ToastUtils;
import com.eldevio.common.widget.alert.GrowingDefaultAlertDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import growing.common.GlobalVariable;
import growing.model.EventBusModel;
import growing.more.LinkWebActivity;
import growing.more.safecard.adapter.TransferCardInfoSetAdapter;
import growing.more.safecard.mvp.CardEventData;
import growing.more.safecard.mvp.model.BindRelationListModel;
import growing.more.safecard.mvp.model.PayListForApplyCardModel;
import growing.more.safecard.mvp.model.PayServiceForApplyCardModel;
import growing.more.safecard.mvp.presenter.ITransferCardContract;
import growing.more.safecard.mvp.presenter.TransferCardInfoPresenter;
import growing.teachermanage.model.E_Eventbus_Type;

import java.util.ArrayList;

/**
 * @Description: 接送卡主要
 */
public class TransferCardInfoActivity extends MVPBaseActivity<ITransferCardContract.ITransferCardInfoView, TransferCardInfoPresenter> implements View.OnClickListener, ITransferCardContract.ITransferCardInfoView, TransferCardInfoSetAdapter.OnTransferCardInfoSetListener {

    private RelativeLayout mReReturn;
    private TextView mTvTitle;
    private ImageView mImgEdit;
    private RelativeLayout mReEdit;
    private ImageView mImgQrCode;
    private ConstraintLayout mCQrCode;
    private ConstraintLayout mCQrCodeBtn;
    private RecyclerView mRecyclerTransferCardView;
    private TransferCardInfoSetAdapter cardInfoSetAdapter;
    private Button btnReissueCard;
    private TextView tvCardReading;
    private SmartRefreshLayout smartRefreshLayout;

    @Override
    public int getStatusBarColor() {
        return Color.parseColor("#5AC46C");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_card_info);
        // Registration happens before initView and initData and lasts until onDestroy, so events
        // posted while the activity is in the background still trigger reloads.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * EventBus delivers this on the main thread by its method-name convention. An
     * E_Eventbus_Type.绑定卡成功 event reloads without first clearing the adapter, unlike the payment
     * event below. The type is compared by ordinal because EventBusModel carries an int.
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.getType() == E_Eventbus_Type.绑定卡成功.ordinal()){
            initData();
        }
    }

    /**
     * A "pay_card_success" event empties the adapter before reloading, so the list is rebuilt from
     * the fresh response.
     */
    public void onEventMainThread(CardEventData cardEventData) {
        if (cardEventData.getType().equals("pay_card_success")){
            cardInfoSetAdapter.deleteMDatas();
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends two independent requests: relations need only the child id, and payment info also
     * needs the user id. Their answers arrive separately in getRelationListByStudent and
     * getPayInfoForApplyCard, in no order fixed by this code.
     */
    private void initData() {
        mPresenter.getRelationListByStudent(GlobalVariable.getGlobalVariable().getCurrentChildId());
        mPresenter.getPayInfoForApplyCard(GlobalVariable.getGlobalVariable().getCurrentChildId(), GlobalVariable.getGlobalVariable().getCurrentUserId());
    }

    @Override
    protected TransferCardInfoPresenter createPresenter() {
        // The presenter gets this activity both through its constructor and as its attached view,
        // so its results arrive in this class's view methods.
        TransferCardInfoPresenter transferCardInfoPresenter = new TransferCardInfoPresenter(this);
        transferCardInfoPresenter.attachView(this);
        return transferCardInfoPresenter;
    }

    private void initView() {
        smartRefreshLayout = findViewById(R.id.srl_refresh);
        mImgQrCode = findViewById(R.id.img_qr_code);
        mCQrCode = findViewById(R.id.c_qr_code);
        mCQrCodeBtn = findViewById(R.id.c_qr_code_btn);
        mCQrCodeBtn.setOnClickListener(this);
        mRecyclerTransferCardView = findViewById(R.id.recycler_transfer_card_view);
        mReReturn = findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("接送卡");
        mImgEdit = findViewById(R.id.img_edit);
        mReEdit = findViewById(R.id.re_edit);
        mReEdit.setOnClickListener(this);
        mRecyclerTransferCardView.setHasFixedSize(true);
        mRecyclerTransferCardView.setLayoutManager(new LinearLayoutManager(this));
        cardInfoSetAdapter = new TransferCardInfoSetAdapter(this);
        cardInfoSetAdapter.setOnTransferCardInfoSetListener(this);
        mRecyclerTransferCardView.setAdapter(cardInfoSetAdapter);
        // The list starts hidden and becomes visible only when getRelationListByStudent receives
        // at least one entry.
        mRecyclerTransferCardView.setVisibility(View.GONE);
        btnReissueCard = findViewById(R.id.btn_reissue_card);
        findViewById(R.id.btn_reissue_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for a new card order. The no-argument postApplyOrderForApplyCard shows a
                // pending-order notice, and the overload with a model opens payment.
                mPresenter.postApplyOrderForApplyCard(GlobalVariable.getGlobalVariable().getCurrentChildId(), GlobalVariable.getGlobalVariable().getCurrentUserId());
            }
        });
        //办卡记录
        tvCardReading = findViewById(R.id.tv_card_recording);
        findViewById(R.id.tv_card_recording).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TransferCardInfoActivity.this,CardHandingRecordActivity.class));
            }
        });
        //刷新
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The refresh indicator closes at once rather than when new data arrives. The
                // adapter is emptied before initData, so the list is rebuilt from the new
                // response.
                if (smartRefreshLayout.isRefreshing()){
                    smartRefreshLayout.finishRefresh();
                }
                cardInfoSetAdapter.deleteMDatas();
                initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.re_return) {
            finish();
        } else if (v.getId() == R.id.re_edit) {
            // ClickUtils ignores quick repeated taps so the help page is not opened twice.
            // LinkWebActivity shows it with a title and the customer-service contact option
            // enabled.
            if (!ClickUtils.isFastDoubleClick(R.id.re_edit)){
                startActivity(new Intent(this, LinkWebActivity.class).putExtra(LinkWebActivity.LINK_HTML_URL, " http://help.example/helpers/childmobile/safecard").putExtra(LinkWebActivity.LINK_TITLE, "帮助").putExtra(LinkWebActivity.SHOW_CONTACT_CUSTOMER_SERVICE, true));
            }
        } else if (v.getId() == R.id.c_qr_code_btn) {
            startActivity(new Intent(this, BindCardActivity.class));
        }
    }

    @Override
    public void getRelationListByStudent(ArrayList<BindRelationListModel> bindRelationListModels) {
        // The adapter receives the list even when it is null or empty; only visibility depends on
        // the size, so an empty list hides the RecyclerView.
        cardInfoSetAdapter.initMDatas(bindRelationListModels);
        if (bindRelationListModels == null || bindRelationListModels.size() == 0){
            mRecyclerTransferCardView.setVisibility(View.GONE);
        }else{
            mRecyclerTransferCardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loading indicators and errors reported by the presenter produce no visible effect on this
     * screen.
     */
    @Override
    public void showLoadingProgressDialog() {

    }

    @Override
    public void showLoadingProgressDialog(String progress) {

    }

    @Override
    public void hideLoadingProgressDialog() {

    }

    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public void postUnBindCard(boolean isSuccess, String cardId) {
        if (isSuccess){
            ToastUtils.toastImgMsg(TransferCardInfoActivity.this, "解绑成功");
            // Payment info is fetched again so the reissue button follows the state after
            // unbinding. The removed row is dropped locally by card id instead of reloading the
            // whole list.
            mPresenter.getPayInfoForApplyCard(GlobalVariable.getGlobalVariable().getCurrentChildId(), GlobalVariable.getGlobalVariable().getCurrentUserId());
            cardInfoSetAdapter.delItem(cardId);
            // The list is hidden first and shown again while any bound member remains.
            mRecyclerTransferCardView.setVisibility(View.GONE);
            if (cardInfoSetAdapter.getItemCount() > 0){
                mRecyclerTransferCardView.setVisibility(View.VISIBLE);
            }
            // Other subscribers learn about the change through an E_Eventbus_Type.接送卡状态改变通知 event,
            // which is identified by its ordinal like the events this activity receives.
            EventBusModel notifyModel = new EventBusModel();
            notifyModel.setType(E_Eventbus_Type.接送卡状态改变通知.ordinal());
            EventBus.getDefault().post(notifyModel);
        }else{
            ToastUtils.shortToastMessage(TransferCardInfoActivity.this, "解绑失败");
        }
    }

    @Override
    public void getPayInfoForApplyCard(PayServiceForApplyCardModel payServiceForApplyCardModel) {
        // A null answer leaves the button as it was. Status 1 or 3 shows the reissue button and
        // every other value hides it; for example, status 2 hides it.
        if (payServiceForApplyCardModel == null){
            return;
        }
        if (payServiceForApplyCardModel.getPayStatus() == 1 || payServiceForApplyCardModel.getPayStatus() == 3){
            btnReissueCard.setVisibility(View.VISIBLE);
        }else{
            btnReissueCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void postApplyOrderForApplyCard() {
        // The notice has a single listener that only closes it; no other screen is opened from
        // here.
        new GrowingDefaultAlertDialog(TransferCardInfoActivity.this, R.style.alert_dialog, "确定", "提示", "订单创建失败\n你当前有待支付的订单，请前往办卡记录进行支付", new GrowingDefaultAlertDialog.OnGrowingDAlertListener() {
            @Override
            public void growingDAlert(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void postApplyOrderForApplyCard(PayListForApplyCardModel model) {
        Bundle bundle = new Bundle();
        // The order model travels as a Parcelable under "pay_model", together with a "pay_type"
        // extra of 1, to WXPayEntryActivity.
        bundle.putParcelable("pay_model", model);
        startActivity(new Intent(TransferCardInfoActivity.this, WXPayEntryActivity.class).putExtras(bundle).putExtra("pay_type", 1));
    }

    @Override
    public void unBindingCard(final String cardId) {
        // The adapter calls this for a row's unbind action. The first listener closes the dialog
        // and then asks the presenter to unbind, and the second only closes it. The card id is
        // final so the anonymous listener can capture it.
        new GrowingDefaultAlertDialog(this,R.style.MyDialogStyle,"仍要解绑","再想想","您确定要解除此绑卡吗？","解绑后，该接送卡所有的关联信息将\n全部被删除。", new GrowingDefaultAlertDialog.OnGrowingDAlertListener() {
            @Override
            public void growingDAlert(Dialog dialog) {
                dialog.dismiss();
                mPresenter.postUnBindCard(cardId);
            }
        }, new GrowingDefaultAlertDialog.OnGrowingDAlertListener() {
            @Override
            public void growingDAlert(Dialog dialog) {
                dialog.dismiss();
            }
        }).setContentColor(Color.parseColor("#666666")).show();
    }
}
