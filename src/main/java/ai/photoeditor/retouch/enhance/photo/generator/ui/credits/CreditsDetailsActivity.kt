/*
 * Shows a credits history screen with three filter chips above a ViewPager of record pages, and
 * keeps both in step with the view model's selectedFilter flow. Tapping a chip writes that chip's
 * key into selectedFilter. Swiping writes the key at the new page index and logs analytics events
 * when the key actually changes. A collector on selectedFilter restyles the chips and moves the
 * pager to the matching page, so taps and swipes end in the same state. The first records load
 * starts after all listeners are wired, and a page change retries a load that failed.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.credits

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import android.content.res.ColorStateList
import android.os.Bundle
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import font.Fonts as Typefaces
import databinding.ActivityCreditsDetailsBinding
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import screens.ScreenState
import strings.StringDecoder
import ad.select.dialog.AdTracker as EventTracker
import androidx.lifecycle.ViewModelProvider
import view.ViewClicks

class CreditsDetailsActivity : ViewBindingActivity<ActivityCreditsDetailsBinding>() {
    private lateinit var viewModel: CreditsDetailsViewModel
    /**
     * Created on the first getAnalytics call, with no synchronization on that first creation.
     */
    private val analytics = lazy(LazyThreadSafetyMode.NONE) { EventTracker() }
    /**
     * Filter keys in tab order: index i is both the key tagged on the i-th chip and the key for
     * pager page i, so this order must match the chip list and getCount.
     */
    private val tabKeys = listOf(
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
    )

    override fun createBinding(): ActivityCreditsDetailsBinding =
        ActivityCreditsDetailsBinding.inflate(layoutInflater)

    override fun onBindContent(savedInstanceState: Bundle?) {
        // ViewModelProvider hands back the same instance after a configuration change, so
        // selectedFilter and recordsState outlive a rotation.
        viewModel = ViewModelProvider(this)[CreditsDetailsViewModel::class.java]

        // Toolbar
        binding.toolbar.setup()

        listOf(
            binding.tvFilterAll,
            binding.tvFilterConsumed,
            binding.tvFilterEarned
        ).apply {
            forEachIndexed { index, view ->
                val key = tabKeys[index]
                // The tag is how FilterSelectionCollector maps each chip back to its key when
                // restyling.
                view.tag = key
                ViewClicks.setOnClick(view) { viewModel.selectedFilter.value = key }
            }
        }

        // Bind ViewPager
        binding.vpRecords.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // The page count follows tabKeys, so adding a filter needs a key, a chip and a page
            // together.
            override fun getCount() = tabKeys.size
            // The fragment receives the page position, which shares its index with tabKeys, rather
            // than the key itself.
            override fun getItem(position: Int) = CreditRecordsFragment.newInstance(position)
        }

        binding.vpRecords.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                val selectedFilter = tabKeys[position]
                // Logging only on a real change means a page move caused by a chip tap logs
                // nothing: the tap sets selectedFilter, the collector calls setCurrentItem, and
                // onPageSelected then finds the key already equal.
                if (selectedFilter != viewModel.selectedFilter.value) {
                    val builder = StringBuilder()
                    builder.append(StringDecoder.decode("", "ZBVigrel")).append(selectedFilter)
                    getAnalytics().logEvent(
                        builder.append(StringDecoder.decode("", "")).toString()
                    )
                    getAnalytics().logEvent(StringDecoder.decode("", ""))
                }
                viewModel.selectedFilter.value = selectedFilter
                // Retry loading when the last request failed
                if (viewModel.recordsState.value.loadState == -1) {
                    viewModel.loadRecords(false)
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
        // With a limit of 3 and only three pages, every fragment stays alive, so swiping back
        // never recreates a page.
        binding.vpRecords.offscreenPageLimit = 3

        // A StateFlow hands its current value to a new collector first, so the chips are styled
        // and the pager positioned as soon as collection starts, and again after every later
        // change.
        lifecycleScope.launch {
            viewModel.selectedFilter.collect(FilterSelectionCollector(this@CreditsDetailsActivity))
        }

        // A non-refresh load shows the loading state and appends the fetched page to any items
        // restored from saved state.
        viewModel.loadRecords(false)

        // Logged only on first creation, not when the activity is recreated with saved state.
        if (savedInstanceState == null) {
            getAnalytics().logEvent(StringDecoder.decode("", ""))
        }
    }

    fun getAnalytics(): EventTracker {
        return analytics.value as EventTracker
    }

    override fun onBackPressed() {
        super.onBackPressed()
        getAnalytics().logEvent(StringDecoder.decode("", ""))
    }

    override fun onPause() {
        super.onPause()
        // Cleared only when the activity is really going away, not on a pause from rotation or
        // leaving the app.
        if (isFinishing) {
            ScreenState.setActive(false)
        }
    }

    private class FilterSelectionCollector(val activity: CreditsDetailsActivity) :
        FlowCollector<String> {

        /**
         * The emitted value picks the target page, while the chip styling below compares against
         * the flow's current value.
         */
        override suspend fun emit(value: String) {
            listOf(
                activity.binding.tvFilterAll,
                activity.binding.tvFilterConsumed,
                activity.binding.tvFilterEarned,
            ).forEach {
                // Views without a String tag are skipped.
                val key = it.tag as? String ?: return@forEach
                val isSelected = key == activity.viewModel.selectedFilter.value
                val selectedBg = activity.getColor(R.color.white)
                val normalBg = activity.getColor(R.color.secondary_color_panel_deep_blue_sel)
                val selectedFg = activity.getColor(R.color.black)
                val normalFg = activity.getColor(R.color.white)
                it.backgroundTintList = ColorStateList.valueOf(if (isSelected) selectedBg else normalBg)
                it.setTextColor(if (isSelected) selectedFg else normalFg)
                if (isSelected) {
                    it.typeface = Typefaces.selected
                } else {
                    it.typeface = Typefaces.regular
                }
            }
            activity.binding.vpRecords.let { viewPager ->
                val currentIndex = viewPager.currentItem
                val targetIndex = activity.tabKeys.indexOf(value)
                // setCurrentItem runs only when the page differs, and with false the pager jumps
                // without an animated scroll.
                if (targetIndex != currentIndex) {
                    viewPager.setCurrentItem(targetIndex, false)
                }
            }
        }
    }
}
