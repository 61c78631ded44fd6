package locale

import android.content.Context
import android.view.View

/** True when the app's language is written right to left. */
fun isRtlLanguage(context: Context) = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
