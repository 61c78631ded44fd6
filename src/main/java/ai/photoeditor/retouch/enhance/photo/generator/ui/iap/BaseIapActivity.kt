/*
 * Hosts a purchase page whose layout comes from a subclass fragment. onPostInit reads intent
 * extras into IapParams, and onBindContent then wires up the view model, toolbar callbacks, back
 * handling, first-show logging and the content fragment. onBindContent reads the lateinit
 * iapParams, so onPostInit must run first. EXTRA_MODE sets iapMode, and only mode 1 counts as
 * open; in that mode finishing goes on to a full-screen ad loader or the home screen. An optional
 * countdown set in onBindContent runs from onResume and is settled in onPause, so time spent in
 * the background is not counted; when it expires, it calls finishWithHome.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ad.full.LaunchFullAdLoadingActivity
import ai.photoeditor.retouch.enhance.photo.generator.databinding.ActivityIapBaseBinding
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import appstate.FullAdPolicy
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import appstate.AdSwitch
import appstate.UserState
import extensions.getParcelableExtraCompat
import config.RemoteConfig
import config.RemoteKeys
import config.SubscribePage
import strings.StringDecoder
import app.template.ClickBinder as ViewExt
import util.ViewUtils as ActivityInsets
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import page.OpenModePage
import purchase.IapBackPressedCallback
import purchase.IapConfig
import paywall.BaseIapFragment as IapContentFragment
import purchase.IapParams
import purchase.StyleManager
import routing.IntentHandler
import styling.ActivityStyler

/**
 * IAP 页面基类：解析启动参数、挂载内容 fragment，开屏模式下按剩余时间运行计时器。
 * 派生类通过 [createContentFragment] 提供真实的 IAP 布局。
 */
abstract class BaseIapActivity : Hilt_BaseIapActivity<ActivityIapBaseBinding>(), OpenModePage {

    lateinit var iapParams: IapParams

    private var finishAfterPurchase = false

    lateinit var iapViewModel: IapViewModel

    fun getViewModel() = iapViewModel

    /**
     * Defaults to 3 when EXTRA_MODE is absent, which leaves isOpen false.
     */
    private var iapMode = 3

    override val isOpen: Boolean get() = iapMode == 1

    protected val extraTitle: String
        get() = intent.getStringExtra(EXTRA_TITLE).orEmpty()

    private val iapPageScope = MainScope()

    val toolbarController by lazy { IapToolbarController(this) }

    val toolbar: IapToolbarView get() = binding.toolbar

    val intentHandler = IntentHandler()

    /**
     * A launched activity that returns RESULT_OK closes this page too.
     */
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            finish()
        }
    }

    protected abstract fun createContentFragment(): IapContentFragment<*>

    /** 开屏模式下结束时先尝试全屏广告，否则进入首页；其它模式直接 finish。 */
    fun finishWithHome() {
        // Outside open mode this only finishes, returning to whatever started the page.
        if (isOpen) {
            if (AdSwitch.isAdEnabled()) {
                // The == true check treats a null result like false, so both cases go to the home
                // screen.
                if (FullAdPolicy.shouldShow(this) == true) {
                    val intent = Intent(this, LaunchFullAdLoadingActivity::class.java)
                    intent.putExtra(StringDecoder.decode("", ""), false)
                    startActivity(intent)
                } else {
                    // The flag passed is true for non-VIP users.
                    HomeActivity.start(this, !UserState.isVip())
                }
            } else {
                HomeActivity.start(this, !UserState.isVip())
            }
        }
        finish()
    }

    override fun onBindContent(savedInstanceState: Bundle?) {
        ActivityStyler.apply(this)
        ActivityInsets.install(this)
        iapMode = intent.getIntExtra(EXTRA_MODE, 3)
        iapViewModel = ViewModelProvider(this)[IapViewModel::class.java]
        StyleManager.reset()
        // Lets the view model end the page the same way a timeout does; onDestroy clears this so
        // the view model keeps no reference to a destroyed activity.
        iapViewModel.onFinishRequest = ::finishWithHome
        ViewExt.onClick(binding.toolbar.ivClose) { finish() }
        ViewExt.onClick(binding.toolbar.tvRestore) { iapViewModel.restore(this, fromUser = true) }

        onBackPressedDispatcher.addCallback(this, IapBackPressedCallback(this))

        toolbarController.onPriceRequest = { iapViewModel.currentProduct?.iapPrice }
        toolbarController.onBack = { onBackPressedDispatcher.onBackPressed() }
        toolbarController.onStoreClick = { iapParams.fxLog(StringDecoder.decode("", "")) }

        // Logging, subscribing and the config show report run only on first creation, not when the
        // activity is recreated from saved state.
        if (savedInstanceState === null) {
            iapParams.apply {
                if (isFromSplash) {
                    fxLog(StringDecoder.decode("", ""))
                }

                level(StringDecoder.decode("", ""), null)

                subscribe()

                config?.reportShow()
            }
        }
        // This must come after iapMode is read above, because shouldShowTimer checks isOpen; the
        // duration defaults to 15000 ms.
        if (shouldShowTimer()) {
            remainingMillis = RemoteConfig.get(RemoteKeys.iapTimerDuration, 15000L)
        }

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState === null) {
            supportFragmentManager.commit {
                add(R.id.fl_container, createContentFragment(), StringDecoder.decode("", ""))
            }
        }
    }

    // ── 计时器 ────────────────────────────────────────────────────────────────

    private var remainingMillis = 0L
    private var timerStartAt = 0L
    private var timerJob: Job? = null

    /**
     * 是否应启用计时器。
     *
     * 同时满足以下条件才启用：
     * 1. 非 VIP
     * 2. 广告开关打开
     * 3. 不是审核页
     * 4. 远程配置开关打开
     * 5. 页面为 isOpen 模式
     * 6. 有待恢复的订阅，或 IAP 处于开放状态
     */
    fun shouldShowTimer(): Boolean {
        if (UserState.isVip()) return false
        if (!AdSwitch.isAdEnabled()) return false
        if (this is IapAuditActivity) return false
        if (!RemoteConfig.getBoolean(RemoteKeys.iapTimerEnabled)) return false
        if (!isOpen) return false
        // Example: with IAP closed, a pending restore plus iapRestoreTimer still passes; with IAP
        // closed and no pending restore, this returns false.
        if (!hasPendingRestore() && !AppGlobalManager.isIapOpen()) return false
        return true
    }

    /** 是否有需要恢复的订阅，且远程配置允许。 */
    private fun hasPendingRestore(): Boolean {
        return AppGlobalManager.isNeedRestore() && RemoteConfig.getBoolean(RemoteKeys.iapRestoreTimer)
    }

    /** 取消页面协程并通知 ViewModel 释放。 */
    private fun stopIapSession() {
        iapPageScope.cancel()
        iapViewModel.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消页面协程；真正结束时停止 IAP 会话
        iapPageScope.cancel()
        // The view model is released only when the activity is really finishing, not when it is
        // recreated for a configuration change.
        if (isFinishing) {
            stopIapSession()
        }
        iapViewModel.onFinishRequest = null
    }

    override fun onPause() {
        super.onPause()
        // 进入后台时结算已消耗的时间并暂停计时器
        timerJob?.cancel()
        // Example: with remainingMillis at 15000 and 4000 ms spent in the foreground, the next
        // onResume waits 11000 ms.
        val elapsed = System.currentTimeMillis() - timerStartAt
        remainingMillis -= elapsed
    }

    override fun onResume() {
        super.onResume()
        // 回到前台时从剩余时间继续
        if (remainingMillis > 0) {
            timerJob?.cancel()
            timerJob = iapPageScope.launch {
                // Setting this inside the coroutine means onPause measures from the moment the
                // delay began.
                timerStartAt = System.currentTimeMillis()
                delay(remainingMillis)
                // Zeroing this first stops later resumes from restarting the countdown.
                remainingMillis = 0L
                finishWithHome()
            }
        }
    }

    companion object {
        @JvmField
        val EXTRA_MODE = StringDecoder.decode("", "")
        @JvmField
        val EXTRA_TITLE = StringDecoder.decode("", "")
        @JvmField
        val EXTRA_FROM_SPLASH = StringDecoder.decode("", "")
        @JvmField
        val EXTRA_FINISH_ON_CLOSE = StringDecoder.decode("", "")
        private val EXTRA_CONFIG = StringDecoder.decode("", "")
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        val isFromSplash = intent.getBooleanExtra(EXTRA_FROM_SPLASH, false)
        val title = extraTitle
        // The audit page uses a fixed decoded URL. Other pages use a decoded URL for splash
        // launches or the remote SubscribePage URL otherwise, and VIP users get a decoded prefix
        // added.
        val url = if (this is IapAuditActivity) {
            StringDecoder.decode("", "")
        } else {
            val subscribeUrl = if (isFromSplash) {
                StringDecoder.decode("", "")
            } else {
                RemoteConfig.getString(SubscribePage.urlKey, SubscribePage.defaultUrl)
            }
            if (UserState.isVip()) {
                StringDecoder.decode("", "") + subscribeUrl
            } else {
                subscribeUrl
            }
        }
        // This is null when the extra is absent, and onBindContent then skips the show report.
        val config = intent.getParcelableExtraCompat(EXTRA_CONFIG, IapConfig::class.java)
        iapParams = IapParams(title, url, isFromSplash, config)
        finishAfterPurchase = intent.getBooleanExtra(EXTRA_FINISH_ON_CLOSE, false)
        intentHandler.handle(intent)
    }

    override fun createBinding() = ActivityIapBaseBinding.inflate(layoutInflater)
}
