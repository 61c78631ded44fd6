/*
 * Suspending sink that stores a command, flagged as draft or not.
 */
package app.editor

interface CmdSaver {
    suspend fun saveCmd(data: BaseCommand, draft: Boolean)
}
