package seekbar

/** The intensity slider that a filter strip shows and sets. */
interface SeekBarHost {
    fun setSeekBarVisibility(visible: Boolean)
    fun setSeekBarProgress(progress: Int)
}
