package page

/** A page that can be opened in the open (launch) mode. */
interface OpenModePage {
    val isOpen: Boolean
}
