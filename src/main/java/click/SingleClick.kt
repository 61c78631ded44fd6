package click

import android.view.View
import view.ViewClicks

/** Runs [action] on a click, ignoring a second click that comes too soon. */
fun View.onSingleClick(action: () -> Unit) = ViewClicks.setOnClick(this) { action() }

fun View.setOnSafeClickListener(action: (View) -> Unit) = ViewClicks.setOnClick(this, action)
