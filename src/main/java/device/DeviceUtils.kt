package device

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

/** Facts about the device. */
object DeviceUtils {
    /** The country of the SIM, else of the network, else of the locale, as an upper-case ISO code. */
    fun getCountryCode(context: Context): String {
        val telephony = context.getSystemService(TelephonyManager::class.java)
        val country = listOfNotNull(telephony?.simCountryIso, telephony?.networkCountryIso, Locale.getDefault().country)
            .firstOrNull { it.isNotEmpty() } ?: ""
        return country.uppercase(Locale.ROOT)
    }
}
