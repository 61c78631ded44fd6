package font

import android.graphics.Typeface

/** Typefaces of selected and plain labels. */
object Fonts {
    val selected: Typeface = Typeface.DEFAULT_BOLD
    val regular: Typeface = Typeface.DEFAULT
    val labelTypeface: Typeface = Typeface.DEFAULT_BOLD
    val mediumTypeface: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
}
