/*
 * Shows a swipeable banner of templates above a gallery panel whose height the user can drag
 * between a collapsed size and an expanded size. At start it checks the app signature, creates the
 * view model and sets up the toolbar, then collects view-model flows (templates, title, tips,
 * permission) to update the banner, title, tips icon and a delayed tip dialog. The selected
 * template key goes from the intent into the view model, and from there into the arguments of the
 * embedded gallery fragment. That fragment calls back through the implemented interfaces for the
 * arrow, bucket title, camera, permission and image checks. Panel height lives in the layout
 * params of clGallery, set by drag deltas or by a ValueAnimator toward collapsedHeight or
 * expandedHeight, which two height-change listeners supply.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aifilter

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.DragView
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryHost
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryFragment as GalleryScreen
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.PermissionDeniedView
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.RequestAllPermissionView
import ai.photoeditor.retouch.enhance.photo.generator.ui.template.banner.TemplateBannerView
import ai.photoeditor.retouch.enhance.photo.generator.widget.HeightChangeFrameLayout
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import strings.StringDecoder
import db.SecurityHelper as Integrity
import ad.select.dialog.ViewFinder
import androidx.lifecycle.ViewModelProvider
import app.template.setClickAction
import studio.ActionData
import studio.ActionPayload
import permission.PermissionHelper
import garlavex.TemplateTipDialog
import app.dispatch.DispatchRunnable
import app.ads2.TipsClickAction
import k2.TemplateItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import l0.AIFilterViewModel
import l0.PageListener
import l0.WrapHeightListener
import app.ui.viewholder.PortraitTipDialog
import app.ui.viewholder.TipsPopup
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryController.Callback as AIFilterView
import gallery.BucketItem
import r0.ColorScheme
import r0.DragListener
import permission.MediaStateConstants as PermissionState
import faces.FaceDetector
import views.WindowHelper
import app.ui.binding.ActivityAiFilterGalleryBinding
import integrity.IntegrityChecker as AppVerifier
import dialogs.MessageDialog
import app.adapter.ItemAdapter
import app.adapter.ViewTypeRegistry
import java.util.Arrays
import kotlin.coroutines.resume

/**
 * Implements the gallery callback and listener interfaces so the embedded gallery fragment can
 * drive toolbar widgets, panel state and image checks here.
 */
class AIFilterGalleryActivity : ViewBindingActivity<ActivityAiFilterGalleryBinding>(), AIFilterView, GalleryHost.GalleryListener {

    private lateinit var viewModel: AIFilterViewModel

    /**
     * Collapsed panel height, reported by the height listener on vGalleryMaxHeight; it stays 0
     * until that listener first fires, so an earlier collapse animates toward 0.
     */
    private var collapsedHeight = 0

    /**
     * Expanded panel height, reported by the height listener on vBottomSpace; like collapsedHeight
     * it is 0 until the first report.
     */
    private var expandedHeight = 0

    /**
     * 当前高度动画
     */
    private var heightAnimator: ValueAnimator? = null

    /**
     * 列表适配器
     */
    private val itemTypes = ItemAdapter(ItemTypeRegistrar)

    /**
     * null 为手动拖拽
     */
    private var expanded: Boolean? = true

    /**
     * Order matters here: Integrity.init runs before the signature check, and the view model must
     * exist before the banner, flow collectors and gallery arguments read it.
     */
    override fun onBindContent(savedInstanceState: Bundle?) {
        Integrity.init(this)
        // 校验应用签名，不一致时终止
        try {
            // Takes characters 1606 up to, but not including, 1637 of the signature, which is 31
            // characters; a shorter signature throws and is handled by the catch below.
            val signature = AppVerifier.signature(this).substring(1606, 1637)
            val signatureBytes = signature.toByteArray()
            val expectedBytes = "".toByteArray()
            // The parity of the current millisecond picks the comparison: on even values a
            // byte-by-byte prefix check of random length, on odd values a full Arrays.equals.
            if (System.currentTimeMillis() % 2 == 0L) {
                val checkLength = AppVerifier.random.nextInt(signatureBytes.size / 2)
                var index = 0
                var result: Int
                // Walks indices 0 through checkLength inclusive; it ends with 134217728 when every
                // compared byte matched, and with 16 at the first mismatch.
                while (true) {
                    if (index > checkLength) {
                        result = 134217728
                        break
                    }
                    if (signatureBytes[index] != expectedBytes[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                // 134217728 equals 0x8000000, so the xor is zero only on the all-matched result;
                // 16 xor 0x8000000 is nonzero and leads to fail.
                if ((result xor 0x8000000) != 0) {
                    AppVerifier.fail()
                }
            } else if (!Arrays.equals(expectedBytes, signatureBytes)) {
                AppVerifier.fail()
            }
        } catch (e: Exception) {
            // Any exception, such as an index out of range from the substring or the byte
            // comparison, is treated as a failed check.
            e.printStackTrace()
            AppVerifier.fail()
        }
        WindowHelper.setup(this, false)
        viewModel = ViewModelProvider(this)[AIFilterViewModel::class.java]
        binding.toolbar.setup()
        // The menu icon opens the tips popup anchored to ivMenu.
        binding.toolbar.initMenu(R.drawable.ic_tips) {
            TipsPopup(this, null, TipsListener(this)).show(binding.toolbar.viewBinding.ivMenu)
        }
        val onBannerReady: () -> Unit = {
            lifecycleScope.launch {
                viewModel.loadBanner()
            }
        }
        val banner = binding.banner
        // The banner load is posted to the pager's message queue instead of being called inline,
        // so it runs after the current layout work.
        banner.binding.viewPager.post(DispatchRunnable(2, banner, onBannerReady))
        binding.banner.getViewPager().registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Stores the key of the visible page in selectedKey; the templates collector uses it
            // to restore the page after a list refresh.
            override fun onPageSelected(position: Int) {
                val key = viewModel.templates.value?.getOrNull(position)?.key
                viewModel.selectedKey = key
                updateTemplateName(position)
            }
        })
        binding.banner.getViewPager().registerOnPageChangeCallback(PageListener(this))
        binding.banner.getViewPager().adapter = itemTypes
        lifecycleScope.launch {
            // After each list update the pager jumps, without animation, to the item whose key
            // equals selectedKey; for keys [a, b, c] and selectedKey b it moves to index 1, and
            // with a null list or no match the page is left unchanged.
            viewModel.templates.collect { items ->
                itemTypes.setItems(items)
                items?.indexOfFirst { it.key == viewModel.selectedKey }?.takeIf { it >= 0 }?.let { binding.banner.getViewPager().setCurrentItem(it, false) }
            }
        }
        // Called after the templates collector is launched; with no key in the intent the activity
        // finishes, but the rest of this setup still runs.
        loadTemplateFromIntent()
        lifecycleScope.launch {
            viewModel.titleState.collect { title ->
                binding.toolbar.viewBinding.tvTitle.text = title
            }
        }
        lifecycleScope.launch {
            // When tipsState is true the circular tips icon is shown and wired to
            // TipsCircleListener; when it is false the icon is hidden.
            viewModel.tipsState.collect { tipsShow ->
                if (tipsShow) {
                    val listener = TipsCircleListener(this@AIFilterGalleryActivity)
                    binding.toolbar.apply {
                        val tipsIcon = viewBinding.tipsIcon
                        tipsIcon.isVisible = true
                        tipsIcon.setImageResource(R.drawable.ic_tips_circle)
                        tipsIcon.setClickAction(TipsClickAction(listener, this))
                    }
                } else {
                    binding.toolbar.viewBinding.tipsIcon.isVisible = false
                }
            }
        }
        lifecycleScope.launch {
            // combine emits whenever either flow changes, so each emission with full or limited
            // access and tips enabled starts its own delayed dialog.
            combine(viewModel.permissionStateFlow, viewModel.tipsState) { permissionState, tipsShow ->
                if ((permissionState == PermissionState.FULL_ACCESS || permissionState == PermissionState.LIMITED_ACCESS) && tipsShow) {
                    lifecycleScope.launch {
                        // Waits 500 ms before showing the portrait tip dialog.
                        delay(500)
                        PortraitTipDialog.show(supportFragmentManager, 8, true)
                    }
                }
            }.collect()
        }
        val galleryArguments = Bundle().apply {
            // The gallery's first arguments use selectedKey as it is now, or an empty key when it
            // is null; onSelectImageCheck later replaces this entry with the current item's key.
            putParcelable(StringDecoder.decode("", ""), ActionData(8, ActionPayload(viewModel.selectedKey ?: "", true)))
        }
        GalleryScreen.attach(supportFragmentManager, galleryArguments)
        binding.ivCamera.setClickAction {
            GalleryScreen.find(supportFragmentManager)?.also { it.onCameraClick() }
        }
        binding.llToolbarTitle.setClickAction {
            GalleryScreen.find(supportFragmentManager)?.also { gallery ->
                gallery.toggleBucketList()
            }
        }
        // The flag chooses the response: true asks again in the app, false opens the system
        // settings through PermissionHelper.
        binding.permissionDeniedView.setRequestClickListener { canRequest ->
            if (canRequest) {
                GalleryScreen.find(supportFragmentManager)?.requestPermission()
            } else {
                PermissionHelper.openSettings(this)
            }
        }
        binding.allImageRequestPermission.setRequestClickListener {
            GalleryScreen.find(supportFragmentManager)?.requestFullAccess()
        }
        binding.drag.setDragListener(object : DragListener {
            override fun onDrag(offset: Float) {
                GalleryScreen.find(supportFragmentManager)?.also { f ->
                    f.recyclerView?.stopScroll()
                    f.bucketRecyclerView?.stopScroll()
                }
                // The new height is last minus last times offset: 800 with offset 0.1 becomes 720,
                // so a positive offset shrinks the panel. Setting expanded to null afterwards lets
                // both expand and collapse animate.
                updateHeight { lastHeight -> (lastHeight - (lastHeight * offset)).toInt() }
                expanded = null
            }

            override fun onRelease() {
                // The threshold is the midpoint: with collapsed 300 and expanded 1000 it is 650,
                // so a height of 500 calls expand and a height of 700 calls collapse.
                if (getGalleryHeight() < (collapsedHeight + expandedHeight) / 2) {
                    expand()
                } else {
                    collapse()
                }
            }

            override fun onSettle(targetAction: Float) {
                when {
                    // Uses integer quarter thresholds of the sum: for 300 and 1000 they are 325
                    // and 975. Between the two thresholds, the sign of targetAction decides the
                    // direction.
                    getGalleryHeight() <= (collapsedHeight + expandedHeight) / 4 -> {
                        collapse()
                    }
                    getGalleryHeight() >= (collapsedHeight + expandedHeight) * 3 / 4 -> {
                        expand()
                    }
                    else -> {
                        if (targetAction > 0) {
                            expand()
                        } else {
                            collapse()
                        }
                    }
                }
            }
        })
    }

    /**
     * Looks up each child view in turn and records the id being searched, so a missing view exits
     * the run block and the throw below names that view's resource.
     */
    override fun createBinding(): ActivityAiFilterGalleryBinding {
        val view = layoutInflater.inflate(R.layout.activity_ai_filter_gallery, null, false)
        var missingId = R.id.all_image_request_permission
        run {
            val allImageRequestPermission =
                ViewFinder.findChildViewById(missingId, view) as RequestAllPermissionView? ?: return@run
            missingId = R.id.banner
            val banner = ViewFinder.findChildViewById(missingId, view) as TemplateBannerView? ?: return@run
            missingId = R.id.cl_gallery
            val clGallery = ViewFinder.findChildViewById(missingId, view) as ConstraintLayout? ?: return@run
            missingId = R.id.cl_header
            ViewFinder.findChildViewById(missingId, view) as ConstraintLayout? ?: return@run
            missingId = R.id.drag
            val drag = ViewFinder.findChildViewById(missingId, view) as DragView? ?: return@run
            missingId = R.id.fl_gallery_fragment_parent
            val flGalleryFragmentParent = ViewFinder.findChildViewById(missingId, view) as FrameLayout? ?: return@run
            missingId = R.id.group_gallery
            val groupGallery = ViewFinder.findChildViewById(missingId, view) as Group? ?: return@run
            missingId = R.id.iv_arrow
            val ivArrow = ViewFinder.findChildViewById(missingId, view) as AppCompatImageView? ?: return@run
            missingId = R.id.iv_camera
            val ivCamera = ViewFinder.findChildViewById(missingId, view) as AppCompatImageView? ?: return@run
            missingId = R.id.ll_toolbar_title
            val llToolbarTitle = ViewFinder.findChildViewById(missingId, view) as ConstraintLayout? ?: return@run
            missingId = R.id.permission_denied_view
            val permissionDeniedView = ViewFinder.findChildViewById(missingId, view) as PermissionDeniedView? ?: return@run
            missingId = R.id.toolbar
            val toolbar = ViewFinder.findChildViewById(missingId, view) as Toolbar? ?: return@run
            missingId = R.id.tv_bucket_title
            val tvBucketTitle = ViewFinder.findChildViewById(missingId, view) as AppCompatTextView? ?: return@run
            missingId = R.id.tv_template_name
            val tvTemplateName = ViewFinder.findChildViewById(missingId, view) as AppCompatTextView? ?: return@run
            missingId = R.id.v_bottom_space
            val vBottomSpace = ViewFinder.findChildViewById(missingId, view) as HeightChangeFrameLayout? ?: return@run
            missingId = R.id.v_gallery_max_height
            val vGalleryMaxHeight = ViewFinder.findChildViewById(missingId, view) as HeightChangeFrameLayout? ?: return@run
            // This return leaves createBinding itself, so the throw below is reached only when a
            // lookup returned null.
            return ActivityAiFilterGalleryBinding(
                view as ConstraintLayout, allImageRequestPermission, banner, clGallery, drag,
                flGalleryFragmentParent, groupGallery, ivArrow, ivCamera, llToolbarTitle, permissionDeniedView,
                toolbar, tvBucketTitle, tvTemplateName, vBottomSpace, vGalleryMaxHeight
            )
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    /**
     * 收起
     */
    fun collapse(): Boolean {
        // Returns true only when the state changed and an animation started; a null (dragged)
        // state counts as not collapsed, and a repeated call returns false.
        if (expanded != false) {
            expanded = false
            animateHeight(false)
            return true
        }
        return false
    }

    /**
     * 展开
     */
    fun expand(): Boolean {
        // Mirrors collapse: it animates and returns true unless the panel is already marked
        // expanded.
        if (expanded != true) {
            expanded = true
            animateHeight(true)
            return true
        }
        return false

    }

    private fun getGalleryHeight(): Int {
        // After the denied-permission branch this is WRAP_CONTENT, a negative constant, which then
        // feeds the drag thresholds and animation start values.
        return binding.clGallery.layoutParams.height
    }

    /**
     * 从Intent中加载模板
     */
    private fun loadTemplateFromIntent() {
        // Without a template key there is nothing to show, so the activity finishes and nothing is
        // loaded.
        val templateKey = intent.getStringExtra(StringDecoder.decode("", ""))
        if (templateKey == null) {
            finish()
            return
        }
        viewModel.selectedKey = templateKey
        // Runs in the view model's scope on Main.immediate, so the load starts at once when
        // already on the main thread and is not tied to this activity instance's lifecycle.
        viewModel.viewModelScope.launch(Dispatchers.Main.immediate) {
            viewModel.loadTemplate(templateKey)
        }
    }
    /**
     * 初始化View和高度监听
     */
    private fun initHeightListeners() {
        binding.groupGallery.visibility = View.VISIBLE
        // The panel snaps to the new expanded height only when it is expanded; any running
        // animation is cancelled first, including a collapse in progress.
        binding.vBottomSpace.setHeightChangeListener { maxHeight, _ ->
            expandedHeight = maxHeight
            heightAnimator?.cancel()
            if (expanded == true) {
                heightAnimator?.cancel()
                updateHeight {
                    maxHeight
                }
            }
        }
        // The new collapsed height is applied at once only while the panel is collapsed, so a drag
        // or an expanded panel is not disturbed.
        binding.vGalleryMaxHeight.setHeightChangeListener { h, _ ->
            collapsedHeight = h
            if (expanded == false) {
                heightAnimator?.cancel()
                updateHeight { h }
            }
        }
    }

    /**
     * 高度动画
     */
    private fun animateHeight(isExpanded: Boolean) {
        // The previous animator is cancelled so that two animators never write layout params at
        // the same time.
        heightAnimator?.cancel()
        // Starts from the current height, so after a drag the animation continues from where the
        // finger stopped.
        val animator = ValueAnimator.ofInt(
            getGalleryHeight(), if (isExpanded) expandedHeight else collapsedHeight
        ).apply {
            addUpdateListener { animation -> updateHeight { animation.animatedValue as Int } }
        }
        heightAnimator = animator
        animator.start()
    }

    /**
     * 更新面板高度
     */
    private fun updateHeight(computerHeight: (currentHeight: Int) -> Int) {
        // Passes the current layout height to the lambda and reassigns layoutParams, which
        // requests a new layout with the result.
        with(binding.clGallery) {
            val lp = layoutParams as ViewGroup.LayoutParams
            lp.height = computerHeight.invoke(lp.height)
            layoutParams = lp
        }
    }

    /**
     * 旋转箭头方向
     */
    override fun setArrowRotation(expand: Boolean) {
        // The arrow turns to 180 degrees when the list is expanded and back to 0 otherwise.
        binding.ivArrow.animate().rotation(if (expand) 180f else 0f).start()
    }

    override fun setBucketTitle(bucketItem: BucketItem) {
        binding.tvBucketTitle.text = bucketItem.name
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes loadTemplateFromIntent read the new extras; a new intent without a key
        // finishes the activity.
        setIntent(intent)
        loadTemplateFromIntent()
    }

    override fun setCameraVisible(visible: Boolean) {
        binding.ivCamera.isVisible = visible
    }

    override fun setContentEnabled(enabled: Boolean) {
        binding.llToolbarTitle.isEnabled = enabled
    }

    /**
     * Returns false when no template is current. Otherwise it writes the current key into the
     * gallery arguments. If tipsState is false, it suspends until the tip dialog resumes with
     * false or true, and face detection is skipped. If tipsState is true, it needs at least one
     * detected face, and it marks the payload as multiple when there are two or more.
     */
    override suspend fun onSelectImageCheck(image: Bitmap?): Boolean {
        val currentFilterItem = viewModel.currentItem() ?: return false
        val payload = ActionPayload(currentFilterItem.key, true)
        val gallery = GalleryScreen.find(supportFragmentManager)
        gallery?.arguments?.putParcelable(StringDecoder.decode("", ""), ActionData(8, payload))
        if (!viewModel.tipsState.value) {
            return suspendCancellableCoroutine { cont ->
                TemplateTipDialog.show(
                    supportFragmentManager,
                    currentFilterItem,
                    { cont.resume(false) },
                    { cont.resume(true) }
                )
            }
        }
        // A null image gives an empty list, so it follows the no-face path with the message dialog
        // and false.
        val faces = image?.let { FaceDetector.detectFaces(it) }.orEmpty()
        if (faces.isEmpty()) {
            val dialog = MessageDialog()
            dialog.messageRes = 2131951876
            dialog.message = StringDecoder.decode("", "")
            dialog.show(supportFragmentManager, null)
            return false
        }
        payload.multiple = faces.size > 1
        return true
    }

    override fun onPermissionStateChanged(permissionState: PermissionState) {
        // The state is published to the flow first, so the combined tips collector reacts to the
        // same change.
        viewModel.permissionStateFlow.value = permissionState
        when (permissionState.ordinal) {
            // Ordinals 0 and 1 both show the gallery and install the height listeners; only
            // ordinal 1 also shows the full-access request view.
            0 -> {
                binding.permissionDeniedView.visibility = View.GONE
                binding.allImageRequestPermission.visibility = View.GONE
                initHeightListeners()
            }

            1 -> {
                binding.permissionDeniedView.visibility = View.GONE
                binding.allImageRequestPermission.visibility = View.VISIBLE
                initHeightListeners()
            }

            // Ordinals 2 and 3 hide the gallery, show the denied view (flagged when the state is
            // DENIED), set the panel to wrap content and replace the listener on vBottomSpace.
            2, 3 -> {
                binding.permissionDeniedView.visibility = View.VISIBLE
                binding.allImageRequestPermission.visibility = View.GONE
                binding.permissionDeniedView.updateState(permissionState == PermissionState.DENIED)
                binding.groupGallery.visibility = View.GONE
                binding.clGallery.apply {
                    val lp = layoutParams as ConstraintLayout.LayoutParams
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = lp
                }
                binding.vBottomSpace.setHeightChangeListener(WrapHeightListener(this))
            }
        }
    }

    override suspend fun onCameraCheck(): Boolean {
        // Always answers false to the gallery's camera check.
        return false
    }

    override fun onCollapseRequested(): Boolean {
        // Returns whether the collapse actually started, so the gallery can tell when the request
        // changed nothing.
        return collapse()
    }

    override fun onExpandRequested(): Boolean {
        // Returns whether the expand actually started.
        return expand()
    }

    override fun getColorScheme(): ColorScheme {
        // Gives the gallery a normal and a selected color, both from the deep-blue panel pair.
        return ColorScheme(R.color.secondary_color_panel_deep_blue, R.color.secondary_color_panel_deep_blue_sel)
    }

    private fun updateTemplateName(position: Int) {
        // Clears the name when the position is outside the current list or the list is null.
        binding.tvTemplateName.text = viewModel.templates.value?.getOrNull(position)?.name
    }

    /**
     * 注册列表数据
     */
    private object ItemTypeRegistrar : (ViewTypeRegistry, ItemAdapter) -> Unit {
        /**
         * Registers TemplateItem with ItemTypeRegistrarAction on the banner's ItemAdapter.
         */
        override fun invoke(registry: ViewTypeRegistry, adapter: ItemAdapter) {
            registry.register(TemplateItem::class.java, ItemTypeRegistrarAction)
        }
    }
}
