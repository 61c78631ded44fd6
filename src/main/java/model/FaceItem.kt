package model

/** A face the portrait job may use, by its key. */
class FaceItem(val id: String)
