package app.iap

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IAPActivity
import android.content.Context

/** Opens the purchase screen for an offer shown at [sourcePlacement]. */
object IapLauncher {
    fun launch(context: Context, kind: Int, sourcePlacement: String) =
        IAPActivity.startActivity(context, false, sourcePlacement, kind == 1)
}
