/*
 * Walks the first-launch screens: the language list, the welcome screen's onboarding page, then
 * Home. openLanguageScreen passes the launcher and opens the dual language screen. pick lays the
 * list out and taps a row by its text, and onboardingPage takes the page fragment out of the
 * welcome screen's host fragment. Each test picks a language, taps continue and follows to the
 * welcome screen before checking one of four things: the stored language, the page's title and
 * start button, its agreement links, or the carousel's direction.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.welcome

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.language.dual.DualLaunchLanguageSettingActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.welcome.low.SimpleCarouselImageView
import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.welcome.WelcomeHostFragment
import app.welcome.WelcomeLowBannerFragment
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prefs.PrefsStore

/** First launch: the language choice, the onboarding page with its links, and the way to Home. */
@RunWith(RobolectricTestRunner::class)
class FirstLaunchTest {
    private val host = Host { }

    private fun openLanguageScreen(): Activity {
        host.launch()
        return host.start(Intent(host.app, DualLaunchLanguageSettingActivity::class.java))
    }

    private fun pick(screen: Activity, name: String) {
        val list = screen.findViewById<RecyclerView>(R.id.rv_language)
        // The list is laid out 1080 wide and 20000 tall so that every language row exists as a
        // child at once. first fails if no row shows the name.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        val row = (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == name }
        row.performClick()
        host.follow()
    }

    private fun onboardingPage(): WelcomeLowBannerFragment {
        val welcome = host.screens.last() as WelcomeActivity
        // single() on both fragment managers requires exactly one host fragment on the welcome
        // screen, holding exactly one page.
        val hostFragment = welcome.supportFragmentManager.fragments.single() as WelcomeHostFragment
        return hostFragment.childFragmentManager.fragments.single() as WelcomeLowBannerFragment
    }

    @Test
    fun pickedLanguageIsStoredAndUsedByOnboarding() {
        val screen = openLanguageScreen()
        val next = screen.findViewById<View>(R.id.btn_continue)
        // Continue stays disabled until a language is picked.
        assertFalse(next.isEnabled)
        pick(screen, "Deutsch")
        assertTrue(next.isEnabled)
        next.performClick()
        host.follow()

        // The choice is stored as de under language in the app's preferences, and the welcome
        // screen's resources already use it.
        assertEquals("de", PrefsStore.prefs(host.app).getString("language", null))
        assertTrue(screen.isFinishing)
        val welcome = host.screens.last()
        assertTrue(welcome is WelcomeActivity)
        assertEquals("de", welcome.resources.configuration.locales.get(0).language)
    }

    @Test
    fun onboardingPageShowsTitleAndEndsInHome() {
        val screen = openLanguageScreen()
        pick(screen, "English")
        screen.findViewById<View>(R.id.btn_continue).performClick()
        host.follow()

        val page = onboardingPage().requireView()
        val title = page.findViewById<TextView>(R.id.tv_title).text.toString()
        assertEquals(host.app.getString(R.string.welcome_to_app, host.app.getString(R.string.app_name)), title)
        page.findViewById<View>(R.id.tv_start).performClick()
        host.follow()
        assertEquals(HomeActivity::class.java, host.screens.last().javaClass)
        // The screen just before Home must be finishing by the time Home opens.
        assertTrue(host.screens[host.screens.size - 2].isFinishing)
    }

    @Test
    fun agreementLinksOpenTermsAndPrivacy() {
        val screen = openLanguageScreen()
        pick(screen, "English")
        screen.findViewById<View>(R.id.btn_continue).performClick()
        host.follow()

        val text = onboardingPage().requireView().findViewById<TextView>(R.id.tv_trems_policy)
        // The clickable spans are sorted by their start so that terms come before privacy; the
        // text each span covers is then compared.
        val spans = (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).sortedBy(it::getSpanStart) }
        assertEquals(listOf("TermsofUse", "PrivacyPolicy"), spans.map { (text.text as Spanned).run { subSequence(getSpanStart(it), getSpanEnd(it)).toString() } })
        // Clicking both spans must send two VIEW intents out of the app, one for each link.
        spans.forEach { it.onClick(text) }
        host.follow()
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW), host.outside.map { it.action })
    }

    @Test
    fun carouselRunsBackwardsInRightToLeftLanguage() {
        // Each language runs through a fresh language screen. At a quarter of the animation,
        // progress reads 0.25 in English and 1 - 0.25 = 0.75 in Arabic, which runs right to left.
        for ((language, expected) in listOf("English" to 0.25f, "العربية" to 0.75f)) {
            val screen = openLanguageScreen()
            pick(screen, language)
            screen.findViewById<View>(R.id.btn_continue).performClick()
            host.follow()
            val carousel = onboardingPage().requireView().findViewById<SimpleCarouselImageView>(R.id.anim_view)
            carousel.animator.setCurrentFraction(0.25f)
            assertEquals(expected, carousel.progress, 0.001f)
        }
    }
}
