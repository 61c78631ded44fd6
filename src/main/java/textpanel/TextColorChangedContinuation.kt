package textpanel

import textstyle.TextStyle

// Applies the picked text colour; no colour means -1.
fun textColorChangedAction(color: Int?): suspend (TextStyle) -> Unit = { style ->
    style.textColor = color ?: -1
}
