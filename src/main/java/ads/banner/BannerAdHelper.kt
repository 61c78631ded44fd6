/*
 * Provides one shared banner helper that builds its list of banner ad sources and clears its
 * per-activity state when ActivityCallbacks reports an activity. getInstance creates the helper
 * lazily under a lock. The init block registers a lambda that detaches the listener and the
 * activity, drops the container and resets, in that order. buildAdSources and logTag both branch
 * on AdLogic.isCountryListed, so a given country result picks both the source list and the tag.
 */
package ads.banner

import ad.select.dialog.ActivityCallbacks
import ad.select.dialog.AdLogic
import adconfig.AdSourceConfig
import adextra.KeyBannerSource
import adextra.PairBannerSource
import adextra.PlacementBannerSource
import adhelper.BaseAdHelper
import adnetwork.PrimaryBannerSource
import adnetwork.UnitBannerSource
import adsources.BannerSources
import adunit.UnitIdBannerSource
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugAdConfig
import android.annotation.SuppressLint
import android.app.Activity
import strings.StringDecoder as StringCipher
import java.util.ArrayList

@SuppressLint("StaticFieldLeak")
class BannerAdHelper : BaseAdHelper() {

    companion object {
        private var instance: BannerAdHelper? = null

        fun getInstance(): BannerAdHelper {
            // Double-checked creation: the outer check skips the lock once the helper exists, and
            // the inner check stops two threads that both saw null from each creating a helper.
            return instance ?: synchronized(this) {
                instance ?: BannerAdHelper().also {

                    instance = it
                }
            }
        }
    }

    init {
        // Runs with the reported activity. Afterwards the helper keeps no container, so the next
        // screen must set adLayout again before loading.
        ActivityCallbacks.register(this) { activity ->

            detachListener(
                activity
            )

            detachActivity(
                activity
            )

            container = null

            reset()
        }
    }


    override fun buildAdSources(activity: Activity): ArrayList<AdSourceConfig> {
        // Read once, so the whole list comes from a single branch; true selects the high placement
        // set.
        val highConfig = AdLogic.isCountryListed()
        DebugAdConfig.prepare(activity)
        AdLogic.logMessage(logTag(), StringCipher.decode("", "") + "")

        // Both branches pass the same source types in the same order. They differ only in the id
        // given to UnitIdBannerSource and the placement id given to PlacementBannerSource.
        val ca = if (highConfig) {
            BannerSources.build(
                activity,
                PrimaryBannerSource("", 0),
                UnitBannerSource(""),

                UnitBannerSource(""),

                UnitBannerSource(""),

                UnitIdBannerSource(
                    activity,
                    ""
                ),

                KeyBannerSource(""),

                PairBannerSource("", "", 0),

                PlacementBannerSource(
                    "YOUR_HIGH_PLACEMENT_ID",
                    "",
                    1
                )
            )
        } else {
            BannerSources.build(
                activity,
                PrimaryBannerSource("", 0),
                UnitBannerSource(""),

                UnitBannerSource(""),

                UnitBannerSource(""),

                UnitIdBannerSource(
                    activity,
                    "YOUR_AD_UNIT_ID"
                ),

                KeyBannerSource(""),

                PairBannerSource("", "", 0),

                PlacementBannerSource(
                    "YOUR_PLACEMENT_ID",
                    "",
                    1
                )
            )
        }


        StringCipher.decode("", "")


        return ca
    }

    override fun logTag(): String {

        // Evaluated on every call, so log lines written before and after a change in the country
        // result carry different tags.
        return if (AdLogic.isCountryListed()){

            StringCipher.decode("", "")
        }else{

            StringCipher.decode("", "")
        }
    }

}
