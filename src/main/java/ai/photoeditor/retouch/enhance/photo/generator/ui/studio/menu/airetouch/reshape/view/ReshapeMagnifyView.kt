/*
 * Shows a magnifier for the reshape tool. A GL surface draws through a shared MagnifierRenderer,
 * and a LensView child drawn above it adds the rounded frame, the ring and the lens. showAt turns
 * cx, cy and zoom into a normalised region for the renderer and a ring radius for LensView.
 * setSharedContextProvider, setSharedTextureId, setMagnifierVisible and showAt each call
 * ensureGlSurface, which builds the surface once a shared EGL context exists. The surface is shown
 * only while magnifierVisible is set and renderer.textureId is above 0.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.airetouch.reshape.view

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.opengl.GLSurfaceView
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import drawing.LayerClip
import gl.MagnifierRenderer
import gl.MagnifierSurfaceView
import magnifier.MagnifierLens
import strings.StringDecoder
import utils.DebugLog
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLContext
import kotlin.math.max
import kotlin.math.min

class ReshapeMagnifyView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs, 0) {
    /**
     * Added in init, so it draws above the GL surface that ensureGlSurface later inserts at index
     * 0.
     */
    inner class LensView(context: Context) : View(context) {

        var lens: MagnifierLens? = null
        private val rect = RectF()
        private val path = Path()

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getColor(R.color.white)
            style = Paint.Style.STROKE
            strokeWidth = this@ReshapeMagnifyView.strokeWidth
        }

        var radius = lensRadius

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            rect.set(0f, 0f, width.toFloat(), height.toFloat())
            path.rewind()
            path.addRoundRect(
                rect, cornerRadius, cornerRadius, Path.Direction.CW
            )

            if (LayerClip.isEnabled()) {
                if (LayerClip.clipPath() != null && LayerClip.clipPaint() != null) {
                    // An offscreen layer covering the canvas, so the clip paint below composites
                    // only against this lens and ring before restoreToCount merges them back.
                    val layerId = canvas.saveLayer(
                        0f, 0f,
                        canvas.width.toFloat(), canvas.height.toFloat(), null
                    )
                    lens?.draw(canvas, canvas.width / 2f, canvas.height / 2f, radius)
                    paint.strokeWidth = strokeWidth * 2
                    canvas.drawRoundRect(
                        rect, cornerRadius, cornerRadius, paint
                    )

                    // The rounded outline runs clockwise and the full-canvas rectangle
                    // counter-clockwise, so with a non-zero winding fill only the corners between
                    // them get the clip paint.
                    LayerClip.clipPath()!!.apply {
                        rewind()
                        addPath(path)
                        addRect(
                            0f, 0f,
                            canvas.width.toFloat(), canvas.height.toFloat(), Path.Direction.CCW
                        )
                        canvas.drawPath(this, LayerClip.clipPaint()!!)
                    }
                    canvas.restoreToCount(layerId)
                }
            } else {
                // Without LayerClip the rounded path becomes a hard clip, and finally restores the
                // canvas even if the lens draw throws.
                val save = canvas.save()
                canvas.clipPath(path)
                try {
                    lens?.draw(canvas, canvas.width / 2f, canvas.height / 2f, radius)
                    // The stroke is centred on the outline, so its outer half is clipped away;
                    // doubling it leaves about strokeWidth visible.
                    paint.strokeWidth = strokeWidth * 2
                    canvas.drawRoundRect(
                        rect, cornerRadius, cornerRadius, paint
                    )
                } finally {
                    canvas.restoreToCount(save)
                }
            }
        }
    }

    private val strokeWidth = context.resources.getDimension(R.dimen.dp_2)
    private val cornerRadius = context.resources.getDimension(R.dimen.dp_20)
    /**
     * Canvas-space size of the sampled region; at zoom 2 a dp_114 frame covers dp_114 / 2.
     */
    private val widthInCanvas: Float
        get() = baseWidth / zoom
    private val heightInCanvas: Float
        get() = baseHeight / zoom
    private val baseWidth = context.resources.getDimension(R.dimen.dp_114)
    private val baseHeight = context.resources.getDimension(R.dimen.dp_114)
    private val lensRadius = context.resources.getDimension(R.dimen.dp_1)

    private var glSurface: MagnifierSurfaceView? = null
    private var sharedContextProvider: (() -> EGLContext?)? = null

    /**
     * Shared by every surface this view creates; showAt, onSizeChanged and setSharedTextureId
     * write its center, size, viewport, corner radius and texture id.
     */
    private val renderer = MagnifierRenderer()
    /**
     * Must come after strokeWidth and lensRadius, because LensView reads both while it initialises
     * and would otherwise see 0.
     */
    private val lensView = LensView(context)
    private var zoom: Float = 1f

    init {
        addView(lensView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Records the request, then applies it only if the surface exists. Hiding pauses the GL thread
     * and hides both views; showing reveals the surface only once a texture id above 0 is set.
     * Without a surface, a show request waits in magnifierVisible for showAt or
     * setSharedTextureId.
     */
    fun setMagnifierVisible(visible: Boolean) {
        ensureGlSurface()
        magnifierVisible = visible
        val surface = glSurface
        if (surface != null) {
            DebugLog.log(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "") + visible +
                        StringDecoder.decode("", "") + (renderer.textureId > 0) +
                        StringDecoder.decode("", "") + (glSurface != null)
            )
            if (!visible) {
                setVisibility(GONE)
                surface.onPause()
                surface.visibility = GONE
                return
            }
            if (renderer.textureId > 0) {
                setVisibility(VISIBLE)
                surface.visibility = VISIBLE
                surface.onResume()
                surface.requestRender()
            } else {
                setVisibility(VISIBLE)
                surface.visibility = GONE
            }
        } else if (!visible) {
            setVisibility(GONE)
        }
    }

    private var magnifierVisible = false

    /**
     * Creates the GL surface once, on the main thread, when sharedContextProvider yields a real
     * EGL context; calls from other threads are reposted. With no provider it does nothing until
     * setSharedContextProvider calls it again.
     */
    fun ensureGlSurface() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post { ensureGlSurface() }
            return
        }
        if (glSurface != null) {
            return
        }

        sharedContextProvider?.let { provider ->
            val context = provider.invoke()
            if (context != null && context != EGL10.EGL_NO_CONTEXT) {
                DebugLog.log(StringDecoder.decode("", ""), StringDecoder.decode("", "") + context)
                val surface = MagnifierSurfaceView(getContext(), null)
                surface.apply {
                    setEGLContextClientVersion(2)
                    setEGLConfigChooser(8, 8, 8, 8, 16, 0)
                    holder.setFormat(PixelFormat.TRANSLUCENT)
                    setZOrderOnTop(false)
                    setZOrderMediaOverlay(false)
                    // The lambda reads the surface's provider when the EGL context is created, not
                    // now, so it sees the value set on the next line.
                    setEGLContextFactory(MagnifierSurfaceView.SharedContextFactory {
                        surface.sharedContextProvider?.invoke()
                    })
                    setSharedContextProvider(this@ReshapeMagnifyView.sharedContextProvider)
                    // GLSurfaceView requires the config chooser and context factory to be set
                    // before setRenderer, which starts the render thread.
                    setRenderer(renderer)
                    renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
                    preserveEGLContextOnPause = true
                }
                glSurface = surface
                // 将 glSurface 添加到父容器中，位置在 lensView 之下
                addView(surface, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                return
            }
            DebugLog.log(StringDecoder.decode("", ""), StringDecoder.decode("", "") + context)
            if (!retryPosted) {
                retryPosted = true
                postDelayed({ ensureGlSurface() }, 16)
            }
        }
    }

    private var retryPosted = false
    private var lens: MagnifierLens? = null

    /**
     * Positions the magnifier: cx and cy are divided by width and height, zoom sets the sampled
     * area and interLen sizes the ring. Example with a 300×300 view, interLen 250 and dp_2 of 4
     * px: outer radius 2 + 125 = 127 exceeds 0.4 × 300 = 120, so the region grows by 127 / 120 ≈
     * 1.058.
     */
    fun showAt(
        width: Int,
        height: Int,
        cx: Float,
        cy: Float,
        zoom: Float,
        interLen: Float,
        newLens: MagnifierLens?
    ) {
        // Clamped to at least 1 so the divisions below never divide by zero.
        val scaleX = width.toFloat().coerceAtLeast(1f)
        val scaleY = height.toFloat().coerceAtLeast(1f)

        lens = newLens
        this@ReshapeMagnifyView.zoom = if (zoom > 0) zoom else 1f

        // 优先初始化 glSurface 并设置上下文
        ensureGlSurface()

        var visualWidth = widthInCanvas
        var visualHeight = heightInCanvas
        val baseRingWidth = resources.getDimension(R.dimen.dp_2)
        val baseRingRadiusInPx = baseRingWidth / 2f
        val frameRingRadiusInPx = interLen / 2f
        val frameOuterRadiusInPx = baseRingRadiusInPx + frameRingRadiusInPx
        val minPadding = this.width * 0.4f
        val minBottomPadding = this.height * 0.4f

        if (frameOuterRadiusInPx > minPadding || frameOuterRadiusInPx > minBottomPadding) {
            val scaleX = if (frameOuterRadiusInPx > minPadding) frameOuterRadiusInPx / minPadding else 1f
            val scaleY = if (frameOuterRadiusInPx > minBottomPadding) frameOuterRadiusInPx / minBottomPadding else 1f
            val scale = max(scaleX, scaleY)
            visualWidth *= scale
            visualHeight *= scale
        }

        val halfY = 0.5f

        // Centre and size become fractions of width and height, e.g. cx 150 with width 300 gives
        // 0.5.
        renderer.center[0] = cx / scaleX
        renderer.center[1] = cy / scaleY

        renderer.size[0] = visualWidth / scaleX
        renderer.size[1] = visualHeight / scaleY

        val uHalfWidth = renderer.size[0] * halfY
        val vHalfHeight = renderer.size[1] * halfY
        val uCenter = renderer.center[0]
        val vCenter = renderer.center[1]

        // True when the region lies wholly outside 0..1 on either axis: centre -0.1 with half-size
        // 0.025 gives -0.075 ≤ 0.
        val out =
            (uCenter + uHalfWidth) <= 0f || (uCenter - uHalfWidth) >= 1f ||
                    (vCenter + vHalfHeight) <= 0f || (vCenter - vHalfHeight) >= 1f

        if (out) {
            setVisibility(GONE)
            glSurface?.visibility = GONE
        } else {
            // Only a prior setMagnifierVisible(true) lets showAt reveal the view; the lens and
            // radius below are updated either way.
            if (magnifierVisible) {
                setVisibility(VISIBLE)
                ensureGlSurface()
                val surface = glSurface
                if (surface != null) {
                    if (renderer.textureId > 0) {
                        surface.visibility = VISIBLE
                        surface.onResume()
                        surface.requestRender()
                    } else {
                        // 纹理未准备好，保持隐藏，等待 setSharedTextureId 设置纹理后再显示
                        surface.visibility = GONE
                    }
                }
            }

            // Undoes the enlargement: in the example, scale 1 / 1.058 maps interLen 250 to about
            // 236 px, and the cap of 120 × 2 − 4 = 236 leaves it there.
            val scale = min(widthInCanvas / visualWidth, heightInCanvas / visualHeight)
            val halfResRing = scale * interLen
            val containerOriginalSize = min(minPadding, minBottomPadding)
            val viewRadius = (containerOriginalSize * 2f - baseRingWidth).coerceAtLeast(0f)
            val mappedRadius = halfResRing.coerceAtMost(viewRadius)

            lensView.lens = newLens
            lensView.radius = mappedRadius
            lensView.invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        renderer.viewportSize[0] = w.toFloat().coerceAtLeast(1f)
        renderer.viewportSize[1] = h.toFloat().coerceAtLeast(1f)
        renderer.cornerRadius = cornerRadius.coerceAtLeast(0f)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
    }

    /**
     * Setting a provider, or null, retries surface creation at once; a surface that already exists
     * keeps the provider it was built with.
     */
    fun setSharedContextProvider(provider: (() -> EGLContext?)?) {
        sharedContextProvider = provider
        DebugLog.log(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "") + (provider != null)
        )
        ensureGlSurface() // 设置 provider 后立即尝试确保 glSurface
    }

    /**
     * Stores the texture id, then creates the surface if needed and shows it when the magnifier is
     * meant to be visible.
     */
    fun setSharedTextureId(textureId: Int) {
        DebugLog.log(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "") + textureId +
                    StringDecoder.decode("", "") + magnifierVisible +
                    StringDecoder.decode("", "") + (glSurface != null)
        )
        val needCreate = glSurface == null
        renderer.textureId = textureId
        ensureGlSurface() // 创建 glSurface
        val surface = glSurface
        if (magnifierVisible && surface != null) {
            setVisibility(VISIBLE)
            surface.visibility = VISIBLE
            surface.onResume()
        }
        if (needCreate) {
            // 纹理ID设置后，需要立即触发一次渲染
            if (surface != null) {
                // A new surface gets its render request posted so that it runs after the view
                // attaches; an existing one renders at once.
                surface.post {
                    surface.requestRender()
                }
            }
        } else {
            DebugLog.log(StringDecoder.decode("", ""), StringDecoder.decode("", "") + textureId)
            surface?.requestRender()
        }
    }
}
