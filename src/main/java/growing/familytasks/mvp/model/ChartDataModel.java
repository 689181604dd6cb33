/*
 * One point of a statistics chart, a sign date and its value, that can be passed between Android
 * components as a Parcelable. Only the parcel constructor sets the fields, so an instance made
 * with the no-arg constructor reads null and 0.0.
 */
package growing.familytasks.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 统计图上的一点：打卡日期和当天的统计值。
 */
public class ChartDataModel implements Parcelable {

    private String SignDate;
    private double ChartValue;

    public ChartDataModel() {
    }

    /**
     * Reads in the same order writeToParcel writes: the string first, then the double.
     */
    protected ChartDataModel(Parcel in) {
        SignDate = in.readString();
        ChartValue = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SignDate);
        dest.writeDouble(ChartValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChartDataModel> CREATOR = new Creator<ChartDataModel>() {
        @Override
        public ChartDataModel createFromParcel(Parcel in) {
            return new ChartDataModel(in);
        }

        @Override
        public ChartDataModel[] newArray(int size) {
            return new ChartDataModel[size];
        }
    };

    public String getSignDate() {
        return SignDate;
    }

    public double getChartValue() {
        return ChartValue;
    }
}
