package jobs

/** A sub-job that lets the gallery pick more than one photo. */
interface MultiPickJob {
    var allowMultiple: Boolean
}
