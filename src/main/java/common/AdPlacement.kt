package common

import ad.select.dialog.AdTracker

/** Ad placements the screens name. */
class AdPlacement {
    /** Rewarded-ad placements: the ad handle a reward process loads. */
    enum class Reward : AdTracker.AdHandle { DRAW_PROGRESS, TEMPLATE_PROGRESS }
}
