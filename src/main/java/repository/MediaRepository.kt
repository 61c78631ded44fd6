package repository

import editing.RecreateResult
import model.EditTask

/** The source of an AI edit task. */
enum class SourceType(val value: Int) {
    EDIT(0), HISTORY(1);

    companion object {
        fun fromValue(value: Int) = entries.firstOrNull { it.value == value } ?: EDIT
    }
}

/**
 * The AI edit recreate calls: how many recreates a task has left and the recreate itself. Their
 * paths and fields are hidden (""), so there is nothing to ask: no count and no recreate.
 */
object MediaRepository {
    suspend fun fetchCount(id: String, source: Int): Int? = null

    suspend fun runEdit(id: String, source: SourceType, count: Int, task: EditTask): RecreateResult? = null
}
