/*
 * Describes a tip entry by its kind, two ids, a label and a description. The secondary
 * constructors turn string resource ids into text through the app-wide context.
 */
package app.onboarding

import androidx.annotation.StringRes

import app.AppContext

class TipItem(
  val kind: Int,
  val primaryId: Int,
  val secondaryId: Int,
  val label: String,
  val description: String,
) {
  /**
   * Resolves both resource ids immediately at construction, so the stored strings do not follow
   * later locale changes.
   */
  constructor(
    kind: Int,
    primaryId: Int,
    secondaryId: Int,
    @StringRes label: Int,
    @StringRes description: Int,
  ) : this(kind, primaryId, secondaryId, AppContext.context.getString(label), AppContext.context.getString(description))

  /**
   * Only the label is resolved from resources here; the description is kept as the literal text
   * passed in.
   */
  constructor(
    description: String,
    kind: Int,
    primaryId: Int,
    secondaryId: Int,
    @StringRes label: Int,
  ) : this(kind, primaryId, secondaryId, AppContext.context.getString(label), description)

  var enabled = false
}
