package config

/** The paywall test group this install belongs to (0 = the normal group). */
object VariantConfig {
    var variant = 0
}
