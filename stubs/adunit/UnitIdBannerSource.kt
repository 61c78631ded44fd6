// Stand-in for the in-house ad mediation layer: a banner source bound to an activity.
package adunit

import adconfig.AdSourceConfig
import android.app.Activity

class UnitIdBannerSource(activity: Activity, unitId: String) : AdSourceConfig(unitId)
