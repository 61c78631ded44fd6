/*
 * Builds the two buttons in code, with the ids iv_undo and iv_redo. The owning tool forwards their
 * clicks and switches each button between usable and dimmed.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

/** Undo and redo buttons of a tool's own steps; a button that cannot act is dimmed and off. */
class LocalUndoRedoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val undo = ImageView(context).apply { id = R.id.iv_undo; setImageResource(R.drawable.ic_local_undo) }
    private val redo = ImageView(context).apply { id = R.id.iv_redo; setImageResource(R.drawable.ic_local_redo) }

    init {
        addView(undo)
        addView(redo)
        // Both buttons start disabled at 30% opacity until the tool reports steps to undo or redo.
        setCanUndo(false)
        setCanRedo(false)
    }

    fun setOnUndoClickListener(listener: () -> Unit) = undo.setOnClickListener { listener() }

    fun setOnRedoClickListener(listener: () -> Unit) = redo.setOnClickListener { listener() }

    /**
     * A disabled view does not perform clicks, so the listener set above cannot fire while its
     * button is dimmed.
     */
    fun setCanUndo(can: Boolean) = undo.let { it.isEnabled = can; it.alpha = if (can) 1f else 0.3f }

    fun setCanRedo(can: Boolean) = redo.let { it.isEnabled = can; it.alpha = if (can) 1f else 0.3f }
}
