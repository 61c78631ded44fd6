/*
 * Image loader callback for a native ad icon that either shows the loaded bitmap or hides the icon
 * view, always under the holder's lock.
 */
package app.ads

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import image.ImageLoader

class IconImageCallback(private val holder: NativeAdHolder, private val iconView: ImageView) :
    ImageLoader.Callback {
    override fun onFailed() {
        synchronized(holder.lock) {
            iconView.visibility = View.GONE
        }
    }

    override fun onLoaded(bitmap: Bitmap) {
        synchronized(holder.lock) {
            iconView.setImageBitmap(bitmap)
        }
    }
}
