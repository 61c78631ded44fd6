/*
 * Builds a bottom-sheet panel for editing a text sticker, with four tab views (keyboard,
 * templates, fonts, styles) over a ViewPager2 whose page fragments are looked up by tag. The
 * constructor inflates and binds the layout, then picks the initial tab and sheet state from the
 * EditorMode view model. It then collects the tab and action flows to drive the sheet's expansion
 * and the tab highlight. Tab changes go through updateTabSelection, which refreshes the chosen
 * fragment's download states or opens the soft keyboard through showKeyboard. Sticker edits flow
 * the other way: applySticker pushes a sticker into the fragments, and updateSticker mutates or
 * creates one on the main dispatcher, while release undoes what init registered.
 */
package textpanel

import adapter.TextPanelPagerAdapter
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar
import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView
import ai.photoeditor.retouch.enhance.photo.generator.widget.TabIndicatorView
import android.annotation.SuppressLint
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.AppContext
import app.sticker.text.TextSticker
import app.ui.binding.TextPanelBinding
import strings.StringDecoder
import com.zenlenix.base.dispatchtouch.DispatchTouchLinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior as ViewPagerBottomSheetBehavior
import config.BuildFlags as AppFlags
import util.Utils
import keyboard.KeyboardInsetsCallback
import keyboard.KeyboardLayoutObserver
import keyboard.KeyboardLifecycleObserver
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.Logger2
import textpanel.EditorMode.Tab
import textpanel.TextStylePanel.StyleState
import util.collectWithScope
import views.hide
import views.show

// Panel of text properties actions (e.g., font, color, etc.)
@SuppressLint("ViewConstructor")
class TextSecondaryActionPanel(
    activity: StudioActivity,
    internal val viewModel: EditorMode
) : CoordinatorLayout(activity, null) {
    /**
     * Built once in init from findViewById lookups; a missing view id throws NullPointerException
     * during construction, so every bound view is non-null afterwards.
     */
    internal val binding: TextPanelBinding
    /**
     * Set in init from the ll_bottom_sheet child's CoordinatorLayout behavior and non-null after
     * construction, which the collector's !! accesses rely on.
     */
    internal var bottomSheetBehavior: ViewPagerBottomSheetBehavior<View>? = null
    var lastTouchTime: Long = 0L
    /**
     * True when an action arrived while the sheet was hidden and its state change was not applied;
     * cleared when an action is applied directly.
     */
    private var pendingOpen = false
    /**
     * Set to true each time the collector applies a new sheet state.
     */
    private val isProcessing = MutableStateFlow(false)

    internal val die: LineAppender = LineAppender()

    /**
     * Registered with the application at the end of init and unregistered in release; it is
     * constructed with this panel.
     */
    private val callback: LifecycleCallback = LifecycleCallback(this)

    init {
        // Attaches the inflated layout to this view, so ll_bottom_sheet sits inside this
        // CoordinatorLayout, as the behavior lookup below requires.
        LayoutInflater.from(activity).inflate(R.layout.layout_text_secondary_action_panel, this)

        // Generated-style view binding for this layout
        val binding = TextPanelBinding(
            rootView = this,
            bar = findViewById<BottomPanelBottomBar>(R.id.bottom_bar)
                ?: throw NullPointerException(
                    StringDecoder.decode("", "") + resources.getResourceName(R.id.bottom_bar)
                ),
            layout = findViewById<DispatchTouchLinearLayout>(R.id.ll_bottom_sheet)
                ?: throw NullPointerException(
                    StringDecoder.decode("", "") + resources.getResourceName(R.id.ll_bottom_sheet)
                ),
            tabs = findViewById<TabIndicatorView>(R.id.ll_tabs)
                ?: throw NullPointerException(
                    StringDecoder.decode("", "") + resources.getResourceName(R.id.ll_tabs)
                ),
            fontsTab = findViewById<GradientTextView>(R.id.tv_fonts)
                ?: throw NullPointerException(
                    StringDecoder.decode("", "") + resources.getResourceName(R.id.tv_fonts)
                ),
            keyboardTab = findViewById<GradientTextView>(R.id.tv_keyboard)
                ?: throw NullPointerException(
                    StringDecoder.decode("", "") + resources.getResourceName(R.id.tv_keyboard)
                ),
            stylesTab = findViewById<GradientTextView>(R.id.tv_styles)
                ?: throw NullPointerException(
                    StringDecoder.decode("", "") + resources.getResourceName(R.id.tv_styles)
                ),
            templatesTab = findViewById<GradientTextView>(R.id.tv_templates)
                ?: throw NullPointerException(
                    StringDecoder.decode("", "") + resources.getResourceName(R.id.tv_templates)
                ),
            pager = findViewById<ViewPager2>(R.id.vp_panels)
                ?: throw NullPointerException(
                    StringDecoder.decode("", "") + resources.getResourceName(R.id.vp_panels)
                ),
        )
        this.binding = binding
        // The panel fills the width at a fixed text_panel_max_height, while the sheet's peek
        // height below uses text_panel_min_height, so the sheet moves between those two sizes.
        val params = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.text_panel_max_height)
        )
        layoutParams = params

        binding.bar.setTitle(2131952233)
        // Close and save clicks are handled by listener objects that receive this panel.
        binding.bar.setOnCloseClickListener(CloseClickListener(this))
        binding.bar.setOnSaveClickListener(SaveClickListener(this))

        // Reset font and style defaults unless a previous state is being restored.
        if (!viewModel.restoring) {
            viewModel.fontIndex = 0
            viewModel.styleState = StyleState.DEFAULT
        }
        // Initial mapping: FONTS shows page 2, STYLES shows page 3, and every other tab, KEYBOARD
        // included, falls back to the templates tab on page 1; page 0 is only reached later
        // through updateTabSelection.
        val tab = viewModel.tabFlow.value
        if (tab == Tab.FONTS) {
            binding.tabs.select(binding.fontsTab, false)
            binding.pager.setCurrentItem(2)
        } else if (tab == Tab.STYLES) {
            binding.tabs.select(binding.stylesTab, false)
            binding.pager.setCurrentItem(3)
        } else {
            binding.tabs.select(binding.templatesTab, false)
            binding.pager.setCurrentItem(1)
        }

        // Both require checks throw IllegalArgumentException if ll_bottom_sheet is no longer a
        // CoordinatorLayout child carrying a bottom sheet behavior.
        val layoutParams = binding.layout.layoutParams
        require(layoutParams is CoordinatorLayout.LayoutParams) {
            "The view is not a child of CoordinatorLayout"
        }
        val behavior = layoutParams.behavior
        require(behavior is ViewPagerBottomSheetBehavior<*>) {
            "The view is not associated with ViewPagerBottomSheetBehavior"
        }
        bottomSheetBehavior = behavior as ViewPagerBottomSheetBehavior<View>

        // Not hideable, so dragging can only collapse the sheet to the peek height, not hide it.
        bottomSheetBehavior?.isHideable = false
        bottomSheetBehavior?.setPeekHeight(resources.getDimensionPixelSize(R.dimen.text_panel_min_height))

        // When restoring, show the sheet expanded.
        if (viewModel.restoring) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            // Cleared at once, so the next panel built without a restore resets the font and style
            // defaults again.
            viewModel.restoring = false
            // Posted so the click runs after this constructor returns, once the panel has been
            // added to its parent.
            post {
                binding.keyboardTab.performClick()
            }
        } else {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        // Runs whenever the tab or the pending action changes; a null action returns before
        // anything, leaving the tab highlight untouched. Example: tab FONTS with OPEN on a visible
        // sheet re-highlights fonts, expands the sheet and re-enables tab touches.
        collectWithScope(viewModel.tabFlow, viewModel.actionFlow()) { tab, action ->
            val targetState = when (action) {
                PanelAction.OPEN -> BottomSheetBehavior.STATE_EXPANDED
                PanelAction.CLOSE -> BottomSheetBehavior.STATE_COLLAPSED
                PanelAction.RESTORE -> BottomSheetBehavior.STATE_EXPANDED
                null -> return@collectWithScope
            }

            updateTabSelection(tab)

            // A hidden sheet is not moved here: the keyboard tab is clicked, or only styled as
            // selected when KEYBOARD is already current, the request is remembered in pendingOpen,
            // and tab touches stay blocked until a later emission applies a state.
            if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {
                if (tab !== Tab.KEYBOARD) {
                    binding.keyboardTab.performClick()
                } else {
                    // Gives the keyboard tab the same selected styling updateTabSelection gives
                    // other tabs, without going through performClick.
                    binding.keyboardTab.isSelected = true
                    binding.keyboardTab.setTextAppearance(R.style.FontMedium)
                    binding.keyboardTab.setTextColor(getResources().getColor(R.color.white, null))
                }

                pendingOpen = true
                binding.tabs.disableTouchEvents(true)
            } else {
                pendingOpen = false
                isProcessing.value = true
                bottomSheetBehavior!!.state = targetState
                binding.tabs.disableTouchEvents(false)
            }
        }

        // Selection changes and clicks on the tab strip are handled by two separate listener
        // objects bound to this panel.
        binding.tabs.setSelectIndexChangeListener(TabClickHandler(this))

        binding.tabs.setClickIndexListener(TabClickListener(this))

        // Posted so the templates fragment and its recycler may exist before scrolling; if they do
        // not, the call returns early.
        post { scrollTemplatesToSelected() }

        die.logEvent(StringDecoder.decode("", ""))
        AppContext.application.registerActivityLifecycleCallbacks(callback)
        // Touch-down events on the sheet layout are forwarded to a listener holding this panel.
        binding.layout.setDispatchTouchDown(DispatchTouchDownListener(this))
    }

    /**
     * Resets all four tab views to the unselected regular style, then restyles and refreshes only
     * the one for the given tab. It hides the edit-text container first, so every tab except
     * KEYBOARD leaves the text input hidden; KEYBOARD shows it again through showKeyboard.
     */
    internal fun updateTabSelection(tab: Tab) {
        viewModel.editText?.binding?.container?.hide()

        binding.keyboardTab.isSelected = false
        binding.keyboardTab.setTextAppearance(R.style.FontRegular)
        binding.keyboardTab.setTextColor(getResources().getColor(R.color.color_9096a5, null))
        binding.templatesTab.isSelected = false
        binding.templatesTab.setTextAppearance(R.style.FontRegular)
        binding.templatesTab.setTextColor(getResources().getColor(R.color.color_9096a5, null))
        binding.fontsTab.isSelected = false
        binding.fontsTab.setTextAppearance(R.style.FontRegular)
        binding.fontsTab.setTextColor(getResources().getColor(R.color.color_9096a5, null))
        binding.stylesTab.isSelected = false
        binding.stylesTab.setTextAppearance(R.style.FontRegular)
        binding.stylesTab.setTextColor(getResources().getColor(R.color.color_9096a5, null))

        // Tabs not listed here, such as TEXT_EDIT, end with all four tab views unselected.
        when (tab) {
            Tab.KEYBOARD -> {
                // Page 0 is the keyboard page; the switch is made without a scroll animation.
                binding.pager.setCurrentItem(0, false)
                showKeyboard()
                binding.tabs.select(binding.keyboardTab, false)
            }

            Tab.TEMPLATES -> {
                binding.templatesTab.isSelected = true
                binding.templatesTab.setTextAppearance(R.style.FontMedium)
                // Marks a template DONE when a font entry's createdTime equals the template id and
                // its files exist on disk; templates without such an entry keep their state.
                // Nothing happens unless the fragment, its fonts list and its context are all
                // present, and the whole adapter is redrawn afterwards.
                val frag = templatesFragment
                frag?.let { m ->
                    m.fonts?.let { sel ->
                        m.context?.let { ctx ->
                            m.templates.forEach { mm ->
                                val item = sel.firstOrNull { it.createdTime == mm.id }
                                if (item != null && item.filesExist(ctx)) {
                                    mm.state = DownloadState.DONE
                                }
                            }
                            m.adapter.notifyDataSetChanged()
                        }
                    }
                }
                binding.tabs.select(binding.templatesTab, false)
            }

            Tab.FONTS -> {
                binding.fontsTab.isSelected = true
                binding.fontsTab.setTextAppearance(R.style.FontMedium)
                // Rechecks every font in every category against its file on disk, marks the
                // existing ones DONE and resubmits the categories to the adapter; fonts without a
                // fileName are skipped, and a fragment with no context is left alone.
                val frag = fontsFragment
                frag?.let { n ->
                    val ctx = n.context
                    if (ctx != null) {
                        for (group in n.categories) {
                            for (font in group.items) {
                                val fn = font.fileName
                                if (fn != null && Utils.fontFile(ctx, fn).exists()) {
                                    font.updateState(DownloadState.DONE)
                                }
                            }
                        }
                        n.fontsAdapter.setItems(n.categories)
                    }
                }
                binding.tabs.select(binding.fontsTab, false)
            }

            Tab.STYLES -> {
                binding.stylesTab.isSelected = true
                binding.stylesTab.setTextAppearance(R.style.FontMedium)
                val style = stylesFragment
                style?.let { o ->
                    o.setInteractive(false)
                }
                binding.tabs.select(binding.stylesTab, false)
            }

            else -> {}
        }
    }

    /**
     * Copies the fragments' current choices back into the view model; a missing fragment or value
     * falls back to DEFAULT_INDEX, StyleState.DEFAULT or a null color, so calling it before the
     * pages exist resets those fields.
     */
    fun syncStateFromFragments() {
        viewModel.fontIndex = fontsFragment?.positionState?.value ?: DEFAULT_INDEX
        viewModel.styleState = stylesFragment?.state?.value ?: StyleState.DEFAULT

        val frag = stylesFragment
        val binding = frag?.binding
        // The custom color is read only when the styles fragment and its binding both exist.
        viewModel.customColor = if (frag != null && binding != null) {
            binding.colorBar.getCustomColor()
        } else {
            null
        }
    }

    /**
     * Cancels the template and font fragment scopes and unregisters the lifecycle callback added
     * in init; the styles fragment is left as it is.
     */
    fun release() {
        templatesFragment?.scope?.cancel()
        fontsFragment?.scope?.cancel()
        AppContext.application.unregisterActivityLifecycleCallbacks(callback)
    }

    /**
     * Scrolls only when currentIndex lies in 0 until the template count; with 5 templates an index
     * of 5 or -1 does nothing.
     */
    internal fun scrollTemplatesToSelected() {
        val frag = templatesFragment ?: return
        val itemCount = frag.templates.size

        val currentIndex = frag.currentIndex
        if (currentIndex in 0..<itemCount) {
            val recycler = frag.binding?.recycler
            recycler?.scrollToPosition(currentIndex)
        }
    }

    /** Returns the fragment attached to the given [pagerId], or `null` if not yet created. */
    fun findFragmentAt(pagerId: Int): Fragment? {
        // Page fragments are found by a tag equal to the page index as text, so page 2 is tag "2",
        // and only while the pager uses TextPanelPagerAdapter.
        return if (binding.pager.adapter is TextPanelPagerAdapter) {
            viewModel.activity().supportFragmentManager.findFragmentByTag("" + pagerId)
        } else {
            null
        }
    }

    /**
     * Page 2 holds fonts, page 1 templates and page 3 styles; a fragment of another type under
     * that tag yields null through the safe cast.
     */
    private val fontsFragment: TextFontsFragment?
        get() = findFragmentAt(2) as? TextFontsFragment

    private val templatesFragment: TextTemplatesFragment?
        get() = findFragmentAt(1) as? TextTemplatesFragment

    val stylesFragment: TextStylePanel?
        get() = findFragmentAt(3) as? TextStylePanel

    /**
     * Does nothing without an edit text. It records the container's bottom once, focuses the
     * input, asks the input method manager for the keyboard and shows the container. It then
     * installs a keyboard tracker chosen by whether a usable insets controller exists.
     */
    fun showKeyboard() {
        val text = viewModel.editText
        if (text != null) {
            val listener = KeyboardLayoutListener(this)
            val anchorHeight = text.anchorBottom
            val bs = text.binding
            // anchorBottom is computed only on the first call and reused afterwards. Example: a
            // container top at y 1200 in the window with height 150 gives 1350.
            if (anchorHeight == null) {
                val location = IntArray(2)
                bs.container.getLocationInWindow(location)
                val anchor = location[1]
                text.anchorBottom = bs.container.height + anchor
                val tag = StringDecoder.decode("", "")
                val message =
                    StringDecoder.decode("", "") + text.anchorBottom + StringDecoder.decode("", "") + location[1] +
                        StringDecoder.decode("", "") + bs.container.height
                // The diagnostic message is built on every first call but logged only in debug
                // builds.
                if (AppFlags.debug) {
                    Log.d(tag, "[$tag] $message")
                }
            }

            bs.editText.requestFocus()

            val systemService = androidx.core.content.ContextCompat.getSystemService(bs.editText.context, InputMethodManager::class.java)
            val imm = systemService as InputMethodManager
            imm.showSoftInput(bs.editText, 0)

            bs.container.show()
            val studioActivity = text.state.activity()
            val etContainer = bs.container
            val marginReference = StickerRef
            val anchorBottom = text.anchorBottom
            val keyboardCallback = KeyboardCallback(listener)

            studioActivity.lifecycle.addObserver(KeyboardLifecycleObserver)
            val window = studioActivity.window

            val sdkInt = Build.VERSION.SDK_INT
            val controller = ViewCompat.getWindowInsetsController(window.decorView)
            // On Android 11 (R) any controller counts; on other versions the controller must also
            // report a nonzero systemBarsBehavior.
            val hasInsetsController = if (sdkInt == Build.VERSION_CODES.R) {
                controller != null
            } else {
                controller != null && controller.systemBarsBehavior != 0
            }

            // With a controller, the window stops resizing and the keyboard is followed through
            // insets animation callbacks; the Ref holders give the callback mutable visibility,
            // handled, offset, animation and progress values that persist between its calls.
            if (hasInsetsController) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                val visibleRef = Ref.BooleanRef()
                val handledRef = Ref.BooleanRef()
                val offsetRef = Ref.IntRef()
                val animationRef = Ref.ObjectRef<WindowInsetsAnimationCompat>()
                val progressRef = Ref.FloatRef()
                val keeper = KeyboardInsetsCallback(
                    etContainer,
                    etContainer,
                    handledRef,
                    window,
                    keyboardCallback,
                    animationRef,
                    visibleRef,
                    null,
                    offsetRef,
                    anchorBottom,
                    marginReference,
                    0,
                    false,
                    progressRef
                )
                // Sets the callback on the decor view, replacing any insets animation callback
                // already there.
                ViewCompat.setWindowInsetsAnimationCallback(window.decorView, keeper)
            } else {
                // Without an insets controller, track the keyboard through layout changes.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                // ADJUST_RESIZE lets the window shrink with the keyboard, so the layout observer
                // can measure it from the layout changes it sees.
                val visibleRef = Ref.BooleanRef()
                val handledRef = Ref.BooleanRef()
                val offsetRef = Ref.IntRef()
                val deferringListener = KeyboardLayoutObserver(
                    etContainer,
                    etContainer,
                    anchorBottom,
                    window,
                    0,
                    handledRef,
                    null,
                    offsetRef,
                    visibleRef,
                    marginReference,
                    keyboardCallback
                )
                // Attached to the decor view's tree so the observer runs after each global layout
                // pass.
                window.decorView.viewTreeObserver.addOnGlobalLayoutListener(deferringListener)
            }
        }
    }

    /**
     * Hides the keyboard through the insets controller only when hideIme is true, logging rather
     * than throwing on failure; either way the edit container is hidden and the sheet and bar are
     * shown.
     */
    fun closeKeyboard(hideIme: Boolean) {
        if (hideIme) {
            val text = viewModel.editText
            if (text != null) {
                val input = text.binding.editText
                try {
                    ViewCompat.getWindowInsetsController(input)?.hide(WindowInsetsCompat.Type.ime())
                } catch (e: Exception) {
                    Logger2.logException(StringDecoder.decode("", ""), e)
                }
            }
        }
        viewModel.editText?.binding?.container?.hide()
        showControls()
        // Only in TEXT_EDIT: reselects the tab stored in viewModel.tab, FONTS going to page 2,
        // STYLES to page 3 and anything else to templates on page 1, then redraws the canvas.
        if (hasEditSticker) {
            when (viewModel.tab) {
                Tab.FONTS -> {
                    binding.tabs.select(binding.fontsTab, true)
                    binding.pager.setCurrentItem(2, false)
                }

                Tab.STYLES -> {
                    binding.tabs.select(binding.stylesTab, true)
                    binding.pager.setCurrentItem(3, false)
                }

                else -> {
                    binding.tabs.select(binding.templatesTab, true)
                    binding.pager.setCurrentItem(1, false)
                }
            }
            viewModel.canvasView().postInvalidate()
        }
    }

    /**
     * Hides the navigation bar through the compat controller, letting a swipe reveal it briefly,
     * then sets window flags, UI visibility and bar colors; an exception in that second part is
     * printed and ignored, leaving the controller changes in place.
     */
    fun enterFullscreen(window: Window) {
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.navigationBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        try {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            // Immersive sticky layout with hidden navigation bar
            window.decorView.systemUiVisibility = 5890
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = 0
            window.navigationBarColor = -16777216
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun showControls() {
        binding.layout.show()
        binding.bar.show()
    }

    /**
     * Pushes a sticker, or null, into each fragment that exists. With null, the fonts fragment's
     * selected-font state value moves into selectedFont and the state is cleared. With a sticker,
     * its font is selected at once if the fonts fragment has a binding, otherwise later.
     */
    fun applySticker(sticker: TextSticker?) {
        requireNotNull(Unit)
        templatesFragment?.setSticker(sticker)
        fontsFragment?.let { fontsFragment ->
            if (sticker == null) {
                val selectedFont = fontsFragment.selectedFontState
                fontsFragment.selectedFont = selectedFont.value
                selectedFont.value = null
            } else {
                // The fonts fragment queues the action until it is ready.
                val action = FontSelectAction(fontsFragment, sticker)
                if (fontsFragment.binding != null) action.invoke() else fontsFragment.pendingActions.add(
                    action
                )
            }
        }

        stylesFragment?.applyStyle(sticker)
    }

    /**
     * Runs block on the edited sticker, or on a new TextSticker(0) when none is edited and
     * canCreate allows it; with neither, it returns without launching. Afterwards a new sticker is
     * added, while an existing one is updated, and the canvas is invalidated if update returns
     * false.
     */
    fun updateSticker(block: suspend TextSticker.() -> Unit) {
        var sticker = viewModel.sticker.textSticker()
        // Create a new sticker only when none is being edited and the holder allows it.
        val createNew = sticker == null && viewModel.sticker.canCreate()
        if (createNew) {
            sticker = TextSticker(0)
        }
        if (sticker == null) return

        // Main.immediate starts the block at once when called on the main thread, running until
        // its first suspension.
        viewModel.scope().launch(Dispatchers.Main.immediate) {
            block(sticker)
            if (createNew) {
                viewModel.sticker.add(sticker)
            } else if (!viewModel.sticker.update(sticker)) {
                viewModel.canvasView().postInvalidate()
            }
        }
    }

    /**
     * Applies the template's model to the sticker first, then passes the changed sticker to the
     * fragments through applySticker.
     */
    internal suspend fun applyStickerAsync(
        sticker: TextSticker,
        template: TextTemplate
    ) {
        sticker.updateTextTemplate(template.model)
        applySticker(sticker)
    }

    /**
     * Places the cursor after the last character; a null text becomes empty, giving a selection at
     * 0.
     */
    fun setEditText(sticker: TextSticker) {
        val text = sticker.text.orEmpty()
        viewModel.editText?.setText(text)
        viewModel.editText?.setSelection(text.length)
    }

    /**
     * The nullable cast yields null when nothing is edited but throws ClassCastException for a
     * current sticker that is not a TextSticker.
     */
    val editSticker: TextSticker? get() = viewModel.sticker.current() as TextSticker?

    val hasEditSticker: Boolean
        get() {
            // True only while the tab flow holds TEXT_EDIT; closeKeyboard uses it to decide
            // whether to reselect a tab.
            return viewModel.tabFlow.value == Tab.TEXT_EDIT
        }

    /**
     * DEFAULT_INDEX is the font index fallback used by syncStateFromFragments.
     */
    companion object {
        /** Default font index. */
        const val DEFAULT_INDEX: Int = 0
    }
}
