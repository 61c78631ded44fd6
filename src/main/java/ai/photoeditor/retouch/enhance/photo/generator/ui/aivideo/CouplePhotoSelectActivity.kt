/*
 * Lets the user supply photos either as two separate solo pictures or as one couple picture, then
 * uploads the chosen set. A tap on a photo slot records a choice code (10, 11 or 12) in the view
 * model and opens the gallery, first passing through a permission screen when one is needed. The
 * gallery result is routed back into the slot that the stored choice code names. Collectors in
 * subscribeUi redraw the tiles from the view model's flows. Selections and pending gallery
 * arguments are written to the saved-state bundle and read back at the start of onBindContent,
 * before any launcher or collector uses them.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aivideo

import recycler.LazyRecyclerAdapter
import androidx.viewbinding.ViewBindings
import view.ViewClicks
import databinding.CouplePhotoSelectBinding
import decoration.LinearSpacingItemDecoration as SpacingDecoration
import flow.FlowCollector as CoroutineUtils
import integrity.IntegrityChecker as IntegrityGuard
import effects.TrackerX as ClickTracker
import photoselect.ExampleItem
import photoselect.ExecutorHolder
import model.GalleryArgs
import model.SelectParams as PhotoSelectParams
import photoselect.ResumeHelper
import photoselect.TileFactory as SoloTileFactory
import scope.LifecycleHelper
import strings.StringDecoder
import text.TextSizes
import photoselect.TileFactory
import upload.UploadTask
import bundles.BundleHelper as BundleUtils
import bundles.BundleHelper as ParcelUtils
import util.ViewUtils
import integrity.IntegrityChecker as SecondIntegrityGuard
import viewmodel.ViewModelLocator as ViewModels

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryPermissionCheckActivity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView

import java.util.Arrays

class CouplePhotoSelectActivity : ViewBindingActivity<CouplePhotoSelectBinding>() {

    /**
     * Created in onBindContent before anything else reads it; it holds the tab index, the choice
     * code, the three photo URIs and the derived flags that the UI collectors observe.
     */
    lateinit var viewModel: CouplePhotoSelectViewModel

    /**
     * Its callback writes the picked URI into the first solo, second solo or couple slot,
     * according to the choice code set just before the launch.
     */
    lateinit var galleryLauncher: ActivityResultLauncher<Intent>
    /**
     * On an OK result it reopens the gallery using the arguments stashed in path, selectedUris,
     * selectedIndex and pendingMode.
     */
    lateinit var permissionLauncher: ActivityResultLauncher<Intent>
    /**
     * Its callback forwards the returned intent as this activity's OK result and closes the
     * screen.
     */
    lateinit var pickLauncher: ActivityResultLauncher<Intent>

    var isProcessing: Boolean = false
    /**
     * path, selectedUris, selectedIndex and pendingMode keep the last launchGallery arguments
     * while the permission screen is open, so they can be replayed afterwards; all four survive
     * recreation through the bundle.
     */
    var path: String? = null
    var selectedUris: ArrayList<Uri>? = null
    var selectedIndex: Int? = null
    var pendingMode: Int = 0
    /**
     * Filled from the launching intent in onBindContent; an empty sourcePath keeps every add
     * handler from opening the gallery, and its mode is forwarded in every GalleryArgs built here.
     */
    val galleryArgs = GalleryArgs()
    var photoParams: PhotoSelectParams? = null
    val clickTracker = ClickTracker()

    /**
     * The deprecation suppression covers the older-platform getParcelableArrayList call used
     * during restore.
     */
    @Suppress("DEPRECATION")
    override fun onBindContent(savedInstanceState: Bundle?) {
        // Integrity check: part of the guard's value must match the expected bytes.
        try {
            // Takes a 31-character slice; a shorter string throws, and the catch below turns that
            // into a fail call.
            val value = IntegrityGuard.fingerprint(this).substring(528, 559)
            val bytes = value.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // The clock's parity picks the check: on an even millisecond only a random-length
            // prefix is compared, otherwise the whole arrays must be equal.
            if (System.currentTimeMillis() % 2L == 0L) {
                // The bound is drawn from [0, size / 2) and the loop covers indices 0 through end
                // inclusive; with 31 bytes, end falls in 0..14, so 1 to 15 bytes are compared.
                val end = IntegrityGuard.random.nextInt(0, bytes.size / 2)
                var i = 0
                var result: Int
                while (true) {
                    if (i > end) {
                        // 134217728 equals 0x8000000, so the xor below gives zero only when the
                        // loop ran past end; a mismatch leaves 16 and leads to fail.
                        result = 134217728
                        break
                    }
                    if (bytes[i] != expected[i]) {
                        result = 16
                        break
                    }
                    i++
                }
                if ((result xor 0x8000000) != 0) {
                    IntegrityGuard.fail()
                }
            } else if (!Arrays.equals(expected, bytes)) {
                IntegrityGuard.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityGuard.fail()
        }
        // Second integrity check on another part of the value.
        try {
            // Repeats the first check on a different 31-character slice from the second guard.
            val value = SecondIntegrityGuard.fingerprint(this).substring(2333, 2364)
            val bytes = value.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2L == 0L) {
                val end = SecondIntegrityGuard.random.nextInt(0, bytes.size / 2)
                var i = 0
                var result: Int
                while (true) {
                    if (i > end) {
                        result = 134217728
                        break
                    }
                    if (bytes[i] != expected[i]) {
                        result = 16
                        break
                    }
                    i++
                }
                if ((result xor 0x8000000) != 0) {
                    SecondIntegrityGuard.fail()
                }
            } else if (!Arrays.equals(expected, bytes)) {
                SecondIntegrityGuard.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SecondIntegrityGuard.fail()
        }

        // Must run before the restore block and the launchers, since both read or write this view
        // model.
        viewModel = ViewModels.obtain(this, CouplePhotoSelectViewModel::class)
        // Each value is restored only if its key exists, because onSaveInstanceState leaves out
        // null values; a missing choice code falls back to 10, the first solo slot.
        savedInstanceState?.let {
            if (it.containsKey(KEY_INDEX)) {
                viewModel.setSelectedIndex(it.getInt(KEY_INDEX, 0))
            }
            if (it.containsKey(KEY_COUNT)) {
                viewModel.setChoice(it.getInt(KEY_COUNT, 10))
            }
            if (it.containsKey(KEY_FIRST_SOLO_URI)) {
                viewModel.setFirstUri(BundleUtils.parcelable(it, KEY_FIRST_SOLO_URI, Uri::class.java))
            }
            if (it.containsKey(KEY_SECOND_SOLO_URI)) {
                viewModel.setSecondUri(BundleUtils.parcelable(it, KEY_SECOND_SOLO_URI, Uri::class.java))
            }
            if (it.containsKey(KEY_COUPLE_URI)) {
                viewModel.setPendingUri(BundleUtils.parcelable(it, KEY_COUPLE_URI, Uri::class.java))
            }
            if (it.containsKey(KEY_PATH)) {
                path = it.getString(KEY_PATH, "")
            }
            if (it.containsKey(KEY_SELECTED_LIST)) {
                // Above API 33 the helper reads the list; older releases use the deprecated typed
                // getter.
                selectedUris = if (Build.VERSION.SDK_INT > 33) {
                    ParcelUtils.parcelableList(it, KEY_SELECTED_LIST)
                } else {
                    it.getParcelableArrayList<Uri>(KEY_SELECTED_LIST)
                }
            }
            if (it.containsKey(KEY_REQUEST_POSITION)) {
                selectedIndex = it.getInt(KEY_REQUEST_POSITION, 0)
            }
            if (it.containsKey(KEY_LAUNCH_MODE)) {
                pendingMode = it.getInt(KEY_LAUNCH_MODE, 0)
            }
        }
        // A cancelled pick, a missing URI or a choice code other than 10, 11 or 12 leaves every
        // slot unchanged.
        galleryLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val resultUri = result.data?.data
            if (result.resultCode == Activity.RESULT_OK && resultUri != null) {
                when (viewModel.choiceFlow.value) {
                    10 -> viewModel.setFirstUri(resultUri)
                    11 -> viewModel.setSecondUri(resultUri)
                    12 -> viewModel.setPendingUri(resultUri)
                }
            }
        }
        // If path was never stashed, an OK result opens nothing; selectedIndex falls back to 0.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val sourcePath = path
            if (result.resultCode == Activity.RESULT_OK && sourcePath != null) {
                AIVideoGalleryActivity.GalleryLauncher(
                    this,
                    galleryLauncher,
                    GalleryArgs(sourcePath, selectedUris, selectedIndex ?: 0, galleryArgs.mode),
                    pendingMode
                )
            }
        }
        pickLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, result.data)
                finish()
            }
        }

        // Both labels are filled from format strings and then auto-fitted using the sp_11
        // dimension.
        ViewUtils.fit(binding.root)
        binding.tvSoloPhotos.text = resources.getString(R.string.lips_photo, StringDecoder.decode("", ""))
        TextSizes.autoFit(binding.tvSoloPhotos, resources.getDimension(R.dimen.sp_11))
        binding.tvCouplePhoto.text = resources.getString(R.string.generate, StringDecoder.decode("", ""))
        TextSizes.autoFit(binding.tvCouplePhoto, resources.getDimension(R.dimen.sp_11))

        // Must run before any add handler fires, since those handlers read sourcePath and mode
        // from these arguments.
        galleryArgs.readFrom(intent)
        // When the intent carries parameters they are kept in photoParams, and a non-null title
        // replaces the header text.
        galleryArgs.params()?.let { params ->
            photoParams = params
            params.title?.let { tips ->
                binding.tvTitle.text = tips
            }
        }
        // Adapters and click handlers are set up before the collectors start, so the first emitted
        // state lands on views that are already configured.
        initAdapter()
        initClick()
        subscribeUi()
        clickTracker.trackShow(StringDecoder.decode("", ""))
    }

    /**
     * Sets up two horizontal example strips, solo and couple, each with 10dp item spacing and a
     * fixed list of four sample tiles.
     */
    private fun initAdapter() {
        binding.rvExampleSolo.adapter = soloAdapter
        // 横向排列，保持原有方向为水平
        val rvSoloLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvExampleSolo.layoutManager = rvSoloLayoutManager

        // A decoration is added on every call, so calling this more than once would stack spacing.
        binding.rvExampleSolo.addItemDecoration(SpacingDecoration(binding.rvExampleSolo.resources.getDimensionPixelSize(R.dimen.dp_10)))
        soloAdapter.setItems(soloList)

        binding.rvExampleCouple.adapter = coupleAdapter
        // 横向排列，保持原有方向为水平
        val rvCoupleLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvExampleCouple.layoutManager = rvCoupleLayoutManager

        binding.rvExampleCouple.addItemDecoration(SpacingDecoration(binding.rvExampleCouple.resources.getDimensionPixelSize(R.dimen.dp_10)))
        coupleAdapter.setItems(coupleList)
    }

    /**
     * Solo and couple adapters use the same tile factory class: the solo one passes 1, the couple
     * one uses the no-argument constructor.
     */
    val soloAdapter = LazyRecyclerAdapter(TileFactory(1))
    /**
     * Four samples per strip; only the first is flagged true, and the others are flagged false.
     */
    val soloList = listOf(
        ExampleItem(R.drawable.img_2solo_conform, true, 8),
        ExampleItem(R.drawable.img_2solo_unconform_1, false, 12),
        ExampleItem(R.drawable.img_2solo_unconform_2, false, 12),
        ExampleItem(R.drawable.img_2solo_unconform_3, false, 4)
    )

    val coupleAdapter = LazyRecyclerAdapter(SoloTileFactory())

    val coupleList = listOf(
        ExampleItem(R.drawable.img_couple_conform, true, 8),
        ExampleItem(R.drawable.img_couple_unconform_1, false, 12),
        ExampleItem(R.drawable.img_couple_unconform_2, false, 12),
        ExampleItem(R.drawable.img_couple_unconform_3, false, 4)
    )

    /**
     * Inflates the layout without a parent and resolves each child by id in a fixed order. The id
     * variable is updated before each lookup, so when one returns null, return@run leaves the
     * block with id naming the first missing view. Some views, such as cl_bottom, the three ticks,
     * the tips, nsv_top and tv_photo_type_to_upload, are checked but not stored in the binding.
     */
    override fun createBinding(): CouplePhotoSelectBinding {
        val view = layoutInflater.inflate(R.layout.activity_couple_photo_select, null, false)
        // Every child view is required; the id of the first missing one is reported.
        var id = R.id.cl_bottom
        run {
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.cl_bottom) ?: return@run
            id = R.id.fl_couple_photo
            val flCouplePhoto = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.fl_couple_photo) ?: return@run
            id = R.id.fl_generate
            val flGenerate = ViewBindings.findChildViewById<FrameLayout>(view, R.id.fl_generate) ?: return@run
            id = R.id.fl_solo_photo_1
            val flSoloPhoto1 = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.fl_solo_photo_1) ?: return@run
            id = R.id.fl_solo_photo_2
            val flSoloPhoto2 = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.fl_solo_photo_2) ?: return@run
            id = R.id.iv_back
            val ivBack = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_back) ?: return@run
            id = R.id.iv_couple_photo
            val ivCouplePhoto = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_couple_photo) ?: return@run
            id = R.id.iv_couple_photo_add
            val ivCouplePhotoAdd = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_couple_photo_add) ?: return@run
            id = R.id.iv_couple_photo_remove
            val ivCouplePhotoRemove = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_couple_photo_remove) ?: return@run
            id = R.id.iv_couple_photo_selected
            val ivCouplePhotoSelected = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_couple_photo_selected) ?: return@run
            id = R.id.iv_solo_photo_1_add
            val ivSoloPhoto1Add = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_solo_photo_1_add) ?: return@run
            id = R.id.iv_solo_photo_1_remove
            val ivSoloPhoto1Remove = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_solo_photo_1_remove) ?: return@run
            id = R.id.iv_solo_photo_1_selected
            val ivSoloPhoto1Selected = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_solo_photo_1_selected) ?: return@run
            id = R.id.iv_solo_photo_2_add
            val ivSoloPhoto2Add = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_solo_photo_2_add) ?: return@run
            id = R.id.iv_solo_photo_2_remove
            val ivSoloPhoto2Remove = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_solo_photo_2_remove) ?: return@run
            id = R.id.iv_solo_photo_2_selected
            val ivSoloPhoto2Selected = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_solo_photo_2_selected) ?: return@run
            id = R.id.iv_solo_photos
            val ivSoloPhotos = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_solo_photos) ?: return@run
            id = R.id.iv_swap
            val ivSwap = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_swap) ?: return@run
            id = R.id.iv_tick_1
            ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_tick_1) ?: return@run
            id = R.id.iv_tick_2
            ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_tick_2) ?: return@run
            id = R.id.iv_tick_3
            ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_tick_3) ?: return@run
            id = R.id.iv_tips
            ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_tips) ?: return@run
            id = R.id.ll_couple_photo
            val llCouplePhoto = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_couple_photo) ?: return@run
            id = R.id.ll_loading
            val llLoading = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_loading) ?: return@run
            id = R.id.ll_solo_photos
            val llSoloPhotos = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_solo_photos) ?: return@run
            id = R.id.nsv_top
            ViewBindings.findChildViewById<NestedScrollView>(view, R.id.nsv_top) ?: return@run
            id = R.id.rv_example_couple
            val rvExampleCouple = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_example_couple) ?: return@run
            id = R.id.rv_example_solo
            val rvExampleSolo = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_example_solo) ?: return@run
            id = R.id.tv_couple_photo
            val tvCouplePhoto = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_couple_photo) ?: return@run
            id = R.id.tv_generate
            val tvGenerate = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_generate) ?: return@run
            id = R.id.tv_photo_type_to_upload
            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_photo_type_to_upload) ?: return@run
            id = R.id.tv_solo_photos
            val tvSoloPhotos = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_solo_photos) ?: return@run
            id = R.id.tv_tips_1
            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_tips_1) ?: return@run
            id = R.id.tv_tips_2
            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_tips_2) ?: return@run
            id = R.id.tv_tips_3
            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_tips_3) ?: return@run
            id = R.id.tv_title
            val tvTitle = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_title) ?: return@run
            // The root is cast to LinearLayout; a layout with a different root type would throw
            // here.
            return CouplePhotoSelectBinding(
                view as LinearLayout, flCouplePhoto,
                flGenerate, flSoloPhoto1, flSoloPhoto2, ivBack, ivCouplePhoto,
                ivCouplePhotoAdd, ivCouplePhotoRemove, ivCouplePhotoSelected, ivSoloPhoto1Add, ivSoloPhoto1Remove,
                ivSoloPhoto1Selected, ivSoloPhoto2Add, ivSoloPhoto2Remove, ivSoloPhoto2Selected, ivSoloPhotos,
                ivSwap, llCouplePhoto, llLoading, llSoloPhotos,
                rvExampleCouple, rvExampleSolo, tvCouplePhoto, tvGenerate, tvSoloPhotos,
                tvTitle
            )
        }
        // Reached only after a failed lookup; the message ends with the resource name of the
        // missing view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    /**
     * All handlers are debounced through ViewClicks; tabs set index 0 for solo and 1 for couple,
     * and the remove buttons clear a slot so the collectors bring back its add icon.
     */
    private fun initClick() {
        ViewClicks.debounceClick(binding.ivBack) {
            finish()
        }
        ViewClicks.debounceClick(binding.llSoloPhotos) {
            viewModel.setSelectedIndex(0)
        }
        ViewClicks.debounceClick(binding.llCouplePhoto) {
            viewModel.setSelectedIndex(1)
        }
        ViewClicks.debounceClick(binding.flSoloPhoto1) {
            onSoloPhoto1Add()
        }
        ViewClicks.debounceClick(binding.flSoloPhoto2) {
            onSoloPhoto2Add()
        }
        ViewClicks.debounceClick(binding.flCouplePhoto) {
            onCouplePhotoAdd()
        }
        ViewClicks.debounceClick(binding.ivSoloPhoto1Remove) {
            viewModel.setFirstUri(null)
        }
        ViewClicks.debounceClick(binding.ivSoloPhoto2Remove) {
            viewModel.setSecondUri(null)
        }
        ViewClicks.debounceClick(binding.ivCouplePhotoRemove) {
            viewModel.setPendingUri(null)
        }
        // The first URI is read before it is overwritten; without this temporary value both slots
        // would end up holding the second URI.
        ViewClicks.debounceClick(binding.ivSwap) {
            val first = viewModel.firstUriFlow.value
            viewModel.setFirstUri(viewModel.secondUriFlow.value)
            viewModel.setSecondUri(first)
        }
        ViewClicks.debounceClick(binding.tvGenerate) {
            onGenerate()
        }
    }

    /**
     * Each collector is tied to this activity's lifecycle scope; an index of 1 means couple mode,
     * and any other value means solo mode.
     */
    private fun subscribeUi() {
        CoroutineUtils.collectIn(viewModel.indexFlow, LifecycleHelper.scope(this)) { index ->
            if (index == 1) {
                ViewUtils.show(binding.flCouplePhoto)
                ViewUtils.hide(binding.flSoloPhoto1)
                ViewUtils.hide(binding.flSoloPhoto2)
                ViewUtils.hide(binding.ivSwap)
            } else {
                ViewUtils.hide(binding.flCouplePhoto)
                ViewUtils.show(binding.flSoloPhoto1)
                ViewUtils.show(binding.flSoloPhoto2)
                ViewUtils.show(binding.ivSwap)
            }
            // Exactly one tab is marked selected at a time, because the two flags are
            // complementary.
            binding.llCouplePhoto.isSelected = index == 1
            binding.llSoloPhotos.isSelected = index != 1
        }

        // A null URI shows the add icon; otherwise the thumbnail is loaded from the URI and the
        // remove button appears. The two collectors that follow do the same for the second solo
        // slot and the couple slot.
        CoroutineUtils.collectIn(viewModel.firstUriFlow, LifecycleHelper.scope(this)) { uri ->
            if (uri == null) {
                ViewUtils.show(binding.ivSoloPhoto1Add)
                ViewUtils.hide(binding.ivSoloPhoto1Selected)
                ViewUtils.hide(binding.ivSoloPhoto1Remove)
            } else {
                ViewUtils.hide(binding.ivSoloPhoto1Add)
                ViewUtils.show(binding.ivSoloPhoto1Selected)
                ViewUtils.show(binding.ivSoloPhoto1Remove)
                binding.ivSoloPhoto1Selected.setImageURI(uri)
            }
        }

        CoroutineUtils.collectIn(viewModel.secondUriFlow, LifecycleHelper.scope(this)) { uri ->
            if (uri == null) {
                ViewUtils.show(binding.ivSoloPhoto2Add)
                ViewUtils.hide(binding.ivSoloPhoto2Selected)
                ViewUtils.hide(binding.ivSoloPhoto2Remove)
            } else {
                ViewUtils.hide(binding.ivSoloPhoto2Add)
                ViewUtils.show(binding.ivSoloPhoto2Selected)
                ViewUtils.show(binding.ivSoloPhoto2Remove)
                binding.ivSoloPhoto2Selected.setImageURI(uri)
            }
        }

        CoroutineUtils.collectIn(viewModel.pendingUriFlow, LifecycleHelper.scope(this)) { uri ->
            if (uri == null) {
                ViewUtils.show(binding.ivCouplePhotoAdd)
                ViewUtils.hide(binding.ivCouplePhotoSelected)
                ViewUtils.hide(binding.ivCouplePhotoRemove)
            } else {
                ViewUtils.hide(binding.ivCouplePhotoAdd)
                ViewUtils.show(binding.ivCouplePhotoSelected)
                ViewUtils.show(binding.ivCouplePhotoRemove)
                binding.ivCouplePhotoSelected.setImageURI(uri)
            }
        }

        // Swapping is possible only while the view model reports photos present.
        CoroutineUtils.collectIn(viewModel.hasPhotosFlow, LifecycleHelper.scope(this)) { hasPhotos ->
            if (hasPhotos) {
                binding.ivSwap.isEnabled = true
            } else {
                binding.ivSwap.isEnabled = false
            }
        }

        // When the view model says the user cannot proceed, the generate button is dimmed to half
        // opacity and made non-clickable.
        CoroutineUtils.collectIn(viewModel.canProceedFlow, LifecycleHelper.scope(this)) { canProceed ->
            if (canProceed) {
                binding.tvGenerate.alpha = 1.0f
                binding.tvGenerate.isClickable = true
            } else {
                binding.tvGenerate.alpha = 0.5f
                binding.tvGenerate.isClickable = false
            }
        }
    }

    /**
     * The choice is set to 12 before launching, so the gallery result fills the couple slot.
     * takeIf turns an empty sourcePath into null, and then nothing launches, although the click is
     * still tracked. The list holds the current couple URI, if there is one, and is sent with
     * index 1 and mode 0.
     */
    fun onCouplePhotoAdd() {
        viewModel.setChoice(12)
        val path = galleryArgs.sourcePath.takeIf { sourcePath -> sourcePath.isNotEmpty() }
        if (!path.isNullOrEmpty()) {
            val list = ArrayList<Uri>()
            viewModel.pendingUriFlow.value?.let { uri ->
                list.add(uri)
            }
            launchGallery(path = path, uris = list, index = 1, mode = 0)
        }
        clickTracker.trackClick(true)
    }

    /**
     * In couple mode the list holds at most the couple URI; in solo mode it holds first then
     * second, skipping empty slots, so it can contain 0 to 2 URIs. Loading is shown before the
     * upload task is queued on the executor.
     */
    fun onGenerate() {
        val uris = ArrayList<Uri>()
        if (viewModel.indexFlow.value == 1) {
            viewModel.pendingUriFlow.value?.let { uri ->
                uris.add(uri)
            }
        } else {
            viewModel.firstUriFlow.value?.let { uri ->
                uris.add(uri)
            }
            viewModel.secondUriFlow.value?.let { uri ->
                uris.add(uri)
            }
        }
        setLoading(loading = true)
        ExecutorHolder.execute(UploadTask(1, this, uris))
    }

    /**
     * Choice 10 sends the result to the first slot; both current solo URIs are passed, with index
     * 2 and mode 0.
     */
    fun onSoloPhoto1Add() {
        viewModel.setChoice(10)
        val path = galleryArgs.sourcePath.takeIf { sourcePath -> sourcePath.isNotEmpty() }
        if (!path.isNullOrEmpty()) {
            val list = ArrayList<Uri>()
            viewModel.firstUriFlow.value?.let { uri ->
                list.add(uri)
            }
            viewModel.secondUriFlow.value?.let { uri ->
                list.add(uri)
            }
            launchGallery(path = path, uris = list, index = 2, mode = 0)
        }
        clickTracker.trackClick(false)
    }

    /**
     * Same as the first solo handler except for choice 11, which targets the second slot, and mode
     * 1.
     */
    fun onSoloPhoto2Add() {
        viewModel.setChoice(11)
        val path = galleryArgs.sourcePath.takeIf { sourcePath -> sourcePath.isNotEmpty() }
        if (!path.isNullOrEmpty()) {
            val list = ArrayList<Uri>()
            viewModel.firstUriFlow.value?.let { uri ->
                list.add(uri)
            }
            viewModel.secondUriFlow.value?.let { uri ->
                list.add(uri)
            }
            launchGallery(path = path, uris = list, index = 2, mode = 1)
        }
        clickTracker.trackClick(false)
    }

    /**
     * When the permission check applies, the arguments are stashed in fields first, because the
     * permission launcher's callback replays them; otherwise the gallery opens at once. In both
     * cases the GalleryArgs carry the intent's mode, and the mode argument is passed separately to
     * the gallery launcher.
     */
    fun launchGallery(path: String, uris: ArrayList<Uri>, index: Int, mode: Int) {
        if (GalleryPermissionCheckActivity.shouldCheckPermission(this)) {
            this.path = path
            selectedUris = uris
            selectedIndex = index
            pendingMode = mode
            GalleryPermissionCheckActivity.launch(
                this,
                permissionLauncher,
                GalleryArgs(path, uris, index, galleryArgs.mode)
            )
        } else {
            AIVideoGalleryActivity.GalleryLauncher(
                this,
                galleryLauncher,
                GalleryArgs(path, uris, index, galleryArgs.mode),
                mode
            )
        }
    }

    /**
     * Swaps the generate button and the loading row, so exactly one of them is visible.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            ViewUtils.hide(binding.tvGenerate)
            ViewUtils.show(binding.llLoading)
        } else {
            ViewUtils.show(binding.tvGenerate)
            ViewUtils.hide(binding.llLoading)
        }
    }

    override fun onResume() {
        super.onResume()
        ResumeHelper.refresh()
    }

    /**
     * Keys mirror the restore block in onBindContent. Index and launch mode are always written,
     * while nullable values are written only when set, which is what makes the containsKey checks
     * skip them on restore.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_INDEX, viewModel.indexFlow.value)
        viewModel.choiceFlow.value?.let { value ->
            outState.putInt(KEY_COUNT, value)
        }
        viewModel.firstUriFlow.value?.let { value ->
            outState.putParcelable(KEY_FIRST_SOLO_URI, value)
        }
        viewModel.secondUriFlow.value?.let { value ->
            outState.putParcelable(KEY_SECOND_SOLO_URI, value)
        }
        viewModel.pendingUriFlow.value?.let { value ->
            outState.putParcelable(KEY_COUPLE_URI, value)
        }
        path?.let { value ->
            outState.putString(KEY_PATH, value)
        }
        // A new ArrayList copy is stored, so later changes to selectedUris do not alter the saved
        // bundle.
        selectedUris?.let { uris ->
            outState.putParcelableArrayList(KEY_SELECTED_LIST, ArrayList(uris))
        }
        selectedIndex?.let { idx ->
            outState.putInt(KEY_REQUEST_POSITION, idx)
        }
        outState.putInt(KEY_LAUNCH_MODE, pendingMode)
    }

    /**
     * Bundle keys are produced by StringDecoder when the class initialises; save and restore rely
     * on each key being distinct.
     */
    companion object {
        @JvmField
        val KEY_INDEX = StringDecoder.decode("", "")
        @JvmField
        val KEY_COUNT = StringDecoder.decode("", "")
        @JvmField
        val KEY_FIRST_SOLO_URI = StringDecoder.decode("", "")
        @JvmField
        val KEY_SECOND_SOLO_URI = StringDecoder.decode("", "")
        @JvmField
        val KEY_COUPLE_URI = StringDecoder.decode("", "")
        @JvmField
        val KEY_PATH = StringDecoder.decode("", "")
        @JvmField
        val KEY_SELECTED_LIST = StringDecoder.decode("", "")
        @JvmField
        val KEY_REQUEST_POSITION = StringDecoder.decode("", "")
        @JvmField
        val KEY_LAUNCH_MODE = StringDecoder.decode("", "")
    }
}
