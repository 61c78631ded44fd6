/*
 * A list view holder that plays one looping guide video per item inside a transparent texture
 * view. The public constructor inflates the item layout and builds the binding. bind only sets the
 * video resource, while startPlayback and stopPlayback start and stop it with the given player
 * backend. A caller must therefore bind an item before starting playback. The onFinished callback
 * is handed to the view on every start.
 */
package app.eraser.ui

import ad.select.dialog.ViewFinder
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.utils.player.VideoTextureView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import app.base.StringDecoder
import player.PlayerBackend
import app.adapter.BindingViewHolder
import app.ui.binding.FrameBinding
import app.player.VideoPlayback

class GuideViewHolder private constructor(
    private val source: PlayerBackend,
    private val onFinished: (() -> Unit)?,
    private val binding: FrameBinding
) : BindingViewHolder<GuideItem>(binding.root), VideoPlayback {

    /**
     * Inflates the binding from the parent and passes it to the private constructor.
     */
    constructor(
        parent: ViewGroup,
        source: PlayerBackend,
        onFinished: (() -> Unit)?
    ) : this(source, onFinished, inflateBinding(parent))

    /**
     * A non-opaque texture lets transparent parts of the video show what lies beneath.
     */
    init {
        (binding.secondaryView as VideoTextureView).textureView.isOpaque = false
    }

    /**
     * Looping is re-enabled on every start before play is called with the backend.
     */
    override fun startPlayback() {
        (binding.secondaryView as VideoTextureView).setLooper(true)
        (binding.secondaryView as VideoTextureView).play(source, onFinished)
    }

    override fun stopPlayback() {
        (binding.secondaryView as VideoTextureView).stop()
    }

    override fun bind(
        position: Int,
        item: GuideItem
    ) {
        (binding.secondaryView as VideoTextureView).setResource(item.resId)
    }

    companion object {
        private fun inflateBinding(parent: ViewGroup): FrameBinding {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.item_eraser_guide, parent, false)
            // A layout without t_video throws, naming that id's resource.
            val video = ViewFinder.findChildView(R.id.t_video, root) as VideoTextureView?
                ?: throw NullPointerException((StringDecoder.decode("", "")).plus(root.resources.getResourceName(R.id.t_video)))
            return FrameBinding(
                root as FrameLayout,
                video,
                0
            )
        }
    }

}
