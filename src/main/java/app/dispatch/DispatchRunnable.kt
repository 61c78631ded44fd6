package app.dispatch

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.beautylib.BeautyHelper
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.ColorPickerView
import ai.photoeditor.retouch.enhance.photo.generator.ui.template.banner.TemplateBannerView

import android.app.Activity
import android.database.SQLException
import android.net.Uri
import android.util.Log
import android.util.Pair
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.SpecialEffectsController
import androidx.fragment.app.s0_2
import androidx.viewpager2.widget.ViewPager2
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo

import audio.AudioEventListener

import com.applovin.impl.sdk.i_2
import com.applovin.impl.sdk.q_2
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener
import com.applovin.sdk.AppLovinAd
import com.inmobi.ads.AdMetaInfo
import com.inmobi.media.B6
import com.inmobi.media.H1
import com.inmobi.media.Kb
import com.inmobi.media.M6
import com.inmobi.media.Q7
import com.inmobi.media.S9

import concurrent.SerialTaskQueue

import events.Event
import events.EventHandler

import executor.TaskExecutor

import imaging.ImageLoader

import java.util.concurrent.CountDownLatch

import logging.Logging

import media.DecoderCounters
import media.MediaSourceRegistry

import playback.AnimatorResult

import provider.PendingResult

import registry.PendingResultList

import reporting.TaskDescription

import reports.CrashReport

import runtime.TransportImpl
import runtime.TransportRuntime

import source.ExoPlayerCallback
import source.MediaPeriodHolder
import source.PlaybackListener

import timeline.MediaTimeline

import transport.Priority
import transport.Transport

import video.VideoEventListener

import app.ui.ScrollUtil

class DispatchRunnable(val tag: Int, val target: Any?, val argument: Any?): Runnable {
    override fun run() {
        when (tag) {
            0 -> BeautyHelper.runTargetViewInfo(target as BeautyHelper, argument as () -> Unit)
            1 -> {
                val view = target as ColorPickerView
                val colors = argument as FloatArray
                val hsv = view.hsv
                hsv[1] = colors[1]
                hsv[2] = colors[2]
                view.setBaseColor(colors[0])
            }
            2 -> {
                val bannerView = target as TemplateBannerView
                val onLaidOut = argument as () -> Unit
                val location = IntArray(2)
                val binding = bannerView.binding
                binding.anchorView.getLocationOnScreen(location)
                val max = Math.max(bannerView.resources.getDimensionPixelSize(R.dimen.dp_48), location[0])
                val viewPager = binding.viewPager as ViewPager2
                val recyclerView = ScrollUtil.findRecyclerView(viewPager)
                if (recyclerView != null) {
                    ScrollUtil.updatePadding(recyclerView, left = max, right = max)
                }
                onLaidOut.invoke()
            }
            3 -> {
                val guard = target as SerialTaskQueue.Guard
                val proc = argument as Runnable
                try {
                    proc.run()
                } finally {
                    guard.release()
                }
            }
            4 -> (target as DefaultSpecialEffectsController).b(argument as SpecialEffectsController.Operation)
            5 -> {
                val operation = target as SpecialEffectsController.Operation
                val transitionInfo = argument as DefaultSpecialEffectsController.g_2
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "Transition for operation " + operation + " has completed")
                }
                operation.c(transitionInfo)
            }
            6 -> {
                val transitionInfo = target as DefaultSpecialEffectsController.g_2
                val container = argument as ViewGroup
                for (info in transitionInfo.c) {
                    val operation = info.a
                    val view = operation.c.view
                    if (view != null) {
                        s0_2.a(operation.a, view, container)
                    }
                }
            }
            7 -> SpecialEffectsController.a(target as SpecialEffectsController, argument as SpecialEffectsController.b_2)
            9 -> {
                val listener = target as MediaSourceRegistry.ForwardingListener
                val eventParameters = argument as Pair<*, *>
                listener.outer.eventListener.onPeriodEvent(eventParameters.first as Int?, eventParameters.second as ExoPlayerCallback.Event)
            }
            10 -> {
                val listener = target as VideoEventListener.Dispatcher
                val counters = argument as DecoderCounters
                // Acquire and release the lock so earlier counter updates are visible
                synchronized(counters) {}
                listener.listener.onDisabled(counters)
            }
            11 -> {
                val listener = target as VideoEventListener.Dispatcher
                val error = argument as Exception
                listener.listener.onCodecError(error)
            }
            12 -> {
                val request = target as ImageLoader.Request
                (argument as ImageLoader).load(request.source, request.destination)
            }
            13 -> {
                val mediaPeriodHolder = target as MediaPeriodHolder
                val newTimeline = argument as MediaTimeline
                mediaPeriodHolder.selectedPeriod = if (mediaPeriodHolder.pendingSeek == null) {
                    newTimeline
                } else {
                    MediaTimeline.UnsetPosition(-9223372036854775807L)
                }
                mediaPeriodHolder.durationUs = newTimeline.durationUs
                val isLive = !mediaPeriodHolder.released && newTimeline.durationUs == -9223372036854775807L
                mediaPeriodHolder.isLive = isLive
                mediaPeriodHolder.state = if (isLive) 7 else 1
                if (mediaPeriodHolder.prepared) {
                    (mediaPeriodHolder.listener as PlaybackListener).onPlaybackUpdate(mediaPeriodHolder.durationUs, newTimeline.isSeekable, mediaPeriodHolder.isLive)
                } else {
                    mediaPeriodHolder.resetState()
                }
            }
            14 -> {
                val listener = target as AudioEventListener.Dispatcher
                val counters = argument as DecoderCounters
                listener.listener.onDisabled(counters)
            }
            15 -> {
                val listener = target as AudioEventListener.Dispatcher
                val result = argument as AnimatorResult
                listener.listener.onConfigured(result)
            }
            16 -> SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper, argument as WindowLayoutInfo)
            17 -> i_2.a(target as i_2, argument as Activity)
            18 -> q_2.c(target as q_2, argument as String)
            19 -> {
                val imageView = target as ImageView
                ImageViewUtils.e(argument as Uri, imageView)
            }
            20 -> AppLovinAdapterAdViewListener.a(target as AppLovinAdapterAdViewListener, argument as AppLovinAd)
            21 -> {
                val list = target as PendingResultList
                val pendingResult = argument as PendingResult
                synchronized(list) {
                    val results = list.results
                    if (results == null) {
                        list.pending.add(pendingResult)
                    } else {
                        results.add(pendingResult.get())
                    }
                }
            }
            22 -> {
                val entry = target as Map.Entry<*, *>
                val event = argument as Event
                (entry.key as EventHandler).handle(event)
            }
            23 -> {
                val runnable = target as Runnable
                val task = argument as TaskExecutor.Worker
                try {
                    runnable.run()
                } catch (e: Exception) {
                    (task as TaskExecutor.Callback).outer.onFailure(e)
                    throw e
                }
            }
            24 -> {
                val queue = target as TaskDescription
                val countDownForced = argument as CountDownLatch
                try {
                    val transport: Transport<CrashReport> = queue.transport
                    val priority = Priority.HIGHEST
                    if (transport is TransportImpl<*>) {
                        val context = transport.context.withPriority(priority)
                        TransportRuntime.getInstance().uploader.upload(context, 1)
                    } else {
                        val logTag = Logging.getTag("ForcedSender")
                        if (Log.isLoggable(logTag, 5)) {
                            Log.w(logTag, String.format("Expected instance of `TransportImpl`, got `%s`.", transport))
                        }
                    }
                } catch (e: SQLException) {
                }
                countDownForced.countDown()
            }
            25 -> B6.a(target as H1, argument as B6)
            26 -> Kb.a(target as Kb, argument as ByteArray)
            27 -> M6.a(target as Map<*, *>, argument as String)
            28 -> Q7.z(target as Q7, argument as AdMetaInfo)
            else -> S9.a(target as S9, argument as String)
        }
    }
}
