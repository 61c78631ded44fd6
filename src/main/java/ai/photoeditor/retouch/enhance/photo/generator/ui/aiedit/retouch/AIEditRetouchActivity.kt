package ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.retouch

import account.AccountStore
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import ai.photoeditor.retouch.enhance.photo.generator.databinding.ActivityAiEditRetouchBinding
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryRecords
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import edit.RetouchParams
import flow.FlowCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.HistoryTab
import strings.StringDecoder
import view.ViewClicks

/**
 * Runs one AI edit ([RetouchParams] in the extra): upload, create and poll through [AIEditRetouchViewModel],
 * with its staged progress; a failure shows the error view with retry (and puts back the credits of
 * before the task). The result URL goes back to the caller as the result's data, and into the history.
 */
class AIEditRetouchActivity : ViewBindingActivity<ActivityAiEditRetouchBinding>() {
    lateinit var viewModel: AIEditRetouchViewModel

    override fun createBinding(): ActivityAiEditRetouchBinding = ActivityAiEditRetouchBinding.inflate(layoutInflater)

    override fun onBindContent(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this)[AIEditRetouchViewModel::class.java]
        if (viewModel.params == null) {
            viewModel.params = intent.getSerializableExtra(StringDecoder.decode("", "")) as? RetouchParams
        }
        ViewClicks.setOnClick(binding.ivClose) { finish() }
        binding.errorView.setOnRetryClick {
            binding.errorView.visibility = View.GONE
            viewModel.generate()
        }
        FlowCollector.collectIn(viewModel.progressTracker.values, lifecycleScope) { progress ->
            binding.pbProgress.progress = progress
            binding.tvProgress.text = "$progress%"
        }
        FlowCollector.collectIn(viewModel.failures, lifecycleScope) {
            AccountStore.apply(viewModel.accountSnapshot)
            binding.errorView.visibility = View.VISIBLE
        }
        FlowCollector.collectIn(viewModel.result, lifecycleScope) { url ->
            if (url != null) {
                lifecycleScope.launch(Dispatchers.IO) { HistoryRecords.add(HistoryTab.GENERATE, url) }.join()
                setResult(Activity.RESULT_OK, Intent().setData(Uri.parse(url)))
                finish()
            }
        }
        if (viewModel.result.value == null) viewModel.generate()
    }

    override fun onDestroy() {
        if (isFinishing && ::viewModel.isInitialized) viewModel.generateJob?.cancel()
        super.onDestroy()
    }
}
