package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The unedited picture that Studio shows while the compare button is held. */
class OriginalImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs)
