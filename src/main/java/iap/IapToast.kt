package iap

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IAPActivity
import android.content.Context

/** The premium card's offer: opens the subscription page for [source]. */
object IapToast {
    fun show(context: Context, source: String) = IAPActivity.startActivity(context, false, source, false)
}
