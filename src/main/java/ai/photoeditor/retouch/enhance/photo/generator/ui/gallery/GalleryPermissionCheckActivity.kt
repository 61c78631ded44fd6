package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import ai.photoeditor.retouch.enhance.photo.generator.AppBaseActivity
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentContainerView
import logging.Logger
import permission.ContentViewProvider
import permission.PermissionFragment
import permission.PermissionHelper

/**
 * The permission step before a gallery: asks for the photo permission ([PermissionFragment]);
 * once it is granted, opens the gallery with the caller's extras.
 */
class GalleryPermissionCheckActivity : AppBaseActivity(), ContentViewProvider, PermissionFragment.Listener {

    override fun getRootView(): View = FragmentContainerView(this).apply { id = R.id.fl_content }

    override fun onBindContent(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_content, PermissionFragment()).commit()
        }
    }

    override fun onPermissionGranted() {
        if (intent.getBooleanExtra(EXTRA_FOR_RESULT, false)) return run { setResult(RESULT_OK); finish() }
        startActivity(Intent(this, SelectPhotoActivity::class.java).putExtras(intent))
        finish()
    }

    companion object {
        private const val EXTRA_FOR_RESULT = "permission_for_result"

        /** Asks for the photo permission and answers [launcher] (OK once it is granted); [args] go along. */
        fun launch(activity: Activity, launcher: androidx.activity.result.ActivityResultLauncher<Intent>, args: model.GalleryArgs) =
            launcher.launch(Intent(activity, GalleryPermissionCheckActivity::class.java).putExtra(EXTRA_FOR_RESULT, true).also { model.GalleryArgsExtras.put(it, args) })

        fun shouldCheckPermission(context: Context): Boolean = !PermissionHelper.hasPermission(context)

        /** Opens the permission step for the gallery of tool [type], with the gallery's [bundle]. */
        fun start(activity: Activity, bundle: Bundle, type: Int?) {
            Logger.getInstance().log("permission step for tool $type")
            activity.startActivity(
                Intent(activity, GalleryPermissionCheckActivity::class.java).putExtras(bundle)
            )
        }
    }
}
