package inflaters

import android.view.LayoutInflater
import android.view.ViewGroup

/** The layout inflater of a list's parent (the two leading arguments are a hidden log tag and message). */
object LayoutInflaters {
    fun from(tag: String, message: String, parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)

    fun fromParent(tag: String, message: String, parent: ViewGroup): LayoutInflater = from(tag, message, parent)
}
