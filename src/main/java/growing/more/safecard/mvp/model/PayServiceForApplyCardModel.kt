/*
 * Holds a student's names, photo, class, product and school strings plus an amount and three
 * integer counters, and is built either by Gson from a JSON response, matching keys to these
 * property names, or from a Parcel. The secondary constructor and writeToParcel must agree field
 * for field, and CREATOR exposes that constructor to the Android platform.
 */
package growing.more.safecard.mvp.model

import android.os.Parcel
import android.os.Parcelable

data class PayServiceForApplyCardModel(
    var StudentName:String?,
    var StudentPhoto:String?,
    var ClassName:String?,
    var ProductName:String?,
    var SchoolName:String?,
    var ClassId:String?,
    var Amount:Double,
    var OrderAmount:Int,
    var NoPayOrderAmount:Int,
    var PayStatus:Int,
):Parcelable{
    /**
     * Reads six strings, then one double, then three ints, in exactly the order writeToParcel
     * writes them; reordering either side alone would shift every later value into the wrong
     * property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(StudentName)
        parcel.writeString(StudentPhoto)
        parcel.writeString(ClassName)
        parcel.writeString(ProductName)
        parcel.writeString(SchoolName)
        parcel.writeString(ClassId)
        parcel.writeDouble(Amount)
        parcel.writeInt(OrderAmount)
        parcel.writeInt(NoPayOrderAmount)
        parcel.writeInt(PayStatus)
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform looks up a static field named CREATOR to rebuild instances, which naming the
     * companion object provides; newArray returns nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<PayServiceForApplyCardModel> {
        override fun createFromParcel(parcel: Parcel): PayServiceForApplyCardModel {
            return PayServiceForApplyCardModel(parcel)
        }

        override fun newArray(size: Int): Array<PayServiceForApplyCardModel?> {
            return arrayOfNulls(size)
        }
    }
}
