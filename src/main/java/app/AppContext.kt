package app

import android.app.Application

/** The running Application, set once at start. */
object AppContext {
    lateinit var app: Application
}
