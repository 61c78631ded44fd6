package config

/** What the paywalls' remind line counts: the credits balance and the free uses left. */
data class RemindConfig(val creditsCount: Int, val remindCount: Int)
