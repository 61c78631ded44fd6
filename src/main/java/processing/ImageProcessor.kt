package processing

/** A job that holds resources until it is released. */
interface ImageProcessor {
    fun release()
}
