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
        startActivity(Intent(this, SelectPhotoActivity::class.java).putExtras(intent))
        finish()
    }

    companion object {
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
