package vip

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IAPActivity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.AppContext
import common.ProPromotion
import kotlinx.coroutines.flow.MutableStateFlow
import strings.StringDecoder

/** The watermark of free users: its removal by a reward, the Pro offer, and drawing it. */
object VipManager {
    /** True once a reward ad removed the watermark. */
    val isRewarded = MutableStateFlow(false)

    /** Offers Pro to remove the watermark; the dialog carries Studio's pro-dialog tag. */
    fun showProDialog(manager: FragmentManager, source: String, scene: ProPromotion.Scene, delayMillis: Long) {
        if (manager.isStateSaved) return
        ProDialog().apply { arguments = Bundle().apply { putString("source", source) } }
            .show(manager, StringDecoder.decode("", ""))
    }

    /** A copy of [bitmap] with the app's name written in its lower right corner. */
    fun addWatermark(bitmap: Bitmap): Bitmap {
        val out = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(out)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(160, 255, 255, 255)
            textSize = maxOf(12f, out.width / 20f)
            setShadowLayer(2f, 1f, 1f, Color.argb(120, 0, 0, 0))
        }
        val text = AppContext.context.getString(R.string.app_name)
        val margin = paint.textSize / 2
        canvas.drawText(text, out.width - paint.measureText(text) - margin, out.height - margin, paint)
        return out
    }

    class ProDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.remove_watermark)
                .setPositiveButton(R.string.go_pro) { _, _ ->
                    IAPActivity.startActivity(requireContext(), false, arguments?.getString("source") ?: "", false)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
    }
}
