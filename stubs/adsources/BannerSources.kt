// Stand-in for the in-house ad mediation layer: collects the banner sources that name a unit.
package adsources

import adconfig.AdSourceConfig
import android.app.Activity

object BannerSources {
    fun build(activity: Activity, vararg sources: AdSourceConfig): ArrayList<AdSourceConfig> =
        sources.filterTo(ArrayList()) { it.unitId.isNotEmpty() }
}
