package util

import app.AppContext
import com.bumptech.glide.Glide

/** Loads a picture into Glide's cache ahead of use. */
object Preloader {
    fun preload(url: String) {
        Glide.with(AppContext.context).load(url).preload()
    }
}
