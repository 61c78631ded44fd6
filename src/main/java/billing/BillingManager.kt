/*
 * Keeps a single BillingClient in one process-wide instance. connect builds the client once and
 * routes purchase updates to billingFlowCallback. After a successful setup it reports subscription
 * support to readyCallback and queries product details for subscriptions and then in-app products.
 * It then marks the manager ready and runs the queued tasks. runWhenReady either runs a task at
 * once or queues it and calls connect. A disconnect clears both the ready flag and the client, so
 * a later connect builds a new client. The ready flag, the queue and the client are changed under
 * the instance's lock.
 */
package billing

import android.content.Context
import callback.BillingFlowCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import listener.BillingReadyCallback
import listener.PurchasesQueryCallback
import logging.Logger
import model.ProductInfo
import strings.StringDecoder

/** The app's one connection to Google Play Billing: queues tasks until the client is ready. */
class BillingManager private constructor() {
    /** How a purchase flow ended. */
    enum class Result { SUCCESS, CANCELLED, FAILED }

    /**
     * Set by connect and cleared on disconnect; the tasks read it when they run.
     */
    var client: BillingClient? = null
        private set
    var billingFlowCallback: BillingFlowCallback? = null
    var productsCallback: PurchasesQueryCallback? = null
    var readyCallback: BillingReadyCallback? = null
    private var ready = false
    /**
     * Tasks waiting for setup; they are drained in one step under the lock once setup succeeds.
     */
    private val pending = ArrayList<Runnable>()

    /** Creates the client once and starts its connection; on success the products are queried. */
    @Synchronized
    fun connect(context: Context) {
        // While a client exists, whether it is still connecting or already connected, a second
        // call does nothing; @Synchronized stops two threads from each building one.
        if (client != null) return
        val newClient = BillingClient.newBuilder(context)
            .setListener { result, purchases -> billingFlowCallback?.onPurchasesUpdated(result, purchases) }
            .enablePendingPurchases()
            .build()
        client = newClient
        newClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // On a failed setup nothing is marked ready, and the queued tasks stay queued.
                if (result.responseCode != BillingResponseCode.OK) return
                readyCallback?.onReady(newClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode == BillingResponseCode.OK)
                queryProducts(newClient, ProductType.SUBS)
                queryProducts(newClient, ProductType.INAPP)
                // The queue is copied and cleared under the lock, but the tasks run after it is
                // released.
                val tasks = synchronized(this@BillingManager) {
                    ready = true
                    ArrayList(pending).also { pending.clear() }
                }
                tasks.forEach { it.run() }
            }

            override fun onBillingServiceDisconnected() {
                synchronized(this@BillingManager) {
                    ready = false
                    client = null
                }
            }
        })
    }

    private fun queryProducts(client: BillingClient, type: String) {
        // Builds one product entry per id, all with the same type; connect sends this query once
        // for subs and once for in-app.
        val products = productIds.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build() }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { result, details ->
            if (result.responseCode == BillingResponseCode.OK) {
                // Each ProductDetails is wrapped in a ProductInfo; the subs and in-app answers
                // reach the callback separately.
                productsCallback?.onPurchasesQueried(ArrayList(details.map { ProductInfo(it) }))
            } else {
                productsCallback?.onPurchasesQueryFailed(result.responseCode, result.debugMessage)
            }
        }
    }

    /** Runs [task] now when the client is ready, else once the connection is set up. */
    fun runWhenReady(context: Context, task: Runnable) {
        // The ready check and the enqueue share one lock, so a task cannot be added after setup
        // has drained the queue and then be left waiting.
        val runNow = synchronized(this) {
            if (!ready) pending.add(task)
            ready
        }
        if (runNow) task.run() else connect(context)
    }

    companion object {
        /** The products the app sells; their ids are hidden strings in this tree. */
        val productIds = listOf(StringDecoder.decode("", ""))

        private val instance = BillingManager()

        @JvmStatic
        fun getInstance(): BillingManager = instance

        /** Connects the client for the task named [tag]. */
        @JvmStatic
        fun prepare(context: Context, tag: String) {
            Logger.getInstance().log("billing prepare $tag")
            instance.connect(context)
        }
    }
}
