package app.runner

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.progress.ScanCoverView
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapAuditActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapDescriptionActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapRegularActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FiftyPercentDiscountActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FortyPercentDiscountAnimActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorInputBar
import ai.photoeditor.retouch.enhance.photo.generator.ui.template.TemplateListActivity
import ai.photoeditor.retouch.enhance.photo.generator.widget.ruler.RulerHorizontalScrollView

import android.app.Activity
import android.os.Build
import android.webkit.WebView
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import decoder.StringDecoder

import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.inmobi.media.C9
import com.inmobi.media.G0
import com.inmobi.media.Kb
import com.inmobi.media.N
import com.inmobi.media.P
import com.inmobi.media.Q7
import com.inmobi.media.S1
import com.inmobi.media.W9
import com.inmobi.media.b1_2

import textpanel.TextSecondaryActionPanel

import y5.t_2

class ActionRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as ScanCoverView).advanceScan()
            1 -> {
                val act = target as IapAuditActivity
                val textSizePx = (act.binding.referenceText as AppCompatTextView).textSize
                act.binding.adjustedText.setTextSize(0, textSizePx)
            }
            2 -> {
                val act = target as IapDescriptionActivity
                val targetView = act.binding.headerSpace
                val params = targetView.layoutParams
                    ?: throw NullPointerException(StringDecoder.decode("", ""))
                val extra = act.resources.getDimensionPixelSize(R.dimen.dp_30)
                params.height = act.viewBinding().headerBar.height + extra
                targetView.layoutParams = params
            }
            3 -> {
                val act = target as IapRegularActivity
                val textSizePx = act.binding.referenceText.textSize
                act.binding.adjustedText.setTextSize(0, textSizePx)
            }
            4 -> {
                val act = target as FiftyPercentDiscountActivity
                val ctBtn = act.viewBinding().topView
                val ttlBtn = act.viewBinding().bottomView
                val delta = try {
                    val a = IntArray(2)
                    ctBtn.getLocationOnScreen(a)
                    val ctBtnBottom = a[1] + ctBtn.height
                    val b = IntArray(2)
                    ttlBtn.getLocationOnScreen(b)
                    b[1] - ctBtnBottom
                } catch (e: Exception) {
                    0
                }
                val max16 = act.resources.getDimensionPixelSize(R.dimen.dp_16)
                if (delta < max16) {
                    val bgIv = act.viewBinding().bannerImage
                    val params = bgIv.layoutParams
                        ?: throw NullPointerException(StringDecoder.decode("", ""))
                    params.height = act.viewBinding().bannerImage.height - (max16 - delta)
                    bgIv.layoutParams = params
                    act.viewBinding().bannerImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
            }
            5 -> {
                val act = target as FortyPercentDiscountAnimActivity
                val shader = act.createGradient(act.viewBinding().gradientView.height)
                act.viewBinding().gradientView.setShader(shader)
            }
            6 -> {
                val holder = target as ColorInputBar
                val callback = holder.onColorAutoScrollListener
                if (callback != null) callback()
            }
            7 -> TextSecondaryActionPanel.scrollTemplatesToSelected(target as TextSecondaryActionPanel)
            8 -> {
                val act = target as TemplateListActivity
                act.viewBinding().templateList.k(act.selectedPosition)
            }
            9 -> {
                val holder = target as RulerHorizontalScrollView
                holder.isScrolling = false
                holder.onScrollStateChanged?.invoke(false)
            }
            10 -> {
                val bar = target as Toolbar
                val subBar = bar.mExpandedMenuPresenter
                subBar?.mCurrentExpandedItem?.collapseActionView()
            }
            11 -> {
                val holder = target as Activity
                if (!holder.isFinishing) {
                    val apiInt = Build.VERSION.SDK_INT
                    var done = false
                    if (apiInt >= 28) {
                        holder.recreate()
                        done = true
                    } else {
                        // On API 26/27 relaunch through the activity thread by reflection; any failure falls back to recreate()
                        val isO = apiInt == 26 || apiInt == 27
                        if (!isO || e4.e_2.f != null) {
                            if (e4.e_2.e != null || e4.e_2.d != null) {
                                try {
                                    val token = e4.e_2.c.get(holder)
                                    val mInstr = if (token != null) e4.e_2.b.get(holder) else null
                                    if (token != null && mInstr != null) {
                                        val mResumed = holder.application
                                        val appListener = e4.e_2.a_2(holder)
                                        mResumed.registerActivityLifecycleCallbacks(appListener)
                                        val h = e4.e_2.g
                                        h.post(e4.b_2(appListener, token))
                                        val isO2 = apiInt == 26 || apiInt == 27
                                        try {
                                            if (isO2) {
                                                val pause = e4.e_2.f!!
                                                pause.invoke(mInstr, token, null, null, 0, false, null, null, false, false)
                                            } else {
                                                holder.recreate()
                                            }
                                        } finally {
                                            h.post(e4.c_2(mResumed, appListener))
                                        }
                                        done = true
                                    }
                                } catch (t: Throwable) {
                                    done = false
                                }
                            }
                        }
                    }
                    if (!done) holder.recreate()
                }
            }
            12 -> {
                val bit = target as androidx.fragment.app.y_2
                for (child in bit.o) {
                    child.javaClass
                }
            }
            13 -> {
                val wrapper = target as ProcessLifecycleOwner
                if (wrapper.resumedCounter == 0) {
                    wrapper.pauseSent = true
                    wrapper.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (wrapper.startedCounter == 0 && wrapper.pauseSent) {
                    wrapper.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    wrapper.stopSent = true
                }
            }
            14 -> {
                val act = target as t_2
                val c = act.k0()
                val intent = ef.l_2(c, 0)
                act.p0(c, 1028, intent)
                act.f.d()
            }
            15 -> {
                val hostHolder = target as a6.b_2
                hostHolder.e(null)
            }
            16 -> {
                val host = target as j6.a_2
                host.l--
                if (host.l <= 0) {
                    if (host.l < 0) throw IllegalStateException(host.l.toString())
                    val lifecycleCb = host.d
                    lifecycleCb.a()
                }
            }
            18 -> MaxAdViewImpl.i(target as MaxAdViewImpl)
            20 -> {
                val box = target as he.d_2
                box.t(true)
            }
            21 -> C9.b(target as C9)
            22 -> G0.a(target as G0)
            23 -> Kb.b(target as Kb)
            24 -> N.a(target as N)
            25 -> P.a(target as Function0<*>)
            26 -> Q7.A(target as Q7)
            27 -> S1.a(target as WebView)
            28 -> W9.a(target as W9)
            else -> b1_2.a(target as b1_2)
        }
    }
}
