/*
 * Hosts a gallery fragment under a swipeable template banner, so the user picks a template and
 * then images in a panel whose height can be dragged or animated between a collapsed and an
 * expanded size. initView wires the toolbar, banner page callbacks, view-model flows and drag
 * gestures, and reads the launch intent through handleIntentData, which either loads templates for
 * a tab or finishes. The gallery fragment talks back through the GalleryHost and
 * GalleryController.Callback overrides to report permission, ask for expand or collapse, update
 * toolbar views and hand over a selection. The panel height state is shared by the drag handlers
 * and animateGalleryHeight, and the two target heights are only filled once
 * onPermissionStateChanged registers the height listeners.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.templategallery

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryController
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryFragment

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2

import databinding.ActivityTemplateGalleryBinding

import entry.GalleryEntryConfig
import entry.TemplateTarget

import extensions.getViewModel

import gallery.BucketItem
import gallery.GalleryColorConfig
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryHost
import gallery.GalleryRecyclerView
import gallery.GalleryStateHolder
import gallery.OnDragListener
import gallery.PermissionState
import gallery.RecyclerViewUtils

import guide.GuideSheet

import holder.LazyValue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import strings.StringDecryptor

import style.SystemBars

import templatepick.PageSelectPingBackListener
import templatepick.PageTag
import templatepick.TemplateProcessor
import templatepick.ValueFactory

import tracking.ActivityTracker

import viewext.setSafeClickListener

class TemplateGalleryActivity :
    ViewBindingActivity<ActivityTemplateGalleryBinding>(),
    GalleryHost,
    GalleryController.Callback {
    private lateinit var viewModel: TemplateGalleryViewModel

    private val stateHolder = GalleryStateHolder()

    private val titleState = PageTag(StringDecryptor.decrypt("", ""))
    private val lazyHolder = LazyValue(ValueFactory(0))
    private val bridge = TemplateProcessor(this)

    /**
     * Animation targets taken from the measured heights of vGalleryMaxHeight and vBottomSpace;
     * they stay 0 until those listeners report, so an earlier expand or collapse animates toward
     * 0.
     */
    private var expandedHeight = 0
    private var collapsedHeight = 0

    /**
     * Tri-state: true or false after an expand or collapse, and null while the user drags, so
     * after any drag both expandGallery and collapseGallery will act; starting at true means the
     * first expandGallery does nothing.
     */
    private var expanded: Boolean? = true
    /**
     * Kept so that a new animation cancels the running one instead of both writing clGallery's
     * height.
     */
    private var heightAnimator: ValueAnimator? = null
    /**
     * Entry source from the intent config, defaulting to 0; passed to every GuideSheet and used to
     * choose the template tab.
     */
    private var sourceType = 0

    override val loadingCover: ViewGroup
        get() = binding.loadingCover

    /**
     * 显示图库并设置高度监听
     */
    private fun updateHeightListeners() {
        binding.groupGallery.visibility = View.VISIBLE
        // Both targets come from layout spacer views rather than being computed, so they follow
        // whatever size the layout gives those views.
        binding.vBottomSpace.setHeightChangeListener { newHeight, _ ->
            collapsedHeight = newHeight
        }
        binding.vGalleryMaxHeight.setHeightChangeListener { newHeight, _ ->
            expandedHeight = newHeight
        }
    }

    override fun createBinding(): ActivityTemplateGalleryBinding =
        ActivityTemplateGalleryBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) = with(binding) {
        ActivityTracker.track(this@TemplateGalleryActivity)
        SystemBars.apply(this@TemplateGalleryActivity)
        // Back always returns RESULT_CANCELED with the current intent attached, then finishes.
        onBackPressedDispatcher.addCallback(this@TemplateGalleryActivity) {
            setResult(RESULT_CANCELED, intent)
            finish()
        }
        viewModel = getViewModel(TemplateGalleryViewModel::class)

        toolbar.showBackButton()
        val onTipsClick = {
            GuideSheet.show(supportFragmentManager, GalleryEntryConfig(sourceType, null), false)
        }
        toolbar.setEndIcon(R.drawable.ic_tips, onTipsClick)

        // Tapping a banner page scrolls the pager to it, which then fires onPageSelected below.
        val onBannerClick: (Int) -> Unit = { position ->
            binding.banner.getViewPager().currentItem = position
        }
        // The click listener is attached from a post on the pager's queue rather than immediately.
        banner.binding.pager.post {
            banner.setOnBannerClickListener(onBannerClick)
        }
        banner.getViewPager().registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Keeps selectedTemplateId and the name label in step with the visible page; a
                // position past the loaded list, or no list yet, gives null for both.
                viewModel.selectedTemplateId = viewModel.templates.value?.getOrNull(position)?.id
                TemplateGalleryActivity.updateTemplateName(this@TemplateGalleryActivity, position)
            }
        })
        banner.getViewPager().registerOnPageChangeCallback(
            PageSelectPingBackListener(this@TemplateGalleryActivity),
        )

        // Must run after viewModel is assigned because it writes to it; it may finish the
        // activity.
        handleIntentData()

        lifecycleScope.launch {
            viewModel.title.collect { title ->
                binding.toolbar.setTitle(title)
            }
        }

        lifecycleScope.launch {
            viewModel.showTips.collect { show ->
                if (show) {
                    val onTipsCircleClick = {
                        GuideSheet.show(supportFragmentManager, GalleryEntryConfig(sourceType, null), false)
                    }
                    val toolbarBinding = binding.toolbar.binding
                    toolbarBinding.ivTips.visibility = View.VISIBLE
                    val tipsView = toolbarBinding.ivTips
                    tipsView.setImageResource(R.drawable.ic_tips_circle)
                    tipsView.setSafeClickListener {
                        onTipsCircleClick()
                    }
                } else {
                    binding.toolbar.binding.ivTips.visibility = View.GONE
                }
            }
        }

        lifecycleScope.launch {
            // combine emits once both flows have a value and again on every change of either; each
            // emission with GRANTED or PARTIAL access and tips shown schedules the guide sheet
            // with its last flag true after 500 ms, in its own coroutine.
            combine(viewModel.permissionState, viewModel.showTips) { permissionState, show ->
                if ((permissionState == PermissionState.GRANTED || permissionState == PermissionState.PARTIAL) && show) {
                    lifecycleScope.launch {
                        delay(500L)
                        GuideSheet.show(supportFragmentManager, GalleryEntryConfig(sourceType, null), true)
                    }
                }
            }.collect()
        }

        // The fragment gets the entry config from the intent; processSelection later writes the
        // chosen target into this same config in the fragment's arguments.
        GalleryFragment.attach(supportFragmentManager, Bundle().apply {
            putParcelable(
                StringDecryptor.decrypt("", ""),
                IntentCompat.getParcelableExtra(intent, StringDecryptor.decrypt("", ""), GalleryEntryConfig::class.java),
            )
        })

        ivCamera.setSafeClickListener {
            getGalleryFragment()?.openCamera()
        }

        llToolbarTitle.setSafeClickListener {
            getGalleryFragment()?.toggleBucketList()
        }

        permissionDeniedView.setRequestClickListener {
            getGalleryFragment()?.requestPermission()
        }

        allImageRequestPermission.setRequestClickListener {
            getGalleryFragment()?.requestFullAccess()
        }

        drag.setDragListener(object : OnDragListener {
            override fun onRelease() {
                // Snaps to the nearer target: with collapsed 300 and expanded 1200 the threshold
                // is 750, so a release at 800 expands and at 700 collapses.
                if (getGalleryHeight() >= ((collapsedHeight + expandedHeight) / 2)) {
                    expandGallery()
                } else {
                    collapseGallery()
                }
            }

            // Both lists stop scrolling so the gesture only resizes the panel.
            override fun onDrag(dx: Float, dy: Float) {
                getGalleryFragment()?.let { fragment ->
                    fragment.bucketRecyclerView?.stopScroll()
                    fragment.imageRecyclerView?.stopScroll()
                }
                // dy is subtracted, so an upward drag with negative dy makes the panel taller; the
                // result is truncated to Int.
                val heightUpdater: (Int) -> Int = { current -> (current - dy).toInt() }
                binding.clGallery.updateLayoutParams {
                    height = heightUpdater(height)
                }
                expanded = null
            }

            override fun onFling(velocity: Float) {
                when {
                    // With collapsed 300 and expanded 1200 (sum 1500), heights at or below 375
                    // collapse and at or above 1125 expand whatever the velocity; in between,
                    // positive velocity expands and anything else collapses.
                    getGalleryHeight() <= (collapsedHeight + expandedHeight) / 4 -> collapseGallery()
                    getGalleryHeight() >= (collapsedHeight + expandedHeight) * 3 / 4 -> expandGallery()
                    velocity > 0 -> expandGallery()
                    else -> collapseGallery()
                }
            }
        })
    }

    override fun onPermissionStateChanged(permissionState: PermissionState) {
        // Stored in the view model first so the combine in initView can react to it.
        viewModel.permissionState.value = permissionState
        when (permissionState) {
            PermissionState.GRANTED -> {
                binding.permissionDeniedView.visibility = View.GONE
                binding.allImageRequestPermission.visibility = View.GONE
                updateHeightListeners()
            }

            PermissionState.PARTIAL -> {
                binding.permissionDeniedView.visibility = View.GONE
                binding.allImageRequestPermission.visibility = View.VISIBLE
                updateHeightListeners()
            }

            // The gallery group is hidden and the panel wraps its content; only collapsedHeight
            // keeps being tracked. updateState gets true for DENIED and false for DENIED_FOREVER.
            PermissionState.DENIED, PermissionState.DENIED_FOREVER -> {
                binding.permissionDeniedView.visibility = View.VISIBLE
                binding.allImageRequestPermission.visibility = View.GONE
                binding.permissionDeniedView.updateState(permissionState == PermissionState.DENIED)
                binding.groupGallery.visibility = View.GONE
                // 将高度设为 WRAP_CONTENT
                binding.clGallery.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                }
                binding.vBottomSpace.setHeightChangeListener { newHeight, _ ->
                    collapsedHeight = newHeight
                }
            }
        }
    }

    private fun getGalleryHeight(): Int {
        // Reads the layout parameter, not the measured size, so after a denial this is
        // WRAP_CONTENT (-2) rather than a pixel height.
        return binding.clGallery.layoutParams.height
    }

    private fun getGalleryFragment(): GalleryFragment? = GalleryFragment.find(supportFragmentManager)

    override fun onExpandRequested(): Boolean {
        return expandGallery()
    }

    /**
     * The Boolean reports whether the state changed and an animation started; false means the
     * panel was already expanded.
     */
    private fun expandGallery(): Boolean {
        if (expanded != true) {
            expanded = true
            animateGalleryHeight(expand = true)
            return true
        }
        return false
    }

    override fun onCollapseRequested(): Boolean {
        return collapseGallery()
    }

    /**
     * Mirror of expandGallery: false when already collapsed, otherwise marks collapsed and
     * animates down.
     */
    private fun collapseGallery(): Boolean {
        if (expanded != false) {
            expanded = false
            animateGalleryHeight(expand = false)
            return true
        }
        return false
    }

    override suspend fun processSelection(onConfirm: suspend (TemplateTarget) -> Unit): Boolean {
        // Returns false without side effects when the view model has no current template.
        val template = viewModel.currentTemplate() ?: return false
        val target = TemplateTarget(template.id, true, false, false)
        val fragment: Fragment? = getGalleryFragment()
        if (fragment != null) {
            // The target is stored on the fragment's entry config only when both the fragment and
            // that config exist; otherwise processing goes ahead without it.
            val config = fragment.arguments?.let {
                BundleCompat.getParcelable(it, StringDecryptor.decrypt("", ""), GalleryEntryConfig::class.java)
            }
            if (config != null) {
                config.target = target
            }
        }
        // The result is whatever bridge.process returns, and onConfirm receives the target only
        // from inside its callback.
        return bridge.process(template) {
            onConfirm(target)
        }
    }

    private fun animateGalleryHeight(expand: Boolean) {
        // Animates from the current layout height to the chosen target; ofInt produces Int values,
        // hence the cast in the update listener.
        heightAnimator?.cancel()
        heightAnimator = ValueAnimator.ofInt(
            getGalleryHeight(),
            if (expand) expandedHeight else collapsedHeight
        ).apply {
            addUpdateListener { animation ->
                binding.clGallery.updateLayoutParams {
                    height = animation.animatedValue as Int
                }
            }
            start()
        }
    }

    private fun handleIntentData() {
        val config = IntentCompat.getParcelableExtra(
            intent,
            StringDecryptor.decrypt("", ""),
            GalleryEntryConfig::class.java
        )
        // A TemplateTarget id plus a sourceType of 8 or 12 (tabs 1 and 3) are both needed;
        // anything else finishes the activity.
        val templateId = (config?.target as? TemplateTarget)?.templateId
        sourceType = config?.sourceType ?: 0

        // 根据来源选择对应的Tab
        val tabIndex = when (sourceType) {
            8 -> 1
            12 -> 3
            else -> null
        }

        if (templateId != null && tabIndex != null) {
            val model = viewModel
            model.selectedTemplateId = templateId
            // Main.immediate lets loading start without waiting for a dispatch when already on the
            // main thread.
            model.viewModelScope.launch(Dispatchers.Main.immediate) {
                model.loadTemplates(tabIndex)
            }
        } else {
            finish()
        }
    }

    override fun canDragGallery(recyclerView: GalleryRecyclerView): Boolean {
        // Allows dragging only when the first content-bounds value exceeds collapsedHeight minus
        // the drag handle height; with collapsed 300 and a 40-pixel handle it must be above 260.
        return RecyclerViewUtils.getContentBounds(recyclerView).first > collapsedHeight - binding.drag.height
    }

    override fun setConfirmEnabled(enabled: Boolean) {
        binding.llToolbarTitle.isEnabled = enabled
    }

    override fun setArrowRotation(expand: Boolean) {
        // Rotates to 180 degrees for expand and back to 0 otherwise.
        binding.ivArrow.animate()
            .rotation(if (expand) 180f else 0f)
            .start()
    }

    override fun setBucketTitle(bucketItem: BucketItem) {
        binding.tvBucketTitle.text = bucketItem.name
    }

    override fun setCameraVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        binding.ivCamera.visibility = visibility
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent comes first so handleIntentData reads the new extras instead of the launching
        // intent.
        setIntent(intent)
        handleIntentData()
    }

    /**
     * A new config is built on each read, referencing ivChangeShowType from the current binding.
     */
    override val colorConfig: GalleryColorConfig
        get() = GalleryColorConfig(
            R.color.secondary_color_panel_deep_blue,
            R.color.secondary_color_panel_deep_blue_sel,
            binding.ivChangeShowType,
        )

    companion object {
        private fun updateTemplateName(activity: TemplateGalleryActivity, position: Int) = with(activity.binding) {
            // Shows the template name at that position; with no list or an out-of-range position
            // the text is set to null and the label clears.
            tvTemplateName.text = activity.viewModel.templates.value?.getOrNull(position)?.displayName()
        }
    }
}
