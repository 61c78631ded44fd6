package billing

import android.content.Context

/** The app's billing manager, connecting to the store if it is not yet. */
fun getBillingManager(context: Context): BillingManager = BillingManager.getInstance().also { it.connect(context) }
