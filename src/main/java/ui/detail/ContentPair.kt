/*
 * Pairs one request log with one response log so both travel together as a single object.
 */
package ui.detail

import network.RequestLog
import network.ResponseLog

class ContentPair(val first: RequestLog, val second: ResponseLog)
