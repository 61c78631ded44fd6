package extensions

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat

/** The storage permission that saving needs below Android 10. */
object StoragePermission {
    const val NAME = Manifest.permission.WRITE_EXTERNAL_STORAGE

    /** True when the system no longer shows the request ("don't ask again"). */
    fun isPermanentlyDenied(activity: Activity) = !ActivityCompat.shouldShowRequestPermissionRationale(activity, NAME)
}
