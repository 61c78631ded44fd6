package portrait

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.face.FaceSwitchView
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.editor.OperationTask
import dialogs.MessageDialog
import faces.FaceDetector
import geometry.RectMatrixUtils
import kotlinx.coroutines.launch
import panel.MenuPanel
import strings.StringDecoder
import template.TemplateItem
import template.loadTags

/**
 * Studio's Portrait tool: finds the faces of the picture and frames one; with several, the switch
 * button frames the next. An AI portrait template opens the portrait preparation screen for that face.
 */
class PortraitPanel : MenuPanel() {
    override val menuId = 5
    override val titleRes = R.string.menu_portrait
    override val iconRes = R.drawable.ic_studio_menu

    /** The faces of the picture (in its pixels) and the one that is framed. */
    var faces: List<Rect> = emptyList()
        private set
    var faceIndex = 0
        private set
    private var switchView: FaceSwitchView? = null

    override fun onSelected(args: Parcelable?, notify: Boolean, bundle: Bundle?) {
        super.onSelected(args, notify, bundle)
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_portrait_panel, primaryActionPanel, false)
        val list = view.findViewById<LinearLayout>(R.id.ll_portrait_templates)
        scope?.launch {
            if (PortraitTagStore.source.value.isEmpty()) runCatching { loadTags(3, null) }
            PortraitTagStore.source.value.flatMap { it.templates }.forEach { item ->
                list.addView(TextView(activity).apply {
                    text = item.name
                    setPadding(24, 0, 24, 0)
                    setTextColor(activity.getColor(R.color.white))
                    setOnClickListener { openTemplate(item) }
                })
            }
        }
        view.findViewById<BottomPanelBottomBar>(R.id.bottom_bar).apply {
            setTitle(R.string.menu_portrait)
            setOnCloseClickListener { activity.selectPanel(0) }
            setOnSaveClickListener { activity.selectPanel(0) }
        }
        primaryActionPanel.addView(view)
        scope?.launch { OperationTask.getCurBitmapAtCursor()?.let { detect(it) } }
    }

    /** Finds the faces of [bitmap]: none brings the no-face tip, several the switch button. */
    fun detect(bitmap: Bitmap) {
        faces = FaceDetector.detectFaces(bitmap)
        if (faces.isEmpty()) {
            MessageDialog().apply { messageRes = R.string.no_face_tip }.show(activity.supportFragmentManager, null)
            return
        }
        if (faces.size > 1) {
            switchView = FaceSwitchView(activity, null).also {
                it.setOnClickListener { switchFace() }
                maskLayer.addView(it)
                it.firstShowGuide(activity, StringDecoder.decode("", ""))
            }
        }
        focus(0)
    }

    fun switchFace() = focus((faceIndex + 1) % faces.size)

    /** Zooms the preview onto the face of [index], with a margin around it. */
    private fun focus(index: Int) {
        faceIndex = index
        val face = RectF(faces[index]).apply { inset(-width() * 0.375f, -height() * 0.375f) }
        previewView.animateMatrix(RectMatrixUtils.rectToRect(previewView.scopeRectF, face))
    }

    /** Opens the AI portrait preparation for [item] and the framed face. */
    fun openTemplate(item: TemplateItem) = activity.startActivity(
        Intent().setClassName(activity, "ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.prepareface.PrepareFaceActivity")
            .putExtra(StringDecoder.decode("", ""), item.name),
    )

    override fun onDeselected() {
        switchView?.let { maskLayer.removeView(it) }
        switchView = null
        previewView.fitToScope(true)
    }
}
