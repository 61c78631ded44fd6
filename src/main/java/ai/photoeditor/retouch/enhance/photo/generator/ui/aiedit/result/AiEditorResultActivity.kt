/*
 * Shows the result of an AI edit and lets the user save it, undo, recreate it, open the modify
 * panel or leave. onPostInit obtains the view model and starts loading, createBinding inflates and
 * checks the layout, and onBindContent wires clicks, flow collectors, back handling and the drag
 * panel. Most state lives in AiEditorResultViewModel and is pushed back to the views by the
 * collectors. A recreate runs in lifecycleScope and its outcome goes to RecreateResultHandler
 * through LifecycleRunner. isRecreating and the fragment's expanded state decide which touches are
 * swallowed, and onConsumeDialogClosed may resume a pending recreate.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result

import actions.BackClick
import actions.DragDismissAction
import actions.ModifyToggleClick
import actions.SecondaryButtonAction
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ad.banner.BannerParentActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.AiEditorFragment as AiEditFragment
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.DragView
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.PicturePreviewView
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.report.ReportBtnView
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import anim.DragHeightCallback
import app.AppContext
import ad.select.dialog.ViewFinder as BindingViews
import view.ViewClicks as ClickTracker
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import common.BackPressedAction
import common.GoStudioClick
import common.ModifyClick
import common.PhotoSelectClick
import common.PostedTask
import common.PrimaryClick
import common.RecreateClick
import common.ResultDragListener
import common.UndoClick
import consume.ConsumeDialogListener
import consume.ConsumeManager
import databinding.ActivityAiEditorResultBinding
import databinding.ModifyPanelBinding
import dialogs.SimpleDialogBuilder as DialogConfig
import dialogs.DialogAction as PrimaryButton
import dialogs.DialogAction as SecondaryButton
import common.PrimaryClick as SecondaryClick
import drawables.LoadingDrawable
import editing.AiEditEventLogger
import editing.AiEditHost
import editing.DragPanelController
import editing.RecreateInfo
import flow.CoroutineUtils
import focus.FocusRunnable
import gallery.SaveCallback
import gallery.SaveFormat
import gallery.SaveRunner
import gallery.SaveTask
import gallery.SaveToGalleryBlock
import handlers.PrimaryButtonAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lifecycleutil.LifecycleRunner
import model.AIEditRetouch
import observers.EventsCollector
import observers.ModifyStateCollector
import observers.ProgressTask
import observers.RemainingTimesCollector
import observers.ReportCallback
import observers.ResultUriCollector
import popups.ShowDialogTask
import prefs.PreferenceStore as Preferences
import results.LauncherResultHandler
import retouchresult.RetouchResultHandler
import save.SaveClick
import state.ChangeNotifier
import strings.StringDecoder
import text.StringUtils as StringBuilders
import tools.EditOption
import tools.EditType
import config.BuildFlags
import util.IntentExtras as IntentUtils
import util.ViewUtils
import viewmodel.ViewModelLocator as ViewModelLoader

class AiEditorResultActivity : BannerParentActivity<ActivityAiEditorResultBinding>(), AiEditHost,
    ConsumeDialogListener {

    /**
     * Assigned in onPostInit and read by nearly every other method, so any earlier access throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var viewModel: AiEditorResultViewModel

    override fun getViewModel(): AiEditorResultViewModel = viewModel

    var pendingBackAction = false

    // 持有拖拽控制器引用，在 onDestroy 释放动画资源
    var dragHelper: DragPanelController? = null

    // 标记：是否处于再造进行中（控制触摸拦截）
    var isRecreating = false

    val eventLogger = AiEditEventLogger()

    /**
     * Holds the progress task posted by showRecreateState; it is cancelled before each new post
     * and again in onDestroy.
     */
    val backgroundTasks = BackgroundTaskManager()

    /**
     * Both launchers are registered as field initializers, during construction, which the Activity
     * Result API requires before the activity is started. Results go to LauncherResultHandler and
     * RetouchResultHandler.
     */
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), LauncherResultHandler(this))

    val retouchLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RetouchResultHandler(this, 3))

    /**
     * Gives the banner base class the layout slot that holds ads.
     */
    override val bannerContainer: LinearLayout get() {
        val llAdParent = binding.llAdParent
        return llAdParent
    }

    override val screenName: String get() = StringDecoder.decode("", "")

    // 返回处理：修改面板打开时先收起；已保存则回到首页，否则弹出退出确认
    fun handleBack(): Boolean {
        val vm = viewModel

        // The return value is false when only the panel is collapsed or the exit dialog is shown,
        // and true after going home. For example, with the panel open one back press just closes
        // it and does nothing else.
        if (vm.isModifyOpen.value) {
            vm.setModifyOpen(false)
            return false
        }

        val isSaved = vm.isSaved.value

        if (isSaved) {
            HomeActivity.start(this)
        } else {
            eventLogger.logPopupShow(StringDecoder.decode("", ""))

            val primaryAction = PrimaryButtonAction(this, 7)
            val secondaryAction = SecondaryButtonAction(this, 9)
            val config = DialogConfig()
            config.title = resources.getString(2131886195)
            config.message = resources.getString(2131887188)
            val leftBtn = resources.getString(2131886406)
            config.negative = SecondaryButton(leftBtn, SecondaryClick(secondaryAction, 1))
            val rightBtn = resources.getString(2131886241)
            config.positive = PrimaryButton(rightBtn, PrimaryClick(primaryAction, 2))

            val activityLifecycle = lifecycle
            val fragmentManager = supportFragmentManager
            val tag = StringDecoder.decode("", "")
            // The dialog is not shown directly but handed to LifecycleRunner.runWhenActive with
            // this activity's lifecycle, so when it appears depends on lifecycle state.
            LifecycleRunner.runWhenActive(ShowDialogTask(config, fragmentManager, tag, null), activityLifecycle, null)
        }
        return isSaved
    }

    // 再造进行中或修改面板展开时，按下事件只允许落在返回按钮范围内
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is filtered, so the later events of a gesture that began on the back
        // button pass through. When not recreating and the fragment found by FRAGMENT_TAG is
        // absent or not expanded, nothing is filtered.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            if (!isRecreating && run {
                    val fragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
                    val currentFragment = fragment as? AiEditFragment
                    (currentFragment == null || !currentFragment.isExpanded)
                }) {
                return super.dispatchTouchEvent(ev)
            }
            // Compares raw screen coordinates with ivBack's on-screen bounds. For example, ivBack
            // at (40, 100) sized 48x48 accepts a down at (60, 120) but swallows one at (200, 120).
            val group = binding.ivBack
            val loc = IntArray(2)
            group.getLocationOnScreen(loc)
            val x = ev.rawX; val y = ev.rawY
            // 只有在矩形范围内才放行，范围外的触摸直接拦截
            val inside = x >= loc[0] && x <= loc[0] + group.width &&
                         y >= loc[1] && y <= loc[1] + group.height
            if (!inside) return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        // ConsumeManager is initialised before the view model is obtained. The retouch parameters
        // are copied from the intent only when the extra is present, so a missing extra leaves the
        // current value as it is.
        ConsumeManager.init()
        viewModel = ViewModelLoader.obtain(this, AiEditorResultViewModel::class)

        // 从 Intent 读取编辑参数
        IntentUtils.getParcelable(intent, StringDecoder.decode("", ""), AIEditRetouch::class.java)?.let {
            viewModel.retouch = it
        }

        // Runs in lifecycleScope, so loading is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            viewModel.loadInitialData()
        }
    }

    override fun createBinding(): ActivityAiEditorResultBinding {
        val view = layoutInflater.inflate(R.layout.activity_ai_editor_result, null, false)
        // 依次查找必需的子 View，缺失时在下方抛出带资源名的异常
        var id = R.id.bg_modify
        // id always names the view about to be looked up. The first missing view makes return@bind
        // leave the block with id still pointing at it, and the exception below reports that
        // resource name; a layout lacking iv_back, for example, fails with iv_back's name.
        run bind@{
            val bgModify = BindingViews.findById(R.id.bg_modify, view) ?: return@bind
            id = R.id.btn_report
            val btnReport = (BindingViews.findById(R.id.btn_report, view) as ReportBtnView?) ?: return@bind
            id = R.id.cl_modify
            val clModify = (BindingViews.findById(R.id.cl_modify, view) as ConstraintLayout?) ?: return@bind
            // cl_recreate, fl_photo_result and v_modify are only checked for presence; the binding
            // constructor does not take them.
            id = R.id.cl_recreate
            (BindingViews.findById(R.id.cl_recreate, view) as ConstraintLayout?) ?: return@bind
            id = R.id.fl_modify_container
            val flModifyContainer =
                (BindingViews.findById(R.id.fl_modify_container, view) as FrameLayout?) ?: return@bind
            id = R.id.fl_photo_result
            (BindingViews.findById(R.id.fl_photo_result, view) as MaterialCardView?) ?: return@bind
            id = R.id.fl_recreate
            val flRecreate = (BindingViews.findById(R.id.fl_recreate, view) as FrameLayout?) ?: return@bind
            id = R.id.fl_save
            val flSave = (BindingViews.findById(R.id.fl_save, view) as FrameLayout?) ?: return@bind
            id = R.id.iv_back
            val ivBack = (BindingViews.findById(R.id.iv_back, view) as AppCompatImageView?) ?: return@bind
            id = R.id.iv_cover
            val ivCover = (BindingViews.findById(R.id.iv_cover, view) as AppCompatImageView?) ?: return@bind
            id = R.id.iv_photo_result
            val ivPhotoResult =
                (BindingViews.findById(R.id.iv_photo_result, view) as PicturePreviewView?) ?: return@bind
            id = R.id.iv_photo_select
            val ivPhotoSelect =
                (BindingViews.findById(R.id.iv_photo_select, view) as AppCompatImageView?) ?: return@bind
            id = R.id.iv_recreate_icon
            val ivRecreateIcon =
                (BindingViews.findById(R.id.iv_recreate_icon, view) as AppCompatImageView?) ?: return@bind
            id = R.id.iv_recreate_progress
            val ivRecreateProgress =
                (BindingViews.findById(R.id.iv_recreate_progress, view) as ProgressBar?) ?: return@bind
            id = R.id.ll_ad_parent
            val llAdParent = (BindingViews.findById(R.id.ll_ad_parent, view) as LinearLayout?) ?: return@bind
            id = R.id.ll_recreate
            val llRecreate = (BindingViews.findById(R.id.ll_recreate, view) as LinearLayoutCompat?) ?: return@bind
            id = R.id.ll_save_success
            val llSaveSuccess = (BindingViews.findById(R.id.ll_save_success, view) as LinearLayout?) ?: return@bind
            id = R.id.ll_undo
            val llUndo = (BindingViews.findById(R.id.ll_undo, view) as FrameLayout?) ?: return@bind
            id = R.id.lottie_save_success
            val lottieSaveSuccess =
                (BindingViews.findById(R.id.lottie_save_success, view) as LottieAnimationView?) ?: return@bind
            id = R.id.toolbar
            val toolbar = (BindingViews.findById(R.id.toolbar, view) as ConstraintLayout?) ?: return@bind
            id = R.id.tv_consume
            val tvConsume = (BindingViews.findById(R.id.tv_consume, view) as MaterialButton?) ?: return@bind
            id = R.id.tv_go_studio
            val tvGoStudio = (BindingViews.findById(R.id.tv_go_studio, view) as AppCompatTextView?) ?: return@bind
            id = R.id.tv_modify_desc
            val tvModifyDesc =
                (BindingViews.findById(R.id.tv_modify_desc, view) as AppCompatTextView?) ?: return@bind
            id = R.id.tv_recreate_text
            val tvRecreateText =
                (BindingViews.findById(R.id.tv_recreate_text, view) as AppCompatTextView?) ?: return@bind
            id = R.id.v_drag
            val vDrag = (BindingViews.findById(R.id.v_drag, view) as DragView?) ?: return@bind
            id = R.id.v_drag_bg
            val vDragBg = BindingViews.findById(R.id.v_drag_bg, view) ?: return@bind
            id = R.id.v_modify
            (BindingViews.findById(R.id.v_modify, view) as AppCompatImageView?) ?: return@bind
            // Reached only when every lookup succeeded; the inflated root is cast to
            // ConstraintLayout.
            return ActivityAiEditorResultBinding(
                view as ConstraintLayout, bgModify,
                btnReport, clModify, flModifyContainer, flRecreate,
                flSave, ivBack, ivCover, ivPhotoResult, ivPhotoSelect,
                ivRecreateIcon, ivRecreateProgress, llAdParent, llRecreate, llSaveSuccess,
                llUndo, lottieSaveSuccess, toolbar, tvConsume, tvGoStudio,
                tvModifyDesc, tvRecreateText, vDrag, vDragBg
            )
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    override fun onBindContent(savedInstanceState: Bundle?) {
        // The intent uri seeds the result only when the view model has none yet, so an existing
        // result is not replaced. The uri is also stored in imageCache under CACHE_KEY.
        val uri = IntentUtils.getParcelable(intent, EXTRA_URI, Uri::class.java)
        val vm = viewModel
        if (vm.mutableResultUri.value == null && uri != null) {
            vm.mutableResultUri.value = uri
            vm.imageCache.put(uri, AiEditorResultViewModel.CACHE_KEY)
        }

        // A started LoadingDrawable fills ivCover as a placeholder.
        val shimmer = LoadingDrawable(null)
        shimmer.start()
        binding.ivCover.setImageDrawable(shimmer)

        ViewUtils.fitStatusBar(binding.toolbar)

        // Each click handler object is given this activity, so the clicks call back into methods
        // of this class.
        ClickTracker.setOnThrottledClick(binding.ivBack, BackClick(this, 6))
        ClickTracker.setOnThrottledClick(binding.clModify, ModifyClick(this, 7))
        binding.tvModifyDesc.isSelected = true
        binding.tvModifyDesc.requestFocus()
        ClickTracker.setOnThrottledClick(binding.flSave, SaveClick(this, 5))
        ClickTracker.setOnThrottledClick(binding.llUndo, UndoClick(this, 7))
        ClickTracker.setOnThrottledClick(binding.llRecreate, RecreateClick(this, 7))
        ClickTracker.setOnThrottledClick(binding.ivPhotoSelect, PhotoSelectClick(this, 4))
        ClickTracker.setOnThrottledClick(binding.tvGoStudio, GoStudioClick(this, 3))
        ClickTracker.setOnThrottledClick(binding.bgModify, ModifyToggleClick(this, 6))

        // 事件订阅
        CoroutineUtils.observe(viewModel.events, this, EventsCollector(this, null))
        // Together with the events flow above, the remaining count, result uri and panel state
        // flows drive the UI; each collector is given this activity.
        CoroutineUtils.observe(viewModel.remainingTimes, this, RemainingTimesCollector(this, null))
        CoroutineUtils.observe(viewModel.resultUri, this, ResultUriCollector(this, null))
        CoroutineUtils.observe(viewModel.isModifyOpen, this, ModifyStateCollector(this, null))

        // Writes true under a fixed preference key every time the screen binds.
        val prefKey = StringDecoder.decode("", "")
        Preferences.getInstance(AppContext.context).putBoolean(prefKey, true)

        // The source extra falls back to a fixed value when it is absent, and it is appended to
        // the first logged event name.
        val targetChannel = intent.getStringExtra(EXTRA_SOURCE) ?: StringDecoder.decode("", "")

        eventLogger.logEvent(StringDecoder.decode("", "") + targetChannel)
        eventLogger.logEvent(StringDecoder.decode("", ""))

        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressed = BackPressedAction(this, 3))

        // The drag panel wraps flModifyContainer and uses dp_100, converted to pixels, as its
        // height.
        val originalHeight = resources.getDimensionPixelSize(R.dimen.dp_100).toFloat()
        val controller = DragPanelController(
            binding.flModifyContainer,
            originalHeight,
            DragHeightCallback(3),
            DragDismissAction(this, 8)
        )
        dragHelper = controller
        val panel = controller.panel
        ViewUtils.applyInsets(panel)
        // Posting defers the controller's setup to a later turn of the UI thread's message queue,
        // after this method returns.
        panel.post(PostedTask(controller, 3))
        binding.vDrag.setDragListener(ResultDragListener(this))

        binding.btnReport.showReport(supportFragmentManager, ReportCallback(this, 0))
    }

    /**
     * One shared instance, so that removeCallbacks in visibleSaveSuccessView can cancel the hide
     * it posted earlier.
     */
    val hideSaveSuccessRunnable = PostedTask(this, 4)

    override fun showRecreateState(panelBinding: ModifyPanelBinding?) {
        // A null panel binding means there is nothing to animate. Cancelling first means the new
        // progress task, sized with the dp_38 pixel value, replaces any earlier one.
        if (panelBinding == null) return

        val cornerRadiusPx = resources.getDimensionPixelSize(R.dimen.dp_38)
        backgroundTasks.cancelAll()
        backgroundTasks.post(this, ProgressTask(this, panelBinding, cornerRadiusPx))
    }

    override fun onAdClosed() {}

    // 保存图片到相册：在 IO 线程写入，完成后回调 onSaved
    fun saveImageToGallery(onSaved: () -> Unit) {
        // The uri is read when the block runs, not when the save is requested, and it is passed on
        // even if it is null.
        SaveRunner.run(this, {
            val uri = viewModel.resultUri.value
            val format = SaveFormat.DEFAULT
            val task = SaveTask(format, null)
            withContext(Dispatchers.IO, SaveToGalleryBlock(uri, task, null))
        }, SaveCallback(2, this, onSaved))
    }

    // 再造进行中：锁定按钮文案 + 禁止触摸
    fun setProcessing(processing: Boolean) {
        // isRecreating is read by dispatchTouchEvent and startRecreate. Disabling llRecreate also
        // blocks its clicks while the progress bar replaces the icon.
        isRecreating = processing
        binding.llRecreate.isEnabled = !processing
        if (processing) {
            binding.ivRecreateIcon.visibility = View.GONE
            binding.ivRecreateProgress.visibility = View.VISIBLE
            binding.tvRecreateText.text = resources.getString(2131886608)
        } else {
            binding.ivRecreateIcon.visibility = View.VISIBLE
            binding.ivRecreateProgress.visibility = View.GONE
            binding.tvRecreateText.text = resources.getString(2131886876)
        }
    }

    // 触发再造；结束（含异常）时恢复按钮状态
    fun startRecreate() {
        // The flag check turns repeated calls into no-ops. setProcessing(true) runs before the
        // launch, so a second tap is rejected before the coroutine starts.
        if (isRecreating) return
        setProcessing(true)
        lifecycleScope.launch {
            try {
                val vm = viewModel
                val retouch = vm.retouch
                // Without retouch parameters nothing is regenerated. The debug log is the only
                // trace, and finally still resets the button.
                if (retouch == null) {
                    val tag = StringDecoder.decode("", "")
                    val message = StringDecoder.decode("", "")
                    if (BuildFlags.debug) {
                        Log.d(tag, "[" + tag + StringDecoder.decode("", "") + message)
                    }
                    return@launch
                }
                // The count is read before regenerate, so the handler receives the value from
                // before this attempt.
                val count = vm.remainingTimes.value
                // A null result ends the attempt the same way as missing parameters.
                val result = viewModel.regenerate()
                if (result == null) {
                    val tag = StringDecoder.decode("", "")
                    val message = StringDecoder.decode("", "")
                    if (BuildFlags.debug) {
                        Log.d(tag, "[" + tag + StringDecoder.decode("", "") + message)
                    }
                    return@launch
                }
                val activityLifecycle = lifecycle
                // The result is handed to LifecycleRunner with this lifecycle rather than
                // processed here, because the handler shows dialogs and starts activities.
                LifecycleRunner.runWhenActive(
                    RecreateResultHandler(result, this@AiEditorResultActivity, retouch, count)::invoke,
                    activityLifecycle,
                    null
                )
            } finally {
                // Runs on normal return, early return, exception or cancellation, so the button is
                // re-enabled in every case.
                setProcessing(false)
            }
        }
    }

    // 切换修改面板展开状态
    fun toggleModify() {
        val vm = viewModel
        // Reads the current state and writes its negation; the state flow's collector reacts to
        // the change.
        vm.setModifyOpen(!vm.isModifyOpen.value)
    }

    // 显示保存成功提示（1.8 秒后自动消失）
    fun visibleSaveSuccessView() {
        binding.llSaveSuccess.visibility = View.VISIBLE
        // Removing the pending hide first means a second save restarts the timer instead of hiding
        // early. For example, saves at 0 ms and 1000 ms keep the view visible until 2800 ms.
        binding.llSaveSuccess.removeCallbacks(hideSaveSuccessRunnable)
        // 播放 Lottie 动画
        binding.lottieSaveSuccess.setAnimation(R.raw.anim_save_success)
        binding.lottieSaveSuccess.repeatCount = 0
        binding.lottieSaveSuccess.playAnimation()
        // 定时隐藏
        binding.llSaveSuccess.postDelayed(hideSaveSuccessRunnable, 1800L)
    }

    override fun openEditor(resultUri: Uri?, draft: AIEditRetouch?, targetChannel: String?) {
        // Starts another instance of this activity with a fixed from value, forwarding the uri,
        // the draft and the channel.
        val sourceStr = StringDecoder.decode("", "")
        start(this, resultUri, draft, sourceStr, targetChannel)
    }

    // 消耗弹窗关闭后：若有待执行的再造则继续，否则收起 Fragment 的浮层
    override fun onConsumeDialogClosed() {
        val vm = viewModel

        // pendingRecreate is set by RecreateResultHandler when credits ran out. It is cleared
        // before startRecreate, so one dialog close resumes at most one recreate.
        if (vm.pendingRecreate) {
            vm.pendingRecreate = false
            startRecreate()
            return
        }

        // The panel is hidden only when the fragment exists and has a float layer.
        val fragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as? AiEditFragment
        if (fragment?.floatLayer != null) {
            fragment.hidePanel(true)
        }
    }

    // 更新再造返回的功能信息与剩余次数
    internal fun updateRecreateInfo(info: RecreateInfo?) {
        // A null info changes nothing. The copy keeps all other retouch fields and takes the new
        // function id and type code. If retouch is null it stays null, but the remaining count is
        // still updated.
        if (info == null) return
        val vm = viewModel
        val typeCode = info.type.code
        vm.retouch = vm.retouch?.copy(functionId = info.functionId, typeCode = typeCode)
        vm.mutableRemainingTimes.value = info.remaining
        ChangeNotifier.setChanged(true)
    }

    override fun logTrackEvent(option: EditOption, type: EditType) {
        // Four events are logged. For example, with option key k and type name t, the first is the
        // fixed prefix followed by k_t, the second wraps k in fixed parts, the third ends in t,
        // and the fourth is fixed.
        val status = AiEditEventLogger.typeName(type)
        val prefix = StringDecoder.decode("", "")
        val actionName = option.key

        eventLogger.logEvent(prefix + actionName + "_" + status)

        val builder = StringBuilder()
        StringBuilders.appendParts("", "", actionName, builder)
        eventLogger.logEvent(builder.append(StringDecoder.decode("", "")).toString())

        eventLogger.logEvent(StringDecoder.decode("", "") + status)
        eventLogger.logEvent(StringDecoder.decode("", ""))
    }

    override fun onDestroy() {
        // The drag animator is cancelled and cleared, and backgroundTasks stops any progress task
        // still posted.
        super.onDestroy()
        // 取消拖拽面板的动画
        val helper = dragHelper
        if (helper != null) {
            helper.animator?.cancel()
            helper.animator = null
        }
        backgroundTasks.cancelAll()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // When focus returns and the panel is closed, a FocusRunnable is posted to tvModifyDesc to
        // run on a later turn of the UI thread.
        if (hasFocus) {
            val vm = viewModel
            // 修改面板打开时跳过
            if (!vm.isModifyOpen.value) {
                val root = binding
                root.tvModifyDesc.post(FocusRunnable(this, 1))
            }
        }
    }

    override fun keepScreenOn(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    companion object {
        /**
         * The extra keys and the fragment tag are decoded once, when the companion object is
         * initialised.
         */
        val EXTRA_URI = StringDecoder.decode("", "")
        val EXTRA_SOURCE = StringDecoder.decode("", "")
        val FRAGMENT_TAG = StringDecoder.decode("", "")

        /**
         * uri is always put, even when null, and retouch and source only when non-null. The flags
         * are replaced only when from differs from a fixed value, and from is always stored.
         */
        fun start(context: Context, uri: Uri?, retouch: AIEditRetouch?, from: String, source: String?) {
            val intent = Intent(context, AiEditorResultActivity::class.java)
            intent.putExtra(StringDecoder.decode("", ""), uri)
            if (retouch != null) {
                intent.putExtra(StringDecoder.decode("", ""), retouch)
            }
            if (source != null) {
                intent.putExtra(StringDecoder.decode("", ""), source)
            }
            if (from != StringDecoder.decode("", "")) {
                intent.flags = 335544320
            }
            intent.putExtra(StringDecoder.decode("", ""), from)
            context.startActivity(intent)
        }
    }
}
