/*
 * Groups the view and presenter interfaces for the card screen and the card-record screen. Each
 * presenter request has a view callback of the same name that receives its result.
 */
package growing.more.safecard.mvp.presenter;

import com.eldevio.common.mvp.view.IBaseLoadingView;

import growing.more.safecard.mvp.model.BindRelationListModel;
import growing.more.safecard.mvp.model.PayListForApplyCardModel;
import growing.more.safecard.mvp.model.PayServiceForApplyCardModel;

import java.util.ArrayList;

/**
 * 接送卡页面与办卡记录页面的 View、Presenter
 */
public interface ITransferCardContract {

    /**
     * Every presenter request gets its result back through the method of the same name here.
     * postApplyOrderForApplyCard can answer through either of its overloads.
     */
    interface ITransferCardInfoView extends IBaseLoadingView {
        /**
         * 孩子接送卡绑定的家长
         */
        void getRelationListByStudent(ArrayList<BindRelationListModel> bindRelationListModels);

        /**
         * 解绑结果
         */
        void postUnBindCard(boolean isSuccess, String cardId);

        /**
         * 办卡（补卡）支付信息
         */
        void getPayInfoForApplyCard(PayServiceForApplyCardModel payServiceForApplyCardModel);

        /**
         * 没有生成订单（已有待支付的订单）
         */
        void postApplyOrderForApplyCard();

        /**
         * 生成的办卡订单
         */
        void postApplyOrderForApplyCard(PayListForApplyCardModel model);
    }

    /**
     * Pairs with ITransferCardInfoView; the studentId and userId are what SafeCardMethod puts into
     * the request URLs.
     */
    interface ITransferCardInfoPresenter {
        void getRelationListByStudent(String studentId);

        void postUnBindCard(String cardId);

        void getPayInfoForApplyCard(String studentId, String userId);

        void postApplyOrderForApplyCard(String studentId, String userId);
    }

    /**
     * Receives the card-record list for ICardHandingRecordPresenter.getPayListForApplyCard.
     */
    interface ICardHandingRecordView extends IBaseLoadingView {
        /**
         * 办卡记录
         */
        void getPayListForApplyCard(ArrayList<PayListForApplyCardModel> payItems);
    }

    /**
     * Its result arrives at ICardHandingRecordView.getPayListForApplyCard.
     */
    interface ICardHandingRecordPresenter {
        void getPayListForApplyCard(String studentId, String userId);
    }
}
