package r0

/** What a [ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.DragView] reports. */
interface DragListener {
    /** Moved by [offset], a share of the panel's height (down is positive). */
    fun onDrag(offset: Float)

    /** Let go without a fling. */
    fun onRelease()

    /** Let go with a fling: [targetAction] > 0 is upwards. */
    fun onSettle(targetAction: Float)
}
