package videoeffect

import effects.Catalog
import model.GalleryArgs
import player.PlayerFactory

/** An AI-video effect: its id, the keys of its title and description, and its other fields. */
class VideoEffectTemplate(
    val id: String?,
    val titleKey: String?,
    val descriptionKey: String?,
    private val extras: Map<String, String> = emptyMap(),
) {
    val name get() = titleKey

    fun getExtra(key: String): String? = extras[key]
}

/** The effect that the picker's key names. */
fun GalleryArgs.getTemplate(): VideoEffectTemplate? = Catalog.instance.findById(key)

/** How many AI videos the user may still make today. */
object GenerationQuota {
    class Quota(val total: Int, val remaining: Int)

    var quota: Quota? = null

    /** The count as the generation server last reported it (it is kept in [quota]). */
    suspend fun refresh() = quota
}

/** Prepares what a guide page plays: the player kind is settled before the first video. */
object VideoEffectWarmUp {
    fun start() = PlayerFactory.getState()
}
