package status

import logging.Logger

/** Reports the job's state to analytics (the log); an error is reported once until shown again. */
class StatusPresenter {
    var errorShown = false

    fun show(title: String) = Logger.getInstance().log("status $title")

    companion object {
        /** The modes (0 to 4) whose funnel is reported. */
        fun isTracked(mode: Int): Boolean = mode in 0..4
    }
}
