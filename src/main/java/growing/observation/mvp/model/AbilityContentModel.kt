package growing.observation.mvp.model

import android.os.Parcel
import android.os.Parcelable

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
        var ContentId: String?,
        var Content: String?,
        var OrderNum: Int,
        var IsObserved: Int,
        var ObservedCount: Int,
        var CanObserve: Int,
        var ObserveSituation: String?,
        var SituationInfo: String?
): Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. The parcel carries no field
     * names, so adding, removing or reordering a field on only one side shifts every value after
     * it.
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
     * Null strings are written as null and read back as null. The four Ints sit between the two
     * string pairs and must stay in this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ContentId)
        parcel.writeString(Content)
        parcel.writeInt(OrderNum)
        parcel.writeInt(IsObserved)
        parcel.writeInt(ObservedCount)
        parcel.writeInt(CanObserve)
        parcel.writeString(ObserveSituation)
        parcel.writeString(SituationInfo)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AbilityContentModel> {
        override fun createFromParcel(parcel: Parcel): AbilityContentModel {
            return AbilityContentModel(parcel)
        }

        override fun newArray(size: Int): Array<AbilityContentModel?> {
            return arrayOfNulls(size)
        }
    }
}
