package app.retouch.util

import logging.Logger

/** The AI tool a server message came from. */
enum class MessageSource { AI_PORTRAIT }

/** Records a message the AI server sent for [source]'s job (analytics go to the log). */
fun reportMessage(source: MessageSource, message: String) {
    Logger.getInstance().log("${source.name}: $message")
}
