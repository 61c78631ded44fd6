/*
 * Holds the native ad page of the welcome pager. It inflates the ad layout, builds the binding
 * from the close button and ad container found by id, and passes the item view to
 * ScrollUtil.attach. bind does nothing, because the ad is placed into the container by the
 * dispatcher when the animation page moves to this page.
 */
package welcome

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ad.nativead.NativeStateParent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import app.adapter.BindingViewHolder
import app.ui.ScrollUtil
import app.ui.binding.WelcomeNativeAdBinding
import core.StringDecoder
import views.ViewLookup

class WelcomeNativeAdHolder(container: ViewGroup) : BindingViewHolder<WelcomeNativeAdItem>(
    com.google.android.gms.measurement.internal.b_2.a(
        "",
        "",
        container,
        R.layout.item_welcome_full_native_ad_page,
        container,
        false,
    ),
) {
    val binding: WelcomeNativeAdBinding

    init {
        val v = itemView
        // A missing close button or ad container throws a NullPointerException naming the
        // resource, so a mismatched layout fails when the holder is created.
        binding =
            WelcomeNativeAdBinding(
                v as FrameLayout,
                ViewLookup.findChildViewById(
                    R.id.iv_close,
                    v,
                ) as AppCompatImageView? ?: throw NullPointerException(
                    StringDecoder.decode("", "") + v.resources.getResourceName(R.id.iv_close),
                ),
                ViewLookup.findChildViewById(
                    R.id.ll_ad_parent,
                    v,
                ) as NativeStateParent? ?: throw NullPointerException(
                    StringDecoder.decode("", "") + v.resources.getResourceName(R.id.ll_ad_parent),
                ),
                2,
            )
        ScrollUtil.attach(itemView)
    }

    override fun bind(index: Int, item: WelcomeNativeAdItem) {}
}
