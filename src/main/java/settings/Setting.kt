package settings

import ai.photoeditor.retouch.enhance.photo.generator.ui.home.UserPrefManager

/** User facts the screens ask about. */
object Setting {
    /** A user who has launched the app before. */
    fun getIsExistedUser(): Boolean = UserPrefManager.getSecondLaunch()
}
