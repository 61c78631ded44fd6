/*
 * Declares a marker annotation that can go only on classes and stays readable through reflection
 * at runtime.
 */
package ad.select.dialog

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentMarker
