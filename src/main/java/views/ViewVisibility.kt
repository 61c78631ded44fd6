/*
 * Shows or hides a view by handing it to ScrollUtil.
 */
package views

import android.view.View
import app.ui.ScrollUtil

fun View.show() = ScrollUtil.show(this)

fun View.hide() = ScrollUtil.hide(this)
