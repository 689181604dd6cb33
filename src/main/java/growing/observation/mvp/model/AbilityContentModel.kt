/*
 * Holds one indicator entry, which Gson maps from the JSON keys named in the annotations, and lets
 * it travel between Android components as a Parcelable. writeToParcel flattens the fields in one
 * fixed order, and the Parcel constructor reads them back in that same order. The CREATOR
 * companion builds instances from a Parcel, both for single objects and for the content lists
 * nested in AbilityTargetModel.
 */
package growing.observation.mvp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 能力评测内容实体
 *
 * @property ContentId //指标ID
 * @property Content //指标名称
 * @property IsObserved //是否观察过 1是 0否
 * @property ObservedCount //观察次数
 * @property OrderNum //显示顺序
 */
data class AbilityContentModel(
        @SerializedName("ContentId") var contentId: String?,
        @SerializedName("Content") var content: String?,
        @SerializedName("OrderNum") var orderNum: Int,
        @SerializedName("IsObserved") var isObserved: Int,
        @SerializedName("ObservedCount") var observedCount: Int,
        @SerializedName("CanObserve") var canObserve: Int,
        @SerializedName("ObserveSituation") var observeSituation: String?,
        @SerializedName("SituationInfo") var situationInfo: String?
): Parcelable {
    /**
     * The reads must match the write order exactly: two strings, then four ints, then two strings.
     * If the order changes on one side only, values land in the wrong fields without any error.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * Any field added here must also be read at the same position in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentId)
        parcel.writeString(content)
        parcel.writeInt(orderNum)
        parcel.writeInt(isObserved)
        parcel.writeInt(observedCount)
        parcel.writeInt(canObserve)
        parcel.writeString(observeSituation)
        parcel.writeString(situationInfo)

    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR, so it must keep that name.
     */
    companion object CREATOR : Parcelable.Creator<AbilityContentModel> {
        override fun createFromParcel(parcel: Parcel): AbilityContentModel {
            return AbilityContentModel(parcel)
        }

        override fun newArray(size: Int): Array<AbilityContentModel?> {
            return arrayOfNulls(size)
        }
    }
}
