package state

/** Marks that the history changed (a result got new recreate info), for the screens that list it. */
object ChangeNotifier {
    var changed = false
        private set

    fun setChanged(value: Boolean) {
        changed = value
    }
}
