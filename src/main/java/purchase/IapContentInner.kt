package purchase

import ai.photoeditor.retouch.enhance.photo.generator.credits.BuyCreditsViewModel
import ai.photoeditor.retouch.enhance.photo.generator.credits.formatAmount
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import products.IapProduct
import strings.StringDecoder

/** The products part of the credits screen: it shows its products and buys the chosen one on continue. */
interface IapContentInner {
    fun bind(scope: CoroutineScope, viewModel: BuyCreditsViewModel)

    fun onContinue()
}

/** A list of product rows (name and price); a tap chooses one. */
abstract class ProductListView(context: Context) : FrameLayout(context), IapContentInner {
    val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }.also { addView(it) }
    var viewModel: BuyCreditsViewModel? = null
    var selected = 0

    abstract fun rows(viewModel: BuyCreditsViewModel): List<String>

    override fun bind(scope: CoroutineScope, viewModel: BuyCreditsViewModel) {
        this.viewModel = viewModel
        list.removeAllViews()
        rows(viewModel).forEachIndexed { i, text ->
            list.addView(TextView(context).apply {
                this.text = text
                setPadding(24, 24, 24, 24)
                setOnClickListener { select(i) }
            })
        }
        select(selected)
    }

    open fun select(index: Int) {
        selected = index
        for (i in 0 until list.childCount) list.getChildAt(i).isSelected = i == index
    }
}

/** The credit packs (for members): each pack's name and price; continue buys the chosen pack. */
class PurchaseContentView(context: Context) : ProductListView(context) {
    /** The packs' product ids (hidden). */
    val packs = listOf(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""))

    override fun rows(viewModel: BuyCreditsViewModel) =
        packs.map { viewModel.getCreditsLabel(it) + "  " + viewModel.billingClient.formatAmount(it, null, 1.0).orEmpty() }

    override fun onContinue() {
        viewModel?.purchaseFlowRef?.tryEmit(IapProduct(packs[selected], false))
    }
}

/** The subscription plans (for non-members): week and year with their prices; continue subscribes. */
class SubscriptionContentView(context: Context) : ProductListView(context) {
    private var onChange: ((Int) -> Unit)? = null

    fun setOnSubscriptionChange(listener: (Int) -> Unit) {
        onChange = listener
    }

    override fun rows(viewModel: BuyCreditsViewModel) = listOf(viewModel.getPriceForPeriod(1), viewModel.getPriceForPeriod(2))

    override fun select(index: Int) {
        super.select(index)
        onChange?.invoke(index + 1)
    }

    override fun onContinue() {
        viewModel?.purchaseFlowRef?.tryEmit(IapProduct(StringDecoder.decode("", ""), true))
    }
}
