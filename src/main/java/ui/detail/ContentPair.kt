package ui.detail

import http.RequestLog
import http.ResponseLog

class ContentPair(val first: RequestLog, val second: ResponseLog)
