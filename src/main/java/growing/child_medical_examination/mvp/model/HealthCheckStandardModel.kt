/*
 * Holds one age entry of a height or weight standard: the age label, its standard value and a
 * current-age flag. It implements Parcelable so it can pass between Android components.
 */
package growing.child_medical_examination.mvp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HealthCheckStandardModel(
        /**
         * 表头显示的年龄（例：5-5.5岁）
         */
        @SerializedName("Age") var age: String?,
        /**
         * 身高、体重的对应值（例：105.5cm）
         */
        @SerializedName("Standard") var standard: String?,
        /**
         * 是否为当前年龄对应的身高体重标准 1-是
         */
        @SerializedName("IsCurrent") var isCurrent: Int
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them (age, standard, isCurrent); changing
     * one order without the other mixes up the values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(age)
        parcel.writeString(standard)
        parcel.writeInt(isCurrent)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator by the name CREATOR; newArray returns a null-filled array of the
     * requested size.
     */
    companion object CREATOR : Parcelable.Creator<HealthCheckStandardModel> {
        override fun createFromParcel(parcel: Parcel): HealthCheckStandardModel {
            return HealthCheckStandardModel(parcel)
        }

        override fun newArray(size: Int): Array<HealthCheckStandardModel?> {
            return arrayOfNulls(size)
        }
    }

}
