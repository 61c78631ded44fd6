package app.ui

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads [model] (a URI, path, bitmap...) into this view with Glide; [mode] is the caller's style tag, unused here. */
fun ImageView.loadImage(model: Any?, mode: Int = 0) {
    Glide.with(this).load(model).into(this)
}
