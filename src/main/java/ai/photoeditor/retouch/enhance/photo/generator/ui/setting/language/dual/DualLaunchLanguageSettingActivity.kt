/*
 * Hosts the two language-setting fragments in one container and creates a LanguageSharedViewModel
 * scoped to this activity, which survives configuration changes. The fragments are added only on a
 * fresh start, because on recreation the fragment manager restores them itself.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.setting.language.dual

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import ai.photoeditor.retouch.enhance.photo.generator.databinding.ActivityDualLaunchLanguageSettingBinding
import android.os.Bundle
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import pages.LanguagePrimaryFragment
import pages.LanguageSecondaryFragment
import screen.ScreenMarker
import strings.StringDecoder
import util.ViewUtils

class DualLaunchLanguageSettingActivity :
    ViewBindingActivity<ViewBinding>(),
    ScreenMarker {

    private lateinit var sharedViewModel: LanguageSharedViewModel

    companion object {
        private val initialValue = StringDecoder.decode("", "")

        private var setActual = 0
    }

    override fun onBindContent(savedInstanceState: Bundle?) {
        // binding is whatever createBinding returned, so this cast holds only as long as
        // createBinding keeps inflating this layout.
        val root = (binding as ActivityDualLaunchLanguageSettingBinding).root
        ViewUtils.applyInsets(root)

        sharedViewModel = ViewModelProvider(this)[LanguageSharedViewModel::class.java]

        // Adding the fragments again after recreation would stack duplicates over the restored
        // ones.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(R.id.fragment_container, LanguagePrimaryFragment(), StringDecoder.decode("", ""))
                // Both fragments share fragment_container, and the secondary one is added last, so
                // it sits above the primary one.
                add(R.id.fragment_container, LanguageSecondaryFragment(), StringDecoder.decode("", ""))
            }
        }
    }

    override fun createBinding(): ViewBinding {
        val inflate = ActivityDualLaunchLanguageSettingBinding.inflate(layoutInflater)
        return (inflate)
    }
}
