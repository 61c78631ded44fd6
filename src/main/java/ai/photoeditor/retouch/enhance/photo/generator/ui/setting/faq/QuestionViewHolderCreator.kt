/*
 * Curried factory: given the activity, it returns a creator whose question holders all share
 * activity.viewPool.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq

import android.view.ViewGroup
import app.onboarding.FaqViewHolder

val QuestionViewHolderCreator: (FAQActivity) -> (ViewGroup) -> FaqViewHolder = { activity ->
    { groupView ->
        FaqViewHolder(groupView, activity.viewPool)
    }
}
