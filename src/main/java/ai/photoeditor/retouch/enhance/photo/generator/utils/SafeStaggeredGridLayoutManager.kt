/*
 * Extends the staggered grid layout manager so that exceptions thrown during layout, scroll-state
 * changes and vertical scrolling are caught instead of reaching the RecyclerView. Each caught
 * exception has its stack trace printed, and it is also logged through Log.e only when
 * BuildFlags.logEnabled is set. Only the span-count/orientation and the XML-attribute constructors
 * are provided.
 */
package ai.photoeditor.retouch.enhance.photo.generator.utils

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import config.BuildFlags
import logging.LogFormatter
import strings.StringDecoder
import textutils.StringUtils

class SafeStaggeredGridLayoutManager : StaggeredGridLayoutManager {
    /**
     * A failed layout pass is abandoned silently, so the children keep whatever positions the
     * interrupted pass left them in.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
            val tag = StringDecoder.decode("", "")
            val message = e.message ?: StringDecoder.decode("", "")
            if (BuildFlags.logEnabled) {
                Log.e(tag, LogFormatter.format("", "", message, StringUtils.concat("[", tag)), null)
            }
        }
    }

    override fun onScrollStateChanged(state: Int) {
        try {
            super.onScrollStateChanged(state)
        } catch (e: Exception) {
            e.printStackTrace()
            val tag = StringDecoder.decode("", "")
            val message = e.message ?: StringDecoder.decode("", "")
            if (BuildFlags.logEnabled) {
                Log.e(tag, LogFormatter.format("", "", message, StringUtils.concat("[", tag)), null)
            }
        }
    }

    /**
     * On failure this reports 0 pixels consumed, which RecyclerView treats as no movement for that
     * scroll step.
     */
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return try {
            super.scrollVerticallyBy(dy, recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
            val tag = StringDecoder.decode("", "")
            val message = e.message ?: StringDecoder.decode("", "")
            if (BuildFlags.logEnabled) {
                Log.e(tag, LogFormatter.format("", "", message, StringUtils.concat("[", tag)), null)
            }
            return 0
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    constructor(spanCount: Int, orientation: Int) : super(spanCount, orientation)
}
