package common

/** Ad placements the screens name. */
class AdPlacement {
    /** Rewarded-ad placements: the ad handle a reward process loads. */
    enum class Reward { DRAW_PROGRESS, TEMPLATE_PROGRESS }
}
