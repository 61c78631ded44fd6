package app.editor

import logging.Logger2

/**
 * Builds the JSON for [source], stores both on this instance and emits on [CmdDataPersistence.flow].
 * Failures are logged.
 */
suspend fun CmdDataPersistence.dataPersistence(source: CmdData, draft: Boolean) {
    runCatching {
        val json = CmdDataPersistence.buildDiffJson(this, source, draft)

        this.lastData = source
        this.json = json

        this.flow.emit(Unit)
    }.onFailure { Logger2.logException("dataPersistence error", it) }
}
