/*
 * Base for splash screens. When content is bound, it initializes the app object, obtains a
 * SplashViewModel, resets KeyHolder, starts launch tracking and the splash hooks, and swallows
 * back presses. It then records a set of keys into a KeyCollector. Each key joins, with
 * underscores, the language code, the primary or secondary key part, and either the current event
 * config or a fixed suffix. createBinding is final, so every subclass shows the static splash
 * layout.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.splash

import accumulator.StringAccumulator
import ai.photoeditor.retouch.enhance.photo.generator.databinding.ActivitySplashStaticBinding
import ai.photoeditor.retouch.enhance.photo.generator.ui.SplashViewModel
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import collector.KeyCollector
import config.EventConfig
import format.Appenders
import keys.KeyHolder
import keys.KeyParts
import logging.LogWriter
import screen.ScreenMarker
import startup.SplashHooks
import strings.StringDecoder
import text.StringUtils
import tracking.LaunchTracker
import unnamed.App
import config.BuildFlags

@SuppressLint("CustomSplashScreen")
abstract class BaseSplashActivity : Hilt_BaseSplashActivity<ViewBinding>(), ScreenMarker {
    /**
     * Assigned in onBindContent, so subclasses must not read it before that method runs.
     */
    protected lateinit var viewModel: SplashViewModel
    protected val logger = KeyCollector()

    companion object {
        private var require = 0
    }


    override fun onBindContent(savedInstanceState: Bundle?) {
        App.init(application)
        viewModel = ViewModelProvider(this)[SplashViewModel::class.java]

        // Reset to null on each bind, so no value set before this screen survives it.
        KeyHolder.value = null
        LaunchTracker.begin()

        viewModel.apply {
            SplashHooks.onStart()

            // Tying the callback to this activity removes it automatically when the activity is
            // destroyed.
            onBackPressedDispatcher.addCallback(this@BaseSplashActivity, BackPressCallback(true))

            val tag = StringDecoder.decode("", "")
            val msg = StringDecoder.decode("", "") + System.currentTimeMillis()
            if (BuildFlags.debug) {
                LogWriter.write("", "", msg, tag, StringUtils.builderOf("[", tag))
            }

            // Every record call below goes to logger through its StringAccumulator view.
            val accumulator: StringAccumulator = logger
            accumulator.apply {
                val language = KeyCollector.languageCode()
                val event = EventConfig.current()
                val typeNative1 = StringDecoder.decode("", "")
                val builder = StringBuilder()
                // Appenders.append fills builder first; the primary part, an underscore and the
                // event are appended after it.
                Appenders.append("", "", builder, language, '_')
                record(builder.append(KeyParts.primary()).append('_').append(event).toString())
                record(StringDecoder.decode("", "") + KeyParts.primary() + "_" + event)
                // For language en, secondary part s and event e, this records the prefix followed
                // by en_s_e.
                record(StringDecoder.decode("", "") + language + "_" + KeyParts.secondary() + "_" + event)
                record(StringDecoder.decode("", "") + language + "_" + KeyParts.primary() + "_" + typeNative1)
                record(StringDecoder.decode("", "") + KeyParts.primary() + "_" + typeNative1)
                record(StringDecoder.decode("", "") + language + "_" + KeyParts.secondary() + "_" + typeNative1)
                record(StringDecoder.decode("", "") + KeyParts.secondary() + "_" + event)
                record(StringDecoder.decode("", "") + KeyParts.secondary() + "_" + typeNative1)
            }
        }
    }

    final override fun createBinding(): ViewBinding {
        val inflate = ActivitySplashStaticBinding.inflate(layoutInflater)
        return (inflate)
    }

    /**
     * It is constructed enabled, so while it is registered the dispatcher hands back presses to it
     * instead of finishing the activity.
     */
    class BackPressCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
        // Back presses are ignored while the splash screen is shown.
        override fun handleOnBackPressed() {
        }
    }
}
