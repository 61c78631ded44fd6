/*
 * Runs the gallery screen where a photo is chosen for a tool job. On binding, it reads an
 * entry-point code and an optional HomeToolId from the launching intent, and may navigate to a
 * route chosen from the job's type and sub type. Permission changes and new intents both call
 * portraitCheckStateCheck, which can show a delayed PortraitDialog for the gallery fragment's
 * current job. isAdRequired gates both that check and the gallery-loading checks, and entryPoint
 * decides which screen follows once a selection is made.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import ads.AdManager
import ads.PermissionRequest
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.editmenu.AIToolsHubActivity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentManager
import bundles.BundleHelper
import dialogs.MessageDialog
import toolid.HomeToolId
import jobs.MultiPickJob
import kotlinx.coroutines.delay
import mediastore.MediaItem
import permission.MediaStateConstants
import media.SelectionState
import navigation.Destinations
import navigation.Navigator
import portrait.PortraitDialog
import routing.Route
import scopes.LifecycleScopes
import strings.StringDecoder
import tasks.CoroutineUtils

class SelectPhotoActivity : GalleryActivity() {

    /**
     * Set from the intent in onBindContent and 0 when the extra is absent. After selection, 2
     * opens AIToolsHubActivity, 3 opens nothing new, and any other value opens HomeActivity.
     */
    @JvmField
    var entryPoint: Int = 0

    @JvmField
    val resultState: SelectionState = SelectionState()

    override fun onBindContent(bundle: Bundle?) {
        super.onBindContent(bundle)

        entryPoint = intent.getIntExtra(extraKey, 0)

        val job = intent?.extras?.let { extras ->
            BundleHelper.getParcelableCompat(extras, StringDecoder.decode("", ""), HomeToolId::class.java)
        }

        // The mapping has two levels. Type 0 picks one of five primary targets by sub type, so sub
        // type 4 gives PRIMARY_OPTION_FOUR, and type 13 with sub type 0 gives SECONDARY. A missing
        // job or sub, or an unmatched code, yields null, so no navigation happens.
        val parentTarget = when (job?.type) {
            0 -> when (job?.sub?.type) {
                0 -> Route.Target.PRIMARY
                1 -> Route.Target.PRIMARY_OPTION_ONE
                2 -> Route.Target.PRIMARY_OPTION_TWO
                4 -> Route.Target.PRIMARY_OPTION_FOUR
                3 -> Route.Target.PRIMARY_OPTION_THREE
                else -> null
            }

            13 -> when (job?.sub?.type) {
                0 -> Route.Target.SECONDARY
                else -> null
            }

            else -> null
        }

        parentTarget?.let { destination ->
            Navigator.navigate(Destinations.DEFAULT, this, destination)
        }
    }

    override fun navigateAfterSelection() {
        when (entryPoint) {
            2 -> {
                startActivity(Intent(this, AIToolsHubActivity::class.java))
            }

            3 -> Unit
            else -> {
                HomeActivity.start(this)
            }

        }
        // This runs for every entry point, so with entry point 3 the activity just closes and
        // returns to whatever lies below it.
        finish()
    }

    override fun onPermissionChanged(permissionState: MediaStateConstants) {
        super.onPermissionChanged(permissionState)
        // Only full or limited access passes true. Any other state passes false, which still shows
        // the layout when isAdRequired holds but skips the dialog.
        portraitCheckStateCheck(
            permissionState == MediaStateConstants.FULL_ACCESS ||
                    permissionState == MediaStateConstants.LIMITED_ACCESS
        )
        if (isPermissionStateAllowed(permissionState)) {
            AdManager.getInstance().preload(this, StringDecoder.decode("", ""))
        }
    }

    /**
     * Returns true only when entryPoint is 1, 2 or 3, the current job's type is in the allow list,
     * that job exists and is not multi-step, and the state is neither null nor a denial.
     */
    fun isPermissionStateAllowed(state: MediaStateConstants): Boolean {
        val selectEntryPoint = entryPoint == 1
                || entryPoint == 2 || entryPoint == 3
        if (!selectEntryPoint) return false
        val isAllowRoute = listOf<Int>().contains(
            getGalleryFragment()?.currentJob()
                ?.type
        )
        if (isAllowRoute) {
            val targetGalleryFragment = getGalleryFragment()
            val job = targetGalleryFragment?.currentJob()
            return job != null
                    && !job.isMultiStep()
                    && !listOf(
                null,
                MediaStateConstants.DENIED,
                MediaStateConstants.DENIED_PERMANENTLY
            )
                .contains(state)
        }
        return false
    }

    /**
     * When isAdRequired is false, the layout is hidden and nothing else runs. Otherwise the
     * visibility change waits for runWhenReady, while the dialog is launched on its own after a
     * 500 ms delay. If no current job exists by then, the coroutine returns without showing the
     * dialog.
     */
    fun portraitCheckStateCheck(accept: Boolean) {
        if (!isAdRequired()) {
            binding.portraitCheckLayout.visibility =
                View.GONE
            return
        }
        runWhenReady {
            binding.portraitCheckLayout.visibility = View.VISIBLE
        }
        if (
            accept
        ) CoroutineUtils.launch(LifecycleScopes.scopeOf(this)) {
            delay(500)
            PortraitDialog.show(
                supportFragmentManager,
                getGalleryFragment()?.currentJob() ?: return@launch,
                true
            )
        }
    }

    /**
     * The base class's result is ignored. Without a known permission state that passes
     * isPermissionStateAllowed, this returns false and requests nothing.
     */
    override suspend fun onLoadFullAds(): Boolean {
        super.onLoadFullAds()
        if (permissionState?.let(::isPermissionStateAllowed) != true) {
            return false
        }
        PermissionRequest.request(
            this,
            arrayOf(StringDecoder.decode("", ""))
        )
        return true
    }


    /**
     * When isAdRequired is false, the loader is never called and loading counts as successful. An
     * empty result shows a message dialog and returns false, and a multi-step job or a type 5 job
     * swaps in a different message text.
     */
    override suspend fun loadGalleryItems(fragment: suspend () -> List<*>): Boolean {

        if (!isAdRequired()) {
            return true
        }
        val mediaMap = fragment()
        if (mediaMap.isEmpty()) {
            MessageDialog().apply {
                messageRes = R.string.gallery_empty
                extra = null
                val currentJob = getGalleryFragment()?.currentJob()
                if (currentJob?.isMultiStep() == true) {
                    message = StringDecoder.decode("", "")
                } else if (currentJob?.type == 5) {
                    message = StringDecoder.decode("", "")
                }
            }.show(supportFragmentManager, null)
            return false
        }
        // The job is read from the fragment's arguments rather than from currentJob, and the flag
        // is set only when its sub is a MultiPickJob. For example, three items allow multiple
        // selection, while one item does not.
        val job =
            (getGalleryFragment()?.arguments?.let { bundle ->
                BundleHelper.getParcelableCompat(bundle, StringDecoder.decode("", ""), HomeToolId::class.java)
            })?.sub as? MultiPickJob
        job?.allowMultiple = mediaMap.size > 1
        return true
    }

    /**
     * False when there is no gallery fragment or no job.
     */
    fun isAdRequired(): Boolean {
        val job = getGalleryFragment()?.currentJob()
        return job?.type == 5
                || job?.isMultiStep() == true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only intents carrying the job extra touch the fragment. A reset flag also replaces its
        // arguments, republishes the held media items and scrolls to the top. In either case the
        // back stack is popped through the named entry inclusively, and the view model's job is
        // replaced.
        getGalleryFragment()?.run {
            if (
                intent.extras?.containsKey(StringDecoder.decode("", "")) == true
            ) {
                if (intent.extras?.getBoolean(GalleryFragment.EXTRA_RESET) == true) {
                    arguments = intent.extras
                    viewModel.mediaItemsState.value =
                        this.listHolder.items
                            ?.filterIsInstance<MediaItem>()
                    recyclerView?.scrollToPosition(0)
                }
                activity
                    ?.supportFragmentManager
                    ?.popBackStack(StringDecoder.decode("", ""), FragmentManager.POP_BACK_STACK_INCLUSIVE)
                viewModel.job = intent.extras?.let {
                    BundleHelper.getParcelableCompat(
                        it,
                        StringDecoder.decode("", ""),
                        HomeToolId::class.java,
                    )
                }
            }
        }

        // Re-runs the portrait check for the new job with the last known permission state. Nothing
        // happens before a state is known.
        permissionState?.let {
            portraitCheckStateCheck(
                it == MediaStateConstants.FULL_ACCESS || it == MediaStateConstants.LIMITED_ACCESS

            )
        }
    }

    companion object Launcher {

        @JvmField
        val extraKey: String = StringDecoder.decode("", "")

        fun launch(
            activity: ComponentActivity,
            job: HomeToolId? = null,
            isSave: Boolean = false,
            entryPoint: Int = 0,
        ) {
            val bundle = Bundle().apply {
                job?.let {
                    putParcelable(StringDecoder.decode("", ""), it)
                }
                putBoolean(StringDecoder.decode("", ""), isSave)
                putInt(StringDecoder.decode("", ""), entryPoint)
            }

            // Both branches carry the same bundle, so the gallery reads the same extras whether or
            // not the permission screen comes first.
            if (GalleryPermissionCheckActivity.shouldCheckPermission(activity)) {
                GalleryPermissionCheckActivity.start(activity, bundle, job?.type)
            } else {
                val intent = Intent(activity, SelectPhotoActivity::class.java).apply {
                    putExtras(bundle)
                }
                activity.startActivity(intent)
            }
        }
    }
}
