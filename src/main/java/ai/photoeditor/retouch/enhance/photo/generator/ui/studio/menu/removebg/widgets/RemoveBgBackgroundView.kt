/*
 * Draws the chosen remove-background backdrop, clipped to a rect fitted inside scopeRect at the
 * aspect ratio from curRatio or, failing that, imageWidth/imageHeight. Choosing a non-null color,
 * image URI or template id clears the other two, and onDraw prefers an image URI over a template
 * and a template over a color. Image URIs and downloaded backgrounds are loaded in MainScope
 * coroutines into the bitmap in controller.state(), which onDraw reads back. loadJob keeps the
 * latest load so the next selection can cancel it. controller must be set before an image or
 * template is chosen or drawn.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import codec.StringDecoder
import config.BuildFlags
import editor.BackgroundController
import editor.BackgroundRepository
import geometry.MatrixHelper
import imageloading.BitmapLoader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import logging.Logger
import model.Background
import model.DownloadedBackground
import model.Template
import render.BackgroundRenderer
import strings.StringUtils

class RemoveBgBackgroundView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    companion object {
        val TAG = StringDecoder.decode("", "")
    }

    lateinit var controller: BackgroundController

    private var backgroundColor: Int? = null

    var backgroundImageUri: Uri? = null

    private var background: Background? = null

    /**
     * 判断比例 分三种情况
     * 背景图比例 = 容器比例, 直接使用容器代码
     * 背景图比例 > 容器比例, 以宽为基准缩放, 计算高度缩小后的比例
     * 背景图比例 < 容器比例, 以高为基准缩放, 计算宽度缩小后的比例
     */
    var curRatio: Float? = null
        set(value) {
            field = value
            val msg = StringDecoder.decode("", "") + value
            if (BuildFlags.loggingEnabled) {
                Logger.log("", "", msg, TAG, StringUtils.concat("[", TAG))
            }
            // Every assignment refits backgroundRect, including the null set on the first setter
            // call.
            updateBackgroundRect()
        }

    /**
     * Fallback ratio input, used only when curRatio is null and both sizes are non-zero.
     */
    var imageWidth: Int = 0

    var imageHeight: Int = 0

    /**
     * 绘制范围 用于计算背景绘制区域
     */
    val scopeRect = RectF()

    /**
     * 真正的背景绘制区域 用于显示背景色/背景图/背景模板
     */
    val backgroundRect = RectF()

    /**
     * Makes the first call to any of the three setters reset curRatio to null, once, so the rect
     * is refit from imageWidth/imageHeight.
     */
    var firstUpdate = true

    private val scope = MainScope()
    private var loadJob: Job? = null

    /**
     * Receives the same backgroundRect instance after each refit; it is not called from the
     * no-ratio branch of setScopeRectF.
     */
    var onBackgroundRectFChanged: ((RectF) -> Unit)? = null

    /**
     * For example, 1080x1920 gives 0.5625. When the result is null, updateBackgroundRect leaves
     * backgroundRect unchanged.
     */
    private val ratio: Float?
        get() {
            return curRatio
                ?: if (imageWidth != 0 && imageHeight != 0) {
                    1.0f * imageWidth / imageHeight
                } else {
                    null
                }
        }

    /**
     * Example: a 1000x800 scope has ratio 1.25. A ratio of 0.5 then gives a 400x800 rect, and a
     * ratio of 2.0 gives 1000x500. The rect is built at the origin and then moved by the
     * MatrixHelper mapping.
     */
    fun updateBackgroundRect() {
        ratio?.let { pRatio ->
            val scopeRatio = scopeRect.width() / scopeRect.height()
            if (pRatio <= scopeRatio) { // 需要保留全部高度
                backgroundRect.set(0f, 0f, pRatio * scopeRect.height(), scopeRect.height())
            } else {  // 需要保留全部宽度
                backgroundRect.set(0f, 0f, scopeRect.width(), scopeRect.width() / pRatio)
            }
            // 计算出需要绘制的背景区域后, 将这个区域映射到绘制范围内
            MatrixHelper.rectToRect(scopeRect, backgroundRect)
                .mapRect(backgroundRect)

            onBackgroundRectFChanged?.invoke(backgroundRect)

            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing is drawn until setScopeRectF or updateBackgroundRect gives the rect a size.
        if (backgroundRect.isEmpty) return

        // The finally block restores the canvas even if a renderer throws.
        val layer = canvas.save()
        canvas.clipRect(backgroundRect)
        try {
            // With nothing selected, the view's alpha drops to 0 and the clipped area is cleared.
            // Any selection sets alpha back to 1.
            if (backgroundColor == null && background == null && backgroundImageUri == null) {
                alpha = 0f
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            } else {
                alpha = 1.0f
                // Until the load finishes, this draws whatever bitmap the controller state already
                // holds, if any.
                if (backgroundImageUri != null) {
                    controller.state().bitmap?.let { pic ->
                        BackgroundRenderer.drawBitmap(
                            canvas,
                            pic,
                            backgroundRect
                        )
                    }
                } else {
                    val b = background
                    if (b != null) {
                        // Downloaded backgrounds use the bitmap loaded by
                        // setCurBackgroundTemplateId. Other Background kinds draw nothing.
                        when (b) {
                            is Template -> BackgroundRenderer.drawTemplate(
                                canvas,
                                b,
                                backgroundRect
                            )

                            is DownloadedBackground -> {
                                controller.state().bitmap?.let { pic ->
                                    BackgroundRenderer.drawBitmap(
                                        canvas,
                                        pic,
                                        backgroundRect
                                    )
                                }
                            }

                            else -> {}
                        }
                    } else {
                        // This is reached only with no URI and no background, so the first branch
                        // guarantees the color is non-null here.
                        canvas.drawColor(backgroundColor!!)
                    }
                }
            }
        } finally {
            canvas.restoreToCount(layer)
        }
    }

    /**
     * A null color clears nothing else, so any image or template stays selected.
     */
    fun setCurBackgroundColor(@ColorInt backgroundColor: Int?) {
        this.backgroundColor = backgroundColor
        if (backgroundColor != null) {
            background = null
            backgroundImageUri = null
        }
        if (firstUpdate) {
            curRatio = null
            firstUpdate = false
        }
        invalidate()
    }

    fun setCurBackgroundImageUri(imageUri: Uri?) {
        // Cancelling first stops an earlier load from overwriting the bitmap after this selection.
        loadJob?.cancel()
        backgroundImageUri = imageUri
        if (imageUri != null) {
            backgroundColor = null
            background = null
        }
        if (firstUpdate) {
            curRatio = null
            firstUpdate = false
        }
        imageUri?.let {
            loadJob = scope.launch(Dispatchers.Main) {
                controller.state().bitmap = BitmapLoader.load(imageUri)
                invalidate()
            }
        } ?: kotlin.run {
            controller.state().bitmap = null
            invalidate()
        }
    }

    fun setCurBackgroundTemplateId(templateId: String?) {
        loadJob?.cancel()
        if (templateId != null) {
            backgroundColor = null
            backgroundImageUri = null
        }
        if (firstUpdate) {
            curRatio = null
            firstUpdate = false
        }
        templateId?.let { tid ->
            background = BackgroundRepository.findTemplate(tid)
            // Only downloaded backgrounds need a bitmap. Templates, or an id that findTemplate
            // doesn't resolve, clear it instead.
            if (background is DownloadedBackground) {
                loadJob = scope.launch(Dispatchers.Main) {
                    // 加载背景图, 本地文件不存在时使用仓库提供的来源
                    val fileName = (background as? DownloadedBackground)?.fileName
                    if (fileName == null) {
                        controller.state().bitmap = null
                        invalidate()
                        return@launch
                    }
                    // BitmapLoader.load receives either this File or whatever remoteSource
                    // returns, which is why source is typed Any.
                    val file = File(File(context.filesDir, StringDecoder.decode("", "")), fileName)
                    var source: Any = file
                    if (!file.exists()) {
                        source = BackgroundRepository.remoteSource(fileName)
                    }

                    controller.state().bitmap = BitmapLoader.load(source)
                    invalidate()
                }
            } else {
                controller.state().bitmap = null
                invalidate()
            }
        } ?: kotlin.run {
            // A null id clears only the background, leaving the bitmap, color and URI as they
            // were.
            background = null
            invalidate()
        }
    }

    /**
     * Without a ratio, the backdrop fills the whole scope. With one, it is refit, which also
     * notifies onBackgroundRectFChanged.
     */
    fun setScopeRectF(newRect: RectF) {
        scopeRect.set(newRect)
        if (ratio == null) {
            backgroundRect.set(newRect)
            invalidate()
        } else {
            updateBackgroundRect()
        }
    }
}
