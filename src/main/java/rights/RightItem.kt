package rights

/** A row of a paywall's rights table: its icon and its text. */
data class RightItem(val iconRes: Int, val text: CharSequence)
