package app.template

import android.view.View

/** Click helpers. */
object ClickBinder {
    /** Runs [action] when [view] is clicked. */
    fun bind(view: View, action: () -> Unit) = view.setOnClickListener { action() }

    fun setOnClick(view: View, action: () -> Unit) = bind(view, action)

    fun bindClick(view: View, action: () -> Unit) = bind(view, action)
}

/** Runs [action] when this view is clicked. */
fun View.bind(action: () -> Unit) = ClickBinder.bind(this, action)

/** Runs [action] when this view is clicked. */
fun View.onClick(action: () -> Unit) = ClickBinder.bind(this, action)

/** Runs [action] when this view is clicked. */
fun View.setClickEvent(action: () -> Unit) = ClickBinder.bind(this, action)
