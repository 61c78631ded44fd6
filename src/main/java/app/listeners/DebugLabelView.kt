package app.listeners

import android.content.Context
import androidx.appcompat.widget.AppCompatCheckBox

/** One checkable entry of a debug list (the screens keep the checked ones). */
class DebugLabelView(context: Context) : AppCompatCheckBox(context)
