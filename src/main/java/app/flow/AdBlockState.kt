package app.flow

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow

/** Whether ads are blocked for this run of the app; a blocked state empties every ad order. */
object AdBlockState {
    val blocked = MutableStateFlow(false)

    fun isBlocked(context: Context): Boolean = blocked.value
}
