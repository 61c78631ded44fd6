package model

/** An AI edit task on the server: its id and source. */
class EditTask(val id: String, val source: Int)
