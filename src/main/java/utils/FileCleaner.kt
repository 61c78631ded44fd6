package utils

import java.io.File

object FileCleaner {
    fun delete(file: File) = file.deleteRecursively()
}
