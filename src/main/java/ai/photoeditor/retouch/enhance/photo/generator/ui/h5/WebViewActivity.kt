/*
 * Shows a page in a WebView under a toolbar, launched through Starter.start with a URL, a title
 * string resource id and a boolean flag carried as intent extras. onBindContent runs two integrity
 * checks, then wires the WebView clients to a ProgressTracker whose progress flow is collected
 * into the progress bar through ProgressCollector. A finished load fades the bar out, and a new
 * page start restores it when the tracker reads 100. onDestroy clears and destroys the WebView and
 * then releases the tracker.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.h5

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import config.BuildFlags
import databinding.WebViewBinding
import flag.FlagProvider
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import logging.Logger
import progress.ProgressTracker
import integrity.IntegrityChecker as ChecksumA
import integrity.IntegrityChecker as ChecksumB
import strings.StringDecoder

class WebViewActivity : ViewBindingActivity<WebViewBinding>(), FlagProvider {

    companion object Starter {

        val EXTRA_URL = StringDecoder.decode("", "")

        val EXTRA_TITLE = StringDecoder.decode("", "")

        val EXTRA_FLAG = StringDecoder.decode("", "")

        /**
         * The title must be a string resource id, and only a value above zero is applied to the
         * toolbar; isFlagSet reads the flag back later.
         */
        fun start(context: Context, title: Int, url: String?, flag: Boolean = false) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_FLAG, flag)
            context.startActivity(intent)
        }
    }

    /**
     * Shared by both WebView clients and the progress-bar collector, and released in onDestroy.
     */
    private val progressTracker = ProgressTracker(intArrayOf(85, 100), 30)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onBindContent(savedInstanceState: Bundle?) {
        // Integrity check: on some launches only a random-length prefix is compared.
        try {
            // On an even millisecond, bytes 0 through a random index below half the length are
            // compared; otherwise the arrays must match in full. Any exception, such as a
            // signature too short for the substring, also calls fail.
            val signature = ChecksumA.signature(this).substring(2452, 2483)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val last = ChecksumA.random.nextInt(0, actual.size / 2)
                for (index in 0..last) {
                    if (actual[index] != expected[index]) {
                        ChecksumA.fail()
                    }
                }
            } else if (!expected.contentEquals(actual)) {
                ChecksumA.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ChecksumA.fail()
        }
        // Repeats the same steps on a different slice of the signature.
        try {
            val signature = ChecksumB.signature(this).substring(1501, 1532)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val last = ChecksumB.random.nextInt(0, actual.size / 2)
                for (index in 0..last) {
                    if (actual[index] != expected[index]) {
                        ChecksumB.fail()
                    }
                }
            } else if (!expected.contentEquals(actual)) {
                ChecksumB.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ChecksumB.fail()
        }
        val binding = this.binding
        with(binding) {
            toolbar.setup()
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = object : WebViewClient() {

                override fun onPageStarted(
                    view: WebView?,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    super.onPageStarted(view, url, favicon)
                    // When the tracker reads 100, any running fade is cancelled and the bar is
                    // made fully opaque again.
                    if (progressTracker.progress.value == 100) {
                        progressTracker.setDone(true)
                        val binding = this@WebViewActivity.binding

                        with(binding.progressBar) {
                            animate().cancel()
                            alpha = 1f
                        }

                    }
                }
            }

            webView.webChromeClient = object : WebChromeClient() {

                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    val tag = StringDecoder.decode("", "")
                    val message = StringDecoder.decode("", "") + newProgress
                    if (BuildFlags.debug) {
                        Logger.getInstance().log("[" + tag + message)
                    }
                    // Only a complete load fades the bar, to alpha 0 over 2000 ms; onPageStarted
                    // can cancel this fade.
                    if (newProgress == 100) {
                        progressTracker.setProgress(2)
                        with(this@WebViewActivity.binding.progressBar) {
                            animate().alpha(0f).setDuration(TimeUnit.SECONDS.toMillis(2)).start()
                        }
                    }
                }
            }

            progressTracker.setDone(true)

            // A missing URL extra leaves the WebView empty, and a title of 0 or less keeps the
            // toolbar's own title.
            val urlExtra = intent.getStringExtra(Starter.EXTRA_URL)
            urlExtra?.also {
                webView.loadUrl(it)
            }
            val titleExtra = intent.getIntExtra(Starter.EXTRA_TITLE, 0)
            if (titleExtra > 0) {
                toolbar.setTitle(titleExtra)
            }

            // Runs in lifecycleScope, so collection stops with the activity.
            lifecycleScope.launch {
                progressTracker.progress.collect(ProgressCollector<Int>(this@WebViewActivity))
            }

        }
    }

    /**
     * Inflates the layout without a parent, then looks up the three child views in order; the id
     * of the first missing view names its resource in the thrown NullPointerException.
     */
    override fun createBinding(): WebViewBinding {
        val view = layoutInflater.inflate(R.layout.activity_web_view, null, false)
        var id = R.id.progress_bar
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, id)
        if (progressBar != null) {
            id = R.id.toolbar
            val toolbar = ViewBindings.findChildViewById<Toolbar>(view, id)
            if (toolbar != null) {
                id = R.id.web_view
                val webView = ViewBindings.findChildViewById<WebView>(view, id)
                if (webView != null) {
                    return WebViewBinding(view as ConstraintLayout, progressBar, toolbar, webView)
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    /**
     * Read from the launch intent on each access; false when the intent carries no flag extra.
     */
    override val isFlagSet: Boolean
        get() = intent.getBooleanExtra(Starter.EXTRA_FLAG, false)

    /**
     * destroy() comes last because the WebView must not be used after it; the tracker is released
     * afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        with(binding.webView) {
            clearCache(true)
            clearHistory()
            destroy()
        }
        progressTracker.release()
    }
}
