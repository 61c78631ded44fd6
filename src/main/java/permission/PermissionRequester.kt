package permission

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import extensions.StoragePermission

/** Asks for the storage permission that saving needs below Android 10. */
object PermissionRequester {
    private var requested = false

    /** True once the permission was asked for in this process. */
    fun hasRequested() = requested

    fun request(activity: ComponentActivity, onGranted: () -> Unit, onDenied: () -> Unit) {
        requested = true
        activity.activityResultRegistry.register("storage_permission", ActivityResultContracts.RequestPermission()) {
            if (it) onGranted() else onDenied()
        }.launch(StoragePermission.NAME)
    }
}
