package model

import android.net.Uri

/** The two solo photos of a couple video, each possibly not chosen yet. */
data class UriPair(val first: Uri?, val second: Uri?)
