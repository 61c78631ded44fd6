package app.calronia

/** The edge a view slides in from and out to. */
enum class Gravity { TOP, BOTTOM }
