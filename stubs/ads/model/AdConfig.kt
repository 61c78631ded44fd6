// Stand-in for the in-house ad mediation layer: one unit request with its extras.
package ads.model

import android.os.Bundle

class AdConfig(val unitId: String, val kind: Int) {
    val extras = Bundle()
}
