/*
 * Creates the holder for the StillNeedHelpItem entry at the end of the FAQ list.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq

import android.view.ViewGroup
import app.onboarding.StillNeedHelpViewHolder

val SpacerViewHolderCreator: (ViewGroup) -> StillNeedHelpViewHolder = { StillNeedHelpViewHolder(it) }
