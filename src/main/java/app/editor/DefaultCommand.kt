/*
 * Base for commands of kind 65536, with both flags false.
 */
package app.editor

open class DefaultCommand : BaseCommand(65536, false, false)
