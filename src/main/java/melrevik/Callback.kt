package melrevik

/** The Adjust panel as addCmd sees it: [editorView] shows the live preview of the sliders. */
interface Callback {
    val editorView: EditorView?
}

/** A preview layer that shows the picture with the sliders' values before they are applied. */
interface EditorView {
    fun setGPUImageVisible(visible: Boolean)
}
