package ai.photoeditor.retouch.enhance.photo.generator.ui

import androidx.lifecycle.ViewModel

/** State of the splash screen. */
class SplashViewModel : ViewModel()
