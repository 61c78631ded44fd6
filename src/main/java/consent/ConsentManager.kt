package consent

import com.google.android.ump.ConsentInformation

/** Holds the consent state of the process and who is told when the flow ends. */
class ConsentManager private constructor() {
    var listener: ConsentListener? = null
    var consentInformation: ConsentInformation? = null

    /** True once ads may be requested. */
    val canRequestAds: Boolean
        get() = consentInformation?.canRequestAds() ?: false

    companion object {
        private val instance = ConsentManager()

        @JvmStatic
        fun getInstance(): ConsentManager = instance
    }
}
