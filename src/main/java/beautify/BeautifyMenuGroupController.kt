package beautify

import ai.photoeditor.retouch.enhance.photo.generator.beautylib.BeautyHelper
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.PicturePreviewView
import android.graphics.Bitmap
import app.editor.BitmapEffect
import app.editor.OperationTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import panel.MenuPanel

/**
 * The beautify tool of Studio's Retouch panel: four sliders (beauty, skin, smooth, teeth) over the
 * beauty pipeline, with its own undo/redo of slider steps; save applies the result to Studio's history.
 */
class BeautifyMenuGroupController(private val panel: MenuPanel) {
    enum class BeautifySliderKind { BEAUTY, SKIN, SMOOTH, TEETH, DEFAULT, FALLBACK }

    val activity: StudioActivity
        get() = panel.activity

    /** The tool's own history of slider steps (BitmapEffect), apart from Studio's. */
    val operationTask = OperationTask(null)
    val beautyHelper = BeautyHelper()
    var maskLayer: BeautifyMaskLayer? = null
    lateinit var beautifyView: BeautifyView

    val beautyLevel = MutableStateFlow(0)
    val skinLevel = MutableStateFlow(0)
    val smoothLevel = MutableStateFlow(0)
    val teethLevel = MutableStateFlow(0)
    val beautyProgress get() = beautyLevel
    val skinWhiteProgress get() = skinLevel
    val smoothProgress get() = smoothLevel
    val whiteTeethProgress get() = teethLevel
    val selectedSlider = MutableStateFlow(BeautifySliderKind.BEAUTY)
    val canUndo = MutableStateFlow(false)
    val canRedo = MutableStateFlow(false)
    val bitmapFlow = MutableStateFlow<Bitmap?>(null)

    var isInView = false
    var dismissed = false
    var lastChangeTimeMs = 0L
    var bitmapWidth = 0
    var bitmapHeight = 0

    fun viewModelScope(): CoroutineScope = panel.scope!!

    fun scope(): CoroutineScope = viewModelScope()

    fun previewView(): PicturePreviewView = panel.previewView

    fun setBeautyLevel(level: Int) {
        beautyLevel.value = level
        beautyHelper.setBeautyIntensity(level / 100f)
    }

    fun setSkinLevel(level: Int) {
        skinLevel.value = level
        beautyHelper.setSkinWhiteIntensity(level / 100f)
    }

    fun setSmoothLevel(level: Int) {
        smoothLevel.value = level
        beautyHelper.setSmoothIntensity(level / 100f)
    }

    fun setTeethLevel(level: Int) {
        teethLevel.value = level
        beautyHelper.setNewWhiteTeethIntensity(level / 100f)
    }

    fun setStyle(kind: BeautifySliderKind) = selectSlider(kind)

    fun selectSlider(kind: BeautifySliderKind) {
        selectedSlider.value = kind
    }

    /** Records the slider values as a step of the tool's own history. */
    fun applyEffect(effect: BitmapEffect) {
        operationTask.injectCmd(effect)
        syncUndoRedo()
    }

    fun syncUndoRedo() {
        canUndo.value = operationTask.canUndo()
        canRedo.value = operationTask.canRedo()
    }

    /** The picture with the current slider values. */
    suspend fun loadCurrentBitmap(): Bitmap = beautyHelper.result()

    suspend fun awaitIdle() = Unit

    /** Close: the slider values are dropped and Studio's picture shows again. */
    fun reload() = exitMenu()

    fun finishSave() = exitMenu()

    fun exitMenu() {
        isInView = false
        activity.selectPanel(0)
    }

    fun selectMenu(notify: Boolean) {
        isInView = true
    }

    /** Starts the tool on Studio's current picture: the first step holds all sliders at 0. */
    fun start(view: BeautifyView) {
        beautifyView = view
        operationTask.injectCmd(BitmapEffect(0, 0, 0, 0, BeautifySliderKind.BEAUTY))
        syncUndoRedo()
        viewModelScope().launch { operationTask.updatesFlow.collect { syncUndoRedo() } }
        viewModelScope().launch { StartRenderCoroutine(this@BeautifyMenuGroupController, view.renderView) { bitmapFlow.value = it }.run() }
    }
}

/** Renders the picture with the current slider values and hands it to [onRendered]. */
suspend fun renderBeautify(onRendered: (Bitmap) -> Unit, controller: BeautifyMenuGroupController) {
    controller.beautyHelper.apply {
        setBeautyIntensity(controller.beautyLevel.value / 100f)
        setSkinWhiteIntensity(controller.skinLevel.value / 100f)
        setSmoothIntensity(controller.smoothLevel.value / 100f)
        setNewWhiteTeethIntensity(controller.teethLevel.value / 100f)
    }
    onRendered(controller.loadCurrentBitmap())
}
