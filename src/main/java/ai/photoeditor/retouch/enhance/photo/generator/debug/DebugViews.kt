package ai.photoeditor.retouch.enhance.photo.generator.debug

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat

// The plain widgets of the debug screens' layouts.

/** A menu entry of the debug screens. */
class DebugMenuTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatTextView(context, attrs)

class DebugRadioButton(context: Context, attrs: AttributeSet? = null) : AppCompatRadioButton(context, attrs)

class DebugEditText(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs)

class DebugSwitcher(context: Context, attrs: AttributeSet? = null) : SwitchCompat(context, attrs)

/** The line under the debug toolbar. */
class DebugMenuLine(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
