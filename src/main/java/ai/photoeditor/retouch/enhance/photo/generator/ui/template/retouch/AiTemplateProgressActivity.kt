/*
 * Runs the progress screen that applies an AI template to a photo. It builds its view binding by
 * hand and reads TemplateArgs from the intent or from saved state. It then sets up
 * AiTemplateProgressViewModel with a process strategy and a reward process, both chosen by the
 * template kind. Next it picks the progress fragment for fl_state_parent, decodes the photo into
 * the element view, and resizes the bottom bar through FlBottomBarEmitter. The view model must
 * have its source set before requireSource or requireOnProgress are called, and
 * onSaveInstanceState writes back what onBindContent reads on recreation.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.template.retouch

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.progress.ElementSelectImageView
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.progress.ScanCoverView
import ads.video.RewardHolder
import app.iap.AnalyticsHelper
import ai.photoeditor.retouch.enhance.photo.generator.ad.banner.BannerParentActivity
import common.AdPlacement
import ad.select.dialog.FragmentMarker
import ad.select.dialog.ViewFinder
import databinding.ActivityTemplateProgressBinding
import app.runner.ProgressProcessStrategy as DrawProcessStrategy
import bundles.BundleHelper as BundleCompat
import app.graphics.BitmapUtils
import integrity.IntegrityChecker
import progress.AITemplateProgressingFragment
import app.media.AiTemplateProgressViewModel
import progress.ProgressFragment
import progress.ProgressPage
import app.media.TemplateArgs
import app.runner.ProgressProcessStrategy as RetouchProcessStrategy
import ad.reward.util.RewardCallback
import ad.reward.util.RewardGenerateRetouchProcess as RewardProcess
import db.SecurityHelper as SecurityInit
import startup.AdStarter
import app.ads2.RetouchAdProgress as FlAdProgressSpec
import strings.StringDecoder
import androidx.core.view.WindowCompat
import thumbnail.ThumbnailUtils
import viewmodel.ViewModelLocator as ViewModelUtils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope

import java.util.Arrays

import kotlinx.coroutines.launch

@FragmentMarker
class AiTemplateProgressActivity : BannerParentActivity<ActivityTemplateProgressBinding>() {
    /**
     * Looks up each child view in turn, setting missingId before each lookup. A null lookup then
     * falls through with missingId naming that view, so if fl_ad is absent, missingId stays
     * R.id.fl_ad. Only when all eight views are found is the binding returned, with the root cast
     * to ConstraintLayout.
     */
    override fun createBinding(): ActivityTemplateProgressBinding {
        val view = layoutInflater.inflate(R.layout.activity_ai_template_progress, null, false)
        var missingId = R.id.element_select_view
        val elementSelectView = ViewFinder.find(R.id.element_select_view, view) as ElementSelectImageView?
        if (elementSelectView != null) {
            missingId = R.id.fl_ad
            val flAd = ViewFinder.find(R.id.fl_ad, view) as FrameLayout?
            if (flAd != null) {
                missingId = R.id.fl_bottom_bar
                val flBottomBar = ViewFinder.find(R.id.fl_bottom_bar, view) as ConstraintLayout?
                if (flBottomBar != null) {
                    missingId = R.id.fl_state_parent
                    val flStateParent = ViewFinder.find(R.id.fl_state_parent, view) as FrameLayout?
                    if (flStateParent != null) {
                        missingId = R.id.ll_ad_parent
                        val llAdParent = ViewFinder.find(R.id.ll_ad_parent, view) as LinearLayout?
                        if (llAdParent != null) {
                            missingId = R.id.scan_cover_view
                            val scanCoverView = ViewFinder.find(R.id.scan_cover_view, view) as ScanCoverView?
                            if (scanCoverView != null) {
                                missingId = R.id.toolbar
                                val toolbar = ViewFinder.find(R.id.toolbar, view) as Toolbar?
                                if (toolbar != null) {
                                    missingId = R.id.tv_tip
                                    val tvTip = ViewFinder.find(R.id.tv_tip, view) as AppCompatTextView?
                                    if (tvTip != null) {
                                        return ActivityTemplateProgressBinding(
                                            view as ConstraintLayout,
                                            elementSelectView,
                                            flAd,
                                            flBottomBar,
                                            flStateParent,
                                            llAdParent,
                                            scanCoverView,
                                            toolbar,
                                            tvTip,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reports the first child view that could not be found
        val resourceName = view.resources.getResourceName(missingId)
        // The thrown message ends with the full resource name that getResourceName gives for
        // missingId.
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    /**
     * The base class places its banner ad inside ll_ad_parent.
     */
    override val bannerContainer: LinearLayout get() = binding.llAdParent

    override val screenName: String get() = StringDecoder.decode("", "")

    companion object {
        // Tag under which showFragment places the current page. onBindContent checks it so that a
        // fragment the FragmentManager restored after recreation is kept rather than replaced.
        @JvmField
        val FRAGMENT_TAG: String = StringDecoder.decode("", "")

        // Intent key for TemplateArgs, read only when there is no saved state.
        @JvmField
        val EXTRA_INPUT: String = StringDecoder.decode("", "")

        // Written only while viewModel.checkJob is active. On recreation, its presence is what
        // marks the input as already known.
        @JvmField
        val STATE_URI: String = StringDecoder.decode("", "")

        @JvmField
        val STATE_RECT: String = StringDecoder.decode("", "")

        // Holds TemplateArgs across recreation and is used instead of the intent extra whenever
        // savedInstanceState is not null.
        @JvmField
        val STATE_PARAMS: String = StringDecoder.decode("", "")

        /** The progress screen for [args] (template and photo). */
        fun createIntent(context: Context, args: TemplateArgs, fromGallery: Boolean): Intent =
            Intent(context, AiTemplateProgressActivity::class.java).putExtra(EXTRA_INPUT, args)
    }

    /**
     * Assigned in onBindContent after the args are found. If the args are missing, the activity
     * finishes before this is set.
     */
    lateinit var viewModel: AiTemplateProgressViewModel

    @SuppressLint("")
    override fun onBindContent(savedInstanceState: Bundle?) {
        SecurityInit.init(this)

        // Compares the app signature with the expected bytes, sometimes only a random prefix of it
        try {
            // Takes a fixed character range of the signature string. A shorter string makes
            // substring throw, and the catch below treats that as a failure.
            val signature = IntegrityChecker.readSignature(this).substring(1766, 1797)
            val charset = Charsets.UTF_8
            val actual = signature.toByteArray(charset)
            val expected = "".toByteArray(charset)
            // When the current millisecond count is even, only indices 0 through count are
            // compared, with count drawn below half the actual length. For example, 40 bytes gives
            // count in 0..19, so at most 20 bytes are checked. Otherwise the full arrays must be
            // equal.
            if (System.currentTimeMillis() % 2 == 0L) {
                val count = IntegrityChecker.random.nextInt(actual.size / 2)
                for (index in 0..count) {
                    if (actual[index] != expected[index]) {
                        IntegrityChecker.fail()
                    }
                }
            } else if (!Arrays.equals(expected, actual)) {
                IntegrityChecker.fail()
            }
        } catch (e: Exception) {
            // Any exception, including an index out of range, is logged and counted as a failure.
            e.printStackTrace()
            IntegrityChecker.fail()
        }

        // Lets the content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        binding.toolbar.setup()

        // A fresh start reads the args from the intent extras, using Bundle.EMPTY when there are
        // none. A recreation reads the copy stored by onSaveInstanceState. If neither gives args,
        // the activity finishes and returns before the view model is touched.
        val params = if (savedInstanceState == null) {
            BundleCompat.getParcelableCompat(intent.extras ?: Bundle.EMPTY, EXTRA_INPUT, TemplateArgs::class.java)
        } else {
            BundleCompat.getParcelableCompat(savedInstanceState, STATE_PARAMS, TemplateArgs::class.java)
        } ?: run {
            finish()
            return
        }
        // Configured only while source is still null, so a view model that already has a source
        // keeps its strategy and reward process. Template kind 1 uses the DRAW_PROGRESS placement;
        // any other kind uses TEMPLATE_PROGRESS. Both strategies are built around this view model.
        viewModel = ViewModelUtils.obtain(this, AiTemplateProgressViewModel::class).apply {
            if (source == null) {
                source = params
                processStrategy = if (requireSource().template.kind == 1) {
                    DrawProcessStrategy(this)
                } else {
                    RetouchProcessStrategy(this)
                }
                onProgress = if (requireSource().template.kind == 1) {
                    RewardProcess(AdPlacement.Reward.DRAW_PROGRESS, this, StringDecoder.decode("", ""), null)
                } else {
                    RewardProcess(AdPlacement.Reward.TEMPLATE_PROGRESS, this, StringDecoder.decode("", ""), null)
                }
            }
        }
        // Whether the input image and crop rect are already known
        var restored = false
        // A saved URI brings back the input URI and the crop rect, and marks the input as known.
        // The rect is null if it was not stored.
        if (savedInstanceState != null) {
            val restoreUri = BundleCompat.getParcelableCompat(savedInstanceState, STATE_URI, Uri::class.java)
            if (restoreUri != null) {
                val rect = BundleCompat.getParcelableCompat(savedInstanceState, STATE_RECT, RectF::class.java)
                viewModel.inputUri = restoreUri
                viewModel.cropRect = rect
                restored = true
            }
        }
        // Otherwise, if the strategy reports ready, the source URI and the bounds from
        // ThumbnailUtils.rectFor become the input and crop rect.
        if (!restored) {
            if (viewModel.processStrategy.isReady()) {
                val source = viewModel.requireSource()
                val thumbnail = ThumbnailUtils.rectFor(viewModel.requireSource().uri)
                viewModel.inputUri = source.uri
                viewModel.cropRect = thumbnail.bounds
                restored = true
            }
        }
        // On a fresh start, the shared reward ad's showing and rewardEarned flags are cleared, so
        // state from an earlier screen does not carry over.
        if (savedInstanceState == null) {
            val ad = RewardHolder.primaryAd
            ad.showing = false
            ad.rewardEarned = false
        }
        AdStarter(this).start()

        // The scan overlay copies the element view's render rect and corner radius so that its
        // cover lines up with the drawn image.
        binding.scanCoverView.apply {
            coverRect = binding.elementSelectView.renderRectF
            cornerRadius = binding.elementSelectView.imageRadius
        }
        // When showing ends with a reward, the fragment found by its tag is refreshed if it is an
        // AITemplateProgressingFragment. An FlAdProgressSpec progress state is also advanced.
        // Without a reward, the activity closes.
        viewModel.requireOnProgress().attachActivity(this, object : RewardCallback {
            override fun onShowFinished(rewarded: Boolean) {
                val activity = this@AiTemplateProgressActivity
                if (rewarded) {
                    val fragment = activity.supportFragmentManager.findFragmentByTag(StringDecoder.decode("", ""))
                    val dialog = fragment as? AITemplateProgressingFragment
                    dialog?.refresh()
                    val complete = activity.viewModel.progressState
                    if (complete is FlAdProgressSpec) {
                        complete.updateProgress()
                    }
                } else {
                    activity.finish()
                }
            }

            // Advances an FlAdProgressSpec progress state as well, but neither refreshes the
            // fragment nor finishes.
            override fun onRewarded() {
                val complete = viewModel.progressState
                if (complete is FlAdProgressSpec) {
                    complete.updateProgress()
                }
            }
        })
        // ProgressFragment is chosen only when the input was not already known, the strategy
        // accepts the template, and the source is enabled or saved. Every other case gets
        // AITemplateProgressingFragment.
        if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            val fragment: ProgressPage = if (
                !restored &&
                viewModel.processStrategy.accepts(viewModel.requireSource().template)
            ) {
                if (viewModel.requireSource().enabled || viewModel.requireSource().saved) {
                    ProgressFragment()
                } else {
                    AITemplateProgressingFragment()
                }
            } else {
                AITemplateProgressingFragment()
            }
            showFragment(fragment)
        }

        // Decodes inputUri, or the source URI when inputUri is null. A null bitmap leaves the view
        // empty and skips checkElement.
        lifecycleScope.launch {
            val uri = viewModel.inputUri ?: viewModel.requireSource().uri
            val bitmap = BitmapUtils.decodeUri(uri)
            if (bitmap != null) {
                binding.elementSelectView.setBitmap(bitmap)
                viewModel.checkElement(bitmap)
            }
        }

        // Each Boolean emitted on bottomBarFlow resizes the bottom bar for as long as the
        // lifecycle scope runs.
        lifecycleScope.launch {
            AnalyticsHelper.bottomBarFlow
                .collect(FlBottomBarEmitter(this@AiTemplateProgressActivity))
        }
    }

    /**
     * Showing the processing fragment first calls dismissReward(false). The page then replaces
     * whatever is in fl_state_parent, committed with state loss allowed.
     */
    fun showFragment(fragment: ProgressPage) {
        if (fragment is AITemplateProgressingFragment) {
            viewModel.requireOnProgress().dismissReward(false)
        }
        supportFragmentManager.commit(true) {
            replace(R.id.fl_state_parent, fragment, FRAGMENT_TAG)
        }
    }


    override fun onPause() {
        super.onPause()
        // The shared reward ad pauses and resumes together with this activity.
        RewardHolder.primaryAd.pause(this)
    }

    override fun onResume() {
        super.onResume()
        RewardHolder.primaryAd.resume(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The params are always saved. The URI and crop rect are saved only while checkJob is
        // active and inputUri is set, and requireCropRect is then expected to return a value.
        val params = viewModel.requireSource()
        outState.putParcelable(
            STATE_PARAMS,
            params,
        )
        if (viewModel.checkJob?.isActive == true) {
            viewModel.inputUri?.let { uri ->
                outState.putParcelable(
                    STATE_URI,
                    uri,
                )
                val rect = viewModel.requireCropRect()
                outState.putParcelable(
                    STATE_RECT,
                    rect,
                )
            }
        }
    }
}
