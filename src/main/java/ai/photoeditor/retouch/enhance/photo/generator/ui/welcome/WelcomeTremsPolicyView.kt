/*
 * Shows the welcome agreement text with tappable terms and privacy links, plus an intercept view
 * whose visibility is always the opposite of the text's. init inflates and binds the layout, shows
 * the text and builds the agreement string with link spans. The visible flag is written into a
 * ViewState on save and reapplied on restore.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.welcome

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import strings.StringDecoder
import z.TremsPolicyBinding

class WelcomeTremsPolicyView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {

    private lateinit var binding: TremsPolicyBinding

    /**
     * Mirrors the last setVisible argument and is the value written into saved state.
     */
    private var visible = false

    companion object {

        const val STATE_DEFAULT = 0
    }


    init {
        LayoutInflater.from(context).inflate(R.layout.layout_welcome_trems_policy, this)
        binding = TremsPolicyBinding.bind(this)
        setVisible(true)
        // The movement method is needed for the clickable spans to respond to taps.
        binding.tvTremsPolicy.movementMethod = LinkMovementMethod.getInstance()
        val terms_of_use = resources.getString(R.string.terms_of_use).replace(" ", StringDecoder.decode("", ""))
        val privacy_policy = resources.getString(R.string.privacy_policy).replace(" ", StringDecoder.decode("", ""))
        val agree = resources.getString(
            R.string.welcome_user_agreement,
            terms_of_use,
            privacy_policy
        )
        val color = context.getColor(R.color.primary_color_gray_blue)
        val style = LinkSpan(context, position = 2)
        binding.tvTremsPolicy.text = agree.withLinkSpans(color, style)
    }

    public override fun onRestoreInstanceState(state: Parcelable?) {
        // Only a ViewState carries the flag; any other state is passed to the superclass
        // unchanged.
        if (state is ViewState) {
            super.onRestoreInstanceState(state.superState)
            setVisible(state.visible)

        } else {
            super.onRestoreInstanceState(state)
        }
    }

    public override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val savedState = ViewState(superState)
        savedState.visible = visible
        return savedState
    }

    /**
     * When hidden, the text becomes invisible but keeps its layout space, and the intercept view
     * is shown.
     */
    fun setVisible(show: Boolean) {
        visible = show
        binding.tvTremsPolicy.visibility = if (!show) View.INVISIBLE else View.VISIBLE
        binding.vIntercept.visibility = if (show) View.GONE else View.VISIBLE
    }
}
