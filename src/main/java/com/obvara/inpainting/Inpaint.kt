/*
 * Wraps a native inpainting model. Construction loads the model and keeps its native handle, and
 * inpaint sends an image and a mask of equal size to native inference. enlargeMask grows a mask
 * natively, and release frees the handle. Call release when done; it zeroes the handle, so repeat
 * calls do nothing.
 */
package com.obvara.inpainting

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

/**
 * Kotlin wrapper for MNN Inpainting / Inpainting 的 Kotlin 包装类
 * 提供基于 MNN 引擎的图像修复功能的安全封装
 */
class Inpaint(private val context: Context?, modelPath: String) {
    /**
     * Native model handle; 0 means the load failed or the resources were released.
     */
    private var handle: Long
    private val initCostMs: Double

    init {

        val startInit = System.currentTimeMillis()

        handle = nativeInit(modelPath)
         val endInit = System.currentTimeMillis()

        // Wall-clock time of nativeInit alone, used only for the log line.
        initCostMs = (endInit - startInit).toDouble()

        // A zero handle means the native side could not load the model at modelPath, so
        // construction fails with RuntimeException.
        if (handle == 0L) {
            throw RuntimeException("Failed to initialize MNN model")
        }

        Log.d("Inpainting_Module", "Model initialized in ${initCostMs}ms")
    }

    /**
     * 释放 MNN 相关资源
     */
    fun release() {
        if (handle != 0L) {
            nativeRelease(handle)
            handle = 0L
            Log.d("Inpainting_Module", "MNN resources released")
        }
    }

    /**
     * 扩展 mask 区域，单位为像素半径
     *
     * @param maskBitmap 输入的 mask 图像
     * @param maskPad 扩展半径（像素）
     * @return 扩展后的 mask 图像
     */
    fun enlargeMask(maskBitmap: Bitmap?, maskPad: Int): Bitmap? {
        // Called without the model handle; the mask and radius are passed unchanged.
        val enlargedMask = nativeEnlargeMask(maskBitmap, maskPad)
        return enlargedMask
    }

    /**
     * 执行图像修复
     * 该方法会根据 mask 区域对图像进行自动修复
     *
     * @param imageBitmap 原始图像
     * @param maskBitmap 遮罩图像
     * @return 修复后的图像，失败返回 null
     */
    fun inpaint(imageBitmap: Bitmap, maskBitmap: Bitmap): Bitmap? {
        val startTime = System.currentTimeMillis()

        // 检查输入尺寸一致性
        if (imageBitmap.width != maskBitmap.width || imageBitmap.height != maskBitmap.height) {
            Log.e(
                "Inpainting_Module",
                "Image and mask size mismatch: ${imageBitmap.width}x${imageBitmap.height} vs ${maskBitmap.width}x${maskBitmap.height}"
            )
            return null
        }

        val defaultPadding = 256

        val resolution: Int = 512

        // Exceptions from native inference are logged and turned into null, the same result as a
        // failed size check.
        return try {
            val result =
                nativeInferWithBitmap(handle, imageBitmap, maskBitmap, defaultPadding, resolution)

            val endTime = System.currentTimeMillis()
            val totalDuration = (endTime - startTime).toDouble()
            Log.d("Inpainting_Module", "Total processing time: ${totalDuration}ms")

            result
        } catch (e: Exception) {
            Log.e("Inpainting_Module", "Inference error", e)
            null
        }
    }

    /**
     * Native method:扩展 mask 区域的底层实现
     */
    private external fun nativeEnlargeMask(maskBitmap: Bitmap?, maskPad: Int): Bitmap?

    /**
     * Native method: 初始化 MNN 模型
     */
    private external fun nativeInit(modelPath: String): Long

    /**
     * Native method: 使用 Bitmap 进行推理
     */
    private external fun nativeInferWithBitmap(
        handle: Long,
        imageBitmap: Bitmap,
        maskBitmap: Bitmap,
        padding: Int,
        resolution: Int
    ): Bitmap?

    /**
     * Native method: 释放资源
     */
    private external fun nativeRelease(handle: Long)

    companion object {
        init {
            // Loads MNN, then inpainting; a missing library is only logged, not rethrown.
            try {
                System.loadLibrary("MNN")
                System.loadLibrary("inpainting")
                Log.d("Inpainting_Module", "Native libraries loaded successfully")
            } catch (e: UnsatisfiedLinkError) {
                Log.e("Inpainting_Module", "Failed to load native libraries", e)
            }
        }
    }
}
