package editor

import panel.MenuPanel

/** One entry of Studio's menu list. */
class MenuItem(val panel: MenuPanel)
