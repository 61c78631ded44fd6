package products

import android.os.Parcel
import android.os.Parcelable

/** A product the credits screen buys: a credits pack (in-app) or a subscription. */
class IapProduct(val productId: String, val isSubscription: Boolean) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(productId)
        dest.writeInt(if (isSubscription) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<IapProduct> {
        override fun createFromParcel(parcel: Parcel) = IapProduct(parcel.readString().orEmpty(), parcel.readInt() == 1)
        override fun newArray(size: Int) = arrayOfNulls<IapProduct>(size)
    }
}
