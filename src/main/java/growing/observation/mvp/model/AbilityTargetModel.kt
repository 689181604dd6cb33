/*
 * Groups one target with its ordered list of AbilityContentModel entries and a local isHide flag.
 * When parcelled, the nested list is written as a typed list, so each entry goes through
 * AbilityContentModel's own writeToParcel. On reading, AbilityContentModel.CREATOR rebuilds each
 * entry.
 */
package growing.observation.mvp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 能力评测目标实体
 *
 * @property Target //学习内容
 * @property OrderNum //自增ID
 * @property ContentList //所属内容列表
 */
data class AbilityTargetModel(@SerializedName("TargetId") var targetId: String?,
                              @SerializedName("Target") var target: String?,
                              @SerializedName("OrderNum") var orderNum: Int,
                              @SerializedName("ContentList") var contentList: MutableList<AbilityContentModel>,
                              var isHide : Boolean = false//是否隐藏
) : Parcelable {
    /**
     * The reads mirror writeToParcel: id, target text, order, the typed content list, and then one
     * byte. Any nonzero byte is read back as isHide true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.createTypedArrayList(AbilityContentModel.CREATOR),
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(targetId)
        parcel.writeString(target)
        parcel.writeInt(orderNum)
        parcel.writeTypedList(contentList)
        // isHide is stored as one byte, with 1 for true and 0 for false, which the Parcel
        // constructor reverses.
        parcel.writeByte(if (isHide) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AbilityTargetModel> {
        override fun createFromParcel(parcel: Parcel): AbilityTargetModel {
            return AbilityTargetModel(parcel)
        }

        override fun newArray(size: Int): Array<AbilityTargetModel?> {
            return arrayOfNulls(size)
        }
    }
}
