/*
 * Holds one payment record from the card-application list, which Android can pass between
 * components as a Parcel. writeToParcel flattens the fields in declaration order, and the Parcel
 * constructor reads them back in that same order through CREATOR.
 */
package growing.more.safecard.mvp.model

import android.os.Parcel
import android.os.Parcelable

data class PayListForApplyCardModel(
        var PayId:String?,
        var ProductId:String?,
        var ProductName:String?,
        var AddDate:String?,
        var Status:Int,
        var SchoolName:String?,
        var ClassName:String?,
        var StudentName:String?,
        var StudentPhoto:String?,
        var AdderName:String?,
        var Amount:String?,
        var PayDate:String?,
        var Note:String?,
        var Issued:Int,
        var IsBindCard:Int
) : Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes, so moving or adding a field on one side
     * alone shifts every later value; the nullable String types let readString return null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt()) {
    }

    /**
     * Status, Issued and IsBindCard go through writeInt at the positions where the constructor
     * calls readInt.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(PayId)
        parcel.writeString(ProductId)
        parcel.writeString(ProductName)
        parcel.writeString(AddDate)
        parcel.writeInt(Status)
        parcel.writeString(SchoolName)
        parcel.writeString(ClassName)
        parcel.writeString(StudentName)
        parcel.writeString(StudentPhoto)
        parcel.writeString(AdderName)
        parcel.writeString(Amount)
        parcel.writeString(PayDate)
        parcel.writeString(Note)
        parcel.writeInt(Issued)
        parcel.writeInt(IsBindCard)
    }

    /**
     * Zero declares no file descriptors inside the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild parcelled instances.
     */
    companion object CREATOR : Parcelable.Creator<PayListForApplyCardModel> {
        override fun createFromParcel(parcel: Parcel): PayListForApplyCardModel {
            return PayListForApplyCardModel(parcel)
        }

        override fun newArray(size: Int): Array<PayListForApplyCardModel?> {
            return arrayOfNulls(size)
        }
    }
}
