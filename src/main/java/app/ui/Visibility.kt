/*
 * View extensions that hand this view to ViewUtils' show and hide.
 */
package app.ui

import android.view.View
import util.ViewUtils

fun View.show() = ViewUtils.show(this)

fun View.hide() = ViewUtils.hide(this)
