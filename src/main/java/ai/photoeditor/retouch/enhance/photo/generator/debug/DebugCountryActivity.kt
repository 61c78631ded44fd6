/*
 * Edits one stored string value through a text field. The field starts with the saved value, and
 * tapping any of fifteen preset rows copies that row's text into the field. The action button
 * reads the field, stores its content in PreferenceStore, or removes the entry when the field is
 * empty, and then closes the activity. inflateBinding has to supply both the field and the list
 * container before initViews runs.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.os.Bundle
import android.widget.LinearLayout
import app.ui.binding.DebugCountryBinding
import app.template.ClickBinder
import app.AppContext
import strings.StringDecoder
import androidx.viewbinding.ViewBinding
import prefs.PreferenceStore
import ad.select.dialog.ViewFinder as ViewLookup

class DebugCountryActivity : Hilt_DebugCountryActivity<ViewBinding>() {

    companion object {
        init {
            StringDecoder.decode("", "")
        }

        /**
         * This reads the saved value from the preference store for the application context, and
         * falls back to an empty string when nothing is stored.
         */
        @JvmStatic
        fun loadSavedCountry(): String {
            val storeProvider = PreferenceStore.provider
            val storedValue = storeProvider.get(AppContext.context).getString(
                StringDecoder.decode("", ""),
                ""
            )
            return storedValue
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        setTitle(StringDecoder.decode("", ""))

        // The field is filled before the preset rows are added, so it shows the saved value until
        // a row is tapped.
        val initialCountry = loadSavedCountry()
        (contentBinding as DebugCountryBinding).etCustomCountry.setText(initialCountry)

        val commonCountries = listOf(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )

        // Each click lambda captures its own country value, so tapping a row writes that row's
        // text, and the rows appear in list order.
        for (country in commonCountries) {
            val tv = DebugMenuTextView(this, null, 6)
            tv.setText(country)
            ClickBinder.setOnClick(tv) {
                (contentBinding as DebugCountryBinding).etCustomCountry.setText(country)
            }
            (contentBinding as DebugCountryBinding).llCountryList.addView(tv)
        }

        // The field is read only when the button is pressed, so typed text and row taps both
        // count. Empty text, whether null or of length 0, removes the stored entry instead of
        // saving it.
        showButton(StringDecoder.decode("", "")) {
            val txtVal = (contentBinding as DebugCountryBinding).etCustomCountry.getText()
            val isEmpty = txtVal == null || txtVal.length == 0
            val countryData = if (isEmpty) null else (contentBinding as DebugCountryBinding).etCustomCountry.getText().toString()
            // No trimming happens, so text made only of spaces still counts as non-blank and is
            // saved.
            val isBlank = countryData == null || countryData.length == 0

            val storeProvider = PreferenceStore.provider
            val editor = storeProvider.get(AppContext.context)
            if (isBlank) {
                editor.remove(StringDecoder.decode("", ""))
            } else {
                editor.putString(StringDecoder.decode("", ""), countryData, false)
            }
            finish()
        }
    }

    override fun inflateBinding(): ViewBinding {
        val inflated = layoutInflater.inflate(R.layout.activity_debug_country, null, false)
        // id tracks which lookup is in progress, so a missing view is reported by its own resource
        // name.
        var id = R.id.et_custom_country
        val editText = ViewLookup.findView(R.id.et_custom_country, inflated) as DebugEditText?
        if (editText != null) {
            id = R.id.ll_country_list
            val countryListLayout = ViewLookup.findView(R.id.ll_country_list, inflated) as LinearLayout?
            if (countryListLayout != null) {
                // The root must be a LinearLayout, and both views must be found, before this
                // binding is returned.
                val countryBinding = DebugCountryBinding(inflated as LinearLayout, editText, countryListLayout)
                StringDecoder.decode("", "")
                return countryBinding
            }
        }
        val name = inflated.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + name)
    }
}
