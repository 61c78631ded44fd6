/*
 * Root type for editor commands, carrying a kind code and two flags.
 */
package app.editor

abstract class BaseCommand(val kind: Int, val cacheable: Boolean, val persistent: Boolean)
