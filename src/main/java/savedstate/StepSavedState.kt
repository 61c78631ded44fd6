/*
 * Carries a step slider's selected index through view state saving: writeToParcel writes the index
 * after the base state, and the Parcel constructor reads it back in that order.
 */
package savedstate

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/** A step slider's saved state: the selected step. */
class StepSavedState : View.BaseSavedState {
    var index = 0

    constructor(superState: Parcelable?) : super(superState)

    /**
     * Reached through CREATOR; super reads the base state first, so readInt lines up with what
     * writeToParcel wrote last.
     */
    private constructor(source: Parcel) : super(source) {
        index = source.readInt()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(index)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StepSavedState> {
            override fun createFromParcel(source: Parcel) = StepSavedState(source)
            override fun newArray(size: Int) = arrayOfNulls<StepSavedState>(size)
        }
    }
}
