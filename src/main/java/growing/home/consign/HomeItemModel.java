/*
 * Parcelable holder for one home grid item: its label, an activity type code, a drawable resource
 * id and a news count. Only newsNum can change after construction, through setNewsNum, which lets
 * the adapter update an item's badge count in place.
 */
package growing.home.consign;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

/**
 * 描述:首页选项卡item
 */
public class HomeItemModel implements Parcelable {
    private String itemName;
    private final int activityType;
    @DrawableRes
    private final int drawableRes;
    private int newsNum;

    public int getActivityType() {
        return activityType;
    }

    public HomeItemModel(String itemName, int activityType, int drawableRes, int newsNum) {
        this.itemName = itemName;
        this.activityType = activityType;
        this.drawableRes = drawableRes;
        this.newsNum = newsNum;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, one string and then three
     * ints. Changing one side without the other misaligns every later field.
     */
    protected HomeItemModel(Parcel in) {
        itemName = in.readString();
        activityType = in.readInt();
        drawableRes = in.readInt();
        newsNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemName);
        dest.writeInt(activityType);
        dest.writeInt(drawableRes);
        dest.writeInt(newsNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, e.g. when
     * getParcelableArrayList restores the item list from a Bundle.
     */
    public static final Creator<HomeItemModel> CREATOR = new Creator<HomeItemModel>() {
        @Override
        public HomeItemModel createFromParcel(Parcel in) {
            return new HomeItemModel(in);
        }

        @Override
        public HomeItemModel[] newArray(int size) {
            return new HomeItemModel[size];
        }
    };

    public String getItemName() {
        return itemName;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public int getNewsNum() {
        return newsNum;
    }

    public void setNewsNum(int newsNum) {
        this.newsNum = newsNum;
    }
}
