/*
 * Callbacks a ruler's owner supplies: scale notices, conversion between angle and value, and tick
 * labelling and testing.
 */
package ruler

interface RulerHost {

    fun notifyScaleChanged()
    fun angleToValue(angle: Float): Float
    fun valueToAngle(value: Float): Float
    fun formatTick(tick: Int): String
    fun isTickPosition(tick: Int): Boolean
    fun getCount()
}
