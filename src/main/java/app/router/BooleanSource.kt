/*
 * Single-method interface that reports whether something is enabled.
 */
package app.router

fun interface BooleanSource {

    fun isEnabled(): Boolean
}
