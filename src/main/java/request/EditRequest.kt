package request

import android.net.Uri

/** A picture of an edit request: its URI and, for a picture on the server, its key. */
class RequestImage(val uri: Uri, val key: String?)

/** An AI edit request: pictures, label, prompt (and the text shown for it), model and resolution code. */
class EditRequest(val images: List<RequestImage>, val label: String?, val prompt: String, val displayText: String?, val modelId: Int, val resolution: Int)
