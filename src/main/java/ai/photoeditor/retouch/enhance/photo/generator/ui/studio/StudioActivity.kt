/*
 * Runs the photo editing screen. It builds its view binding by hand, attaches a list of MenuPanel
 * editors to shared containers, and shows them in a horizontal menu whose rows stay index-aligned
 * with the panels list. Switching panels goes through selectPanel, which tears down the previous
 * panel's views and coroutine scope before selecting the new one. The selected menu id and panel
 * state survive recreation through the saved bundle. Insets flow through insertFlow to the
 * preview, while view-model and subscription flows drive the preview bitmap, buttons and
 * watermark. Saving renders the edit session, may watermark it, writes it to the gallery and hands
 * the uris to ImageSaveActivity.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio

import app.adapter.ItemAdapter as TypedAdapter
import adjust.AdjustPanel
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryPermissionCheckActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.save.ImageSaveActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.OriginalImageView
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.PicturePreviewView
import ai.photoeditor.retouch.enhance.photo.generator.widget.HeightChangeFrameLayout
import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.AppContext
import iap.IapStateHolder as SubscriptionState
import callbacks.SaveFlowCallbacks
import click.onSingleClick
import common.ProPromotion
import ad.select.dialog.ViewFinder
import strings.StringDecoder
import crop.CropPanel
import databinding.ActivityStudioBinding
import databinding.LayoutSavingBinding
import dialogs.DialogAction
import dialogs.DismissAction
import studio.BackPressDialog as ExitConfirmDialog
import editor.MenuItem
import editor.PermissionRationaleDialog
import editor.PreviewInsets
import editor.SaveErrorHandler
import studio.ActionData as StudioArgs
import studio.ActionType as StudioEntry
import studio.HomeNavigator as StudioNavigator
import studio.StudioTracker
import studio.StudioViewModel
import editor.TemplateArgs
import enhance.EnhancePanel
import extensions.StoragePermission
import extensions.applySystemBarPadding
import extensions.getParcelableCompat
import extensions.getParcelableExtraCompat
import extensions.onPressChanged
import extensions.scrollToCenter
import extensions.setMargins
import filter.FilterPanel
import gallery.GallerySaver
import gallery.SaveFormat
import integrity.IntegrityChecker as SignatureGuard
import guide.StudioGuide
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import layers.BaseLayerPanel
import layers.FeaturedPanel
import layers.OverlayPanel
import material.MaterialRepository
import panel.MenuPanel
import permission.PermissionRequester
import portrait.PortraitPanel
import promo.PromptManager
import prompts.ConfirmPrompt
import retouch.RetouchPanel
import session.EditSession
import integrity.IntegrityChecker as CertificateGuard
import sticker.StickerPanel
import storage.ImageFiles
import text.TextPanel
import vip.VipManager

/**
 * Most views are read through the binding cast to ActivityStudioBinding, so createBinding must
 * return that type for any of the casts below to succeed.
 */
class StudioActivity : Hilt_StudioActivity<ViewBinding>() {

    /**
     * When true, updateInsertState still publishes new insets but leaves the preview and original
     * views untouched.
     */
    var previewLocked: Boolean = false

    /**
     * Picture passed in at launch; when null, onBindContent goes to draft recovery instead of
     * loading.
     */
    var imageUri: Uri? = null

    lateinit var viewModel: StudioViewModel

    /**
     * Launch arguments: id chooses the first menu and the routing in finishWithRouting, and
     * payload reaches that panel on a fresh start only.
     */
    var studioArgs: StudioArgs? = null

    /**
     * Latest original bitmap, set by the collector in launchWithUri.
     */
    var bitmap: Bitmap? = null

    /**
     * Time in milliseconds of the last selectPanel call, compared with lastPanelTime for the 300
     * ms guard in both directions.
     */
    private var lastPanelOffset: Long = 0

    /**
     * Time in milliseconds of the last save request made through requestStoragePermission.
     */
    private var lastPanelTime: Long = 0

    /**
     * Name of this picture's cache entry, deleted in onDestroy when finishing; if it is null
     * there, the whole cache directory is deleted instead.
     */
    var tempFileName: String? = ""

    /**
     * Logger whose loggedEvents collection keeps the one-time events in checkStoragePermission
     * from repeating.
     */
    val tracker = StudioTracker()

    /**
     * Top inset used while setShowChange reports true; lazy, so the dimension is read on first use
     * rather than at construction.
     */
    val dp18Px by lazy {

        resources.getDimensionPixelSize(R.dimen.dp_18)
    }

    /**
     * Each emitted position is scrolled to the center of the menu row by a collector in
     * onBindContent.
     */
    val menuIndexFlow = MutableStateFlow(0)

    /**
     * Back is handled in a fixed order: a visible saving overlay swallows it, then the selected
     * panel may consume it, and only then is the exit dialog shown and logged.
     */
    val backCallback = object : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {

            val menuIndex = (binding as ActivityStudioBinding).llSaving.rootView

            // Visibility 0 is View.VISIBLE, so back does nothing while the saving overlay shows.
            if (menuIndex.visibility == 0) {

                return
            }

            val panel: MenuPanel? = panels.firstOrNull {

                it.isSelected
            }

            if (panel != null && panel.onBackPressed()) {

                return
            }

            val dialogFragment = ExitConfirmDialog()

            dialogFragment.showSafely(supportFragmentManager, null)

            tracker.log(StringDecoder.decode("", ""))
        }
    }

    /**
     * Order defines the menu order, and positions must match menuAdapter items because togglePanel
     * and selectPanel use one index for both.
     */
    val panels = ArrayList<MenuPanel>()

    val menuAdapter = TypedAdapter { _ ->

        register(MenuItem::class.java, MenuItemViewBinder(this@StudioActivity))
    }

    /**
     * Current top and bottom preview insets; changed only through updateInsertState and exposed
     * read-only as insertState.
     */
    val insertFlow = MutableStateFlow(PreviewInsets(0, 0))

    val insertState: StateFlow<PreviewInsets> = insertFlow

    /**
     * Kept as fields so onBindContent can add these exact instances and later remove them by
     * identity when their materials are missing.
     */
    val overlayPanelLazy by lazy { OverlayPanel() }

    val basePanelLazy by lazy { BaseLayerPanel() }

    /**
     * Shared buffer for getLocationOnScreen in updateEditPanelOffset, avoiding an allocation per
     * call; index 1 holds the screen y.
     */
    private val locationBuffer = IntArray(2)

    /**
     * Reads the picture uri and launch arguments from the intent, derives the cache entry name and
     * creates the view model; onBindContent relies on all four.
     */
    override fun onPostInit(bundle: Bundle?) {

        super.onPostInit(bundle)

        val uri = intent.extras?.getParcelableCompat(EXTRA_IMAGE_URI, Uri::class.java)

        imageUri = uri

        tempFileName = ImageFiles.cacheNameOf(uri)

        studioArgs = intent.getParcelableExtraCompat(EXTRA_ARGS, StudioArgs::class.java)

        viewModel = ViewModelProvider(this)[StudioViewModel::class.java]
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindContent(bundle: Bundle?) {

        // Shared by both checks below to pick, from the clock, between a partial and a full
        // comparison.
        val modulus = 2L

        // Integrity check: compare part of the signing signature with the expected bytes
        try {

            // Takes a fixed character range of the guard's signature string; a shorter string
            // makes substring throw, which the catch treats as tampering.
            val signature = SignatureGuard.signatureOf(this).substring(407, 438)

            val actual = signature.toByteArray(Charsets.UTF_8)

            val expected = "".toByteArray(Charsets.UTF_8)

            // On an even millisecond only a prefix is compared, bytes 0 through a random limit
            // below half the length; otherwise contentEquals compares the whole arrays. Example:
            // for a 31-byte array the limit comes from nextInt(15), so 0..14, and at most 15
            // leading bytes are checked.
            if (System.currentTimeMillis() % modulus == 0L) {

                val limit = SignatureGuard.random.nextInt(actual.size / 2)

                var index = 0

                var result: Int

                while (true) {

                    // Passing the limit with all bytes equal sets 134217728, which equals
                    // 0x8000000, so the xor below is zero and no tamper call follows; a mismatch
                    // sets 16 and the xor is nonzero.
                    if (index > limit) {

                        result = 134217728

                        break
                    }

                    if (actual[index] != expected[index]) {

                        result = 16

                        break
                    }

                    index++
                }

                if ((result xor 0x8000000) != 0) {

                    SignatureGuard.onTampered()
                }

            } else if (!expected.contentEquals(actual)) {

                SignatureGuard.onTampered()
            }

        } catch (e: Exception) {

            // Any exception in the check, from the guard, substring, nextInt or indexing, ends in
            // onTampered just like a mismatch.
            e.printStackTrace()

            SignatureGuard.onTampered()
        }

        // Second integrity check against another part of the certificate
        try {

            // Same scheme as the block above on another character range; both aliases import the
            // same IntegrityChecker class.
            val signature = CertificateGuard.signatureOf(this).substring(134, 165)

            val actual = signature.toByteArray(Charsets.UTF_8)

            val expected = "".toByteArray(Charsets.UTF_8)

            if (System.currentTimeMillis() % modulus == 0L) {

                val limit = CertificateGuard.random.nextInt(actual.size / 2)

                var index = 0

                var result: Int

                while (true) {

                    if (index > limit) {

                        result = 134217728

                        break
                    }

                    if (actual[index] != expected[index]) {

                        result = 16

                        break
                    }

                    index++
                }

                if ((result xor 0x8000000) != 0) {

                    CertificateGuard.onTampered()
                }

            } else if (!expected.contentEquals(actual)) {

                CertificateGuard.onTampered()
            }

        } catch (e: Exception) {

            e.printStackTrace()

            CertificateGuard.onTampered()
        }

        val window = window

        // Content draws edge to edge; the system bar space is handled by applySystemBarPadding on
        // the root.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        (binding as ActivityStudioBinding).root.applySystemBarPadding()

        val uri = imageUri

        // Only a fresh launch that carries a picture loads it; recreation or a missing uri runs
        // RecoverDraftTask instead.
        if (bundle == null && uri != null) {

            launchWithUri(uri)

        } else {

            lifecycleScope.launch { studio.RecoverDraftTask(this@StudioActivity).run() }

        }

        // The order of adds is the menu order before the material checks below remove any panels.
        panels.add(EnhancePanel())

        panels.add(RetouchPanel())

        panels.add(PortraitPanel())

        panels.add(FilterPanel())

        panels.add(basePanelLazy)

        panels.add(overlayPanelLazy)

        panels.add(AdjustPanel())

        panels.add(CropPanel())

        panels.add(TextPanel())

        panels.add(StickerPanel())

        // Every panel gets the activity and the same shared containers before setup, which is why
        // selectPanel empties those containers when it switches panels.
        for (panel in panels) {

            val studioBinding = binding as ActivityStudioBinding

            panel.activity = this

            panel.previewView = studioBinding.ivPreview

            panel.editPanel = studioBinding.flEditPanel

            panel.editPanelTop = studioBinding.flEditPanelTop

            panel.stickerPanel = studioBinding.flStickerPanel

            panel.primaryActionPanel = studioBinding.flPrimaryActionPanel

            panel.secondaryActionPanel = studioBinding.flSecondaryActionPanel

            panel.maskLayer = studioBinding.flEditPreviewMaskLayer

            panel.divider = findViewById(R.id.primary_action_panel_divider)

            panel.setup()

        }

        (binding as ActivityStudioBinding).rvMenus.apply {

            adapter = menuAdapter

            layoutManager = LinearLayoutManager(this@StudioActivity, RecyclerView.HORIZONTAL, false)

        }

        (binding as ActivityStudioBinding).hcfBottomBar.setHeightChangeListener { i, i2 ->

            if (insertFlow.value.bottom != i) {

                // Only a changed height updates the bottom inset; the relayout and mask offset are
                // posted so they run after the bar has been laid out at its new size.
                updateInsertState { it.bottom = i }

                (binding as ActivityStudioBinding).hcfBottomBar.post {

                    (binding as ActivityStudioBinding).flFlexiblePanel.apply {

                        requestLayout()

                        updateEditPanelOffset()

                    }
                }

                // A second argument of 0 also refits the preview with fitToScope(false).
                if (i2 == 0) {

                    (binding as ActivityStudioBinding).ivPreview.fitToScope(false)
                }
            }
        }

        (binding as ActivityStudioBinding).studioToolbar.let {

            it.setShowChange { show ->

                updateInsertState { insets -> insets.top = if (show) dp18Px else 0 }
            }

            val toolbarBinding = it.binding

            toolbarBinding.root.onSingleClick { }

            // Back goes through the dispatcher, so the toolbar button gets the same handling as
            // the system back key via backCallback.
            toolbarBinding.ivBack.onSingleClick { onBackPressedDispatcher.onBackPressed() }

            toolbarBinding.tvSave.onSingleClick {

                tracker.logClick(StringDecoder.decode("", ""))

                // Saving starts from requestStoragePermission, which also applies the 300 ms guard
                // after a panel switch.
                requestStoragePermission()
            }

            // Close routes by the launch arguments (true); home uses the open-home branch (false).
            toolbarBinding.ivClose.setOnClickListener { finishWithRouting(true) }

            toolbarBinding.ivHome.setOnClickListener { finishWithRouting(false) }
        }

        (binding as ActivityStudioBinding).btnUrDebug.visibility = View.GONE

        (binding as ActivityStudioBinding).btnUrDebug.onSingleClick {

            startActivity(
                Intent().setClassName(this, "ai.photoeditor.retouch.enhance.photo.generator.debug.ur.DebugUndoRedoActivity")
            )
        }

        (binding as ActivityStudioBinding).ivCompare.onPressChanged {

            // While pressed, the original replaces the edited preview; INVISIBLE rather than GONE
            // keeps the preview's layout size, so nothing shifts on release.
            if (it) {

                val studioBinding = binding as ActivityStudioBinding

                studioBinding.ivPreview.fitToScope(false)

                studioBinding.ivOriginal.visibility = View.VISIBLE

                studioBinding.flEditPreview.visibility = View.INVISIBLE

            } else {

                val studioBinding = binding as ActivityStudioBinding

                studioBinding.ivOriginal.visibility = View.INVISIBLE

                studioBinding.flEditPreview.visibility = View.VISIBLE
            }
        }

        // Layer panels with no material of their type (0 for overlay, 1 for base, or no materials
        // at all) are dropped after setup but before menu items are built, so the menu never lists
        // them.
        if (MaterialRepository.materials?.filter { it.type == 0 }.isNullOrEmpty()) {

            panels.remove(overlayPanelLazy)
        }

        if (MaterialRepository.materials?.filter { it.type == 1 }.isNullOrEmpty()) {

            panels.remove(basePanelLazy)
        }

        // Items are built from panels in the same order, which makes adapter positions equal to
        // panel indexes.
        menuAdapter.setItems(panels.map { MenuItem(it) })

        val isConfigChange = (bundle != null)

        // This is a menu id, not a position: the saved one after recreation, else the launch
        // argument id, else 0. Example: a launch id that no panel has gives indexOfFirst -1, so
        // position 0 opens.
        val index: Int =

            if (bundle != null) bundle.getInt(KEY_SELECTED_MENU)

            else studioArgs?.id ?: 0

        val resultIndex = panels.indexOfFirst { it.menuId == index }

        // The launch payload and notify go only to a fresh start; after recreation the panel gets
        // the saved bundle instead.
        selectPanel(

            index = if (resultIndex < 0) 0 else resultIndex,

            args = if (isConfigChange) null else studioArgs?.payload,

            notify = !isConfigChange,

            savedState = bundle
        )

        StudioGuide(this).show()

        (binding as ActivityStudioBinding).flWatermark.let { it.onSingleClick {

            // Tapping the watermark logs an event and offers the pro dialog for the watermark
            // scene.
            tracker.log(StringDecoder.decode("", ""))

            VipManager.showProDialog(
                supportFragmentManager, StringDecoder.decode("", ""), ProPromotion.Scene.WATERMARK, 0L
            )
        }

        }

        // Registered with this activity as lifecycle owner, so the dispatcher ties the callback to
        // it.
        onBackPressedDispatcher.addCallback(this, backCallback)

        lifecycleScope.launch { MaterialRepository.updates.collect { menuAdapter.notifyDataSetChanged() } }

        lifecycleScope.launch {

            viewModel.eventFlow.collect { hideInterceptLayer() }

        }

        // Both the subscription flag and the rewarded flag call setSavingVisible, which re-reads
        // both, so either one being true hides the watermark.
        lifecycleScope.launch { SubscriptionState.iapState.collect { setSavingVisible(!it) } }

        lifecycleScope.launch { VipManager.isRewarded.collect { setSavingVisible(!it) } }

        // Each non-null bitmap from the view model replaces the preview, along with whether it has
        // alpha.
        lifecycleScope.launch { viewModel.bitmapFlow.filterNotNull().collect { (binding as ActivityStudioBinding).ivPreview.setBitmap(it, it.hasAlpha()) } }

        lifecycleScope.launch { viewModel.historyFlow.collect { setUndoVisible(it) } }

        // Whatever interceptEnabled emits shows or hides vInterceptAll through setTopBarVisible.
        lifecycleScope.launch { viewModel.interceptEnabled.collect { setTopBarVisible(it) } }

        lifecycleScope.launch {

            menuIndexFlow.collect { scrollToCenter(it, (binding as ActivityStudioBinding).rvMenus) }
        }

        // The first mask offset is computed after 300 ms and only once resumed, giving the action
        // panels time to be laid out.
        lifecycleScope.launch {

            delay(300L)

            lifecycle.withResumed { updateEditPanelOffset() }

        }

    }

    /**
     * Inflates activity_studio and looks up each view in turn. Before each lookup missingId is set
     * to that view's id, so a failed lookup exits the labelled block and the exception after it
     * names the first missing view. On success, the return inside the inline run leaves the whole
     * function.
     */
    override fun createBinding(): ViewBinding {

        val inflate = layoutInflater.inflate(
            R.layout.activity_studio, null, false
        )

        var missingId = R.id.btn_ur_debug

        run lookup@{

            val btnUrDebug = ViewFinder.findChildView(R.id.btn_ur_debug, inflate) as AppCompatImageView?
                ?: return@lookup

            missingId = R.id.cl_root

            val clRoot = ViewFinder.findChildView(R.id.cl_root, inflate) as ConstraintLayout?
                ?: return@lookup

            missingId = R.id.fl_edit_panel

            val flEditPanel = ViewFinder.findChildView(R.id.fl_edit_panel, inflate) as FrameLayout?
                ?: return@lookup

            missingId = R.id.fl_edit_panel_top

            val flEditPanelTop = ViewFinder.findChildView(R.id.fl_edit_panel_top, inflate) as FrameLayout?
                ?: return@lookup

            missingId = R.id.fl_edit_preview

            val flEditPreview = ViewFinder.findChildView(R.id.fl_edit_preview, inflate) as FrameLayout?
                ?: return@lookup

            missingId = R.id.fl_edit_preview_mask_layer

            val flEditPreviewMaskLayer =
                ViewFinder.findChildView(R.id.fl_edit_preview_mask_layer, inflate) as FrameLayout?
                    ?: return@lookup

            missingId = R.id.fl_flexible_panel

            val flFlexiblePanel = ViewFinder.findChildView(R.id.fl_flexible_panel, inflate) as FrameLayout?
                ?: return@lookup

            missingId = R.id.fl_primary_action_panel

            val flPrimaryActionPanel =
                ViewFinder.findChildView(R.id.fl_primary_action_panel, inflate) as FrameLayout?
                    ?: return@lookup

            missingId = R.id.fl_secondary_action_panel

            val flSecondaryActionPanel =
                ViewFinder.findChildView(R.id.fl_secondary_action_panel, inflate) as FrameLayout?
                    ?: return@lookup

            missingId = R.id.fl_sticker_panel

            val flStickerPanel = ViewFinder.findChildView(R.id.fl_sticker_panel, inflate) as FrameLayout?
                ?: return@lookup

            missingId = R.id.fl_watermark

            val flWatermark = ViewFinder.findChildView(R.id.fl_watermark, inflate) as FrameLayout?
                ?: return@lookup

            missingId = R.id.hcf_bottom_bar

            val hcfBottomBar = ViewFinder.findChildView(R.id.hcf_bottom_bar, inflate) as HeightChangeFrameLayout?
                ?: return@lookup

            missingId = R.id.iv_compare

            val ivCompare = ViewFinder.findChildView(R.id.iv_compare, inflate) as AppCompatImageView?
                ?: return@lookup

            missingId = R.id.iv_original

            val ivOriginal = ViewFinder.findChildView(R.id.iv_original, inflate) as OriginalImageView?
                ?: return@lookup

            missingId = R.id.iv_preview

            val ivPreview = ViewFinder.findChildView(R.id.iv_preview, inflate) as PicturePreviewView?
                ?: return@lookup

            missingId = R.id.ll_ad_parent

            val llAdParent = ViewFinder.findChildView(R.id.ll_ad_parent, inflate) as LinearLayout?
                ?: return@lookup

            missingId = R.id.ll_saving

            val llSaving = ViewFinder.findChildView(R.id.ll_saving, inflate)
                ?: return@lookup

            // tv_text is searched inside the saving layout rather than the root, and its absence
            // throws at once instead of through missingId.
            val tvText = ViewFinder.findChildView(R.id.tv_text, llSaving) as AppCompatTextView?

            if (tvText == null) {

                val resourceName = llSaving.resources.getResourceName(R.id.tv_text)

                throw NullPointerException(StringDecoder.decode("", "") + resourceName)
            }

            // The saving layout must be a FrameLayout, otherwise this cast throws a
            // ClassCastException.
            val savingBinding = LayoutSavingBinding(llSaving as FrameLayout, tvText, 1)

            missingId = R.id.primary_action_panel_divider

            val primaryActionPanelDivider = ViewFinder.findChildView(R.id.primary_action_panel_divider, inflate)
                ?: return@lookup

            missingId = R.id.rv_menus

            val rvMenus = ViewFinder.findChildView(R.id.rv_menus, inflate) as RecyclerView?
                ?: return@lookup

            missingId = R.id.studio_toolbar

            val studioToolbar = ViewFinder.findChildView(R.id.studio_toolbar, inflate) as StudioToolbar?
                ?: return@lookup

            missingId = R.id.v_intercept_all

            val vInterceptAll = ViewFinder.findChildView(R.id.v_intercept_all, inflate)
                ?: return@lookup

            // The inflated root must be a LinearLayout for this cast to succeed.
            return ActivityStudioBinding(
                inflate as LinearLayout, btnUrDebug, clRoot, flEditPanel, flEditPanelTop, flEditPreview,
                flEditPreviewMaskLayer, flFlexiblePanel, flPrimaryActionPanel, flSecondaryActionPanel,
                flStickerPanel, flWatermark, hcfBottomBar, ivCompare, ivOriginal, ivPreview, llAdParent,
                savingBinding, primaryActionPanelDivider, rvMenus, studioToolbar, vInterceptAll
            )
        }

        val resourceName = inflate.resources.getResourceName(missingId)

        throw NullPointerException(StringDecoder.decode("", "") + resourceName)

    }

    /**
     * The base class gets llAdParent as its banner container.
     */
    override val bannerContainer: LinearLayout get() {


        return (binding as ActivityStudioBinding).llAdParent

    }

    override val screenName: String get() {

        return StringDecoder.decode("", "")
    }

    /**
     * Holds one view at a time: any previous one is removed, and the new view keeps its own layout
     * params.
     */
    fun addFlexiblePanel(view: View) {

        (binding as ActivityStudioBinding).flFlexiblePanel.removeAllViews()

        (binding as ActivityStudioBinding).flFlexiblePanel.addView(view, view.layoutParams)
    }

    /**
     * Shows (0) or hides (8, GONE) ivCompare; historyFlow values drive it.
     */
    fun setUndoVisible(visible: Boolean) {

        (binding as ActivityStudioBinding).ivCompare.visibility = if (visible) 0 else 8

    }

    /**
     * Shows or hides flStickerPanel with the same 0/8 visibility values.
     */
    fun setCompareVisible(visible: Boolean) {

        (binding as ActivityStudioBinding).flStickerPanel.visibility = if (visible) 0 else 8

    }

    /**
     * The watermark follows the argument only while the user has neither the subscription nor a
     * reward. Once either is true, any DialogFragment under TAG_PRO_DIALOG is dismissed with state
     * loss allowed, and the watermark is hidden whatever the argument. Example: both false and
     * visible true gives a shown watermark; iapState true gives a hidden one.
     */
    fun setSavingVisible(visible: Boolean) {

        val savingState = SubscriptionState.iapState.value

        if (!savingState && !VipManager.isRewarded.value) {

            (binding as ActivityStudioBinding).flWatermark.let {

                it.visibility = if (visible) 0 else 8
            }

            return
        }

        val dialogFragment =
            supportFragmentManager
                .findFragmentByTag(TAG_PRO_DIALOG)


        if (dialogFragment is DialogFragment) {

            dialogFragment.dismissAllowingStateLoss()
        }

        (binding as ActivityStudioBinding).flWatermark
            .let { watermark ->

                watermark.visibility = 8

            }
    }

    /**
     * A present panel with a null or empty list is deselected if needed and removed. An absent
     * panel with a non-empty list is inserted. The other two cases leave the menu as it is.
     */
    fun togglePanel(t: FeaturedPanel, list: ArrayList<*>?) {

        val objects = panels

        if (objects.contains(t) && (list == null || list.isEmpty())) {

            val indexOf = objects.indexOf(t)

            if (t.isSelected) {

                t.deselect()
            }

            // Removing at the same index from panels and adapter items keeps both lists aligned.
            objects.removeAt(indexOf)

            menuAdapter.items?.removeAt(indexOf)

            menuAdapter.notifyItemRemoved(indexOf)

        } else if (!objects.contains(t)) {

            if (list != null && list.isNotEmpty()) {

                val indexFirst = objects.indexOfFirst {

                    it is AdjustPanel

                }

                // Inserted right after AdjustPanel; with no AdjustPanel indexFirst is -1 and the
                // panel goes to position 0, mirrored in the adapter items.
                objects.add(indexFirst + 1, t)

                val objects2 = menuAdapter.items

                objects2?.add(

                    indexFirst + 1, MenuItem(objects[indexFirst + 1])
                )

                menuAdapter.notifyItemInserted(indexFirst + 1)

            }

        }
    }

    override fun finish() {
        super.finish()
    }

    /**
     * Shows or hides vInterceptAll.
     */
    fun setTopBarVisible(visible: Boolean) {

        (binding as ActivityStudioBinding).vInterceptAll.visibility = if (visible) 0 else 8

    }

    /**
     * Hides the saving overlay that showLoadingMessage shows; any view-model event triggers it.
     */
    fun hideInterceptLayer() {

        (binding as ActivityStudioBinding).llSaving.root.visibility = 8
    }

    /**
     * True routes by studioArgs, false goes home or to the gallery depending on EXTRA_OPEN_HOME.
     * Either way, the cache directory is cleared and the activity finishes.
     */
    fun finishWithRouting(b: Boolean) {

        if (b) {

            val g = studioArgs

            // Id 5 opens the prepare-face screen with the template id, but only for a TemplateArgs
            // payload not yet consumed; otherwise no screen is started.
            if (g != null && g.id == 5) {

                val template = g.payload as? TemplateArgs

                if (template != null && !template.consumed) {

                    startActivity(
                        Intent().setClassName(this, "ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.prepareface.PrepareFaceActivity")
                            .putExtra(StringDecoder.decode("", ""), template.templateId)
                    )
                }

            } else if (g != null && g.id == 8) {

                // Id 8 needs a template id; with one, the AI filter gallery opens directly unless
                // the permission check screen must run first and receive the same bundle with 8.
                val template = g.payload as? TemplateArgs

                val path = template?.templateId

                if (path != null) {

                    val bundle = Bundle()

                    bundle.putString(StringDecoder.decode("", ""), path)

                    if (GalleryPermissionCheckActivity.shouldCheckPermission(this)) {

                        GalleryPermissionCheckActivity.start(
                            this, bundle, 8
                        )

                    } else {

                        val intent =
                            Intent().setClassName(this, "ai.photoeditor.retouch.enhance.photo.generator.ui.aifilter.AIFilterGalleryActivity")

                        intent.putExtras(bundle)

                        startActivity(intent)
                    }
                }

            } else {

                // Any other id, or no arguments, returns to the gallery.
                GalleryActivity.start(this)
            }

        } else if (intent.getBooleanExtra(EXTRA_OPEN_HOME, false)) {

            HomeActivity.start(this)

        } else {

            GalleryActivity.start(

                this, StudioArgs(0, null)
            )
        }

        // The cache directory is wiped whichever branch ran; runCatching keeps a failed delete
        // from blocking the finish.
        runCatching { ImageFiles.cacheDir.deleteRecursively() }

        super.finish()

    }

    /**
     * Resets the shared session, then loads the uri in a coroutine. A separate collector takes
     * each new, distinct, non-null original into bitmap and ivOriginal for the compare view.
     */
    fun launchWithUri(uri: Uri) {

        EditSession.instance.reset()

        lifecycleScope.launch { EditSession.instance.load(uri) }

        lifecycleScope.launch {

            viewModel.originalFlow
                .filterNotNull()
                .distinctUntilChanged()
                .collect {

                    bitmap = it

                    (binding as ActivityStudioBinding).ivOriginal.setImageBitmap(it)
                }
        }

    }

    fun requestStoragePermission() {

        // Records the request time first, so selectPanel can also ignore a switch made within 300
        // ms. Example: a panel switch at 1000 ms and a tap at 1200 ms differ by 200, so the save
        // is dropped; a tap at 1400 ms proceeds.
        lastPanelTime = System.currentTimeMillis()

        // Ignore a save request right after a panel switch.
        if (abs(lastPanelTime - lastPanelOffset) < 300L) return

        // Saving runs in lifecycleScope with SaveErrorHandler passed as context, then hands the
        // resulting uris to openSaveResult.
        val startSave: () -> Unit = {

            lifecycleScope.launch(SaveErrorHandler(this)) {

                val result = saveImage()

                openSaveResult(result, false)
            }
        }

        // The runtime storage permission is checked only below API 29; from 29 on, or when
        // checkSelfPermission already returns 0 (granted), saving starts at once.
        if (Build.VERSION.SDK_INT < 29 &&
            ContextCompat.checkSelfPermission(this, StringDecoder.decode("", "")) != 0
        ) {

            // A rationale dialog comes first only when the permission counts as permanently denied
            // and a request was already made; its positive action closes it and requests again.
            if (StoragePermission.isPermanentlyDenied(this) && PermissionRequester.hasRequested()) {

                val rationaleDialog = PermissionRationaleDialog()

                val app = AppContext.application

                rationaleDialog.title = app.getString(2131952454, app.getString(2131951670))

                rationaleDialog.message = app.getString(2131951738)

                val actionText = app.getString(2131951990)

                rationaleDialog.positiveAction = DialogAction(actionText) {

                    rationaleDialog.dismissAllowingStateLoss()

                    PermissionRequester.request(this, { startSave() }, { checkStoragePermission() })
                }

                rationaleDialog.negativeAction = DismissAction(null)

                rationaleDialog.showSafely(supportFragmentManager, null)

            } else {

                // In both request paths a grant starts saving and a refusal falls to
                // checkStoragePermission.
                PermissionRequester.request(this, { startSave() }, { checkStoragePermission() })
            }

        } else {

            startSave()
        }
    }

    /**
     * Opens ImageSaveActivity with the gallery uri, the second uri only when saveImage produced
     * one, and the launch arguments when present.
     */
    private fun openSaveResult(result: ImageUris, keepCallbacks: Boolean) {

        val args = studioArgs

        val intent = Intent(this, ImageSaveActivity::class.java)

        intent.putExtra(StringDecoder.decode("", ""), result.imageUri)

        val sourceUri = result.bitmap

        if (sourceUri != null) {

            intent.putExtra(StringDecoder.decode("", ""), sourceUri)
        }

        if (args != null) {

            intent.putExtra(StringDecoder.decode("", ""), args)
        }

        // Request code 101 is the one onActivityResult matches to read the result.
        startActivityForResult(intent, 101)

        if (!keepCallbacks) {

            // SaveFlowCallbacks is registered application-wide unless keepCallbacks is true.
            AppContext.application.registerActivityLifecycleCallbacks(SaveFlowCallbacks())
        }
    }

    private suspend fun saveImage(): ImageUris {

        val session = EditSession.instance

        // A null render throws at the not-null assertion.
        val rendered = session.render()!!

        var exported: Bitmap = rendered

        val operations = session.operations()

        // Only the first export processor is consulted.
        val iterator = session.processors.iterator()

        if (iterator.hasNext()) {

            val processor = iterator.next()

            // A processor applies only when match returns non-null for the session's operations;
            // otherwise the rendered bitmap is exported unchanged.
            val matched = processor.match(operations)

            if (matched != null) {

                exported = processor.process(matched, rendered)
            }
        }

        // With the subscription or a reward, only the unwatermarked image goes to the gallery, and
        // the second uri is null.
        if (SubscriptionState.iapState.value || VipManager.isRewarded.value) {

            // PNG is chosen when the bitmap has alpha so transparency is kept, and JPEG otherwise.
            val format = if (ImageFiles.hasAlpha(exported)) SaveFormat.PNG else SaveFormat.JPEG

            val uri = GallerySaver.save(exported, format)

            return ImageUris(uri, null)
        }

        // The free path first keeps an unwatermarked file named by the current time in
        // milliseconds (for example 123456 gives "123456"), then saves a watermarked copy to the
        // gallery and returns both uris.
        val dirPath = StringBuilder().append("").append("").toString()

        val fileName = System.currentTimeMillis().toString()

        val originalUri = ImageFiles.saveBitmap(exported, dirPath, fileName)

        val watermarked = VipManager.addWatermark(exported)

        val format = if (ImageFiles.hasAlpha(watermarked)) SaveFormat.PNG else SaveFormat.JPEG

        val uri = GallerySaver.save(watermarked, format)

        return ImageUris(uri, originalUri)
    }

    /**
     * Uses the current insets as margins for the saving overlay, shows it and sets its text from a
     * string resource id; hideInterceptLayer hides it again.
     */
    fun showLoadingMessage(var1: Int) {

        val menuIndex = (binding as ActivityStudioBinding).llSaving.rootView

        menuIndex.setMargins(top = insertFlow.value.top, bottom = insertFlow.value.bottom)

        (binding as ActivityStudioBinding).llSaving.rootView.visibility = 0

        (binding as ActivityStudioBinding).llSaving.tvText.setText(var1)
    }

    /**
     * A save result carries new arguments only for code 101 with RESULT_OK (-1) and data; then the
     * editor reopens from the save screen and this activity finishes without routing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        val gallery: StudioArgs? = if (requestCode == 101 && resultCode == -1 && data != null) {

            data.getParcelableExtraCompat(StringDecoder.decode("", ""), StudioArgs::class.java)

        } else null

        if (gallery != null) {

            StudioNavigator.openEditor(
                this, StudioEntry.FROM_SAVE, gallery, null,
                true
            )

            super.finish()

            val activityCallback = PromptManager.instance

            // Prompt 2 shows only while bit 2 of shownFlags is clear. Example: flags 3 gives 3 and
            // 2 = 2, so it is skipped; flags 1 gives 0, so it shows.
            if (activityCallback != null && (PromptManager.shownFlags and 2) != 2) {

                activityCallback.show(this, 2)

            }

        }

    }

    /**
     * Lets every panel release its resources. When finishing, it deletes this picture's cache
     * entry, or the whole cache directory if tempFileName is null, with failures swallowed.
     */
    override fun onDestroy() {

        super.onDestroy()

        for (panel in panels) {

            panel.onDestroy()

        }

        if (isFinishing) {

            val fileName = tempFileName

            val cacheDir = ImageFiles.cacheDir

            runCatching {

                if (fileName == null) {

                    cacheDir.deleteRecursively()

                } else {

                    File(cacheDir, fileName).deleteRecursively()

                }

            }

        }
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {

        super.onRestoreInstanceState(savedInstanceState)

        val panelList: List<MenuPanel> = panels

        val iterator = panelList.iterator()

        while (iterator.hasNext()) {

            iterator.next()

        }

    }

    /**
     * Stores the first selected panel's menu id and lets that panel save its own state;
     * onBindContent reads the id back and passes this bundle as savedState. With no selected panel
     * nothing is stored, and getInt later yields 0.
     */
    public override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)

        var panel: MenuPanel? = null

        val panels = panels

        val iterator = panels.iterator()

        while (true) {

            if (!iterator.hasNext()) {

                break
            }

            val next = iterator.next()

            if (next.isSelected) {

                panel = next

                break
            }

        }
        if (panel != null) {

            outState.putInt(KEY_SELECTED_MENU, panel.menuId)

            panel.onSaveState(outState)

        }
    }

    /**
     * Moves the mask layer up so its bottom meets the highest child of the two action panels.
     * Example: clRoot at screen y 100 with height 1500 ends at 1600; the highest child top at 1300
     * gives translationY -300.
     */
    fun updateEditPanelOffset() {

        val arrayList = ArrayList<View>()

        val var3 = (binding as ActivityStudioBinding).flPrimaryActionPanel.children

        arrayList.addAll(var3)

        val var4 = (binding as ActivityStudioBinding).flSecondaryActionPanel.children

        arrayList.addAll(var4)

        var candidate: Int? = null

        val var5 = arrayList.iterator()

        while (var5.hasNext()) {

            val view = var5.next()

            view.getLocationOnScreen(locationBuffer)

            val top = locationBuffer[1]

            if (candidate == null || candidate > top) {

                candidate = top

            }
        }

        // With no action-panel children the base is 0, so the mask moves up by the full clRoot
        // bottom.
        val someBase = candidate ?: 0

        (binding as ActivityStudioBinding).clRoot.getLocationOnScreen(locationBuffer)

        val editTop = locationBuffer[1]

        val castBottom: Int = editTop + (binding as ActivityStudioBinding).clRoot.getHeight()

        (binding as ActivityStudioBinding).flEditPreviewMaskLayer.setTranslationY(-(castBottom - someBase).toFloat())

    }

    /**
     * Shows the confirm prompt with a string resource id. Its first callback requests the
     * permission again, logs an event and calls onGranted; its second logs another event when not
     * granted. A third event marks the prompt being shown. Each event is logged at most once per
     * tracker, guarded by loggedEvents.
     */
    fun checkStoragePermission() {

        ConfirmPrompt.show(
            this,
            2131952007,

            { onGranted ->

                requestStoragePermission()

                val event = StringDecoder.decode("", "")

                val loggedEvents = tracker.loggedEvents

                if (!loggedEvents.contains(event)) {

                    tracker.log(event)

                    loggedEvents.add(event)
                }

                onGranted()
            },

            { isGranted ->
                if (!isGranted) {

                    val event = StringDecoder.decode("", "")

                    val loggedEvents = tracker.loggedEvents

                    if (!loggedEvents.contains(event)) {

                        tracker.log(event)

                        loggedEvents.add(event)
                    }
                }
            }

        )

        val event = StringDecoder.decode("", "")

        val loggedEvents = tracker.loggedEvents

        if (!loggedEvents.contains(event)) {

            tracker.log(event)

            loggedEvents.add(event)
        }

    }

    /**
     * Selects the panel at a position (not a menu id). It tears down the currently selected one,
     * sets the compare and sticker visibility from the new panel's flags, scrolls the menu, and
     * calls onSelected only when the position changed.
     */
    fun selectPanel(

        index: Int,

        args: Parcelable? = null,

        notify: Boolean = false,

        savedState: Bundle? = null,
    ) {
        // Negative positions, such as a failed lookup, are ignored.
        if (index < 0) return

        // Ignore a panel switch right after a save request.
        val now = System.currentTimeMillis()

        lastPanelOffset = now

        // Mirrors the guard in requestStoragePermission: a switch within 300 ms of a save request
        // is dropped. At startup lastPanelTime is 0, so the first switch always passes.
        val diff = abs(lastPanelTime - lastPanelOffset)

        if (diff < 300L) return


        val selected = panels.indexOfFirst { it.isSelected }


        if (selected >= 0) {

            val previous = panels[selected]

            if (previous.isSelected) {

                // Teardown restores the panel's content view, hides and empties both edit
                // containers, empties both action panels and the extra container, then cancels the
                // panel's scope, which must be non-null here.
                previous.isSelected = false

                previous.contentView().visibility = 0

                previous.editPanel.visibility = 8

                previous.editPanelTop.visibility = 8

                previous.editPanel.removeAllViews()

                previous.editPanelTop.removeAllViews()

                previous.primaryActionPanel.removeAllViews()

                previous.secondaryActionPanel.removeAllViews()

                previous.extraContainer().removeAllViews()

                previous.scope!!.cancel()

                previous.onDeselected()
            }

            // Payload 0 asks the adapter for a partial rebind of that row instead of a full one.
            menuAdapter.notifyItemChanged(selected, 0)
        }

        val newPanel = panels[index]

        val mainBinding = binding as ActivityStudioBinding

        // Show toolbar buttons based on panel config

        mainBinding.ivCompare.visibility =

            if (newPanel.showCompare) 0 else 8

        mainBinding.flStickerPanel.visibility =

            if (newPanel.showStickerPanel) 0 else 8


        scrollToCenter(index, mainBinding.rvMenus)


        // onSelected runs only for a different position; the launch args, notify flag and saved
        // state reach the panel here.
        if (selected != index) {

            panels[index].onSelected(args, notify, savedState)

            menuAdapter.notifyItemChanged(index, 0)
        }

        val previewView = (binding as ActivityStudioBinding).ivPreview

        previewView.fitToScope(true)

    }

    /**
     * Copies the current insets, lets action change the copy, and publishes it from a coroutine.
     * Copying first leaves the value held by insertFlow untouched until the new one is assigned.
     * Unless previewLocked, the preview gets the new scope insets and refits, and the original
     * view's margins match them.
     */
    fun updateInsertState(action: (PreviewInsets) -> Unit) {

        val current = insertFlow.value

        val update = PreviewInsets(current.top, current.bottom)

        action(update)

        lifecycleScope.launch { insertFlow.value = update }

        if (previewLocked) return

        val previewView = (binding as ActivityStudioBinding).ivPreview

        previewView.scopeInsets = update

        previewView.refit(true)

        val studioBinding = binding as ActivityStudioBinding

        studioBinding.ivOriginal.setMargins(top = update.top, bottom = update.bottom)

    }

    /**
     * imageUri is the gallery copy; bitmap holds a Uri, the unwatermarked file from the free path,
     * and is null on the paid path.
     */
    data class ImageUris(val imageUri: Uri, val bitmap: Uri?) {

        override fun toString(): String {

            return StringDecoder.decode("", "") + imageUri + StringDecoder.decode("", "") + bitmap + ")"
        }
    }


    /**
     * The intent keys below are decoded once, when the companion is initialized.
     */
    companion object {

        @JvmField
        val EXTRA_IMAGE_URI = StringDecoder.decode("", "")

        /** Puts a picked photo into a picker's result for the studio. */
        fun putResultUri(intent: Intent, uri: Uri) {
            // Sets the picked photo as the intent's data, not as an extra.
            intent.data = uri
        }

        init {

            StringDecoder.decode("", "")
        }

        @JvmField
        val EXTRA_ARGS = StringDecoder.decode("", "")

        @JvmField
        val EXTRA_OPEN_HOME = StringDecoder.decode("", "")

        @JvmField
        val KEY_SELECTED_MENU = StringDecoder.decode("", "")

        @JvmField
        val TAG_PRO_DIALOG = StringDecoder.decode("", "")

        /** Puts the picture to edit into [intent], under the key Studio reads it with. */
        fun putImageUri(intent: Intent, uri: Uri) { intent.putExtra(EXTRA_IMAGE_URI, uri) }

        /**
         * Reads back what putImageUri stored under EXTRA_IMAGE_URI.
         */
        fun getImageUri(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_IMAGE_URI)

        /** No draft to restore and no picture given: leave Studio. */
        fun handleDraftUnavailable(activity: StudioActivity) = activity.finishWithRouting(false)

        /**
         * Builds the launch intent: the picture and openHome are always written, args only when
         * given, and options become the start bundle when present.
         */
        fun start(
            context: Context,
            imageUri: Uri,
            args: StudioArgs? = null,
            options: ActivityOptions? = null,
            openHome: Boolean = false,
        ) {

            val intent = Intent(context, StudioActivity::class.java)

            intent.putExtra(StringDecoder.decode("", ""), imageUri)

            if (args != null) {

                intent.putExtra(StringDecoder.decode("", ""), args)
            }

            intent.putExtra(StringDecoder.decode("", ""), openHome)

            context.startActivity(intent, options?.toBundle())
        }
    }
}
