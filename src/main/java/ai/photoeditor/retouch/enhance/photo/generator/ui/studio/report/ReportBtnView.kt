/*
 * Image button showing the report icon; showReport makes it fully opaque and activated, then sends
 * each click to a ReportClickAction holding the fragment manager and result callback.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.report

import actions.ReportClickAction

import view.ViewClicks

import kotlinx.coroutines.Job

import ai.photoeditor.retouch.enhance.photo.generator.R

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager

class ReportBtnView(context: Context, attrs: AttributeSet) : AppCompatImageView(
    context, attrs, 0) {

    private var reportCallback: Job? = null

    init {
        setImageResource(R.drawable.ic_report)
    }

    fun showReport(fm: FragmentManager, callback: (List<String>, String) -> Unit) {
        setRevealed(true)

        ViewClicks.setOnClick(this, ReportClickAction(1, fm, callback))
    }


    /**
     * Ties the activated state to alpha, so an unrevealed button is fully transparent.
     */
    private fun setRevealed(revealed: Boolean) {
       isActivated  = revealed
        alpha = if (revealed) 1f else 0f
    }


}
