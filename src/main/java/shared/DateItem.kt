package shared

/** A date of the debug date list, in its plain or its other form. */
class DateItem(val date: String, val alternate: Boolean)
