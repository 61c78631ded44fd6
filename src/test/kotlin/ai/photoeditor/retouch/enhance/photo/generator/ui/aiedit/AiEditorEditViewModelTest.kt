/*
 * Drives one fresh AiEditorEditViewModel through adding local pictures, setting prompts and
 * resolving a model choice. After each step it checks the item list, how often the add callback
 * ran and which prompt was kept. The last two checks call the companion resolveSelection directly,
 * with a fixed two-model list.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.model.AiEditorEditViewModel
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.model.InputImage
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import editor.ExampleItem
import editor.ModelOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import slots.AddSlot
import slots.EmptySlot

/** The AI edit input rules: at most three pictures (an add slot while fewer), a prompt of at most 1000 characters, model 1 by default. */
@RunWith(RobolectricTestRunner::class)
class AiEditorEditViewModelTest {
    /**
     * Each n gives a different content URI, so every call makes a distinct Local input.
     */
    private fun local(n: Int) = InputImage.Local(Uri.parse("content://media/external/images/media/$n"))

    @Test
    fun slotsPromptAndDefaultModel() {
        val vm = AiEditorEditViewModel(SavedStateHandle())
        assertTrue(vm.items.value.single() is EmptySlot)

        // Counts callback runs. The expected 2 from three addInputs calls, the first with two
        // pictures, means the callback runs once per accepted call, not once per picture, and not
        // at all for the refused batch.
        var added = 0
        assertTrue(vm.addInputs(listOf(local(1), local(2))) { added++ })
        assertEquals(listOf(InputImage.Local::class, InputImage.Local::class, AddSlot::class), vm.items.value.map { it::class })
        // A fourth picture is over the limit: nothing changes.
        assertFalse(vm.addInputs(listOf(local(3), local(4))) { added++ })
        // Two already held plus one makes three, the limit, so the call is accepted and the add
        // slot goes away.
        assertTrue(vm.addInputs(listOf(local(3))) { added++ })
        assertEquals(3, vm.inputCount())
        assertTrue(vm.items.value.none { it is AddSlot })
        assertEquals(2, added)

        vm.setPromptText("make it winter")
        // 1001 characters is one over the limit, so the earlier prompt stays.
        vm.setPromptText("x".repeat(1001))
        assertEquals("make it winter", vm.promptText.value)

        // Model 2 is listed first, so resolving to model 1 with no choice given shows the default
        // does not come from list order.
        val models = listOf(ModelOption(2, 5, 10, true, false), ModelOption(1, 3, 6, true, true))
        assertEquals(Pair(1, ExampleItem.STANDARD), AiEditorEditViewModel.resolveSelection(null, null, models, false))
        // Model 2 is kept as asked, but the HIGH resolution falls back to STANDARD with these
        // arguments.
        assertEquals(Pair(2, ExampleItem.STANDARD), AiEditorEditViewModel.resolveSelection(2, ExampleItem.HIGH, models, true))
    }
}
