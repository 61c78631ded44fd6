package permission

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.PermissionDeniedView
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

/**
 * The permission step: why the app needs the photos and an "Allow" button. Granted, it tells its
 * screen ([Listener]) or closes it; denied, it shows [PermissionDeniedView].
 */
class PermissionFragment : Fragment(R.layout.fragment_permission) {
    fun interface Listener {
        fun onPermissionGranted()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val allow = view.findViewById<View>(R.id.btn_allow)
        val denied = view.findViewById<PermissionDeniedView>(R.id.permission_denied_view)
        val request = {
            PermissionHelper.request(requireActivity(), ::onGranted) {
                allow.isVisible = false
                denied.isVisible = true
                denied.updateState(PermissionHelper.state(requireActivity()) == MediaStateConstants.DENIED)
            }
        }
        allow.setOnClickListener { request() }
        denied.setRequestClickListener { canRequest ->
            if (canRequest) request() else PermissionHelper.openSettings(requireActivity())
        }
    }

    private fun onGranted() {
        val activity = requireActivity()
        (activity as? Listener)?.onPermissionGranted() ?: activity.finish()
    }
}
