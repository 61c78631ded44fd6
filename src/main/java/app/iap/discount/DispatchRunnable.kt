package app.iap.discount

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FortyPercentDiscountActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FortyPercentDiscountAnimActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorListView
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Trace
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.h1_2
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.emoji2.text.MetadataRepo
import androidx.fragment.app.i_2
import androidx.fragment.app.s0_2
import anim.DispatchUpdateListener
import beautify.BeautifyMenuGroupController
import callbacks.CallbackRunnable
import com.applovin.communicator.AppLovinCommunicatorMessage
import com.applovin.exoplayer2.ui.d_2
import com.applovin.impl.communicator.MessagingServiceImpl
import com.applovin.impl.sdk.j_2
import com.applovin.impl.sdk.k_2
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.inmobi.ads.InMobiAudio
import com.inmobi.media.A2
import com.inmobi.media.J5
import com.inmobi.media.Kb
import com.inmobi.media.M6
import com.inmobi.media.Q3
import com.inmobi.media.Q7
import com.inmobi.media.Rb
import com.inmobi.media.X0
import com.inmobi.media.f8_2
import ads.video.ResetRunnable
import emojimetadata.MetadataListParser
import fontcompat.FontFileUtil
import fontcompat.TypefaceHelper
import media.SourcePeriod
import scheduler.TaskScheduler.RemovableTask
import sequence.SequenceBuilder
import sync.SyncController
import worker.WorkerTask

class DispatchRunnable(val tar:Any,val type:Int):Runnable{
    override fun run() {
        when(type){
            0->{
                (tar as FortyPercentDiscountActivity).apply {
                    if (binding.tvSubtitle.lineCount > 1) {
                        binding.tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    }
                    val animPanel: View = binding.ivTopImage
                    val sideTextView: View = binding.tvSubtitle
                    var offset = 0
                    try {
                        val panelLocation = IntArray(2)
                        animPanel.getLocationOnScreen(panelLocation)
                        val panelBottom = panelLocation[1] + animPanel.height
                        val textLocation = IntArray(2)
                        sideTextView.getLocationOnScreen(textLocation)
                        offset = textLocation[1] - panelBottom
                    } catch (e: Exception) {
                        // the gap stays zero when the views cannot be measured
                    }
                    val extraPadding = resources.getDimensionPixelSize(R.dimen.dp_20)
                    val adultContentAdj = if (offset < extraPadding) -(extraPadding - offset.toFloat()) else 0f
                    SequenceBuilder().apply {
                        fade(binding.layoutContent, 0f, 1f, 0L, 450L, null)
                        fade(binding.layoutTitle, 0f, 1f, 280L, 340L, null)
                        fade(binding.ivLogo, 0f, 1f, 280L, 340L, null)
                        slide(binding.layoutOffer, binding.layoutOffer.translationY, adultContentAdj, 150L, 420L)
                        fade(binding.layoutOffer, 0f, 1f, 500L, 120L, null)
                        fade(binding.tvSubtitle, 0f, 1f, 380L, 240L, null)
                        slide(binding.layoutPlans, binding.layoutPlans.translationY, adultContentAdj, 350L, 480L)
                        slide(binding.layoutFooter, binding.layoutPlans.translationY, adultContentAdj, 350L, 480L)
                        fade(binding.layoutPlans, 0f, 1f, 550L, 220L, null)
                        fade(binding.layoutFooter, 0f, 1f, 550L, 220L, null)
                        fade(binding.ivTopImage, 0f, 1f, 1050L, 330L, null)
                    }.build().start()
                    if (offset > 0) {
                        binding.ivTopImage.translationY = adultContentAdj
                        binding.topOverlay.translationY = adultContentAdj
                    }
                    val animator = ValueAnimator.ofFloat(0f, 1f, 0f)
                    animator.startDelay = 400
                    animator.duration = 2880
                    animator.repeatCount = ValueAnimator.INFINITE
                    animator.interpolator = LinearInterpolator()
                    animator.addUpdateListener(DispatchUpdateListener(this, 1))
                    animator.start()
                }
            }
            1->{
                (tar as FortyPercentDiscountAnimActivity).apply {
                    var end = binding.tvGradient.height.toFloat()
                    val linearGradient = LinearGradient(0f, 0f, 0f, end, intArrayOf(
                        resources.getColor(R.color.white, null),
                        resources.getColor(R.color.color_fffdda, null),
                    ), floatArrayOf(0.1512f, 0.78300005f), Shader.TileMode.CLAMP)
                    binding.tvGradient.setShader(linearGradient)
                }
            }
            2 ->{
                (tar as BeautifyMenuGroupController).apply {
                    beautifyView?.applyMatrix(renderer().getRenderMatrix(), true)
                    beautifyView?.renderView?.postDelayed(ResetRunnable(this,6), 100)
                    ready = true
                }
            }
            3 ->{
                (tar as ColorListView).apply {
                    onColorAutoScrollListener?.invoke()
                }
            }
            5 ->{
                tar as h1_2
                throw NullPointerException()
            }
            6 ->{
                (tar as View).apply {
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(this, 0)
                }
            }
            7 ->{
                (tar as FontRequestEmojiCompatConfig.FontRequestMetadataLoader).apply {
                    synchronized(mLock) {
                        if (mCallback == null) {
                            return
                        }
                    }
                    try {
                        val fontInfo = retrieveFontInfo()
                        val resultCode = fontInfo.resultCode
                        if (resultCode == 2) {
                            // only passes through the lock for this status
                            synchronized(mLock) {}
                        }
                        if (resultCode != 0) {
                            throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                        }
                        val metadataRepo = try {
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                            val typeface = TypefaceHelper.impl.createFromFontInfo(mContext, arrayOf(fontInfo), 0)
                            val buffer = FontFileUtil.mmap(mContext, fontInfo.uri)
                            if (buffer == null || typeface == null) {
                                throw RuntimeException("Unable to open file.")
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                                MetadataRepo(typeface, MetadataListParser.read(buffer))
                            } finally {
                                Trace.endSection()
                            }
                        } finally {
                            Trace.endSection()
                        }
                        synchronized(mLock) {
                            mCallback?.onLoaded(metadataRepo)
                        }
                        cleanUp()
                    } catch (throwable: Throwable) {
                        synchronized(mLock) {
                            mCallback?.onFailed(throwable)
                        }
                        cleanUp()
                    }
                }
            }
            8 ->{
                i_2.b(tar as i_2)
            }
            9 ->{
                s0_2.e(tar)
                throw NullPointerException()
            }
            10 ->{
                (tar as RemovableTask).apply {
                    if (!done) {
                        handle?.release(value)
                        outer.pending.remove(this)
                        done = true
                    }
                }
            }
            11 ->{
                (tar as SourcePeriod).apply{
                    if (!released) {
                        callback!!.dispose(this)
                    }
                }
            }
            12 ->{
                (tar as d_2).a()
            }
            13 ->{
                MessagingServiceImpl.b(tar as AppLovinCommunicatorMessage)
            }
            14 ->{
                j_2.t(tar as j_2)
            }
            15 ->{
                k_2.a(tar as k_2)
            }
            16 ->{
                MaxNativeAdView.c(tar as MaxNativeAdView)
            }
            17 ->{
                (tar as WorkerTask).apply{
                    executor.post(CallbackRunnable(this, 12))
                }
            }
            19 ->{
                (tar as SyncController).run {
                    refresh(false)
                }
            }
            20 ->{
                InMobiAudio.a(tar as InMobiAudio)
            }
            21 ->{
                A2.a(tar as A2)
            }
            22 ->{
                J5.b(tar as J5)
            }
            23 ->{
                Kb.c(tar as Kb)
            }
            24 ->{
                M6.d(tar as M6)
            }
            25 ->{
                Q3.a(tar as Q3)
            }
            26 ->{
                Q7.C(tar as Q7)
            }
            27 ->{
                Rb.d(tar as Context)
            }
            28 ->{
                X0.b(tar as String)
            }
            else ->{
                f8_2.a(tar as f8_2)
            }
        }
    }
}
