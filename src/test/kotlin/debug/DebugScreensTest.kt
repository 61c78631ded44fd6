/*
 * Starts each developer-menu activity after host.launch and checks what it stores or leaves in the
 * app. That covers countries read by AdLogic, switches kept in DebugAdSettings and DebugSettings,
 * the face detector, the history test, and screens that finish at once. Taps go through host.tap
 * by view id name, and save() advances the clock before tapping. Tests that change static fields
 * such as forceSubscribeSuccess or sourceThreeChecked set them back at the end, so later tests
 * start from the same values.
 */
package debug

import ad.select.dialog.AdLogic
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.debug.BaseDebugActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugADActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugADSourceActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugAdSettings
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugAppConfigActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugSettings
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugAIVideoActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugAiEditActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugAnimActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugCountryActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugCreditsActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugDateActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugFaceDetectorActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugHistoryTestActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugWelcomeAnimActivity
import ai.photoeditor.retouch.enhance.photo.generator.debug.HistoryTestHelper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import face.FaceDetectorRegistry
import host.Host
import iap.IapStateHolder
import language.AppLanguage
import locale.LocaleHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The developer menu's screens, each started by name after the launcher. */
@RunWith(RobolectricTestRunner::class)
class DebugScreensTest {
    private val host = Host { }

    private fun open(cls: Class<*>) = host.start(Intent(host.app, cls))

    /** Taps the toolbar button as a user would, after the debounce interval of the app's clicks. */
    private fun save() {
        // The clock moves one second ahead before each tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        host.tap("toolbar_btn")
    }

    @Test
    fun countryTypedAndSavedIsTheOneAdLogicReads() {
        host.launch()
        val screen = open(DebugCountryActivity::class.java)
        assertFalse(screen.isFinishing)
        // The screen lists 15 country rows, and before any save AdLogic does not list the country.
        assertEquals(15, screen.findViewById<LinearLayout>(R.id.ll_country_list).childCount)
        assertFalse(AdLogic.isCountryListed())
        screen.findViewById<EditText>(R.id.et_custom_country).setText("US")
        // Saving closes the screen and stores the typed "US" as the saved country.
        save()
        assertTrue(screen.isFinishing)
        assertEquals("US", DebugCountryActivity.loadSavedCountry())
        // The blank keys meet: the country list that AdLogic reads is the same setting, so "US" is listed.
        assertTrue(AdLogic.isCountryListed())
    }

    @Test
    fun animScreenShowsItsAnimationInTheShell() {
        host.launch()
        val screen = open(DebugAnimActivity::class.java)
        assertFalse(screen.isFinishing)
        // The animation screen puts exactly one child into the shell's content frame, which holds
        // animation_view.
        val content = screen.findViewById<FrameLayout>(R.id.fl_content)
        assertEquals(1, content.childCount)
        assertTrue(content.findViewById<android.view.View>(R.id.animation_view) != null)
    }

    @Test
    fun faceDetectorScreenLeavesTheAppsDetectorInPlace() {
        host.launch()
        val screen = open(DebugFaceDetectorActivity::class.java)
        // This screen finishes at once, yet the registry's detector still finds one face in a
        // plain 64 x 64 orange bitmap.
        assertTrue(screen.isFinishing)
        val orange = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 60)) }
        assertEquals(1, FaceDetectorRegistry.detector.detectFaces(orange).size)
    }

    @Test
    fun historyTestScreenStartsTheHistoryTest() {
        host.launch()
        // Opening the screen starts the helper's history test, and the screen finishes straight
        // away.
        assertTrue(open(DebugHistoryTestActivity::class.java).isFinishing)
        assertTrue(HistoryTestHelper.instance.started)
    }

    @Test
    fun placeholderScreensCloseOnTheShellAlone() {
        host.launch()
        for (cls in listOf(DebugAiEditActivity::class.java, DebugAIVideoActivity::class.java, DebugCreditsActivity::class.java,
            DebugDateActivity::class.java, DebugWelcomeAnimActivity::class.java)) {
            val screen = open(cls) as BaseDebugActivity<*>
            assertTrue(cls.simpleName, screen.isFinishing)
            // these screens have no views of their own: their content is the debug shell
            assertSame(cls.simpleName, screen.binding, screen.requireBinding())
            assertEquals(0, screen.findViewById<FrameLayout>(R.id.fl_content).childCount)
        }
    }

    @Test
    fun debugMenuClearsTheChosenLanguageLeavesPurchasesUnpaidAndOpensTheCountryScreen() {
        host.launch()
        // The last language is chosen first, so there is a choice for "to new user" to clear.
        LocaleHelper.setLanguage(host.app, AppLanguage.entries.last())
        assertFalse(open(DebugActivity::class.java).isFinishing)
        host.tap("tv_to_new_user")
        // "to new user" clears the chosen language: the app asks for it again.
        assertFalse(LocaleHelper.hasChoice(host.app))
        host.tap("tv_debug_iap")
        // The debug purchase switch has no effect on the purchase state.
        assertFalse(IapStateHolder.iapState.value)
        // The country row opens DebugCountryActivity as the newest screen on the host.
        host.tap("tv_country")
        assertEquals(DebugCountryActivity::class.java, host.screens.last().javaClass)
    }

    @Test
    fun adScreenSwitchAndCountryListAreTheOnesTheAdGateReads() {
        host.launch()
        val screen = open(DebugADActivity::class.java)
        // Forcing full-screen errors is off until the switch is tapped.
        assertFalse(DebugAdSettings.getInstance(host.app).shouldForceShowFullError())
        host.tap("s_ad_force_show_full_error")
        screen.findViewById<EditText>(R.id.et_debug_high_value_country_list).setText("US")
        save()
        // Saving closes the screen and keeps both the switch and the typed "US".
        assertTrue(screen.isFinishing)
        assertTrue(DebugAdSettings.getInstance(host.app).shouldForceShowFullError())
        // the high-value list is the country list AdLogic reads (its key is blank, like the debug country's)
        assertTrue(AdLogic.isCountryListed())
        // A second visit reads the stored value back, so the switch starts checked.
        val again = open(DebugADActivity::class.java)
        assertTrue(again.findViewById<android.widget.CompoundButton>(R.id.s_ad_force_show_full_error).isChecked)
    }

    @Test
    fun appConfigGroupIsKeptInTheDebugSettingsAndForceSubscribeLeavesPurchasesUnpaid() {
        host.launch()
        assertFalse(open(DebugAppConfigActivity::class.java).isFinishing)
        // Choosing group B stores "B" as the debug deviceId.
        host.tap("rb_iap_group_b")
        assertEquals("B", DebugSettings.getInstance(host.app).deviceId)
        host.tap("sc_debug_force_subscribe_success")
        assertTrue(DebugAppConfigActivity.forceSubscribeSuccess)
        assertFalse(IapStateHolder.iapState.value)
        // The flag is static, so it is set back to false for later tests.
        DebugAppConfigActivity.forceSubscribeSuccess = false
    }

    @Test
    fun adSourceSwitchIsTheOneTheRewardAdReadsAndTheFullListKeepsItsChoice() {
        host.launch()
        assertFalse(open(DebugADSourceActivity::class.java).isFinishing)
        // The mock-ad setting is off until its switch is tapped.
        assertFalse(DebugSettings.getInstance(host.app).isMockAdEnabled())
        host.tap("sw_is_open_ad_debug")
        assertTrue(DebugSettings.getInstance(host.app).isMockAdEnabled())
        // Collects every Switch in a view tree depth first, so list indexes follow the layout
        // order.
        fun switches(v: android.view.View): List<android.widget.Switch> = when (v) {
            is android.widget.Switch -> listOf(v)
            is android.view.ViewGroup -> (0 until v.childCount).flatMap { switches(v.getChildAt(it)) }
            else -> emptyList()
        }
        // the card row's dialog: the mock-ad switch again, a second switch and five sources;
        host.tap("ll_card")
        val card = switches(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView)
        assertEquals(7, card.size)
        // it starts off whatever is stored: on (again), then off
        card[0].performClick()
        assertTrue(DebugSettings.getInstance(host.app).isMockAdEnabled())
        // A second click turns the mock-ad setting off again.
        card[0].performClick()
        assertFalse(DebugSettings.getInstance(host.app).isMockAdEnabled())
        // The card dialog is dismissed, so the next getLatestDialog returns the full list's
        // dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss()
        host.tap("ll_full")
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        val rows = switches(dialog.window!!.decorView)
        // The full list has one switch per source, five in all.
        assertEquals(5, rows.size)
        // the stored choice and the source keys are both blank (""), so every source starts chosen
        val before = DebugADSourceActivity.sourceThreeChecked[0]
        rows[0].performClick()
        assertEquals(!before, DebugADSourceActivity.sourceThreeChecked[0])
        DebugADSourceActivity.sourceThreeChecked[0] = before
    }
}
