/*
 * An activity that lists AI tools and opens TemplateListActivity when one is tapped, passing along
 * the text gathered in textHolder. onBindContent wires the toolbar and the RecyclerView. It then
 * parses a JSON array of tool configs from remote config and uses it to filter, reorder and mark
 * tools from AIToolsViewModel. If the remote list ends up empty, the full local list is shown.
 * createBinding builds the view binding by hand and throws, naming the missing view, if the
 * recycler or toolbar id is not found.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home.editmenu

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar
import ai.photoeditor.retouch.enhance.photo.generator.ui.template.TemplateListActivity
import aitools.AiToolJson
import aitools.TextHolder
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ad.select.dialog.ViewFinder
import config.BuildFlags
import config.RemoteKeys as ConfigKeys
import config.RemoteConfig as ConfigStore
import databinding.ActivityHubBinding
import decoration.LinearSpacingItemDecoration as SpacingItemDecoration
import org.json.JSONArray
import recycler.LazyRecyclerAdapter
import strings.StringDecoder
import viewmodel.ViewModelLocator

class AIToolsHubActivity : ViewBindingActivity<ActivityHubBinding>() {
    /**
     * Read through toString on every click, so text appended later in onBindContent is included in
     * what gets passed to TemplateListActivity.
     */
    private val textHolder = TextHolder(StringDecoder.decode("", ""))
    private val adapter = LazyRecyclerAdapter {
        AIToolHomeAdapter {
            TemplateListActivity.start(this, textHolder.toString(), null, 0)
        }
    }
    private lateinit var viewModel: AIToolsViewModel

    override fun onBindContent(savedInstanceState: Bundle?) {
        // Must be assigned before the tool list is built below, because the lateinit field throws
        // if it is read first.
        viewModel = ViewModelLocator.obtain(this, AIToolsViewModel::class)

        with(binding.toolbar) {
            setup()
        }

        binding.rvTootsList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@AIToolsHubActivity.adapter

            val spacing = resources.getDimensionPixelSize(R.dimen.dp_16)
            addItemDecoration(SpacingItemDecoration(spacing))
        }

        val remoteConfigs = ArrayList<AiToolJson>()
        // The catch covers both the fetch and the parse. If an element fails halfway through,
        // configs parsed before it stay in remoteConfigs and are still used. If the stored value
        // is not a JSON array at all, the list stays empty and the local tools are shown.
        runCatching {
            val json = ConfigStore.getString(ConfigKeys.AI_TOOLS, "")
            val array = JSONArray(json)
            val length = array.length()
            for (i in 0 until length) {
                // Elements that are not JSON objects come back as null from optJSONObject and are
                // skipped.
                val obj = array.optJSONObject(i)
                if (obj != null) {
                    val config = AiToolJson()
                    config.parse(obj.toString())
                    remoteConfigs.add(config)
                }
            }
        }.exceptionOrNull()?.let { error ->
            val tag = StringDecoder.decode("", "")
            val msg = StringDecoder.decode("", "") + error.message
            // Failures are only logged, and only in debug builds; the screen still loads.
            if (BuildFlags.debug) {
                Log.e(tag, "[" + tag + msg, null)
            }
        }

        // A non-empty remote list keeps only the known tools, in the remote order.
        val displayTools = if (remoteConfigs.isEmpty()) {
            viewModel.tools
        } else {
            // A tool is kept only if both name and location match. Remote [B, X, A] with X unknown
            // gives [B, A], and a duplicate remote entry puts the same local object in twice.
            remoteConfigs.mapNotNull { config ->
                viewModel.tools.firstOrNull {
                    it.name == config.name && it.location == config.location
                }?.apply {
                    // apply changes the view model's own item, so the VIP override lasts as long
                    // as the view model. A null isVip keeps the local value.
                    config.isVip?.let { isVip = it }
                }
            }
        }
        adapter.setItems(displayTools)

        // Runs only on first creation; the extra from the intent is appended to textHolder as two
        // pieces.
        if (savedInstanceState == null) {
            TemplateListActivity.getTagExtra(intent)?.let {
                textHolder.add(StringDecoder.decode("", "") + it)
                textHolder.add(StringDecoder.decode("", ""))
            }
        }
    }

    override fun createBinding(): ActivityHubBinding {
        val view = layoutInflater.inflate(R.layout.activity_ai_tools_hub, null, false)
        // missingId is updated before each lookup, so the exception names whichever view was not
        // found.
        var missingId = R.id.rv_toots_list
        val rvTootsList = ViewFinder.findChild(R.id.rv_toots_list, view) as RecyclerView?
        if (rvTootsList != null) {
            missingId = R.id.toolbar
            val toolbar = ViewFinder.findChild(R.id.toolbar, view) as Toolbar?
            if (toolbar != null) {
                // The inflated root is cast to LinearLayout and becomes the binding root.
                return ActivityHubBinding(view as LinearLayout, rvTootsList, toolbar)
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
