package app.retouch.util

import strings.StringDecoder

/**
 * The AI server's jobs, each under the name its client uses: enhance (FILTER_LOGGER), AI portrait,
 * beautify, colorize, AI filter (INSTANCE), object eraser, background removal, AI video, credits history, AI edit by prompt.
 */
enum class ApiEndpoint { FILTER_LOGGER, PORTRAIT, BEAUTIFY, COLORIZE, INSTANCE, ERASER, REMOVE_BG, AI_VIDEO, CREDITS, AI_EDIT }

object ApiUrls {
    /** The job's path (hidden, so blank: every job goes to the server address itself). */
    fun pathOf(endpoint: ApiEndpoint): String = StringDecoder.decode("", "")
}
