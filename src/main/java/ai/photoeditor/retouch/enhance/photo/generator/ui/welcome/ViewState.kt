/*
 * Carries one visibility flag through a view's saved-state parcel. writeToParcel appends it as an
 * int after the parent's state, and the private parcel constructor, reached through CREATOR, reads
 * it back in the same order.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.welcome

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/** Saved state of WelcomeTremsPolicyView: whether its text shows. */
class ViewState : View.BaseSavedState {
    var visible = false

    constructor(superState: Parcelable?) : super(superState)

    private constructor(source: Parcel) : super(source) {
        // Any non-zero int counts as visible; writeToParcel only ever writes 1 or 0.
        visible = source.readInt() != 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(if (visible) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ViewState> {
            override fun createFromParcel(source: Parcel) = ViewState(source)

            override fun newArray(size: Int) = arrayOfNulls<ViewState>(size)
        }
    }
}
