/*
 * Builds BaseDimensions from the given coordinate size and RetouchUtils' palette colors.
 */
package app.dimens

import app.retouch.util.RetouchUtils
import base.BaseDimensions

class Dimensions(coordWidth: Float, coordHeight: Float) : BaseDimensions(
    coordWidth,
    coordHeight,
    RetouchUtils.getPaletteColors()
)
