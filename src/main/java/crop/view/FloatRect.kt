/*
 * Plain mutable rectangle with public JVM fields, all starting at zero.
 */
package crop.view

internal class FloatRect {
    @JvmField
    var left: Float = 0f
    @JvmField
    var top: Float = 0f
    @JvmField
    var right: Float = 0f
    @JvmField
    var bottom: Float = 0f
}
