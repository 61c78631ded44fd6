/*
 * A NameList built with its default arguments, plus a mutable enabled flag that starts false.
 */
package app.runner

class ToggleState : NameList() {
    var enabled: Boolean = false
}
