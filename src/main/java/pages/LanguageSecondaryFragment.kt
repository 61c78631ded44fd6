/*
 * Enables the continue button only while a language is chosen and nothing is loading, combining
 * the two flows of the shared view model. A click marks loading, which disables the button against
 * a second tap. It then stores the language, starts WelcomeActivity and finishes this activity.
 */
package pages

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.language.dual.LanguageSharedViewModel
import ai.photoeditor.retouch.enhance.photo.generator.ui.welcome.WelcomeActivity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import locale.LocaleHelper

/**
 * The first-launch language bar: once a language is chosen, its button stores it and goes on to
 * the onboarding, whose screens then use it.
 */
class LanguageSecondaryFragment : Fragment(R.layout.fragment_language_secondary) {
    private val viewModel: LanguageSharedViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val next = view.findViewById<View>(R.id.btn_continue)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.messageFlow.combine(viewModel.isLoading) { item, loading -> item != null && !loading }
                .collect { next.isEnabled = it }
        }
        next.setOnClickListener {
            // If no language is chosen yet, the click does nothing.
            val item = viewModel.messageFlow.value ?: return@setOnClickListener
            viewModel.isLoading.value = true
            val activity = requireActivity()
            // The language is stored before the next activity starts, so screens opened afterwards
            // find it saved.
            LocaleHelper.setLanguage(activity, item.language)
            startActivity(Intent(activity, WelcomeActivity::class.java))
            // Finishing removes the language step from the back stack.
            activity.finish()
        }
    }
}
