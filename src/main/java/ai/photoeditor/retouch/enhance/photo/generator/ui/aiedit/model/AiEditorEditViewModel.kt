/*
 * Holds the state of an AI image edit screen: input images mixed with placeholder slots, the
 * prompt, the chosen model and resolution, their cost and prompt suggestions, each exposed as a
 * StateFlow and mirrored into SavedStateHandle so it can be restored. The init block rebuilds this
 * state from saved keys and starts three collectors: one keeps the model selection valid through
 * resolveSelection, one derives the cost, and one turns enabled config suggestions into templates.
 * Mutators such as addInputs and removeRemoteInputs rewrite the item list, then call saveInputs,
 * updateSelectedImage and updateHasInputs so saved state, selection and the input flag follow it.
 * buildGenerateParams validates everything and packs it into GenerateParams, or returns null,
 * sometimes after a toast.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.model

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContext
import config.ConfigRepository
import config.GenerateParams
import config.BuildFlags
import editor.ExampleItem
import editor.LoadingSuggestion
import editor.ModelOption
import editor.SuggestionTemplate
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import logging.Logger
import models.ModelRepository
import request.EditRequest
import request.RequestImage
import slots.AddSlot
import slots.EmptySlot
import strings.StringDecoder
import android.widget.Toast

class AiEditorEditViewModel(val savedStateHandle: SavedStateHandle) : ViewModel() {
    /**
     * Holds the latest suggestion coroutine so the next refreshSuggestions call can cancel it
     * before starting another.
     */
    var suggestionJob: Job? = null
    /**
     * Mixes InputImage entries with EmptySlot and AddSlot placeholders; addInputs and
     * removeRemoteInputs keep at most three images and append an AddSlot while fewer than three
     * are present.
     */
    val _items: MutableStateFlow<List<Any>>
    val items: StateFlow<List<Any>>
    val _promptText: MutableStateFlow<String>
    val promptText: StateFlow<String>
    val _suggestions: MutableStateFlow<List<ISuggestItem>>
    val suggestions: StateFlow<List<ISuggestItem>>
    val modelOptions: StateFlow<List<ModelOption>>
    var editArgs: EditArgs private set
    /**
     * Holds the uri string for a local image or the id for a remote one, matching how
     * updateSelectedImage and selectIndex derive it.
     */
    var selectedImageId: String?
    var suggestionsWithImage: Boolean private set
    /**
     * Stays empty until the config collector finds at least one enabled suggestion, and keeps its
     * last value when a later config has none.
     */
    var suggestionTemplates: List<SuggestionTemplate>
    val _hasInputs: MutableStateFlow<Boolean>
    val hasInputs: StateFlow<Boolean>
    /**
     * Null whenever no model or resolution is selected, or the selected id is missing from the
     * model list.
     */
    val _cost: MutableStateFlow<Int?>
    val cost: StateFlow<Int?>
    val _selectedModelId: MutableStateFlow<Int?>
    val selectedModelId: StateFlow<Int?>
    val _resolution: MutableStateFlow<ExampleItem?>
    val resolution: StateFlow<ExampleItem?>

    init {
        val savedInputs = savedStateHandle.get<ArrayList<Any>>(StringDecoder.decode("", ""))
        val initialItems: MutableList<Any>
        // Only inputs, not slots, are saved, so slots are rebuilt here: one or two restored images
        // get an AddSlot appended, three get none, and a null or empty saved list yields a single
        // EmptySlot.
        if (savedInputs != null && !savedInputs.isEmpty()) {
            initialItems = ArrayList()
            initialItems.addAll(savedInputs)
            when (savedInputs.size) {
                0 -> initialItems.add(EmptySlot())
                1, 2 -> initialItems.add(AddSlot())
            }
        } else {
            initialItems = mutableListOf<Any>(EmptySlot())
        }
        _items = MutableStateFlow<List<Any>>(initialItems)
        items = _items
        val savedPrompt = savedStateHandle.get<String>(StringDecoder.decode("", ""))
        _promptText = MutableStateFlow(savedPrompt ?: "")
        promptText = _promptText
        _suggestions = MutableStateFlow<List<ISuggestItem>>(listOf(LoadingSuggestion))
        suggestions = _suggestions
        modelOptions = ModelRepository.models
        editArgs = EditArgs(
            savedStateHandle.get<String>(StringDecoder.decode("", "")) ?: "",
            savedStateHandle.get<String>(StringDecoder.decode("", "")) ?: "",
            savedStateHandle.get<String>(StringDecoder.decode("", "")) ?: ""
        )
        selectedImageId = savedStateHandle.get<String>(StringDecoder.decode("", ""))
        suggestionsWithImage = savedStateHandle.get<Boolean>(StringDecoder.decode("", "")) ?: false
        suggestionTemplates = emptyList()
        val savedList = savedStateHandle.get<ArrayList<Any>>(StringDecoder.decode("", ""))
        _hasInputs = MutableStateFlow(!(savedList == null || savedList.isEmpty()))
        hasInputs = _hasInputs
        _cost = MutableStateFlow<Int?>(null)
        cost = _cost
        val modelIdKey = StringDecoder.decode("", "")
        // Checking contains first leaves the selection null on a fresh screen rather than reading
        // a missing key.
        _selectedModelId = MutableStateFlow<Int?>(
            if (savedStateHandle.contains(modelIdKey)) savedStateHandle.get<Int>(StringDecoder.decode("", "")) else null
        )
        selectedModelId = _selectedModelId
        val resolutionName = savedStateHandle.get<String>(StringDecoder.decode("", ""))
        val savedResolution = if (resolutionName != null) {
            // The resolution is saved by enum name; valueOf throws on an unknown name, which
            // runCatching turns into null, so the user has to pick again.
            runCatching { ExampleItem.valueOf(resolutionName) }.getOrNull()
        } else {
            null
        }
        _resolution = MutableStateFlow(savedResolution)
        resolution = _resolution
        if (_items.value.isEmpty()) {
            val current = _items.value.toMutableList()
            if (current.none { it is EmptySlot || it is InputImage || it is AddSlot }) {
                current.clear()
                current.add(EmptySlot())
                _items.value = current
            }
        }
        // Keeps the selection valid whenever the list of models changes
        viewModelScope.launch {
            // collectLatest drops work for a stale list; an empty list is skipped so a selection
            // made before models arrive is kept.
            modelOptions.collectLatest { options ->
                if (!options.isEmpty()) {
                    // Without fallback, a saved model whose saved resolution it does not support
                    // falls through to the default pick, so the model itself can change. Example:
                    // saved model 3 with HIGH, but model 3 supports only STANDARD; the result is
                    // model 1 if it supports both resolutions.
                    val selection = resolveSelection(_selectedModelId.value, _resolution.value, options, false)
                    if (selection != null) {
                        selectModel(selection.first, selection.second)
                    }
                }
            }
        }
        ModelRepository.refresh(false)
        // Cost of the selected model at the selected resolution
        viewModelScope.launch {
            // Recomputes whenever the id, the resolution or the model list changes. Example: id 2
            // with HIGH picks option 2's highCost; if id 2 is absent from the list, the lambda
            // returns null.
            combine(_selectedModelId, _resolution, modelOptions) { id, selectedResolution, options ->
                if (id != null && selectedResolution != null) {
                    val option = options.firstOrNull { it.id == id } ?: return@combine null
                    when (selectedResolution) {
                        ExampleItem.STANDARD -> option.standardCost
                        ExampleItem.HIGH -> option.highCost
                    }
                } else {
                    null
                }
            }.collectLatest { value ->
                _cost.value = value
            }
        }
        viewModelScope.launch {
            // Runs only for a non-null config and always ends in a refresh, so the loading item is
            // replaced even when the enabled list is empty.
            ConfigRepository.configFlow.collectLatest { editorConfig ->
                if (editorConfig != null) {
                    val entries = editorConfig.suggestions
                    // A null suggestions list counts as empty, leaving the previous templates in
                    // place.
                    val enabledEntries = if (entries != null) entries.filter { it.isEnabled() } else emptyList()
                    if (!enabledEntries.isEmpty()) {
                        suggestionTemplates = enabledEntries.map { entry ->
                            SuggestionTemplate(
                                entry.id ?: "",
                                entry.getTitle() ?: "",
                                entry.getPrompt() ?: "",
                                entry.getIcon() ?: ""
                            )
                        }
                    }
                    refreshSuggestions(suggestionsWithImage)
                }
            }
        }
    }

    fun setSuggestionsWithImage(enabled: Boolean) {
        // Returns early on an unchanged value, so saved state is not rewritten and no refresh
        // runs.
        if (this.suggestionsWithImage == enabled) {
            return
        }
        this.suggestionsWithImage = enabled
        savedStateHandle[KEY_SUGGESTIONS_WITH_IMAGE] = enabled
        // Before the templates have loaded, the config collector does the refresh once they
        // arrive.
        if (!suggestionTemplates.isEmpty()) {
            refreshSuggestions(this.suggestionsWithImage)
        }
    }

    fun refreshSuggestions(withImage: Boolean) {
        // The loading item is published before the old job is cancelled, so observers always see
        // it between two suggestion lists.
        val list = ArrayList<ISuggestItem>(1)
        list.add(LoadingSuggestion)
        _suggestions.value = list
        suggestionJob?.cancel(null)
        suggestionJob = viewModelScope.launch {
            // Replaces the loading item with the configured suggestions
            _suggestions.value = suggestionTemplates.filterIsInstance<ISuggestItem>()
        }
    }

    /**
     * Returns false without touching state on an empty list, on a list with neither local nor
     * remote images, or when the three-image limit would be passed; onAdded runs only on success.
     */
    fun addInputs(list: List<InputImage>, onAdded: () -> Unit): Boolean {
        if (list.isEmpty()) {
            return false
        }
        val remotes = list.filterIsInstance<InputImage.Remote>()
        val locals = list.filterIsInstance<InputImage.Local>()
        if (remotes.isEmpty() && locals.isEmpty()) {
            return false
        }
        if (!locals.isEmpty()) {
            // Example: two images present plus two new locals gives 4, above 3, so nothing is
            // added.
            if (locals.size + inputCount() > 3) {
                return false
            }
        }
        if (!remotes.isEmpty()) {
            // A remote image replaces the existing one, so the limit only applies when none is present
            val hasRemote = _items.value.any { it is InputImage.Remote }
            if (!hasRemote && remotes.size + inputCount() > 3) {
                return false
            }
        }
        // Slots are stripped first and re-added at the end, so new images always come after the
        // existing ones and the AddSlot stays last.
        val updated = _items.value.toMutableList()
        updated.removeAll { it is EmptySlot || it is AddSlot }
        if (!remotes.isEmpty()) {
            // Any existing remote image is removed before the new remotes are added, so a second
            // remote replaces the first.
            updated.removeIf { it is InputImage.Remote }
            updated.addAll(remotes)
        }
        updated.addAll(locals)
        // Three images leave no AddSlot, which is how the list shows it is full.
        if (updated.filterIsInstance<InputImage>().size < 3) {
            updated.add(AddSlot())
        }
        _items.value = updated
        // This order lets the saved inputs, the selected image and the hasInputs flag all see the
        // updated list.
        saveInputs()
        updateSelectedImage()
        updateHasInputs()
        onAdded()
        return true
    }

    fun selectModel(id: Int, resolution: ExampleItem?) {
        val current = _selectedModelId.value
        // Saved state is written only on a real change; a null resolution leaves the current
        // resolution as it is.
        if (current == null || current != id) {
            _selectedModelId.value = id
            savedStateHandle[KEY_MODEL_ID] = id
        }
        if (resolution != null) {
            if (_resolution.value != resolution) {
                _resolution.value = resolution
                savedStateHandle[KEY_RESOLUTION] = resolution.name
            }
        }
    }

    /**
     * Checks run in order: a selected model, a resolution, the total upload size, an editable
     * prompt when there are no local images, then a cost. The first failure returns null; only the
     * size and prompt checks also show a toast to the user.
     */
    fun buildGenerateParams(activity: FragmentActivity): GenerateParams? {
        // selectedModel looks the id up in the current list, so an id not in the list also stops
        // here.
        val modelId = selectedModel()?.id
        val args = this.editArgs
        if (modelId == null) {
            val tag = StringDecoder.decode("", "")
            val msg = StringDecoder.decode("", "")
            if (BuildFlags.debug) {
                Logger.getInstance().log(tag + msg)
            }
            return null
        }
        val selectedResolution = resolution.value
        if (selectedResolution == null) {
            val tag = StringDecoder.decode("", "")
            val msg = StringDecoder.decode("", "") + modelId
            if (BuildFlags.debug) {
                Logger.getInstance().log(tag + msg)
            }
            return null
        }
        val localUris = ArrayList<Uri>()
        for (item in items.value) {
            val uri = (item as? InputImage.Local)?.uri
            if (uri != null) {
                localUris.add(uri)
            }
        }
        var totalSize = 0L
        // Only local images whose uri path names an existing file add to the total; others count
        // as zero bytes.
        for (uri in localUris) {
            val path = uri.path
            if (path != null) {
                val file = File(path)
                if (file.exists()) {
                    val tag = StringDecoder.decode("", "")
                    val msg = StringDecoder.decode("", "") + uri + StringDecoder.decode("", "") + file.length() +
                            StringDecoder.decode("", "")
                    if (BuildFlags.debug) {
                        Logger.getInstance().log(tag + msg)
                    }
                    totalSize += file.length()
                }
            }
        }
        val remotes = ArrayList<InputImage.Remote>()
        for (item in items.value) {
            val remote = item as? InputImage.Remote
            if (remote != null) {
                remotes.add(remote)
            }
        }
        for (remote in remotes) {
            // Remote images contribute the size they carry rather than a measured file length.
            totalSize += remote.size
            val tag = StringDecoder.decode("", "")
            val builder = StringBuilder()
            builder.append(StringDecoder.decode("", ""))
            builder.append(remote.url)
            val msg = builder.append(remote.size).append(StringDecoder.decode("", "")).toString()
            if (BuildFlags.debug) {
                Logger.getInstance().log(tag + msg)
            }
        }
        val tag = StringDecoder.decode("", "")
        val msg = StringDecoder.decode("", "") + totalSize + StringDecoder.decode("", "") +
                totalSize / 1048576f + StringDecoder.decode("", "") + "15" + StringDecoder.decode("", "")
        if (BuildFlags.debug) {
            Logger.getInstance().log(tag + msg)
        }
        // Total upload size is limited to 15 MB
        if (totalSize <= 15360 * 1024L) {
            val localCount = localImageCount()
            val promptFlow = this.promptText
            // With only remote images, the request needs a non-empty id on the last remote and a
            // prompt the user has changed from the display prompt; otherwise a toast is shown.
            if (localCount <= 0) {
                val remoteInputs = _items.value.filterIsInstance<InputImage.Remote>()
                val lastId = remoteInputs.lastOrNull()?.id
                if (lastId == null || lastId.length == 0 || args.displayPrompt == promptFlow.value) {
                    val errorTag = StringDecoder.decode("", "")
                    val errorMsg = StringBuilder().append(lastId).toString()
                    if (BuildFlags.debug) {
                        Logger.getInstance().log(errorTag + errorMsg)
                    }
                    val text = AppContext.context.getString(2131886827)
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
                    return null
                }
            }
            // The cost is recomputed here from the model list rather than read from the cost flow,
            // so it matches the model found above.
            val model = selectedModel()
            val cost: Int? = if (model != null) {
                when (_resolution.value) {
                    ExampleItem.STANDARD -> model.standardCost
                    ExampleItem.HIGH -> model.highCost
                    else -> null
                }
            } else {
                null
            }
            if (cost == null) {
                val errorTag = StringDecoder.decode("", "")
                val errorMsg = StringDecoder.decode("", "") + modelId + StringDecoder.decode("", "") + selectedResolution
                if (BuildFlags.debug) {
                    Logger.getInstance().log(errorTag + errorMsg)
                }
                return null
            }
            // The default display prompt is sent with its underlying prompt
            val promptValue = promptFlow.value
            val prompt: String
            val displayText: String?
            if (promptValue == args.displayPrompt) {
                prompt = args.prompt
                displayText = promptValue
            } else {
                prompt = promptValue
                displayText = null
            }
            val requestImages = ArrayList<RequestImage>()
            // Images keep their order in the item list, and slots are skipped; remote images carry
            // their key while local ones carry null.
            for (item in items.value) {
                val image = when (item) {
                    is InputImage.Local -> RequestImage(item.uri, null)
                    is InputImage.Remote -> RequestImage(Uri.parse(item.url), item.key)
                    else -> null
                }
                if (image != null) {
                    requestImages.add(image)
                }
            }
            // An empty label is sent as null.
            val label: String? = if (args.label.length == 0) null else args.label
            val infoTag = StringDecoder.decode("", "")
            val builder = StringBuilder()
            builder.append(StringDecoder.decode("", ""))
            builder.append(modelId)
            builder.append(StringDecoder.decode("", ""))
            builder.append(selectedResolution)
            builder.append(StringDecoder.decode("", ""))
            builder.append(cost)
            builder.append(StringDecoder.decode("", ""))
            builder.append(requestImages.size)
            builder.append(label)
            val infoMsg = builder.append(StringDecoder.decode("", "")).append(prompt.length).toString()
            if (BuildFlags.debug) {
                Logger.getInstance().log(infoTag + infoMsg)
            }
            // The resolution is sent to the request as its code, while GenerateParams keeps the
            // enum.
            val editRequest = EditRequest(requestImages, label, prompt, displayText, modelId, selectedResolution.code)
            return GenerateParams(modelId, selectedResolution, cost, editRequest)
        }
        // Reached only when the total size is over the limit.
        val errorTag = StringDecoder.decode("", "")
        val errorMsg = StringDecoder.decode("", "")
        if (BuildFlags.debug) {
            Logger.getInstance().log(errorTag + errorMsg)
        }
        val text = AppContext.context.getString(2131886822, 15.toString())
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
        return null
    }

    fun updateSelectedImage() {
        // The first image in the list decides the selection, so adding images after the first
        // leaves it unchanged.
        val first = _items.value.firstOrNull { it is InputImage } as? InputImage
        val id = when (first) {
            is InputImage.Local -> first.uri.toString()
            is InputImage.Remote -> first.id
            else -> null
        }
        val current = this.selectedImageId
        val key = KEY_SELECTED_IMAGE
        // Suggestions are refreshed only when the selection goes from none to an image or switches
        // to a different image; an unchanged id does nothing.
        if (current == null && id != null) {
            refreshSuggestions(suggestionsWithImage)
            this.selectedImageId = id
            savedStateHandle[key] = id
        } else if (current != null && id != null && current != id) {
            refreshSuggestions(suggestionsWithImage)
            this.selectedImageId = id
            savedStateHandle[key] = id
        } else if (id == null) {
            this.selectedImageId = null
            savedStateHandle.remove<Any>(key)
        }
    }

    fun updateHasInputs() {
        // Counts only InputImage entries, so placeholder slots never make this true.
        _hasInputs.value = inputCount() > 0
    }

    fun inputCount(): Int {
        return _items.value.filterIsInstance<InputImage>().size
    }

    fun localImageCount(): Int {
        return _items.value.count { it is InputImage.Local }
    }

    fun selectedModel(): ModelOption? {
        // Returns null while no model is selected or the models have not loaded.
        return modelOptions.value.firstOrNull { it.id == _selectedModelId.value }
    }

    /**
     * Does nothing, not even onRemoved, when the list holds no remote image.
     */
    fun removeRemoteInputs(onRemoved: () -> Unit) {
        val updated = _items.value.toMutableList()
        if (updated.none { it is InputImage.Remote }) {
            return
        }
        updated.removeAll { it is InputImage.Remote }
        updated.removeAll { it is AddSlot || it is EmptySlot }
        val count = updated.count { it is InputImage }
        // No image left gives a lone EmptySlot; one or two give a trailing AddSlot, the same
        // layout init restores.
        if (count == 0) {
            updated.clear()
            updated.add(EmptySlot())
        } else if (count < 3) {
            updated.add(AddSlot())
        }
        _items.value = updated
        saveInputs()
        updateSelectedImage()
        updateHasInputs()
        onRemoved()
    }

    fun saveInputs() {
        // Slots are dropped before saving, since init rebuilds them from the image count.
        val inputs = _items.value.filterIsInstance<InputImage>()
        savedStateHandle[KEY_INPUTS] = ArrayList(inputs)
    }

    fun setPromptText(text: String) {
        // Text longer than 1000 characters is ignored, not truncated, so the prompt keeps its
        // previous value.
        if (text.length <= 1000) {
            _promptText.value = text
            savedStateHandle[KEY_PROMPT] = text
        }
    }

    fun setEditArgs(args: EditArgs) {
        // All three fields are saved under separate keys so init can rebuild EditArgs from them.
        this.editArgs = args
        savedStateHandle[KEY_ARGS_LABEL] = args.label
        savedStateHandle[KEY_ARGS_DISPLAY_PROMPT] = args.displayPrompt
        savedStateHandle[KEY_ARGS_PROMPT] = args.prompt
    }

    fun onModelSelected(id: Int) {
        val options = modelOptions.value
        // Before models load, the id is stored with the resolution left as it is; the model-list
        // collector later checks it.
        if (options.isEmpty()) {
            selectModel(id, null)
            return
        }
        // With fallback on, a model that lacks the current resolution keeps its id and switches to
        // a resolution it supports; a null result leaves the selection untouched.
        val selection = resolveSelection(id, _resolution.value, options, true) ?: return
        selectModel(selection.first, selection.second)
    }

    /** True while the edit screen is open. */
    var editing = false
        private set

    fun setEditing(value: Boolean) {
        editing = value
    }

    /** Makes the picture at [index] the selected one. */
    fun selectIndex(index: Int) {
        // An index out of range or one that holds a slot returns early, leaving the selection and
        // saved state unchanged. Unlike updateSelectedImage, this does not refresh suggestions.
        selectedImageId = when (val item = _items.value.getOrNull(index)) {
            is InputImage.Local -> item.uri.toString()
            is InputImage.Remote -> item.id
            else -> return
        }
        savedStateHandle[KEY_SELECTED_IMAGE] = selectedImageId
    }

    fun setResolution(resolution: ExampleItem) {
        // Writes unconditionally and does not check that the selected model supports this
        // resolution.
        _resolution.value = resolution
        savedStateHandle[KEY_RESOLUTION] = resolution.name
    }

    data class EditArgs(val label: String, val displayPrompt: String, val prompt: String) {
        /**
         * Appends label, display prompt and prompt after the prefix with no separators between
         * them, then closes with ')'.
         */
        override fun toString(): String {
            val builder = StringBuilder()
            builder.append(StringDecoder.decode("", ""))
            builder.append(label)
            builder.append(displayPrompt)
            return builder.append(prompt).append(')').toString()
        }
    }

    companion object {
        /**
         * Keys under which the SavedStateHandle mirrors each piece of state; each setter writes
         * its own key, and init reads them back.
         */
        @JvmField
        val KEY_INPUTS: String = StringDecoder.decode("", "")

        @JvmField
        val KEY_PROMPT: String = StringDecoder.decode("", "")

        @JvmField
        val KEY_MODEL_ID: String = StringDecoder.decode("", "")

        @JvmField
        val KEY_RESOLUTION: String = StringDecoder.decode("", "")

        @JvmField
        val KEY_SUGGESTIONS_WITH_IMAGE: String = StringDecoder.decode("", "")

        @JvmField
        val KEY_SELECTED_IMAGE: String = StringDecoder.decode("", "")

        @JvmField
        val KEY_ARGS_LABEL: String = StringDecoder.decode("", "")

        @JvmField
        val KEY_ARGS_DISPLAY_PROMPT: String = StringDecoder.decode("", "")

        @JvmField
        val KEY_ARGS_PROMPT: String = StringDecoder.decode("", "")

        @JvmStatic
        fun resolveSelection(
            modelId: Int?,
            resolution: ExampleItem?,
            models: List<ModelOption>,
            fallbackToSupported: Boolean
        ): Pair<Int, ExampleItem?>? {
            // A null model id never matches, so it goes straight to the default pick.
            val matched = models.firstOrNull { modelId != null && it.id == modelId }
            if (matched != null) {
                val id = matched.id
                // The requested pair is kept only when the matched model supports that resolution;
                // a null resolution never passes this check.
                if ((resolution == ExampleItem.STANDARD && matched.supportsStandard()) ||
                    (resolution == ExampleItem.HIGH && matched.supportsHigh())
                ) {
                    return Pair(id, resolution)
                }
                // STANDARD is preferred over HIGH when falling back on the matched model.
                if (fallbackToSupported) {
                    val supported = if (matched.supportsStandard()) {
                        ExampleItem.STANDARD
                    } else if (matched.supportsHigh()) {
                        ExampleItem.HIGH
                    } else {
                        null
                    }
                    if (supported != null) {
                        return Pair(id, supported)
                    }
                }
            }
            // Prefer model 1 when it supports both resolutions, otherwise the first model supporting any
            val fallback = models.firstOrNull { it.id == 1 && it.supportsStandard() && it.supportsHigh() }
                ?: models.firstOrNull { it.supportsStandard() || it.supportsHigh() }
                ?: return null
            // Example: with model 1 supporting only STANDARD and model 2 supporting both, the
            // first search fails, the second finds model 1, and the result is (1, STANDARD). A
            // list with no model supporting any resolution returns null.
            val fallbackResolution = if (fallback.supportsStandard()) {
                ExampleItem.STANDARD
            } else if (fallback.supportsHigh()) {
                ExampleItem.HIGH
            } else {
                return null
            }
            return Pair(fallback.id, fallbackResolution)
        }
    }
}
