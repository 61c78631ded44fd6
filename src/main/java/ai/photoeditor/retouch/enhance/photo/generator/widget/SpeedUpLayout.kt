package ai.photoeditor.retouch.enhance.photo.generator.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The "speed up" entrance on a loading screen (it opens the purchase screen). */
class SpeedUpLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
