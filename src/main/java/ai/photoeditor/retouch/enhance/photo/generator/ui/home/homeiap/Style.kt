package ai.photoeditor.retouch.enhance.photo.generator.ui.home.homeiap

/** The two looks of the home IAP entrance. */
sealed class Style {
    object Static : Style()
    object Animation : Style()
}
