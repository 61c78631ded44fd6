/*
 * Shows a horizontal strip of tag chips above a two-column grid of templates grouped under
 * full-width tag headers, and keeps both in step. handleIntent reads the extras, picks a tag
 * source by list type and rebuilds both adapters from each emission through showTags, while
 * loading runs on the view model's scope with LoadStateHelper showing content or error. An index
 * emitted on scrollChannel jumps the grid to that tag's header, after which ScrollListener writes
 * the first visible tag into currentTagFlow, whose collector centres the matching chip. items and
 * currentList are shared state read by the span lookup, the scroll handlers and showTags.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.template

import strings.StringDecoder

import app.adapter.ItemAdapter as ItemListAdapter

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.activity.addCallback
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import callbacks.TagItemAction

import databinding.ActivityAiPortraitListBinding

import db.SecurityHelper

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import loading.LoadStateHelper

import portrait.PortraitTagStore

import integrity.IntegrityChecker as SignatureCheck

import studio.StudioTagStore

import template.TagHeaderItem
import template.TagListItem
import template.TemplateItem
import template.TemplateItemAction
import template.TemplateItemDecoration
import template.TemplateListParams
import template.TemplateScrollListener
import template.TemplateTagStore
import template.loadTags

import view.ViewClicks

import java.util.Arrays

class TemplateListActivity : ViewBindingActivity<ViewBinding>() {
    companion object {
        val EXTRA_NAME: String = StringDecoder.decode("", "")
        val EXTRA_TYPE: String = StringDecoder.decode("", "")

        /**
         * The name extra is written only when non-null, the type always, and the tag through
         * putTagExtra.
         */
        fun start(context: Context, tag: String?, name: String?, type: Int) {
            val intent = Intent(context, TemplateListActivity::class.java)
            name?.let { intent.putExtra(StringDecoder.decode("", ""), it) }
            intent.putExtra(StringDecoder.decode("", ""), type)
            putTagExtra(intent, tag)
            context.startActivity(intent)
        }

        /**
         * Used by handleIntent to seed TemplateListParams; null when the extra is absent.
         */
        fun getTagExtra(intent: Intent): String? {
            return intent.getStringExtra(StringDecoder.decode("", ""))
        }

        /**
         * A null tag adds nothing to the intent.
         */
        fun putTagExtra(intent: Intent, tag: String?) {
            tag?.let { intent.putExtra(StringDecoder.decode("", ""), tag) }
        }
    }

    private lateinit var viewModel: TemplateListViewModel
    private lateinit var loadStateHelper: LoadStateHelper
    private lateinit var listParams: TemplateListParams
    /**
     * Both lazies read listType on first access and keep that answer, so a later handleIntent with
     * another type does not change them.
     */
    private val sceneLazy = lazy { listType == 2 }
    private val styleLazy = lazy { listType == 3 }
    private val templateAdapter = ItemListAdapter(TemplateItemAction(this, 0))
    private val tagAdapter = ItemListAdapter(TagItemAction(this, 3))
    /**
     * Flattened grid rows, each tag's TagHeaderItem followed by its templates; positions here
     * match templateAdapter positions, which the span lookup and currentTagName index into.
     */
    private val items = ArrayList<Any>()
    /**
     * Tags from the last emission, in strip order; indices from scrollChannel and tagAutoScroll
     * refer to this list.
     */
    private var currentList: List<TagListItem> = emptyList()
    private lateinit var tagLayoutManager: LinearLayoutManager
    private lateinit var templateLayoutManager: GridLayoutManager
    private var listType = 0
    /**
     * Cancelled before a new collection starts, so a repeated handleIntent never leaves two
     * sources writing into items.
     */
    private var tagsJob: Job? = null
    /**
     * Each value must be a valid index into currentList.
     */
    internal val scrollChannel = MutableSharedFlow<Int>() // 事件总线，用于主动触发屏幕移动
    /**
     * One instance, so it can be removed and re-added around programmatic jumps.
     */
    private val scrollListener = ScrollListener()

    override fun createBinding(): ViewBinding {
        return ActivityAiPortraitListBinding.inflate(layoutInflater)
    }

    override fun onBindContent(savedInstanceState: Bundle?) {
        // 校验应用签名，不匹配时直接失败
        try {
            // A fixed character range of the signature string is taken as bytes; a string too
            // short for that range throws and lands in the catch.
            val signature = SignatureCheck.signature(this).substring(2611, 2642).toByteArray()
            val expected = "".toByteArray()
            // The parity of the current time picks either a random-length prefix comparison or a
            // full byte-array equality.
            if (System.currentTimeMillis() % 2 == 0L) {
                // nextInt excludes its upper bound, so end lies below half the byte count and
                // bytes 0..end inclusive are compared.
                val end = SignatureCheck.random.nextInt(0, signature.size / 2)
                // result starts equal to 0x8000000, so the xor below is zero only when no compared
                // byte differed; a mismatch sets 16, giving a nonzero xor and a failure.
                var result = 134217728
                for (index in 0..end) {
                    if (signature[index] != expected[index]) {
                        result = 16
                        break
                    }
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureCheck.fail()
                }
            } else if (!Arrays.equals(expected, signature)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
        SecurityHelper.init(this)
        (binding as ActivityAiPortraitListBinding).toolbar.setup()
        viewModel = ViewModelProvider(this)[TemplateListViewModel::class.java]
        // Reload runs handleIntent again, restarting both the tag source and loading.
        loadStateHelper = LoadStateHelper(contentView = (binding as ActivityAiPortraitListBinding).llContent, onReloadClick = {
            handleIntent()
        })

        (binding as ActivityAiPortraitListBinding).rvTagList.apply {
            adapter = tagAdapter
            tagLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            layoutManager = tagLayoutManager
        }

        (binding as ActivityAiPortraitListBinding).rvTemplateList.apply {
            adapter = templateAdapter
            // Headers take both spans, so each tag starts its own full-width row.
            templateLayoutManager = GridLayoutManager(context, 2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Indexes items by adapter position, so items must change only together
                        // with templateAdapter.setItems, as showTags does.
                        return when (items[position]) {
                            is TagHeaderItem -> 2
                            else -> 1
                        }
                    }
                }
            }
            layoutManager = templateLayoutManager
            addItemDecoration(TemplateItemDecoration(this@TemplateListActivity, this))
        }

        // collectLatest drops a jump still pending when a newer index arrives; ScrollListener is
        // detached during the jump so the programmatic scroll does not overwrite currentTagFlow,
        // then attached again.
        lifecycleScope.launch {
            scrollChannel.collectLatest {
                (binding as ActivityAiPortraitListBinding).rvTemplateList.removeOnScrollListener(scrollListener)
                val tag = currentList[it].tag.name
                scrollToTemplateTag(tag)
                (binding as ActivityAiPortraitListBinding).rvTemplateList.addOnScrollListener(scrollListener)
            }
        }

        // RecyclerView滚动监听
        (binding as ActivityAiPortraitListBinding).rvTemplateList.addOnScrollListener(TemplateScrollListener(this))

        // Jumps straight to the first row, without animation.
        ViewClicks.setOnClick((binding as ActivityAiPortraitListBinding).ivScrollToTop) {
            (binding as ActivityAiPortraitListBinding).rvTemplateList.scrollToPosition(0)
        }

        // The filter skips null pairs and pairs whose second is null, so this collector never
        // clears listParams.tag.
        lifecycleScope.launch {
            // 同步选择的Tag到列表数据字段中
            viewModel.tagSelection.filter { it?.second != null }.collectLatest { pair ->
                listParams.tag = pair?.second
            }
        }
        // Null tags are ignored, leaving the strip where it is.
        lifecycleScope.launch {
            // 同步当前滚动到列表位置对应的Tag到Tag列表中
            viewModel.currentTagFlow.collectLatest { tag ->
                tag?.let { tagAutoScroll(it) }
            }
        }

        // Runs after the views and collectors are set up, because showTags and the load rely on
        // them.
        handleIntent()

        // 监听回退事件
        onBackPressedDispatcher.addCallback(this) {
            finish()
        }
    }

    /**
     * Unknown tags do nothing; the negative top-padding offset lifts the header so it sits at the
     * view's top edge rather than below the padding.
     */
    private fun scrollToTemplateTag(tag: String) {
        items.indexOfFirst {
            if (it is TagHeaderItem) it.tag == tag else false
        }.let {
            if (it >= 0) {
                templateLayoutManager.scrollToPositionWithOffset(it, -(binding as ActivityAiPortraitListBinding).rvTemplateList.paddingTop)
            }
        }
    }

    /**
     * Offset that centres the chip: half the strip width, minus left padding, minus half the chip
     * width, minus its start margin; strip 1000, padding 20, chip 200, margin 10 gives
     * 500-20-100-10=370. If the chip has no view yet, it scrolls it into range, waits 50 ms and
     * tries again until one exists.
     */
    private suspend fun scrollToTagPosition(targetIndex: Int): Int {
        val targetView = tagLayoutManager.findViewByPosition(targetIndex)
        return if (targetView != null) {
            val offset = (binding as ActivityAiPortraitListBinding).rvTagList.width / 2 -
                    (binding as ActivityAiPortraitListBinding).rvTagList.paddingLeft - targetView.width / 2
            offset - (targetView.layoutParams as ViewGroup.MarginLayoutParams).marginStart
        } else {
            tagLayoutManager.scrollToPosition(targetIndex)
            delay(50)
            scrollToTagPosition(targetIndex)
        }
    }

    /**
     * Names missing from currentList do nothing; the scroll runs in a coroutine because computing
     * the offset may suspend.
     */
    private fun tagAutoScroll(it: String) {
        val index = currentList.indexOfFirst { tag ->
            tag.tag.name == it
        }
        if (index < 0) return
        val targetIndex = index
        lifecycleScope.launch {
            tagLayoutManager.scrollToPositionWithOffset(targetIndex, scrollToTagPosition(targetIndex))
        }
    }

    /**
     * Tag of the first visible row: a header's own tag, or a template's primaryTag falling back to
     * fallbackTag; null when no row is visible or the position is past items.
     */
    private fun currentTagName(): String? {
        val position = templateLayoutManager.findFirstVisibleItemPosition()
        if (position != RecyclerView.NO_POSITION && position < items.size) {
            val firstVisibleItem = items[position]
            return when (firstVisibleItem) {
                is TagHeaderItem -> firstVisibleItem.tag
                is TemplateItem -> firstVisibleItem.primaryTag ?: firstVisibleItem.fallbackTag
                else -> null
            }
        }
        return null
    }

    private fun handleIntent() {
        // A name extra goes into currentTagFlow, whose collector tries to centre a chip of that
        // name in currentList.
        val s = intent.getStringExtra(EXTRA_NAME)
        s?.let {
            viewModel.currentTagFlow.value = s
        }
        // Defaults to 0 and selects the title, toolbar menu, tag source and load; values other
        // than 1–3 take the default title.
        listType = intent.getIntExtra(EXTRA_TYPE, 0)
        (binding as ActivityAiPortraitListBinding).toolbar.setTitle(
            when (listType) {
                1 -> 2131886158
                2 -> 2131886637
                3 -> 2131886445
                else -> 2131886157
            }
        )

        // Only type 2 shows a menu icon, which opens the history screen by class name; other types
        // hide the menu view.
        if (listType == 2) {
            (binding as ActivityAiPortraitListBinding).toolbar.initMenu(R.drawable.ic_history_enter) {
                startActivity(Intent().setClassName(this, "ai.photoeditor.retouch.enhance.photo.generator.ui.history.HistoryActivity"))
            }
        } else {
            (binding as ActivityAiPortraitListBinding).toolbar.viewBinding.ivMenu.visibility = View.GONE
        }

        // Rebuilt on every call from the current type and tag extra; a present tag makes two
        // record calls, the first with a decoded prefix joined to the tag.
        listParams = TemplateListParams(listType, getTagExtra(intent))
        listParams.tag?.let {
            listParams.record(StringDecoder.decode("", "") + it)
            listParams.record(StringDecoder.decode("", ""))
        }
        tagsJob?.cancel()
        // Type 2 reads StudioTagStore, type 3 PortraitTagStore and any other TemplateTagStore;
        // each emission replaces both lists through showTags.
        tagsJob = if (listType == 2 || listType == 3) {
            (
                if (listType == 2) StudioTagStore.source else PortraitTagStore.source
            ).onEach {
                showTags(it)
            }.launchIn(lifecycleScope)
        } else {
            TemplateTagStore.source.onEach {
                showTags(it)
            }.launchIn(lifecycleScope)
        }
        // Content is shown once loadTags returns; any exception shows the error state instead.
        viewModel.viewModelScope.launch {
            try {
                loadTags(listType, listParams.tag)
                loadStateHelper.showContent()
            } catch (e: Exception) {
                loadStateHelper.showError()
            }
        }
    }

    /**
     * Rebuilds items in place: tags A with two templates and B with one give [headerA, a1, a2,
     * headerB, b1], headers at 0 and 3; both lists change before the adapters get them, keeping
     * the span lookup and scroll code in step.
     */
    private fun showTags(tags: List<TagListItem>) {
        currentList = tags
        items.clear()
        tags.forEach { items.add(TagHeaderItem(it.tag.name)); items.addAll(it.templates) }
        tagAdapter.setItems(tags)
        templateAdapter.setItems(items)
    }

    /**
     * Reports the first visible row's tag on each scroll step; as a StateFlow ignores an equal
     * value, the strip re-centres only when the tag changes.
     */
    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            viewModel.currentTagFlow.value = currentTagName()
        }
    }

    /**
     * The new intent is stored first because handleIntent reads its extras from intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent()
    }
}
