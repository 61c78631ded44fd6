// Stands in for the in-house ad layer's permission request before a full-screen ad.
package ads

import android.app.Activity
import androidx.core.app.ActivityCompat

object PermissionRequest {
    fun request(activity: Activity, permissions: Array<String>) =
        ActivityCompat.requestPermissions(activity, permissions, 0)
}
