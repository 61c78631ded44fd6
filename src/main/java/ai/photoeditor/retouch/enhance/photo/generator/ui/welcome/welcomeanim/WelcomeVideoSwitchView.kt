/*
 * Hosts the welcome page that pairs a tilt animation view with a video texture surface. On
 * creation it inflates the layout, looks up the required child views and starts playing the first
 * welcome clip on the texture view. reset() either reattaches an external player when stepVideo is
 * set, or stops the video and puts the tilt view back to its starting state.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.welcome.welcomeanim

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.utils.player.VideoTextureView
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.WelcomeVideoBinding
import kotlinx.coroutines.Job
import listeners.VideoSwitchListener
import player.VideoPlayer
import strings.StringDecoder
import tasks.TiltResetTask
import views.ViewLookup

class WelcomeVideoSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    val binding: WelcomeVideoBinding

    var listener: VideoSwitchListener? = null
    var stepVideo: Boolean = false
        private set

    var videoPlayer: VideoPlayer? = null
    private var animJob: Job? = null

    /**
     * Each lookup throws a NullPointerException whose message includes the resource name of the
     * missing view, so a layout without the expected ids fails at construction.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_welcome_page_enhance, this)
        val animView = ViewLookup.findChildViewById(R.id.anim_view, this) as WelcomeTiltAnimView?
            ?: throw NullPointerException(
                StringDecoder.decode("", "") + resources.getResourceName(R.id.anim_view)
            )
        // The cover image is looked up only to require that it exists and is not kept in the
        // binding.
        ViewLookup.findChildViewById(R.id.iv_video_cover, this) as AppCompatImageView?
            ?: throw NullPointerException(
                StringDecoder.decode("", "") + resources.getResourceName(R.id.iv_video_cover)
            )
        val textureView = ViewLookup.findChildViewById(R.id.texture_view, this) as VideoTextureView?
            ?: throw NullPointerException(
                StringDecoder.decode("", "") + resources.getResourceName(R.id.texture_view)
            )
        binding = WelcomeVideoBinding(this, animView, textureView)

        binding.textureView.playResource(R.raw.anim_welcome_1, null)
    }

    /**
     * Cancels any pending animation job before choosing a branch, so that job cannot run against a
     * view that has just been reset.
     */
    fun reset() {
        animJob?.cancel()
        if (stepVideo) {
            // If no player has been assigned, nothing is attached and the texture view keeps its
            // current state.
            videoPlayer?.let { binding.textureView.attachPlayer(it) }
        } else {
            with(binding) {
                textureView.stop()
                animView.apply {
                    // Fades the tilt view back to full opacity, then clears the overlay, position,
                    // offsets and scale so the next run starts from startPosition at baseScale.
                    animate()
                        .alpha(1f)
                        .start()
                    stopAnimation()
                    overlayView?.let { removeView(it) }
                    overlayView = null
                    currentPosition = startPosition
                    offsetX = 0f
                    offsetY = 0f
                    currentScale = baseScale
                    isAnimating = false
                    requestLayout()
                    // The reset task is posted so it runs after the layout requested just above.
                    post(TiltResetTask(this, 1))
                    invalidate()
                }
            }
        }
    }

    fun setTiltAnim(anim: Boolean) {
        binding.animView.setStyle(anim)
    }
}
