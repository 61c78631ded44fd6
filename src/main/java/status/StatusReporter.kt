package status

import logging.Logger

/** The AI jobs whose status is reported. */
enum class StatusChannel { FACE_RETAKE }

/** Reports a job's status to analytics (the log). */
object StatusReporter {
    fun report(channel: StatusChannel, status: String) = Logger.getInstance().log("status $channel $status")
}
