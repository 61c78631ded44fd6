/*
 * Shows the photo grid and the album list built from MediaRepository.mediaItems.
 * GalleryViewModel.mediaItemsState holds the photos filtered by the chosen folder. Each repository
 * emission rebuilds the album list and refilters the grid, and each filtered list passes through
 * the host's loadGalleryItems before the grid takes it. onResume rechecks the permission every
 * time: it toggles the denied, limited and grid views, tells the activity and refreshes the
 * images. A tapped photo goes to GalleryActivity.pick, or, for a GalleryHost.GalleryListener host,
 * through that host's bitmap check to Studio.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bundles.BundleHelper
import com.bumptech.glide.Glide
import gallery.BucketItem
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.graphics.BitmapFactory
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import studio.ActionData
import logging.Logger
import mediastore.MediaItem
import mediastore.MediaRepository
import permission.MediaLoadState
import permission.MediaStateConstants
import permission.PermissionHelper
import strings.StringDecoder
import toolid.HomeToolId
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import widget.GalleryRecyclerView
import widget.ScrollMetrics

/**
 * The gallery: the device's albums (buckets) and the photos of the chosen one, from MediaStore,
 * behind the photo permission. A tap on a photo hands it to the [GalleryActivity] that holds it.
 */
class GalleryFragment : Fragment(R.layout.fragment_gallery) {
    /**
     * The view model is created on first use, scoped to this fragment.
     */
    val viewModel: GalleryViewModel by lazy { ViewModelProvider(this)[GalleryViewModel::class.java] }
    val tracker: Logger = Logger.getInstance()
    val listHolder = ImageAdapter()
    private val buckets = BucketAdapter()
    /**
     * Null means all photos. The chosen folder is kept across repository emissions, so refiltering
     * stays on that album.
     */
    private var folder: String? = null

    /**
     * Both recycler views are set in onViewCreated and are null before it runs.
     */
    var recyclerView: GalleryRecyclerView? = null
    val imageRecyclerView: GalleryRecyclerView? get() = recyclerView
    var bucketRecyclerView: RecyclerView? = null
    private lateinit var deniedView: PermissionDeniedView
    private lateinit var limitedView: RequestAllPermissionView

    /**
     * Null when the activity does not implement Callback, and then each report is skipped.
     */
    private val callback get() = activity as? GalleryController.Callback

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        deniedView = view.findViewById(R.id.permission_denied_view)
        limitedView = view.findViewById(R.id.all_image_request_permission)
        // True asks for the permission again, and false opens the app settings instead.
        deniedView.setRequestClickListener { canRequest ->
            if (canRequest) requestPermission() else PermissionHelper.openSettings(requireActivity())
        }
        limitedView.setRequestClickListener { requestFullAccess() }
        val slideBar = view.findViewById<GallerySlideBar>(R.id.slide_bar)
        recyclerView = view.findViewById<GalleryRecyclerView>(R.id.rv_image).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = listHolder
            slideBar.recyclerView = this
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Scroll events with no vertical change leave the slide bar alone.
                    if (dy == 0) return
                    val (range, offset, extent) = ScrollMetrics.compute(recyclerView)
                    // No bar is shown when the content fits. For example, range 3000, extent 1000
                    // and offset 500 give a progress of 500 / 2000 = 0.25.
                    if (range <= extent) return
                    GallerySlideBar.setVisibleAnimated(slideBar, true)
                    GallerySlideBar.setProgress(slideBar, offset.toFloat() / (range - extent))
                    // delayDismiss runs again on each scroll step.
                    slideBar.delayDismiss()
                }
            })
        }
        // dateAdded is multiplied by 1000 to get the milliseconds that Date expects. A position
        // outside the list gives an empty label.
        val dateFormat = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        slideBar.textFormatter = { position ->
            listHolder.items?.getOrNull(position)?.let { dateFormat.format(Date(it.dateAdded * 1000)) } ?: ""
        }
        bucketRecyclerView = view.findViewById<RecyclerView>(R.id.rv_bucket).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = buckets
        }
        viewLifecycleOwner.lifecycleScope.launch {
            MediaRepository.mediaItems.collect { items ->
                buckets.update(items.orEmpty())
                // Refiltered with the current folder, so a new scan keeps the open album.
                viewModel.mediaItemsState.value = viewModel.filterMediaByFolder(folder)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.mediaItemsState.collect { items ->
                if (items == null) return@collect
                val host = activity as? GalleryActivity
                // A host that is not a GalleryActivity gets the list straight into the grid; a
                // GalleryActivity host passes it through only when loadGalleryItems returns true.
                if (host == null || host.loadGalleryItems { items }) listHolder.update(items)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from settings or from the permission dialog picks up
        // the new state.
        checkPermission()
    }

    /** Reads the permission, shows the denied or limited answer and (re)loads the photos. */
    private fun checkPermission() {
        val state = PermissionHelper.state(requireActivity())
        // Limited access counts as allowed: the grid is shown together with the limited banner.
        val allowed = state == MediaStateConstants.FULL_ACCESS || state == MediaStateConstants.LIMITED_ACCESS
        // Null clears an earlier not-granted state.
        viewModel.loadingState.value = if (allowed) null else MediaLoadState.PERMISSION_NOT_GRANTED
        deniedView.isVisible = !allowed
        // updateState gets true only for DENIED.
        deniedView.updateState(state == MediaStateConstants.DENIED)
        limitedView.isVisible = state == MediaStateConstants.LIMITED_ACCESS
        recyclerView?.isVisible = allowed
        callback?.onPermissionStateChanged(state)
        // The refresh runs whether or not access is allowed.
        viewModel.refreshMediaImages()
    }

    /**
     * Both callbacks re-run checkPermission, so the views follow the user's answer either way.
     */
    fun requestPermission() =
        PermissionHelper.request(requireActivity() as ComponentActivity, ::checkPermission, ::checkPermission)

    /** With limited access, asks again so that the user can allow all photos. */
    fun requestFullAccess() = requestPermission()

    fun toggleBucketList() {
        // Nothing happens before onViewCreated. The arrow follows the list's new visibility.
        val list = bucketRecyclerView ?: return
        list.isVisible = !list.isVisible
        callback?.setArrowRotation(list.isVisible)
    }

    /**
     * viewModel.job wins; otherwise the HomeToolId in the arguments is used, and the result is
     * null when neither exists.
     */
    fun currentJob(): HomeToolId? = viewModel.job
        ?: arguments?.let { BundleHelper.getParcelableCompat(it, StringDecoder.decode("", ""), HomeToolId::class.java) }

    /** A photo was tapped: the screen takes it. */
    fun loadImage(uri: android.net.Uri, imageView: ImageView) {
        (activity as? GalleryActivity)?.pick(uri)
        (activity as? GalleryHost.GalleryListener)?.let { pickFor(it, uri) }
    }

    /** A screen with the gallery in a panel checks the photo, then it goes to Studio with the gallery's data. */
    private fun pickFor(host: GalleryHost.GalleryListener, uri: android.net.Uri) = lifecycleScope.launch {
        // The context is taken before the first suspension point.
        val context = requireContext()
        val bitmap = withContext(Dispatchers.IO) {
            // An unreadable URI or a failed decode gives a null bitmap, which is still passed to
            // onSelectImageCheck.
            runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
        }
        if (!host.onSelectImageCheck(bitmap)) return@launch
        // Copied byte for byte, since no format is given, into the default cache folder; an
        // unreadable photo stops here.
        val prepared = GalleryActivity.prepareStudioUri(uri, null) ?: return@launch
        // The Studio data comes from the arguments, not from currentJob.
        val data = arguments?.let { BundleHelper.getParcelableCompat(it, StringDecoder.decode("", ""), ActionData::class.java) }
        StudioActivity.start(context, prepared, data)
    }

    /** The panel's camera button: the screen decides whether the camera may open (this build has no capture). */
    fun onCameraClick() = lifecycleScope.launch {
        // Only logs the host's answer, which shows as null when the activity is not a
        // GalleryListener.
        tracker.log("camera allowed: ${(activity as? GalleryHost.GalleryListener)?.onCameraCheck()}")
    }

    /**
     * Filters to the album, scrolls to the top, sets the title and closes the album list when it
     * is open.
     */
    private fun selectBucket(bucket: BucketItem) {
        folder = bucket.folder
        viewModel.mediaItemsState.value = viewModel.filterMediaByFolder(folder)
        recyclerView?.scrollToPosition(0)
        callback?.setBucketTitle(bucket)
        if (bucketRecyclerView?.isVisible == true) toggleBucketList()
    }

    inner class ImageAdapter : RecyclerView.Adapter<GalleryItemViewHolder>() {
        /**
         * Null until the first update, which gives an empty grid.
         */
        var items: List<MediaItem>? = null
        private val factory = GalleryViewHolderFactory(this@GalleryFragment)

        @SuppressLint("NotifyDataSetChanged")
        fun update(items: List<MediaItem>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun getItemCount() = items?.size ?: 0
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = factory(parent)
        /**
         * The !! is reached only for positions below getItemCount, which is 0 while items is null.
         */
        override fun onBindViewHolder(holder: GalleryItemViewHolder, position: Int) = holder.bind(items!![position])
    }

    private inner class BucketAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<BucketItem> = emptyList()

        /** All photos first, then one album per folder, in the order of their newest photo. */
        @SuppressLint("NotifyDataSetChanged")
        fun update(media: List<MediaItem>) {
            // The first entry covers every photo: its folder is null, its cover is the first photo
            // and its count is the total. An empty list gives a null cover and a count of 0.
            val all = BucketItem(getString(R.string.gallery_all_photos), null, media.firstOrNull()?.uri, media.size)
            // groupBy keeps the order in which each folder first appears in media, and that first
            // photo is also the album's cover. For example, folders [A, B, A] give All(3), A(2),
            // B(1).
            items = listOf(all) + media.groupBy { it.folder }.map { (name, photos) ->
                BucketItem(name, name, photos.first().uri, photos.size)
            }
            notifyDataSetChanged()
            // The title is reset only while no album is chosen.
            if (folder == null) callback?.setBucketTitle(all)
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_bucket, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val bucket = items[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.tv_bucket_name).text = bucket.name
            view.findViewById<TextView>(R.id.tv_bucket_count).text = bucket.count.toString()
            val cover = view.findViewById<ImageView>(R.id.iv_bucket_cover)
            Glide.with(cover).load(bucket.cover).centerCrop().into(cover)
            // Each bind captures its own bucket for the tap.
            view.setOnClickListener { selectBucket(bucket) }
        }
    }

    companion object {
        @JvmField
        val EXTRA_RESET: String = StringDecoder.decode("", "")
        private val TAG = StringDecoder.decode("", "")

        /**
         * commitNow makes the fragment findable right after this call, and replace keeps a single
         * gallery in the container.
         */
        fun attach(fm: FragmentManager, bundle: Bundle) {
            fm.beginTransaction()
                .replace(R.id.fl_gallery_fragment_parent, GalleryFragment().apply { arguments = bundle }, TAG)
                .commitNow()
        }

        /**
         * Looks up by container id, not by tag.
         */
        fun find(fm: FragmentManager): GalleryFragment? =
            fm.findFragmentById(R.id.fl_gallery_fragment_parent) as? GalleryFragment
    }
}
