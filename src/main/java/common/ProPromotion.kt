package common

/** Where an offer of the Pro subscription comes from. */
object ProPromotion {
    enum class Scene { WATERMARK }
}
