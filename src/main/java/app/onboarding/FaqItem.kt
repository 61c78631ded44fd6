/*
 * Holds a FAQ header title and whether its chip is shown as selected.
 */
package app.onboarding

class FaqItem(
  val title: String,
) {
  var selected = false
}
