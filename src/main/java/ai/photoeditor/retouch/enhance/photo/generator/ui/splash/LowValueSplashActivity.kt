package ai.photoeditor.retouch.enhance.photo.generator.ui.splash

/** The launcher: the splash screen of the app. */
class LowValueSplashActivity : BaseSplashActivity()
