/*
 * Runs a debug screen with three summary rows, each backed by five on/off flags held in the
 * companion object. initViews fills those flags by searching three stored strings for their keys,
 * attaches listeners to the rows, buttons and switch, and then calls refreshSummaries so each
 * row's text lists the titles whose flags are on. showSwitchDialog builds a dialog with one switch
 * per option and passes each switch's listener the caller's flag array itself. inflateBinding must
 * succeed first, because every view access casts contentBinding to DebugADSourceBinding.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import app.ui.binding.DebugADSourceBinding
import strings.StringDecoder
import androidx.viewbinding.ViewBinding
import app.listeners.DebugAdSourceClickListener as ActionClickListener
import app.listeners.CheckedChangeDispatcher as AdSwitchListener
import ai.photoeditor.retouch.enhance.photo.generator.debug.BaseDebugActivity as BaseActivity
import app.listeners.ClickDispatcher
import app.listeners.DebugAdConfigListener
import ad.select.dialog.ViewFinder as ViewLookup

/**
 * The binding type parameter is the general ViewBinding, so each view access casts contentBinding
 * to DebugADSourceBinding, and that cast fails if inflateBinding returns any other binding.
 */
class DebugADSourceActivity : BaseActivity<ViewBinding>() {

    /**
     * These three strings are searched for the keys in initViews. initViews overwrites all three
     * before searching, so these initial values never reach the scans.
     */
    @JvmField
    var storedValueOne: String = StringDecoder.decode("", "")
    @JvmField
    var storedValueTwo: String = StringDecoder.decode("", "")
    @JvmField
    var storedValueThree: String = StringDecoder.decode("", "")

    /**
     * Order matters here. The flag arrays are filled before refreshSummaries reads them. The ad
     * switch is reset before its listener is attached, so the reset cannot fire that listener.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        this.setTitle(StringDecoder.decode("", ""))

        storedValueOne = ""
        storedValueTwo = ""
        storedValueThree = ""

        // Flag i becomes true when key i appears anywhere in the stored string, compared
        // case-sensitively. Because the match is by substring, a key contained inside a longer key
        // also counts.
        for (i in sourceOneKeys.indices) {
            sourceOneChecked[i] = storedValueOne.contains(sourceOneKeys[i], false)
        }
        for (i in sourceTwoKeys.indices) {
            sourceTwoChecked[i] = storedValueTwo.contains(sourceTwoKeys[i], false)
        }
        for (i in sourceThreeKeys.indices) {
            sourceThreeChecked[i] = storedValueThree.contains(sourceThreeKeys[i], false)
        }

        (contentBinding as DebugADSourceBinding).switchAdDebug.setChecked(false)

        (contentBinding as DebugADSourceBinding).switchAdDebug.setOnCheckedChangeListener(AdSwitchListener(this, 0))
        (contentBinding as DebugADSourceBinding).btnAdmobTestSuite.setOnClickListener(ActionClickListener(this, 0))
        (contentBinding as DebugADSourceBinding).btnDebugVideo.setOnClickListener(ActionClickListener(this, 4))
        (contentBinding as DebugADSourceBinding).llBanner.setOnClickListener(ActionClickListener(this, 2))
        (contentBinding as DebugADSourceBinding).llCard.setOnClickListener(ClickDispatcher(this, 0))
        (contentBinding as DebugADSourceBinding).llFull.setOnClickListener(ActionClickListener(this, 1))
        // This runs last so the three summary texts show the flags loaded above.
        refreshSummaries()
    }

    /**
     * Each view is looked up in turn, and the binding is built only when all nine are found.
     */
    override fun inflateBinding(): ViewBinding {
        val inflated = layoutInflater.inflate(R.layout.activity_debug_ad_source, null, false)
        // id is updated before each lookup, so when a lookup returns null it holds the id of the
        // view that was missing.
        var id = R.id.btn_admob_test_suite
        val admobBtn = ViewLookup.findView(R.id.btn_admob_test_suite, inflated) as AppCompatButton?
        if (admobBtn != null) {
            id = R.id.btn_debug_video
            val videoBtn = ViewLookup.findView(R.id.btn_debug_video, inflated) as AppCompatButton?
            if (videoBtn != null) {
                id = R.id.ll_banner
                val llBanner = ViewLookup.findView(R.id.ll_banner, inflated) as LinearLayout?
                if (llBanner != null) {
                    id = R.id.ll_card
                    val llCard = ViewLookup.findView(R.id.ll_card, inflated) as LinearLayout?
                    if (llCard != null) {
                        id = R.id.ll_full
                        val llFull = ViewLookup.findView(R.id.ll_full, inflated) as LinearLayout?
                        if (llFull != null) {
                            id = R.id.sw_is_open_ad_debug
                            val switchAd = ViewLookup.findView(R.id.sw_is_open_ad_debug, inflated) as SwitchCompat?
                            if (switchAd != null) {
                                id = R.id.tv_config_banner
                                val tvBanner = ViewLookup.findView(R.id.tv_config_banner, inflated) as AppCompatTextView?
                                if (tvBanner != null) {
                                    id = R.id.tv_config_card
                                    val tvCard = ViewLookup.findView(R.id.tv_config_card, inflated) as AppCompatTextView?
                                    if (tvCard != null) {
                                        id = R.id.tv_config_full
                                        val tvFull = ViewLookup.findView(R.id.tv_config_full, inflated) as AppCompatTextView?
                                        if (tvFull != null) {
                                            // The root of the inflated layout must be a
                                            // ScrollView, or this cast throws.
                                            val sourceBinding = DebugADSourceBinding(inflated as ScrollView, admobBtn, videoBtn, llBanner, llCard, llFull, switchAd, tvBanner, tvCard, tvFull)
                                            StringDecoder.decode("", "")
                                            return sourceBinding
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the missing view's id into its full resource name for the
        // exception message.
        val name = inflated.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + name)
    }

    /**
     * options drives the loop, so checkedArray must have at least options.size entries or indexing
     * throws ArrayIndexOutOfBoundsException. This method does not call refreshSummaries itself.
     */
    fun showSwitchDialog(type: String, options: Array<String>, checkedArray: BooleanArray, uuidSet: Array<String>) {
        val dialog = AlertDialog.Builder(this).create()
        StringDecoder.decode("", "")

        val scrollLayout = LinearLayout(this)
        scrollLayout.setOrientation(LinearLayout.VERTICAL)
        // This converts 10 dp to pixels, rounding by adding 0.5 before truncating. At density 2.0
        // it gives 20.5, which becomes 20 px. At density 3.0 it gives 30.
        val paddingDp = (resources.displayMetrics.density * 10.0f + 0.5).toInt()
        scrollLayout.setPadding(paddingDp, paddingDp, paddingDp, paddingDp)

        for (index in options.indices) {
            val rowLayout = LinearLayout(this)
            // Row padding is 12 dp converted the same way, so density 2.0 gives 24.5, which
            // becomes 24 px.
            val rowPaddingDp = (resources.displayMetrics.density * 12.0f + 0.5).toInt()
            rowLayout.setPadding(rowPaddingDp, rowPaddingDp, rowPaddingDp, rowPaddingDp)
            rowLayout.setOrientation(LinearLayout.HORIZONTAL)

            val labelTextView = TextView(this)
            labelTextView.setText(options[index])
            // A width of 0 with weight 1.0 makes the label take all the width the switch leaves,
            // and -2 is WRAP_CONTENT for the height.
            labelTextView.setLayoutParams(LinearLayout.LayoutParams(0, -2, 1.0f))
            rowLayout.addView(labelTextView)

            val switchToggle = Switch(this)
            // The switch is set from the array before its listener is attached, so this initial
            // state does not trigger the listener.
            switchToggle.setChecked(checkedArray[index])
            // The listener gets the array reference and this row's index, together with uuidSet,
            // type and the activity.
            switchToggle.setOnCheckedChangeListener(DebugAdConfigListener(checkedArray, index, uuidSet, type, this))
            rowLayout.addView(switchToggle)

            scrollLayout.addView(rowLayout)
        }

        dialog.setView(scrollLayout)
        dialog.show()
    }

    /**
     * The texts come from the shared companion arrays, so this must run again after any flag
     * changes for the rows to stay current.
     */
    fun refreshSummaries() {
        (contentBinding as DebugADSourceBinding).tvConfigBanner.setText(joinCheckedNames(sourceOneTitles, sourceOneChecked))
        (contentBinding as DebugADSourceBinding).tvConfigCard.setText(joinCheckedNames(sourceTwoTitles, sourceTwoChecked))
        (contentBinding as DebugADSourceBinding).tvConfigFull.setText(joinCheckedNames(sourceThreeTitles, sourceThreeChecked))
    }

    companion object {
        @JvmField
        val prefNameFirst = StringDecoder.decode("", "")
        @JvmField
        val prefNameSecond = StringDecoder.decode("", "")
        @JvmField
        val prefNameThird = StringDecoder.decode("", "")

        /**
         * Each source uses parallel arrays of five: entry i of the titles, keys and checked arrays
         * describe the same item. initViews and joinCheckedNames index one array by the bounds of
         * another, so all three must keep the same length.
         */
        @JvmField
        val sourceOneTitles = arrayOf(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )
        @JvmField
        val sourceOneKeys = arrayOf(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )
        /**
         * Companion arrays live for the whole process, so these flags persist when the activity is
         * recreated and are shared by every instance.
         */
        @JvmField
        val sourceOneChecked = booleanArrayOf(false, false, false, false, false)

        @JvmField
        val sourceTwoTitles = arrayOf(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )
        @JvmField
        val sourceTwoKeys = arrayOf(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )
        @JvmField
        val sourceTwoChecked = booleanArrayOf(false, false, false, false, false)

        @JvmField
        val sourceThreeTitles = arrayOf(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )
        @JvmField
        val sourceThreeKeys = arrayOf(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )
        @JvmField
        val sourceThreeChecked = booleanArrayOf(false, false, false, false, false)

        @JvmStatic
        fun joinCheckedNames(titles: Array<String>, checked: BooleanArray): String {
            val result = StringBuilder()
            for (index in titles.indices) {
                if (checked[index]) {
                    result.append(titles[index]).append(StringDecoder.decode("", ""))
                }
            }
            // Drop a trailing comma left after the last entry
            var length = result.length
            // The length check stops an index of -1 when no flag is on, and in that case an empty
            // string is returned.
            if (length > 0 && result[length - 1] == ',') {
                result.deleteCharAt(length - 1)
            }
            return result.toString()
        }
    }
}
