package beautify

import adcallbacks.AdCallbacks
import addebug.AdDebug
import adprivacy.AdPrivacy
import ads.BannerAdListener
import ads.BannerAdLoader
import adutil.AdUtils
import ai.photoeditor.retouch.enhance.photo.generator.widget.SurfaceTransformLayout
import android.app.Activity
import android.graphics.Matrix
import android.util.Log
import androidx.datastore.preferences.protobuf.m1_2
import app.onboarding.ListenerAdapter
import com.applovin.impl.gc
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdExpirationListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import common.StringDecoder
import errors.ErrorInfo
import geometry.MatrixDecomposer
import messaging.PigeonChannel
import pigeon.FlutterPigeonApi

class DispatchRunnable : Runnable {
    constructor(owner: BeautifyView, layout: SurfaceTransformLayout, matrix: Matrix, flag: Boolean) {
        kind = 0
        target = owner
        extra = layout
        payload = matrix
        this.flag = flag
    }

    constructor(owner: FlutterPigeonApi, typeArg: String, flag: Boolean, callback: () -> Unit) {
        kind = 2
        target = owner
        extra = typeArg
        this.flag = flag
        payload = callback
    }

    constructor(flag: Boolean, target: Any?, extra: Any?, payload: Any?, kind: Int) {
        this.kind = kind
        this.flag = flag
        this.target = target
        this.extra = extra
        this.payload = payload
    }

    val kind: Int
    val flag: Boolean
    val target: Any?
    val extra: Any?
    val payload: Any?

    override fun run() {
        when (kind) {
            0 -> {
                val owner = target as BeautifyView
                val layout = extra as SurfaceTransformLayout
                val matrix = payload as Matrix
                owner.controller.apply {
                    val imageSource = getViewModel().getImageSource()
                    val width = imageSource.bitmapFlow.value?.width ?: return
                    val height = imageSource.bitmapFlow.value?.height ?: return
                    val from = MatrixDecomposer.decompose(matrix)
                    val scaleX = width * from.scaleX
                    val scaleY = height * from.scaleY
                    val copy = Matrix()
                    copy.postScale(
                        scaleX / layout.width,
                        scaleY / layout.height,
                    )
                    copy.postTranslate(from.translateX, from.translateY)
                    layout.updateMatrix(copy, flag)
                    lastChangeTimeMs = System.currentTimeMillis()
                }
            }

            1 -> {
                gc.H(
                    flag,
                    target as MaxAdExpirationListener,
                    extra as MaxAd,
                    payload as MaxAd,
                )
            }

            2 -> {
                val owner = target as FlutterPigeonApi
                val typeArg = extra as String
                val callback = payload as () -> Unit
                val codec = FlutterPigeonApi.codec
                val channel = PigeonChannel(
                    owner.messenger,
                    "dev.flutter.pigeon.FlutterAppApi.onAdLoadedResult",
                    codec,
                    null,
                )
                channel.send(
                    m1_2.t(arrayOf<Any?>(typeArg, flag)),
                    ListenerAdapter(callback, 16),
                )
            }

            else -> {
                val owner = target as BannerAdLoader
                val activity = extra as Activity
                val listener = payload as AdCallbacks.LoadListener?
                val tag = owner.tag
                if (flag) {
                    val config = owner.adConfig
                    val appContext = activity.applicationContext
                    try {
                        val adView = AdManagerAdView(appContext)
                        owner.adView = adView
                        adView.setAdSizes(owner.getAdSize(activity))
                        val adId = config.id as String
                        if (AdDebug.logEnabled) {
                            Log.e("ad_log", tag + ":id " + adId)
                        }
                        owner.adUnitId = adId
                        owner.adView?.adUnitId = adId
                        val request = AdManagerAdRequest.Builder()
                            .apply {
                                if (!AdDebug.isTestDevice(appContext) && !AdUtils.isAvailable(appContext)) {
                                    AdPrivacy.setConsent(false)
                                }
                            }.build()
                        owner.adView?.loadAd(request)
                        owner.adView?.adListener = BannerAdListener(owner, activity, appContext)
                    } catch (throwable: Throwable) {
                        owner.listener.onLoadFailed(
                            appContext,
                            ErrorInfo(tag + ":load exception, please check log", 7),
                        )
                        StringDecoder.getInstance()
                        StringDecoder.logException(throwable)
                    }
                } else if (listener != null) {
                    listener.onLoadFailed(
                        activity,
                        ErrorInfo("$tag:Admob has not been inited or is initing", 7),
                    )
                }
            }
        }
    }

}
