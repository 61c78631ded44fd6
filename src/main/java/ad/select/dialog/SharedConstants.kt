/*
 * Process-wide holder for one mutable, nullable label, set and read without synchronisation.
 */
package ad.select.dialog

object SharedConstants {
    var sharedLabel: String? = null
}
