package face

import viewholder.PrepareItem

/** A sample face shown before the user's own photos, by its picture url. */
class SampleFace(val url: String) : PrepareItem {
    override var selected = false
}
