package ad.select.dialog

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/** Finds a view by id among the descendants of a view, as the view-binding classes do. */
object ViewFinder {
    @JvmStatic
    fun <T : View> findChildViewById(id: Int, view: View): T? {
        if (view !is ViewGroup) return null
        for (i in 0 until view.childCount) {
            val found = view.getChildAt(i).findViewById<T>(id)
            if (found != null) return found
        }
        return null
    }

    @JvmStatic
    fun find(id: Int, view: View): View? = findChildViewById(id, view)

    fun findById(id: Int, view: View): View? = findChildViewById(id, view)

    @JvmStatic
    fun findChildView(id: Int, view: View): View? = findChildViewById(id, view)

    @JvmStatic
    fun findChild(id: Int, view: View): View? = findChildViewById(id, view)

    @JvmStatic
    fun findView(id: Int, view: View): View? = findChildViewById(id, view)

    /** True when every pixel of [bitmap] is fully transparent. */
    @JvmStatic
    fun isEmptyBitmap(bitmap: android.graphics.Bitmap): Boolean {
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        return pixels.all { it ushr 24 == 0 }
    }

    /** The distance between the first two fingers of [event]. */
    @JvmStatic
    fun pointerDistance(event: MotionEvent): Float = Math.hypot((event.getX(1) - event.getX(0)).toDouble(), (event.getY(1) - event.getY(0)).toDouble()).toFloat()

    /** The angle in degrees of the line from the first finger of [event] to the second. */
    @JvmStatic
    fun pointerAngle(event: MotionEvent): Float = Math.toDegrees(Math.atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())).toFloat()

    /** Whether the user has bought the app's Pro (the purchase state). */
    fun isPurchased(context: Context): Boolean = iap.IapStateHolder.iapState.value

    /** Whether the device has a network connection. */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        return manager.getNetworkCapabilities(manager.activeNetwork)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }
}
