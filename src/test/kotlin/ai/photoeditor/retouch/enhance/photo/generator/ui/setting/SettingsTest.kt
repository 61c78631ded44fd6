/*
 * Exercises the settings area after a fresh process and a launcher run: the settings rows, the
 * FAQ's question holders and tag strip, the feedback form and the rate dialog. Settings and FAQ
 * are both already finishing right after start. So the tests keep those instances and call their
 * actions, holders and adapters directly. Results are read back from the host's screens and
 * outside lists after follow(). The rate flow sets the process-wide RateScoreTrigger.rated flag,
 * which cleanUp resets after every test.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.setting

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq.FAQActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq.QuestionViewHolderCreator
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq.TagViewHolderCreator
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.feedback.FeedbackActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.setting.SettingActivity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.crashlog.CrashLogFiles
import app.onboarding.FaqItem
import app.onboarding.TipItem
import app.ratescore.RateScoreDialog
import app.ratescore.RateScoreTrigger
import app.settings.OpenDialogAction
import app.settings.OpenFaqAction
import app.settings.ShareAppAction
import host.Host
import ltd.zank.verify.EntranceCrashHandleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import androidx.core.content.FileProvider
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Settings and its rows, the FAQ's questions and tags, feedback and the rate dialog. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val host = Host { }

    @Before
    fun afterLauncher() {
        host.newProcess()
        host.launch()
    }

    @After
    fun cleanUp() {
        // rated is static and set by the five-star path. Without this reset,
        // threeStarsOpenFeedback's assertFalse would depend on test order.
        RateScoreTrigger.rated = false
    }

    /**
     * Returns the settings instance even though it is finishing, so callers can still pass it to
     * actions and use its fragment manager.
     */
    private fun settings(): SettingActivity {
        val settings = host.start(Intent(host.app, SettingActivity::class.java)) as SettingActivity
        // Its own signature check fails here: the screen ends on the reinstall screen.
        assertTrue(settings.isFinishing)
        assertEquals(EntranceCrashHandleActivity::class.java, host.screens.last().javaClass)
        return settings
    }

    @Test
    fun settingsRowsOpenFaqAndShareTheApp() {
        val settings = settings()
        OpenFaqAction(settings).invoke()
        host.follow()
        // The reinstall screen can be pushed after the FAQ too, so it is skipped when looking for
        // the FAQ screen.
        assertEquals(FAQActivity::class.java, host.screens.last { it !is EntranceCrashHandleActivity }.javaClass)
        ShareAppAction(settings).invoke()
        host.follow()
        val chooser = host.outside.last()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text, read from the intent wrapped in the chooser, must contain details?id=
        // followed by the app's own package name.
        assertTrue(shared.getStringExtra("")!!.contains("details?id=" + host.app.packageName))
    }

    @Test
    fun faqQuestionsOpenAndTagScrollsToItsSection() {
        val faq = host.start(Intent(host.app, FAQActivity::class.java)) as FAQActivity
        // Like settings, the FAQ screen finishes right after start. Its binding, adapters and
        // lists are still used, so the test fills them itself.
        assertTrue(faq.isFinishing)
        val list = faq.binding.rvFaq
        // The list gets a layout manager before holders are created against it and before the
        // adapter is attached.
        list.layoutManager = LinearLayoutManager(faq)
        val first = TipItem(0, 2, R.drawable.ic_faq_editing_q3, R.string.generating_images_answer, R.string.generating_images)
        val second = TipItem(1, 1, R.drawable.ic_faq_about_app_q2, R.string.is_this_console_answer, R.string.is_this_console)
        for (tip in listOf(first, second)) {
            // Each tip gets a fresh holder from the creator, inflated against the list. Its item
            // is set before bind, and both tips are bound at position 0.
            val holder = QuestionViewHolderCreator(faq)(list)
            holder.item = tip
            holder.bind(0, tip)
            val answer = holder.itemView.findViewById<TextView>(R.id.tv_answer)
            assertEquals(faq.getString(tip.descriptionRes()), holder.itemView.findViewById<TextView>(R.id.tv_question).text.toString())
            // The answer starts hidden. A click on the whole row shows it, and its text must equal
            // the tip's label.
            assertEquals(View.GONE, answer.visibility)
            holder.itemView.performClick()
            assertEquals(View.VISIBLE, answer.visibility)
            assertEquals(tip.label, answer.text.toString())
        }
        // A tag: the list holds two sections, as the screen lists them.
        faq.headerItems.addAll(listOf(FaqItem("Editing"), FaqItem("About")))
        // Header strings and tips are interleaved, so the adapter holds four mixed rows: header,
        // tip, header, tip.
        faq.items.addAll(listOf("Editing", first, "About", second))
        list.adapter = faq.faqAdapter
        faq.faqAdapter.setItems(faq.items)
        faq.binding.rvTagList.layoutManager = LinearLayoutManager(faq, LinearLayoutManager.HORIZONTAL, false)
        faq.binding.rvTagList.adapter = faq.tagAdapter
        faq.tagAdapter.setItems(faq.headerItems)
        // A tag holder is built by hand and given the second header. Clicking it must select that
        // header, clear the first and set clickLocked.
        val tag = TagViewHolderCreator(faq, faq.tagAdapter)(faq.binding.rvTagList)
        tag.item = faq.tagAdapter.items!![1]
        tag.itemView.performClick()
        assertTrue(faq.headerItems[1].selected)
        assertFalse(faq.headerItems[0].selected)
        assertTrue(faq.clickLocked)
        // The lock is released by a delayed main-looper task. 350 ms of looper time lets it run,
        // so clickLocked is false again.
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS)
        assertFalse(faq.clickLocked)
    }

    /**
     * Maps primaryId 2 to generating_images and any other id to is_this_console, matching the
     * question resource each TipItem above is built with.
     */
    private fun TipItem.descriptionRes() = if (primaryId == 2) R.string.generating_images else R.string.is_this_console

    @Test
    fun feedbackAsksForAMessageThenMailsItWithTheLog() {
        // A crash line is written first so the feedback mail has a log to attach. The single
        // stream counted below is expected to be that log.
        CrashLogFiles.append(host.app, "a crash")
        // FileProvider keeps each authority's root for the JVM; every test has a new data folder.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        val feedback = host.start(Intent(host.app, FeedbackActivity::class.java)) as FeedbackActivity
        // Submitting an empty message only shows the feedback_empty toast and leaves the screen
        // open.
        host.tap("btn_submit")
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isFinishing)
        feedback.binding.etFeedback.setText("The filter is too slow")
        host.tap("btn_submit")
        // The mail is the intent wrapped under EXTRA_INTENT of the last outside intent. Its text
        // must begin with the typed message, and it must carry exactly one stream Uri.
        val mail = host.outside.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.action)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("The filter is too slow"))
        assertEquals(1, mail.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.size)
        assertTrue(feedback.isFinishing)
    }

    /**
     * Opens the rate dialog from settings, walks it from its first step to the star step, and
     * submits the given count. Stars must be 1 to 5: the star list is indexed at stars - 1, so
     * other values throw.
     */
    private fun rate(stars: Int): RateScoreDialog {
        val settings = settings()
        OpenDialogAction(settings).invoke()
        host.settle()
        // single() asserts that exactly one RateScoreDialog is attached once settle has run.
        val dialog = settings.supportFragmentManager.fragments.filterIsInstance<RateScoreDialog>().single()
        val binding = dialog.binding!!
        // State and source share one hidden key, so the dialog opens at its first step: "like it?"
        assertEquals(dialog.getString(R.string.dialog_rate_score_positive_btn), binding.btnGradient.text.toString())
        binding.btnGradient.performClick()
        // The first positive click moves on to the stars. The button then stays disabled until a
        // star is picked.
        assertFalse(binding.btnGradient.isEnabled)
        listOf(binding.flScore.ivStar1, binding.flScore.ivStar2, binding.flScore.ivStar3, binding.flScore.ivStar4, binding.flScore.ivStar5)[stars - 1].performClick()
        assertTrue(binding.btnGradient.isEnabled)
        // The second click submits, and settle lets the resulting navigation run before callers
        // follow it.
        binding.btnGradient.performClick()
        host.settle()
        return dialog
    }

    @Test
    fun fiveStarsOpenTheStore() {
        rate(5)
        host.follow()
        // Five stars send out an intent whose data ends with the app's store path, and they set
        // rated.
        assertTrue(host.outside.last().dataString!!.endsWith("details?id=" + host.app.packageName))
        assertTrue(RateScoreTrigger.rated)
    }

    @Test
    fun threeStarsOpenFeedback() {
        rate(3)
        host.follow()
        // Three stars open FeedbackActivity inside the app instead and leave rated false.
        assertEquals(FeedbackActivity::class.java, host.screens.last().javaClass)
        assertFalse(RateScoreTrigger.rated)
    }
}
