/*
 * Shows a loading dialog while a deferred URI resolves, then opens the studio screen with it or,
 * if it is null, shows a network error toast. Glide requests for the activity are paused during
 * the wait and resumed only if the lifecycle is still started. Everything runs in the activity's
 * lifecycle scope.
 */
package app.router

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryScreen
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.net.Uri
import com.bumptech.glide.Glide
import compat.CompatActivity
import core.PendingUriStore
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lifecycles.LifecycleUtils
import scope.asLifecycleScope
import studio.ActionData
import toast.ToastHelper

class ShareOrOpenLauncher(private val uriDeferred: Deferred<Uri?>) : (CompatActivity) -> Unit {

    override fun invoke(activity: CompatActivity) {
        val scope = activity.asLifecycleScope()

        scope.launch {
            Glide.with(activity).onStop()
            val dialog = GalleryScreen.showLoadingDialog(activity)

            // keeps the loading dialog up for at least 500 ms
            val loadingAnim = async { delay(500L) }

            val uri = uriDeferred.await()

            // Both waits overlap because the delay started first: a URI ready at 200 ms holds the
            // dialog to 500 ms, while one ready at 800 ms ends it near 800 ms.
            loadingAnim.await()

            dialog.dismiss()

            if (LifecycleUtils.isStarted(activity.lifecycle)) {
                Glide.with(activity).onStart()
            }

            if (uri == null) {
                ToastHelper.show(R.string.error_network_title)
                return@launch
            }

            PendingUriStore.set(null)

            StudioActivity.Launcher.start(
                activity,
                uri,
                ActionData(0, null),
                needStartFlashCaptureActivity = true
            )
        }
    }
}
