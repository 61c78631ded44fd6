package base

import android.content.Context
import billing.BillingManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Base of the billing repository: its scope, and the billing connection it sets up. */
open class BaseRepo {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun setup(context: Context) = Companion.setup(context)

    companion object {
        /** Connects billing once; the products are queried when the connection is ready. */
        fun setup(context: Context) = BillingManager.getInstance().connect(context.applicationContext)
    }
}
