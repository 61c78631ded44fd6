package app.retouch.util

import android.content.ContentResolver
import android.net.Uri

/** Whether the picture comes from a content provider (the gallery) rather than a file of the app. */
val Uri.isContentUri: Boolean
    get() = scheme == ContentResolver.SCHEME_CONTENT
