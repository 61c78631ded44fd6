package viewholder

/** An entry of the prepare-face lists: a sample face or a face found in the user's photos. */
interface PrepareItem {
    var selected: Boolean
}
