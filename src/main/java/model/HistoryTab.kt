package model

/** The tabs of the history screen, one per kind of AI result. */
enum class HistoryTab { GENERATE, ENHANCE, CUTOUT, VOICE, IMPROVE }
