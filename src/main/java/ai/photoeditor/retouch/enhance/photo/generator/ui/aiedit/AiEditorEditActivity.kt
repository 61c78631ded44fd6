/*
 * Runs the AI edit screen, a banner-ad activity that hosts one AiEditorFragment under FRAGMENT_TAG
 * and loads launch extras into AiEditorEditViewModel. onPostInit must set viewModel before
 * onBindContent reads it, because the field is lateinit. onBindContent handles either a batch of
 * URIs with resolution, index and prompt, or a single URI, then wires the toolbar, starts
 * suggestion loading and may begin the tutorial. The three-step tutorial (tutorialStep 0..2) shows
 * a hand overlay and a bubble tip anchored to the fragment's views, moves forward on each
 * ACTION_DOWN and is saved across recreation. Edit callbacks are turned into strings and appended
 * to a shared TrackingAccumulator.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit

import actions.BackClick
import actions.HistoryClick
import actions.PointClick

import listeners.AddItemsCallback as ResultCallback

import listeners.AddItemsCallback

import strings.StringDecoder

import viewmodel.ViewModelLocator

import account.AccountStore
import editor.EditCallbacks
import editor.PointViewRunnable
import editor.ScrollRunnable
import editor.SuggestionGroup
import editor.SuggestionStore
import editor.TouchHandler
import editor.TrackingAccumulator

import editor.ExampleItem
import suggest.Suggestion
import suggest.fetchSuggestions

import util.IntentExtras
import util.Preloader
import util.ViewUtils

import bubble.BubbleLifecycleObserver
import bubble.BubblePopup
import bubble.DismissCleanup
import bubble.HandOverlayView
import android.text.style.ImageSpan as ImageSpanCompat

import extensions.clickWithTrigger as click

import ad.select.dialog.ViewFinder

import keyboard.KeyboardHelper

import analytics.AnalyticsSession

import store.AppPrefs
import store.ScreenCache

import contextutil.ContextUtils

import layoututil.LayoutUtils

import prefs.PreferenceStore

import app.AppContext

import urls.UrlUtils

import model.AIEditRetouch as EditParams

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ad.banner.BannerParentActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.model.InputImage as AiEditItem
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.model.AiEditorEditViewModel
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultViewModel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space

import androidx.activity.ComponentActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import databinding.AiEditorEditBinding
import databinding.AiEditorFragmentBinding

import events.EventListener
import events.Settings

import kotlinx.coroutines.launch

class AiEditorEditActivity : BannerParentActivity<AiEditorEditBinding>(),
    EditCallbacks, EventListener {

    /**
     * Appends one tracker entry: a fixed prefix with the position number joined to it.
     */
    override fun logPosition(position: Int) {
        tracker.append(StringDecoder.decode("", "") + position) }

    /**
     * Stores the step only while a tip is on screen. showTip increments tutorialStep after showing
     * a tip, so the stored value is the index of the next tip, and onBindContent resumes from that
     * tip.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (tutorialShowing) {
            outState.putInt(KEY_TUTORIAL_STEP, tutorialStep)
        }
    }


    companion object {

        @JvmField
        val EXTRA_SINGLE_URI = StringDecoder.decode("", "")
        @JvmField
        val EXTRA_SOURCE = StringDecoder.decode("", "")
        @JvmField
        val KEY_TUTORIAL_STEP = StringDecoder.decode("", "")
        @JvmField
        val EXTRA_URIS = StringDecoder.decode("", "")
        @JvmField
        val EXTRA_SELECTED_INDEX = StringDecoder.decode("", "")
        @JvmField
        val EXTRA_RESOLUTION_ID = StringDecoder.decode("", "")
        @JvmField
        val EXTRA_PROMPT_TEXT = StringDecoder.decode("", "")
        @JvmField
        val EXTRA_IMAGE_PATH = StringDecoder.decode("", "")
        @JvmField
        val FRAGMENT_TAG = StringDecoder.decode("", "")
        @JvmField
        val DEFAULT_SOURCE = StringDecoder.decode("", "")

        init {
            StringDecoder.decode("", "")
        }

        @JvmField
        val SOURCE_BATCH = StringDecoder.decode("", "")
        @JvmField
        val SOURCE_BATCH_DEFAULT = StringDecoder.decode("", "")

        /**
         * Launches the single-image mode; a null string puts a null Uri extra, so no input is
         * added on arrival.
         */
        fun start(context: Context, uri: String?) {
            val intent = Intent(context, AiEditorEditActivity::class.java)
            intent.putExtra(StringDecoder.decode("", ""), uri?.let(Uri::parse))
            context.startActivity(intent)
        }

        /**
         * Launches batch mode; context must be non-null because of the !! below, which throws
         * otherwise.
         */
        fun startWithUris(
            context: Context?,
            imageUris: List<Uri>,
            resolutionIndex: Int,
            selectedIndex: Int,
            promptText: String?,
            imagePath: String?
        ) {
            val intent = Intent(context, AiEditorEditActivity::class.java)
            // If an instance is already in the task, the activities above it are cleared before
            // this intent is delivered.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            // putParcelableArrayListExtra needs an ArrayList, so the list is copied into one.
            intent.putParcelableArrayListExtra(StringDecoder.decode("", ""), ArrayList(imageUris))
            intent.putExtra(StringDecoder.decode("", ""), resolutionIndex)
            intent.putExtra(StringDecoder.decode("", ""), selectedIndex)
            intent.putExtra(StringDecoder.decode("", ""), promptText)
            // An empty path is not written, so the receiver reads null instead of an empty string.
            if (!imagePath.isNullOrEmpty()) {
                intent.putExtra(StringDecoder.decode("", ""), imagePath)
            }
            intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            context!!.startActivity(intent)
        }
    }

    /**
     * Collects every analytics string this screen produces; its seen set is what removes duplicate
     * suggestion clicks.
     */
    @JvmField
    val tracker: TrackingAccumulator = TrackingAccumulator()
    lateinit var viewModel: AiEditorEditViewModel

    @JvmField
    var bubble: BubblePopup? = null
    @JvmField
    var handView: HandOverlayView? = null
    /**
     * Index of the next tip showTip will display; values 0, 1 and 2 are tips, and anything higher
     * ends the tutorial.
     */
    @JvmField
    var tutorialStep = 0
    /**
     * True from the first tip until the tip sequence ends; while it is true, dispatchTouchEvent
     * takes every ACTION_DOWN.
     */
    @JvmField
    var tutorialShowing = false
    @JvmField
    var keyboardHelper: KeyboardHelper? = null

    override fun isBannerSupported() = true
    override val bannerContainer: LinearLayout get() = binding.llAdParent
    override fun isBannerVisible() = true
    override fun isAdSupported() = true
    /**
     * Called when the fragment binding is ready; a null binding is ignored.
     */
    override fun onEditBound(binding: AiEditorFragmentBinding?) {
        if (binding == null) return
        val p18 = resources.getDimensionPixelSize(R.dimen.dp_18)
        val p38 = resources.getDimensionPixelSize(R.dimen.dp_38)
        // The soft keyboard is asked to stay hidden on each bind, before the once-only check
        // below.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Builds the keyboard helper only once, so a later binding keeps the TouchHandler made
        // from the first binding.
        if (keyboardHelper != null) return
        val activity = this
        keyboardHelper = KeyboardHelper(activity, window, null, TouchHandler(binding, activity, p38, p18))
    }

    /**
     * Removes any previous bubble, then shows the tip for tutorialStep. After any tip step it
     * increments the step and sets tutorialShowing. If the fragment binding is missing, nothing is
     * shown but the step still advances.
     */
    fun showTip() {
        bubble?.dismiss()
        bubble = null
        when (tutorialStep) {
            0 -> {
                val b = currentFragment()?.binding as AiEditorFragmentBinding?
                if (b != null) {
                    val rv = b.recyclerView
                    // The first visible list child is the anchor; an empty list falls back to the
                    // RecyclerView itself.
                    val child: View = rv.getChildAt(0) ?: rv
                    val moveDist = resources.getDimensionPixelSize(R.dimen.dp_24).toFloat()
                    val hand = ensureHandView()
                    hand.visibility = View.VISIBLE
                    // Posted so the hand animation starts after the view has run its pending
                    // layout.
                    hand.post(ScrollRunnable(hand, child, moveDist))
                    val tipText = getString(2131886148, "")
                    val text = buildTipText(tipText, pointUp = true)
                    bubble = BubblePopup(this, text, intArrayOf(ContextCompat.getColor(this, R.color.white))).apply {
                        setTouchable(false)
                    }
                    val popup = bubble
                    if (popup != null) {
                        // The bubble is placed by hand here, unlike steps 1 and 2, which use
                        // showAt.
                        val spacing = child.context.resources.getDimensionPixelSize(R.dimen.dp_8)
                        val location = IntArray(2)
                        child.getLocationOnScreen(location)
                        val rootView = child.rootView as ViewGroup
                        val topPadding = child.context.resources.getDimensionPixelSize(R.dimen.dp_6)
                        val contentBinding = popup.contentBinding
                        contentBinding.root.setPadding(0, topPadding, 0, 0)
                        // Anchor start edge, measured from the start side of the root
                        val anchorStart = if (LayoutUtils.isRtl(child.context)) {
                            // In RTL the start edge is measured from the right. Example: root
                            // 1080, child x 100, width 200 gives anchorStart 780.
                            rootView.width - location[0] - child.width
                        } else {
                            location[0]
                        }
                        // Start-relative centre of the anchor; continuing the example, 200/2 + 780
                        // = 880.
                        val anchorCenter = child.width / 2 + anchorStart
                        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        val content = contentBinding.root
                        // Measured with UNSPECIFIED specs so the bubble's natural width is known
                        // before it is placed.
                        content.measure(widthSpec, heightSpec)
                        val measuredWidth = content.measuredWidth
                        content.measuredHeight
                        val halfWidth = measuredWidth / 2
                        // The bubble sits below the anchor, spacing pixels under its bottom edge.
                        val top = child.height + location[1] + spacing
                        val left = anchorCenter - halfWidth
                        val rootWidth = rootView.width
                        // Keep the bubble inside the root horizontally
                        var x = 0
                        // Clamps the bubble inside the root. A negative left gives x = 0. With
                        // centre 880 and width 500, left 630 overflows 1080, so x = 580. With
                        // width 400, left 680 fits, so x = 680.
                        if (left >= 0) {
                            x = if (left + measuredWidth > rootWidth) rootWidth - measuredWidth else left
                        }
                        // Arrow offset from the bubble's start edge, so the arrow still points at
                        // the anchor centre after clamping: 880 - 580 = 300.
                        val arrowX = anchorCenter - x
                        val style = popup.bubbleBackground()
                        style.isLtr = !LayoutUtils.isRtl(child.context)
                        style.arrowX = arrowX
                        style.arrowShift = 0.0f
                        style.showArrow = true
                        content.background = popup.bubbleBackground()
                        val activity = ContextUtils.findActivity(child.context)
                        // The popup is shown only when the anchor's context leads to an activity
                        // that is not destroyed.
                        if (activity != null && !activity.isDestroyed) {
                            // Gravity is LEFT, so in RTL the start-based x is converted back to a
                            // left coordinate.
                            popup.showAtLocation(
                                rootView,
                                Gravity.TOP or Gravity.LEFT,
                                if (LayoutUtils.isRtl(child.context)) rootWidth - x - measuredWidth else x,
                                top
                            )
                            val observer = BubbleLifecycleObserver(popup, activity)
                            // Only a FragmentActivity gives a lifecycle here; any other activity
                            // gets no observer, but the dismiss cleanup is still added.
                            val owner: ComponentActivity? = if (activity is FragmentActivity) activity else null
                            val lifecycle = owner?.lifecycle
                            if (lifecycle != null) {
                                lifecycle.addObserver(observer)
                            }
                            // A DismissCleanup built from the same activity and observer is added
                            // to the popup's dismiss listeners.
                            popup.dismissListeners.add(DismissCleanup(activity, observer))
                        }
                    }
                }
            }
            // Second tip anchors to the prompt input; the hand moves dp_18, and the bubble uses
            // the down-pointing icon.
            1 -> {
                val b = currentFragment()?.binding as AiEditorFragmentBinding?
                if (b != null) {
                    val et = b.editText
                    val moveDist = resources.getDimensionPixelSize(R.dimen.dp_18).toFloat()
                    val hand = ensureHandView()
                    hand.visibility = View.VISIBLE
                    hand.post(ScrollRunnable(hand, et, moveDist))
                    val tipText = getString(2131886150, "")
                    val text = buildTipText(tipText, pointUp = false)
                    // showAt places this bubble relative to the anchor with a dp_10 offset instead
                    // of the manual math in step 0.
                    bubble = BubblePopup(this, text, intArrayOf(ContextCompat.getColor(this, R.color.white))).apply {
                        setTouchable(false)
                    }
                    val hOff = resources.getDimensionPixelSize(R.dimen.dp_10)
                    bubble?.showAt(et, hOff)
                }
            }
            // Third tip anchors to the fragment's container with a longer dp_58 hand travel.
            2 -> {
                val b = currentFragment()?.binding as AiEditorFragmentBinding?
                if (b != null) {
                    val container = b.flContainer
                    val moveDist = resources.getDimensionPixelSize(R.dimen.dp_58).toFloat()
                    val hand = ensureHandView()
                    hand.visibility = View.VISIBLE
                    hand.post(ScrollRunnable(hand, container, moveDist))
                    val tipText = getString(2131886151, "")
                    val text = buildTipText(tipText, pointUp = false)
                    bubble = BubblePopup(this, text, intArrayOf(ContextCompat.getColor(this, R.color.white))).apply {
                        setTouchable(false)
                    }
                    val hOff = resources.getDimensionPixelSize(R.dimen.dp_10)
                    bubble?.showAt(container, hOff)
                }
            }
            else -> {
                // All steps shown: remove the hand overlay
                tutorialShowing = false
                // The anchor references are cleared and the view redrawn before the overlay is
                // detached from its parent.
                val hand = handView
                if (hand != null) {
                    hand.anchor = null
                    hand.anchorRect = null
                    hand.invalidate()
                    val parent = hand.parent
                    val group = if (parent is ViewGroup) parent else null
                    group?.removeView(hand)
                }
                handView = null
                // Returning here skips the increment below, so tutorialShowing stays false and
                // touches reach the views again.
                return
            }
        }
        tutorialStep++
        tutorialShowing = true
    }

    /**
     * Screen cache state is cleared after the activity is told to finish.
     */
    override fun finish() {
        super.finish()
        ScreenCache.clear()
        ScreenCache.release(ScreenCache.pending)
    }

    /**
     * Creates the full-size hand overlay on the root only once; later calls reuse it, so overlays
     * never stack.
     */
    fun ensureHandView(): HandOverlayView {
        val existing = handView
        if (existing != null) return existing
        val hand = HandOverlayView(this)
        (binding.root as ViewGroup).addView(hand, android.view.ViewGroup.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT
        ))
        handView = hand
        return hand
    }

    fun buildTipText(text: String, pointUp: Boolean): CharSequence {
        val res = if (pointUp) R.drawable.pic_hand_up else R.drawable.pic_hand_down
        // Without the drawable the tip falls back to plain text with no icon.
        val icon = ContextCompat.getDrawable(this, res) ?: return text
        // ImageSpan draws with the drawable's bounds, so these are set to its intrinsic size
        // first.
        icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
        val ssb = SpannableStringBuilder()
        ssb.append(text)
        // The icon replaces a single space appended after the text, so it always trails the tip.
        val placeholder = SpannableString(" ")
        placeholder.setSpan(ImageSpanCompat(icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append(placeholder)
        return ssb
    }

    /**
     * Obtains the shared view model and marks it as editing; onBindContent depends on this field
     * being set.
     */
    override fun onPostInit(savedInstanceState: Bundle?) {
        viewModel = ViewModelLocator.obtain(this, AiEditorEditViewModel::class) as AiEditorEditViewModel
        viewModel.setEditing(true)
    }

    override fun dispatchTouchEvent(ev: android.view.MotionEvent?): Boolean {
        // During the tutorial each ACTION_DOWN is consumed to show the next tip, so that tap never
        // reaches the views.
        if (tutorialShowing && ev != null && ev.action == android.view.MotionEvent.ACTION_DOWN) {
            showTip()
            return true
        }
        if (ev != null && ev.action == android.view.MotionEvent.ACTION_DOWN) {
            val frag = currentFragment()
            // While the fragment reports busy, only taps inside the back button reach the views.
            if (frag != null && frag.isBusy) {
                val btn: View = binding.ivBack
                val loc = IntArray(2)
                btn.getLocationOnScreen(loc)
                val x = ev.rawX
                val y = ev.rawY
                // Hit test in raw screen pixels with inclusive edges. A button at x 40 with width
                // 96 accepts rawX 40 through 136.
                val inside = x >= loc[0] && x <= loc[0] + btn.width &&
                        y >= loc[1] && y <= loc[1] + btn.height
                // Touches outside the back button are swallowed while busy
                if (!inside) return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returns null if the fragment has not been added yet or the tagged fragment is another type.
     */
    fun currentFragment(): AiEditorFragment? {
        return supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as? AiEditorFragment
    }

    override fun onResume() {
        super.onResume()
        AnalyticsSession.resume()
    }

    override fun logScreenEvent() {
        tracker.append(StringDecoder.decode("", ""))
    }

    /**
     * Writes four tracker entries; the suggestion key and the resolution label make up the first
     * two, and the label alone makes up the third.
     */
    override fun logResolution(suggestion: Suggestion, resolution: ExampleItem) {
        val label = TrackingAccumulator.label(resolution)
        tracker.append(StringDecoder.decode("", "") + suggestion.key + "_" + label)
        tracker.append(StringDecoder.decode("", "") + suggestion.key + StringDecoder.decode("", ""))
        tracker.append(StringDecoder.decode("", "") + label)
        tracker.append(StringDecoder.decode("", ""))
    }

    /**
     * Builds a tag-and-id key; seen.add returns false for a key already recorded, so repeat clicks
     * log nothing more while the tracker lives.
     */
    override fun logSuggestionClick(id: String, isExample: Boolean) {
        val tag = if (isExample) StringDecoder.decode("", "") else StringDecoder.decode("", "")
        val key = "${tag}_$id"
        // Each suggestion is logged once
        if (tracker.seen.add(key)) {
            tracker.append(StringDecoder.decode("", "") + tag + "_" + id)
            tracker.append(StringDecoder.decode("", "") + tag + StringDecoder.decode("", ""))
        }
    }

    /**
     * Same four-entry pattern as logResolution, built from the given item.
     */
    override fun logTrackEvent(suggestion: Suggestion, item: ExampleItem) {
        val label = TrackingAccumulator.label(item)
        tracker.append(StringDecoder.decode("", "") + suggestion.key + "_" + label)
        tracker.append(StringDecoder.decode("", "") + suggestion.key + StringDecoder.decode("", ""))
        tracker.append(StringDecoder.decode("", "") + label)
        tracker.append(StringDecoder.decode("", ""))
    }

    /**
     * Opens the result screen with the chosen input, parameters and prompt extra, plus a fixed
     * source string.
     */
    override fun openEditor(uri: Uri?, suggestion: EditParams?, promptExtra: String?) {
        AiEditorResultActivity.start(this, uri, suggestion, StringDecoder.decode("", ""), promptExtra)
    }

    override val screenName: String get() = StringDecoder.decode("", "")

    /**
     * This screen supplies no result view model to its base class.
     */
    override fun getViewModel(): AiEditorResultViewModel? = null

    override fun onBannerHidden() {
    }

    /**
     * Back only closes an open fragment panel; with no panel active, this method does nothing.
     */
    override fun handleBack() {
        val frag = currentFragment()
        if (frag != null && frag.activePanel != null) {
            frag.closePanel(true)
        }
    }

    override fun onBindContent(savedInstanceState: Bundle?) {
        val activity = this
        val sourceExtra = intent.getStringExtra(EXTRA_SOURCE)
        // Batch mode is chosen only when the source extra equals SOURCE_BATCH; any other value,
        // including none, takes the single-URI path.
        if (sourceExtra == SOURCE_BATCH) {
            // Batch mode: append only the URIs that are not in the list yet
            val uriList = intent.getParcelableArrayListExtra<Uri>(EXTRA_URIS)
            if (!uriList.isNullOrEmpty()) {
                // Only local items' URIs are compared, and duplicates are checked only against the
                // model, not within uriList itself.
                val existingUris = viewModel.items.value
                    .filterIsInstance<AiEditItem.Local>()
                    .map { it.uri }
                    .toSet()
                val diff = ArrayList<Uri>()
                for (uri in uriList) if (uri !in existingUris) diff.add(uri)
                val newItems = diff.map { uri -> AiEditItem.Local(uri) }
                if (newItems.isNotEmpty()) viewModel.addInputs(newItems, AddItemsCallback(1))
            }
            // Ids of 0 and below, including the -1 default, leave the current resolution
            // unchanged.
            val resolutionId = intent.getIntExtra(EXTRA_RESOLUTION_ID, -1)
            if (resolutionId > 0) viewModel.setResolution(ExampleItem.fromValue(resolutionId))
            val selectedIndex = intent.getIntExtra(EXTRA_SELECTED_INDEX, -1)
            // Only indexes above 0 are applied, so index 0 and the -1 default are not passed on.
            if (selectedIndex > 0) viewModel.selectIndex(selectedIndex)
            val promptText = intent.getStringExtra(EXTRA_PROMPT_TEXT)
            val imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH)
            if (!promptText.isNullOrEmpty()) {
                val model = viewModel
                // Without an image path the prompt is set directly; with one, fetchSuggestions
                // runs in the view model's scope, not the activity's.
                if (imagePath == null) {
                    model.setPromptText(promptText)
                } else {
                    model.viewModelScope.launch { fetchSuggestions(model, imagePath, promptText) }
                }
            }
            if (!imagePath.isNullOrEmpty()) {
                // If the path is not found in SuggestionStore, the title and description become
                // empty strings.
                val item = SuggestionStore.find(imagePath)
                viewModel.setEditArgs(
                    AiEditorEditViewModel.EditArgs(imagePath, item?.title() ?: "", item?.description() ?: ""))
            }
        } else {
            // The single URI is added only when the model holds no input item yet.
            val alreadyHas = viewModel.items.value.any { it is AiEditItem }
            if (!alreadyHas) {
                val singleUri = IntentExtras.getParcelable(intent, EXTRA_SINGLE_URI, Uri::class.java)
                if (singleUri != null) {
                    viewModel.addInputs(listOf(AiEditItem.Local(singleUri)), ResultCallback(2))
                }
            }
        }

        // Points are shown at once and again after the account refresh; runCatching makes the
        // second update happen even if refresh throws.
        ViewUtils.fitStatusBar(binding.toolbar)
        binding.tvPoint.post(PointViewRunnable(activity, 0))
        activity.lifecycleScope.launch {
            runCatching { AccountStore.refresh() }
            binding.tvPoint.post(PointViewRunnable(activity, 0))
        }

        // The numbers passed to the click handlers are stored as given; the handlers decide what
        // they mean.
        binding.ivBack.click(BackClick(activity, 4))

        // Edit fragment
        val fragManager = supportFragmentManager
        // The fragment is added only if none is under the tag. After recreation the fragment
        // manager has restored it, so it is not added twice.
        val existingFrag = fragManager.findFragmentByTag(FRAGMENT_TAG)
        if (existingFrag == null) {
            val frag: Fragment = AiEditorFragment().apply {
                arguments = Bundle().apply { putBoolean(StringDecoder.decode("", ""), false) }
            }
            fragManager.beginTransaction().add(R.id.fl_modify, frag, FRAGMENT_TAG).commit()
        }

        binding.tvPoint.click(PointClick(activity, 5))

        binding.ivHistory.click(HistoryClick(activity, 6))

        // Suggestion loading runs in the activity's scope and is cancelled when the activity is
        // destroyed.
        activity.lifecycleScope.launch {
            SuggestionStore.load()
        }

        if (savedInstanceState != null) {
            // Resume the tutorial at the saved step
            val step = savedInstanceState.getInt(KEY_TUTORIAL_STEP, -1)
            // Only steps 0 to 2 resume; -1 (nothing saved) or a finished tutorial shows nothing.
            if (step >= 0 && step < 3) {
                activity.tutorialStep = step
                ensureHandView().visibility = View.VISIBLE
                // The tip waits for the edit fragment's views and the window
                binding.root.post {
                    activity.showTip()
                }
            }
        } else {
            // Tutorial on first use
            if (!PreferenceStore.getInstance(AppContext.context).getBoolean(AppPrefs.KEY_TUTORIAL_SHOWN, false)) {
                // On first use the tutorial starts at step 0; this method only reads the shown
                // flag and never sets it.
                activity.ensureHandView().visibility = View.VISIBLE
                // The tip waits for the edit fragment's views and the window
                binding.root.post {
                    activity.showTip()
                }
            }
        }

        // Missing source falls back to DEFAULT_SOURCE, and batch is reported as
        // SOURCE_BATCH_DEFAULT.
        var source = intent.getStringExtra(EXTRA_SOURCE) ?: DEFAULT_SOURCE
        if (source == SOURCE_BATCH) {
            source = SOURCE_BATCH_DEFAULT
        }
        tracker.append(StringDecoder.decode("", "") + source)
        tracker.append(StringDecoder.decode("", ""))
        // Calls Settings.setEnabled with false each time content is bound.
        Settings.setEnabled(false)

        // Preload suggestion images
        val allGroups = SuggestionStore.groups.value as SuggestionGroup?
        if (allGroups != null) {
            // The groups value is read once. If loading has not filled it yet, nothing is
            // preloaded here.
            val items = allGroups.items
            if (items != null) {
                // Locked groups are skipped; each unlocked group preloads its image and every
                // thumbnail URL.
                for (group in items.filter { !it.isLocked() }) {
                    Preloader.preload(group.imageUrl())
                    group.thumbnails?.forEach { thumb ->
                        Preloader.preload(UrlUtils.build(StringDecoder.decode("", "") + thumb.path))
                    }
                }
            }
        }
        // The analytics session starts after binding; onResume resumes it.
        AnalyticsSession.start()
    }

    /**
     * Inflates the layout and looks up each required view in turn, setting id to the one being
     * checked. The first view that is missing ends the chain, and its resource name goes into the
     * thrown NullPointerException. For example, a missing iv_history fails with that name.
     * cl_content and tv_title must exist but are not passed to the binding.
     */
    override fun createBinding(): AiEditorEditBinding {
        val view = layoutInflater.inflate(R.layout.activity_ai_editor_edit, null, false)
        var id = R.id.cl_content
        if (ViewFinder.find(R.id.cl_content, view) as ConstraintLayout? != null) {
            id = R.id.fl_modify
            val flModify = ViewFinder.find(R.id.fl_modify, view) as FrameLayout?
            if (flModify != null) {
                id = R.id.iv_back
                val ivBack = ViewFinder.find(R.id.iv_back, view) as AppCompatImageView?
                if (ivBack != null) {
                    id = R.id.iv_history
                    val ivHistory = ViewFinder.find(R.id.iv_history, view) as AppCompatImageView?
                    if (ivHistory != null) {
                        id = R.id.ll_ad_parent
                        val llAdParent = ViewFinder.find(R.id.ll_ad_parent, view) as LinearLayout?
                        if (llAdParent != null) {
                            id = R.id.space_title_left
                            val spaceTitleLeft = ViewFinder.find(R.id.space_title_left, view) as Space?
                            if (spaceTitleLeft != null) {
                                id = R.id.toolbar
                                val toolbar = ViewFinder.find(R.id.toolbar, view) as ConstraintLayout?
                                if (toolbar != null) {
                                    id = R.id.tv_point
                                    val tvPoint = ViewFinder.find(R.id.tv_point, view) as AppCompatTextView?
                                    if (tvPoint != null) {
                                        id = R.id.tv_title
                                        if (ViewFinder.find(R.id.tv_title, view) as AppCompatTextView? != null) {
                                            return AiEditorEditBinding(view as ConstraintLayout, flModify, ivBack,
                                                ivHistory, llAdParent, spaceTitleLeft, toolbar, tvPoint)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }
}
