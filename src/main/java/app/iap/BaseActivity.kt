package app.iap

import ai.photoeditor.retouch.enhance.photo.generator.AppBaseActivity
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapViewModel
import app.ui.binding.IapContentBinding
import toast.ToastHelper
import util.AppUtils

/**
 * Paywall shell of the pages built on it (IapAuditActivity): the toolbar (close, restore) over a
 * container that the page fills in [initViews]; buys the chosen plan when the page asks for it.
 */
abstract class BaseActivity : AppBaseActivity() {

    lateinit var contentBinding: IapContentBinding

    lateinit var iapViewModel: IapViewModel

    fun getViewModel() = iapViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        contentBinding = IapContentBinding.inflate(layoutInflater)
        super.onCreate(savedInstanceState)
    }

    override fun getRootView(): View = contentBinding.root

    override fun onBindContent(savedInstanceState: Bundle?) {
        iapViewModel = ViewModelProvider(this)[IapViewModel::class.java]
        contentBinding.toolbar.ivClose.setOnClickListener { finish() }
        contentBinding.toolbar.tvRestore.setOnClickListener { iapViewModel.restore(this, fromUser = true) }
        // The page's continue button sets 2: buy the chosen plan.
        iapViewModel.selectedOption.observe(this) { if (it == 2) iapViewModel.purchase(this) }
        AppUtils.collectOn(iapViewModel.purchaseResult, lifecycleScope) { bought ->
            if (bought) finish() else ToastHelper.show(R.string.iap_effect_trial_error, R.drawable.ic_iap_hint)
        }
        AppUtils.collectOn(iapViewModel.purchasedStatus, lifecycleScope) { state ->
            if (state == IapState.PURCHASED) finish()
            else if (iapViewModel.restoring) ToastHelper.show(R.string.iap_restore_none, R.drawable.ic_iap_hint)
            iapViewModel.restoring = false
        }
        initViews(savedInstanceState)
    }

    open fun initViews(savedInstanceState: Bundle?) {}
}
