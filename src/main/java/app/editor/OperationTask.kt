/*
 * Keeps a linear command history with a cursor for undo and redo, and rebuilds the image at any
 * history position by replaying commands. injectCmd drops any undone tail, appends the command,
 * advances the cursor, emits the command on commandEventsFlow, then calls notify. notify emits on
 * updatesFlow and, for a keyed task, saves the cursor, history and root commands. The bitmap
 * methods walk back from an index to the latest UriBitmapLoader, load its bitmap, then apply the
 * image commands after it on the IO dispatcher.
 */
package app.editor

import android.graphics.Bitmap
import app.AppContext
import commands.RootCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.PrefsStore
import strings.StringDecoder

/** Preference key of the editor's draft (the history of the shared task). */
private const val DRAFT_KEY = "studio_draft"

/**
 * 操作任务 - 管理特定任务的撤销/重做状态
 */
open class OperationTask(internal val key: String?) {

    /**
     * Receives each command added through applyCmd, after it is already in the history; injectCmd
     * alone never reaches it.
     */
    var listener: CmdSaver? = null

    // 操作历史
    internal val rootCommands = ArrayList<BaseCommand>()
    /**
     * Entries up to cursor are applied and later entries are undone but redoable; cursor is -1
     * while the history is empty.
     */
    internal val history = ArrayList<BaseCommand>()
    private val redoStack = ArrayList<BaseCommand>()
    internal var cursor = -1

    // 存储
    private val storage = if (key.isNullOrEmpty()) null else CmdDataPersistence(key)

    // Flow
    private val updates = MutableSharedFlow<Boolean?>()
    val updatesFlow: SharedFlow<Boolean?> = updates
    private val commandEvents = MutableSharedFlow<BaseCommand>()
    val commandEventsFlow: SharedFlow<BaseCommand> = commandEvents

    /**
     * Companion Object - 单例
     */
    companion object : OperationTask(DRAFT_KEY) {
        private val EMPTY_ROOT = RootCommand()
        /**
         * apply runs on the companion object itself, so INSTANCE is that keyed task, holding one
         * RootCommand.
         */
        val INSTANCE: OperationTask = apply {
            rootCommands.add(EMPTY_ROOT)
        }
    }

    // ========== 撤销/重做 ==========

    fun canUndo(): Boolean = cursor > 0
    /**
     * For example, with three entries and cursor 1 this is true, so redo moves to index 2.
     */
    fun canRedo(): Boolean = cursor < history.size - 1

    fun undo(): BaseCommand? {
        return if (canUndo()) {
            cursor--
            notify()
            // Returns the command just undone, which sits one past the new cursor; canUndo needs
            // cursor above 0, so the first entry is never undone.
            history[cursor + 1]
        } else null
    }

    fun redo(): BaseCommand? {
        return if (canRedo()) {
            cursor++
            notify()
            history[cursor]
        } else null
    }

    /**
     * 应用指令
     */
    suspend fun applyCmd(cmd: BaseCommand, fromRemote: Boolean) {
        injectCmd(cmd)
        // Saved only after injection succeeds, so a rejected command never reaches the listener.
        listener?.saveCmd(cmd, fromRemote)
    }

    /**
     * 注入指令
     */
    fun injectCmd(cmd: BaseCommand) {
        if (cmd is DefaultCommand) {
            throw IllegalArgumentException(StringDecoder.decode("", ""))
        }

        // 清除重做栈中可能的操作
        if (cursor < history.size - 1) {
            // With five entries and cursor 2, indices 3 and 4 are dropped, so a new command ends
            // redo.
            history.subList(cursor + 1, history.size).clear()
        }

        history.add(cmd)
        cursor++

        // 发送指令事件
        MainScope().launch {
            // emit suspends until collectors take the value, so it runs in its own coroutine
            // rather than blocking this non-suspending call.
            commandEvents.emit(cmd)
        }

        // 通知更新
        notify()
    }

    /**
     * 重置操作历史
     */
    fun reset() {
        history.clear()
        redoStack.clear()
        cursor = -1

        // reset emits no update, and the stored draft is cleared later, in the background.
        if (hasPath()) {
            // 清除存储
            MainScope().launch(Dispatchers.IO) {
                storage?.clear()
            }
        }
    }

    // ========== Bitmap 计算 ==========

    /**
     * 获取截至指定索引的指令
     */
    fun commandsUpTo(index: Int?): List<BaseCommand> {
        return if (index == null) history.toList() else {
            val list = history.toList()
            // A null index returns the whole history; otherwise the prefix is clamped, so index 7
            // on four entries returns all four and index -1 returns none.
            if (list.isEmpty()) emptyList()
            else list.subList(0, minOf(index + 1, list.size))
        }
    }

    /**
     * 段到指定索引
     */
    fun segmentUpTo(index: Int): List<BaseCommand> {
        val allCommands = history.toList()
        // index must lie within the history, or subList throws.
        val upTo = allCommands.subList(0, index + 1)

        // 从后往前查找第一个UriBitmapLoader
        val reversed = upTo.listIterator(upTo.size)
        var startIndex = -1

        while (reversed.hasPrevious()) {
            val cmd = reversed.previous()
            if (cmd is UriBitmapLoader) {
                // After previous(), nextIndex is the position of the element just returned: in [a,
                // b, L, c] at index 3, start is 2 and the segment is [L, c].
                startIndex = reversed.nextIndex()
                break
            }
        }

        // With no loader the segment is empty, and the bitmap methods then return null.
        return if (startIndex == -1) emptyList() else upTo.subList(startIndex, index + 1)
    }

    /**
     * 获取指定索引处的 Bitmap (仅应用可缓存的指令)
     */
    suspend fun getCurBaseBitmap(index: Int): Bitmap? {
        val segment = segmentUpTo(index)
        val firstCmd = segment.firstOrNull() as? UriBitmapLoader ?: return null
        val base = firstCmd.loadBitmap() ?: return null

        var current = base
        withContext(Dispatchers.IO) {
            for (cmd in segment.filterIsInstance<BaseImageCmd>().filter { it.cacheable }) {
                current = cmd.process(current)
            }
        }

        return current
    }

    /**
     * 获取指定索引处的 Bitmap
     */
    suspend fun getCurBitmap(index: Int): Bitmap? {
        val segment = segmentUpTo(index)
        val firstCmd = segment.firstOrNull() as? UriBitmapLoader ?: return null
        val base = firstCmd.loadBitmap() ?: return null

        var current = base
        withContext(Dispatchers.IO) {
            val persistent = mutableMapOf<Int, BaseImageCmd>()

            for (cmd in segment.filterIsInstance<BaseImageCmd>()) {
                // A persistent command replaces an earlier one of the same kind, and persistent
                // ones run after all the others, in the order each kind first appeared.
                if (cmd.persistent) {
                    persistent[cmd.kind] = cmd
                } else {
                    current = cmd.process(current)
                }
            }

            // 应用持久化命令
            for (cmd in persistent.values) {
                current = cmd.process(current)
            }
        }

        return current
    }

    // ========== 辅助方法 ==========

    fun hasPath(): Boolean = !key.isNullOrEmpty()

    fun isStored(): Boolean = hasPath() && !PrefsStore.prefs(AppContext.context).getString(key!!, "").isNullOrEmpty()

    private fun notify(flag: Boolean? = true) {
        // The snapshot is taken now, so the saved draft matches this call's state even if the
        // history changes before the coroutine runs.
        val draft = storage?.let { it to CmdData(cursor, history.toList(), rootCommands.toList()) }
        MainScope().launch(Dispatchers.Main.immediate) {
            updates.emit(flag)
            // The draft is saved only after the update emission completes.
            draft?.let { (store, data) -> store.dataPersistence(data, true) }
        }
    }

    // ========== 公开 API ==========

    fun commandsUpToCursor(): List<BaseCommand> = commandsUpTo(cursor)

    fun segmentUpToCursor(): List<BaseCommand> = segmentUpTo(cursor)

    suspend fun getCurBitmapAtCursor() = getCurBitmap(cursor)

    /** Commands apply as they are added: none is left waiting. */
    fun allTaskCompleted(): Boolean = true

    /** Sends the commands up to the cursor again (after a draft was loaded), then the update. */
    suspend fun replayHistory() {
        // Replays without saving a draft, suspending until collectors receive each command.
        commandsUpToCursor().forEach { commandEvents.emit(it) }
        updates.emit(true)
    }
}
