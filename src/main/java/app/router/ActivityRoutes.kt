package app.router

import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.app.Activity
import strings.StringDecoder

private val routeKeyHome = StringDecoder.decode("", "")
private val routeKeyStudio = StringDecoder.decode("", "")

// route keys map to concrete activity classes

object ActivityRoutes {

    init {
        // decoded once when the routes are loaded; the values are not kept
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
    }

    @JvmField
    val ROUTES: Map<String, Class<out Activity>> = mapOf(
        routeKeyHome to HomeActivity::class.java,
        routeKeyStudio to StudioActivity::class.java
    )
}
