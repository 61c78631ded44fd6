// Stand-in for the native-ad container view of the in-house ad mediation (native slots report no fill).
package ai.photoeditor.retouch.enhance.photo.generator.ad.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class NativeStateParent(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
