package layers

import panel.MenuPanel

/** A menu panel that Studio shows only while its materials exist. */
abstract class FeaturedPanel : MenuPanel() {
    /** Leaves the panel by selecting the first menu entry. */
    fun deselect() {
        activity.selectPanel(0)
    }
}
