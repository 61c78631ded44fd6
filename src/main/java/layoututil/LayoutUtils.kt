package layoututil

import android.content.Context
import locale.isRtlLanguage

/** Layout direction of a context (locale.isRtlLanguage). */
object LayoutUtils {
    fun isRtl(context: Context) = isRtlLanguage(context)
}
