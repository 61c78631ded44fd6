package app.template

import android.view.View
import logging.Logger

/** Click helpers. */
object ClickBinder {
    /** Runs [action] when [view] is clicked. */
    fun bind(view: View, action: () -> Unit) = view.setOnClickListener { action() }

    fun setOnClick(view: View, action: () -> Unit) = bind(view, action)

    fun bindClick(view: View, action: () -> Unit) = bind(view, action)

    fun onClick(view: View, action: () -> Unit) = bind(view, action)

    fun click(view: View, action: () -> Unit) = bind(view, action)

    /** Analytics event [name] with [value] (analytics go to the log). */
    fun logEvent(name: String, value: String) = Logger.getInstance().log("event $name $value")
}

/** Runs [action] when this view is clicked. */
fun View.bind(action: () -> Unit) = ClickBinder.bind(this, action)

/** Runs [action] when this view is clicked. */
fun View.onClick(action: () -> Unit) = ClickBinder.bind(this, action)

/** Runs [action] when this view is clicked. */
fun View.setClickEvent(action: () -> Unit) = ClickBinder.bind(this, action)

/** Runs [action] when this view is clicked. */
fun View.setClickAction(action: () -> Unit) = ClickBinder.bind(this, action)
