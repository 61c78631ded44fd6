package app.ui

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads [model] (a URI, path, bitmap...) into this view with Glide. */
fun ImageView.loadImage(model: Any?) {
    Glide.with(this).load(model).into(this)
}
