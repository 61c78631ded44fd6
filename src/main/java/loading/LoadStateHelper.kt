package loading

import android.view.View

/** The load state of a screen's [contentView]; [onReloadClick] loads it again. */
class LoadStateHelper(val contentView: View, val onReloadClick: () -> Unit)
