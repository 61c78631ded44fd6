package slots

/** The input slot shown when no picture is added yet. */
class EmptySlot

/** The "add a picture" slot after the pictures (while fewer than three). */
class AddSlot
