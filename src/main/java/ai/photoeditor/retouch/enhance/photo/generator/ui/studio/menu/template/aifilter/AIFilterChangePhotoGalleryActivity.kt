/*
 * Serves as the gallery screen that picks the photo for an AI filter template and hands it to the
 * generation progress screen. The template payload is read from the launch intent in
 * parseIntentExtras. When a photo is picked and a payload is present, it is wrapped in a
 * TemplateRequest and launched through progressLauncher, whose result goes to
 * ProgressResultCallback. Guided template kinds also run an ActivityAction once setup finishes,
 * and show a tips dialog after media access is granted or limited. The selected count and last
 * picked URI are kept in instance state.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.template.aifilter

import actions.ActivityAction

import template.TemplateArgs

import strings.StringDecoder

import model.Job

import request.TemplateRequest

import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.GalleryItemRecord
import ai.photoeditor.retouch.enhance.photo.generator.ui.template.retouch.AiTemplateProgressActivity

import android.net.Uri
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope

import callbacks.ProgressResultCallback

import compat.ParcelableReader

import dialog.TipsDialog

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import permission.MediaStateConstants

import picker.PickerMode

import runner.TemplateRunner

import selection.ApplyItemTask

/**
 * Gallery screen used to pick the photo for an AI filter template.
 *
 * Extends [GalleryActivity]:
 * - Reads the template payload from the launch intent
 * - Turns the picked photo into a generation request
 * - Opens [AiTemplateProgressActivity] for that request
 * - Saves and restores the selection state
 */
class AIFilterChangePhotoGalleryActivity : GalleryActivity() {

    // Template execution payload
    private var params: TemplateArgs? = null

    // Selection state tracking
    private var selectedCount: Int = 0
    /**
     * Last picked photo, saved and restored with instance state.
     */
    private var photoUri: Uri? = null

    // Dependencies
    private val templateRunner = TemplateRunner(this)

    // Activity Result API contract
    private val progressLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ProgressResultCallback(this, 3)
    )

    // =========================================================================
    // Gallery Abstract Overrides
    // =========================================================================

    override fun getPickerMode(): PickerMode = PickerMode.AI_FILTER

    override fun onPhotoPicked(uri: Uri): Boolean {
        // The URI is stored before the payload check, so it is kept and saved even when no request
        // is launched.
        photoUri = uri
        // Without a payload the pick is reported as not handled and nothing is launched.
        val tpl = params ?: return false

        // The second argument is true only when more than one item was selected; selectedCount is
        // private and is assigned only in onRestoreInstanceState here.
        val request = TemplateRequest(uri, selectedCount > 1, tpl, true)
        progressLauncher.launch(AiTemplateProgressActivity.createIntent(this, request, false))
        return true
    }

    override fun onPermissionStateChange(permissionState: MediaStateConstants) {
        super.onPermissionStateChange(permissionState)
        // Both full and limited media access count as ready for the tip.
        if (permissionState == MediaStateConstants.GRANTED || permissionState == MediaStateConstants.LIMITED) {
            val tpl = params ?: return
            if (!tpl.kind.isGuided()) return

            // lifecycleScope cancels the pending tip if the activity is destroyed during the 500
            // ms wait.
            lifecycleScope.launch {
                delay(500)
                TipsDialog.show(supportFragmentManager, Job(8, null), true)
            }
        }
    }

    /**
     * Reads the template execution payload from the launch-intent extras.
     */
    override fun parseIntentExtras(bundle: Bundle?) {
        val data = intent
        // Reads from the activity's own intent; the bundle argument is not used.
        params = ParcelableReader.fromIntent(data, StringDecoder.decode("", ""), TemplateArgs::class.java)
    }

    override fun onPostCreateSetup(bundle: Bundle?) {
        super.onPostCreateSetup(bundle)
        // Guided templates schedule ActivityAction 22 through runWhenReady; other kinds, or a
        // missing payload, skip it.
        val tpl = params ?: return
        if (tpl.kind.isGuided()) {
            runWhenReady(ActivityAction(this, 22))
        }
    }

    override suspend fun applyItemSelection(item: GalleryItemRecord): Boolean {
        // Returns false without a payload; otherwise the result comes from templateRunner running
        // the template with an ApplyItemTask for the item.
        val tpl = params ?: return false
        val action = ApplyItemTask(item, this, null)
        return templateRunner.execute(tpl, action)
    }

    // =========================================================================
    // State Persistence
    // =========================================================================

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Falls back to 0 when no count was saved.
        selectedCount = savedInstanceState.getInt(pageStateKey, 0)
        photoUri = ParcelableReader.fromBundle(savedInstanceState, uriStateKey, Uri::class.java)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(pageStateKey, selectedCount)
        outState.putParcelable(uriStateKey, photoUri)
    }

    companion object {
        private val uriStateKey = StringDecoder.decode("", "")
        private val pageStateKey = StringDecoder.decode("", "")
    }
}
