/*
 * Builds home item view holders and wires two behaviours: a retry action that restarts the
 * activity's home data load, and a click handler. The handler opens the editor when the item has
 * an action and logs the item's link when it has one. The two checks are independent, so an item
 * with both navigates and logs.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home

import android.view.ViewGroup
import b.StringDecoder
import app.template.bind
import studio.ActionType
import studio.HomeNavigator
import kotlinx.coroutines.launch
import s0.HomeItemViewHolder

class HomeItemHolderFactory(private val activity: HomeActivity) : (ViewGroup) -> HomeItemViewHolder {

    override fun invoke(parent: ViewGroup): HomeItemViewHolder {
        val holder = HomeItemViewHolder(parent)
        holder.retryAction = {
            // Restart loading, dropping any load still running
            val controller = activity.dataController
            controller.loadJob?.cancel()
            controller.loadJob = controller.scope.launch { controller.loadHomeItems() }
        }
        holder.itemView.bind {
            // The item must be bound before the view can be clicked; a null item throws here.
            val item = holder.item!!
            val action = item.action
            if (action != null) {
                HomeNavigator.openEditor(
                    context = holder.context,
                    target = ActionType.HOME,
                    action = action,
                    path = item.link,
                )
            }
            val link = item.link
            if (link != null) {
                activity.eventLogger.log(StringDecoder.decode("", "") + link)
                activity.eventLogger.log(StringDecoder.decode("", ""))
                activity.eventLogger.logClick(link)
            }
        }
        return holder
    }

}
