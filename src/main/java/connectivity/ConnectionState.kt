/*
 * ConnectionState reads the active network's capabilities on every call and maps the internet
 * capability to 1 and anything else to 0. ConnectionListeners is one shared list of
 * DataChangeListener. Its copy-on-write list lets listeners be added or removed while it is being
 * iterated.
 */
package connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.AppContext
import java.util.concurrent.CopyOnWriteArrayList

/** The device's connection: 0 none, 1 connected. */
object ConnectionState {
    fun current(): Int {
        val manager = AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, gives 0.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return 0
        return if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) 1 else 0
    }
}

/** Hears that the connection changed. */
interface DataChangeListener {
    fun onDataChange()
}

/** The screens that follow the connection. */
class ConnectionListeners {
    val listeners = CopyOnWriteArrayList<DataChangeListener>()

    companion object {
        private val instance = ConnectionListeners()

        fun getInstance() = instance
    }
}
