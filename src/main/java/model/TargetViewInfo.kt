package model

/** Where the beauty pipeline draws the picture in its view: left, top, width, height. */
data class TargetViewInfo(val x: Float, val y: Float, val width: Float, val height: Float)
