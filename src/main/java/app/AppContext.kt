package app

import android.app.Application
import android.content.Context

/** The running Application, set once at start. */
object AppContext {
    lateinit var app: Application

    val context: Context
        get() = app

    val application: Application
        get() = app
}
