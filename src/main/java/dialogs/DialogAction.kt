package dialogs

/** A dialog button: its text and what a tap does. */
open class DialogAction(val text: String?, val onClick: () -> Unit)

/** A button that only closes the dialog (with its default text when [text] is null). */
class DismissAction(text: String?) : DialogAction(text, {})
