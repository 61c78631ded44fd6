package app.media

internal class StateHolder(val state: ProgressState)
