/*
 * A child's card binding, shown by CardInfoActivity; it is handed between screens as a Parcelable
 * and parsed from the server with Gson.
 */
package growing.more.safecard.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接送卡信息，BindId 为空表示孩子还没有绑定接送卡
 */
public class CardInfoModel implements Parcelable {
    /**
     * 绑定记录ID
     */
    private String BindId;
    /**
     * 卡号
     */
    private String CardNo;
    /**
     * 绑定时间
     */
    private String BindDate;

    public String getBindId() {
        return BindId;
    }

    public String getCardNo() {
        return CardNo;
    }

    public String getBindDate() {
        return BindDate;
    }

    /**
     * Fields are read in the same order writeToParcel writes them (BindId, CardNo, BindDate);
     * changing one order without the other would silently swap values.
     */
    protected CardInfoModel(Parcel in) {
        BindId = in.readString();
        CardNo = in.readString();
        BindDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(BindId);
        dest.writeString(CardNo);
        dest.writeString(BindDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs CREATOR to rebuild the model, as when CardInfoActivity reads the
     * "card_info_model" extra.
     */
    public static final Creator<CardInfoModel> CREATOR = new Creator<CardInfoModel>() {
        @Override
        public CardInfoModel createFromParcel(Parcel in) {
            return new CardInfoModel(in);
        }

        @Override
        public CardInfoModel[] newArray(int size) {
            return new CardInfoModel[size];
        }
    };
}
