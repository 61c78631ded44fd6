/*
 * Hosts the face retake flow in a single fragment container and passes the launching intent's data
 * to an activity-scoped FaceRetakeProgressViewModel. onBindContent styles the window and insets,
 * and finishes if either the template string extra or the image URI is missing. Otherwise it
 * stores both in the view model and picks the first fragment. That is the entry fragment when no
 * FaceRetakeArgs were passed, or else the generate fragment after the view model's selection is
 * seeded. createIntent builds the matching intent, and replaceFragment swaps the fragment in the
 * container.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.faceretake

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import callbacks.ResultCallbacks
import databinding.ActivityFaceRetakeProgressBinding
import fragments.BaseProgressFragment
import fragments.FaceRetakeArgs
import fragments.FaceRetakeEntryFragment
import fragments.FaceRetakeGenerateFragment
import host.FragmentHost
import strings.StringDecoder
import views.WindowHelper as SystemUiStyle
import tracking.ActivityTracker
import androidx.lifecycle.ViewModelProvider
import util.ViewUtils
import views.WindowHelper as WindowStyle

class FaceRetakeProgressActivity : ViewBindingActivity<ActivityFaceRetakeProgressBinding>(),
    ResultCallbacks.Listener,
    FragmentHost {
    /**
     * Assigned in onBindContent only after the extras check. replaceFragment reads it, so that
     * method must not run before then.
     */
    lateinit var viewModel: FaceRetakeProgressViewModel

    @SuppressLint("")
    override fun onBindContent(savedInstanceState: Bundle?) {
        WindowStyle.setup(this)
        SystemUiStyle.setup(this)
        ViewUtils.applyInsets((binding as ActivityFaceRetakeProgressBinding).root)
        val imagePath = intent.getStringExtra(EXTRA_TEMPLATE_ID)
        val imageUri = StudioActivity.getImageUri(intent)
        // Missing data closes the screen before the view model or any fragment is set up.
        if (imagePath == null || imageUri == null) {
            finish()
            return
        }

        // A ViewModelProvider keyed to the activity returns the same instance across configuration
        // changes.
        viewModel = ViewModelProvider(
            this,
        )[FaceRetakeProgressViewModel::class.java]
        viewModel.imagePath = imagePath
        viewModel.imageUri = imageUri
        viewModel = ViewModelProvider(
            this,
        )[FaceRetakeProgressViewModel::class.java]
        SystemUiStyle.apply(this)

        // Finding an existing fragment under the tag stops setup here, so a fragment restored by
        // the fragment manager is not replaced.
        if (supportFragmentManager.findFragmentByTag(StringDecoder.decode("", "")) != null) return

        val fragmentArgs = intent.getParcelableExtra<FaceRetakeArgs>(
            EXTRA_ARGS,
        )
        if (fragmentArgs == null) {
            replaceFragment(FaceRetakeEntryFragment())
        } else {
            // The selection is placed in the view model before the generate fragment is created.
            viewModel.setSelection(fragmentArgs.selection, fragmentArgs.detail, fragmentArgs.confirmed)
            replaceFragment(FaceRetakeGenerateFragment())
        }
    }

    /**
     * Inflates the layout without a parent and passes the root FrameLayout as both arguments of
     * the binding.
     */
    override fun createBinding(): ActivityFaceRetakeProgressBinding {
        val view = layoutInflater.inflate(R.layout.activity_face_retake_progress, null, false)
            ?: throw NullPointerException(StringDecoder.decode("", ""))
        val layout = view as FrameLayout
        return ActivityFaceRetakeProgressBinding(layout, layout)
    }

    fun replaceFragment(
        fragment: BaseProgressFragment<*>,
    ) {
        // Before the generate fragment is shown, an unfinished progress manager's state listener
        // is notified with false.
        if (fragment is FaceRetakeGenerateFragment
            && !viewModel.progressManager.isFinished
        ) {
            viewModel.progressManager.stateListener?.onStateChanged(false)
        }
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction().apply {
            replace(
                R.id.fl_fragment_container,
                fragment,
                StringDecoder.decode("", ""),
            )
            // commitAllowingStateLoss lets the swap proceed even after state has been saved, in
            // which case it may be lost if the activity is later restored.
            commitAllowingStateLoss()
        }
    }

    /**
     * The pause is reported to ActivityTracker after the superclass handles it.
     */
    override fun onPause() {
        super.onPause()
        ActivityTracker.onActivityPaused(this)
    }

    /**
     * The resume is reported to ActivityTracker after the superclass handles it.
     */
    override fun onResume() {
        super.onResume()
        ActivityTracker.onActivityResumed(this)
    }

    companion object {
        @JvmField
        val EXTRA_TEMPLATE_ID: String = StringDecoder.decode("", "")

        @JvmField
        val EXTRA_ARGS: String = StringDecoder.decode("", "")

        init {
            StringDecoder.decode("", "")
        }

        /**
         * A null fragmentArgs makes onBindContent start at the entry fragment. The URI is stored
         * through StudioActivity.putImageUri so that getImageUri can read it back.
         */
        fun createIntent(
            context: Context?,
            templateId: String,
            uri: Uri,
            fragmentArgs: FaceRetakeArgs?,
        ): Intent {
            return Intent(context, FaceRetakeProgressActivity::class.java).apply {
                putExtra(StringDecoder.decode("", ""), templateId)
                StudioActivity.putImageUri(this, uri)
                putExtra(StringDecoder.decode("", ""), fragmentArgs)
            }
        }
    }

}
