package upload

/** A picture to upload: its content URI and the path it gets on the server. */
class UploadFile(val uri: String, val path: String)
