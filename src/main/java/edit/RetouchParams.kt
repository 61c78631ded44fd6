package edit

import java.io.Serializable

/** One picture of an AI edit: its content URI, and its URL once uploaded. */
class RetouchImage(val uri: String, var uploadedUrl: String?) : Serializable

/** An AI edit job: its pictures, prompt, result count, model type, resolution mode and the prompt as typed. */
class RetouchParams(
    val images: List<RetouchImage>,
    val prompt: String,
    val count: Int,
    val type: Int,
    val mode: Int,
    val customPrompt: String?,
) : Serializable
