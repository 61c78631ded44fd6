package startup

import logging.Logger

/** Hooks of the splash screen. */
object SplashHooks {
    fun onStart() {
        Logger.getInstance().log("splash started")
    }
}
