package player

import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.view.Surface

import ad.select.dialog.ViewFinder

import e6.v_2

import java.util.ArrayList

import q5.o_2
import q5.p_2
import q5.w_2

import strings.StringDecoder

import app.util2.b0_2

import util.Utils

import x5.a0_2
import x5.a1_2
import x5.c0_2
import x5.f0_2
import x5.k_2
import x5.n_2
import x5.r_2
import x5.t_2
import x5.w0_2

class ExoPlayerAdapter(context: Context) : PlayerBackend() {
    val exoPlayer: c0_2

    var prepareCallback: (() -> Unit)? = null

    init {
        val builder = r_2(context)
        ViewFinder.checkState(!builder.s)
        builder.s = true
        exoPlayer = c0_2(builder)

        exoPlayer.k.a(object : w_2.b_2 {
            override fun Z(error: k_2) {
                log(StringDecoder.decode("", "") + error)
                listeners.forEach { it.onError() }
            }

            override fun D(playbackState: Int) {
                log(StringDecoder.decode("", "") + playbackState)
                when(playbackState) {
                    3 -> {
                        log(StringDecoder.decode("", ""))
                        prepareCallback?.invoke()
                        prepareCallback = null

                        listeners.forEach { it.onPrepared() }
                    }
                    4 -> {
                        log(StringDecoder.decode("", ""))
                        listeners.forEach { it.onCompletion() }
                    }
                }
            }

            override fun g0(mediaItem: o_2?, reason: Int) {
                log(StringDecoder.decode("", "") + reason)
                listeners.forEach { it.onIndexChanged(reason) }
            }
        })
    }

    override fun setSources(uris: ArrayList<Uri>) {
        val mediaItems = uris.map {
            val itemBuilder = o_2.a_2()
            itemBuilder.b = it
            itemBuilder.a()
        }

        exoPlayer.M()
        val mediaSources = ArrayList<v_2>()
        for (i in mediaItems.indices) {
            mediaSources.add(exoPlayer.p.b(mediaItems[i]))
        }
        exoPlayer.M()
        exoPlayer.x(exoPlayer.X)
        exoPlayer.getCurrentPosition()
        exoPlayer.C++

        // Drop the current playlist before adding the new sources
        val holders = exoPlayer.n
        if (!holders.isEmpty()) {
            val size = holders.size
            for (i in size - 1 downTo 0) {
                holders.removeAt(i)
            }
            exoPlayer.G = exoPlayer.G.b(size)
        }
        val sourceHolders = ArrayList<w0_2.c_2>()
        for (i in mediaSources.indices) {
            val holder = w0_2.c_2(mediaSources[i], exoPlayer.o)
            sourceHolders.add(holder)
            holders.add(i, c0_2.d_2(holder.b, holder.a))
        }
        exoPlayer.G = exoPlayer.G.h(sourceHolders.size)
        val timeline = a1_2(holders, exoPlayer.G)
        val timelineEmpty = timeline.q()
        val windowCount = timeline.f
        if (!timelineEmpty && -1 >= windowCount) {
            throw q5.m_2()
        }
        val firstWindowIndex = timeline.a(false)
        val playbackInfo = exoPlayer.z(exoPlayer.X, timeline, exoPlayer.A(timeline, firstWindowIndex, -9223372036854775807L))
        var playbackState = playbackInfo.e
        if (firstWindowIndex != -1 && playbackState != 1) {
            playbackState = if (!timeline.q() && firstWindowIndex < windowCount) 2 else 4
        }
        val newPlaybackInfo = playbackInfo.f(playbackState)
        val startPositionUs = b0_2.E(-9223372036854775807L)
        val shuffleOrder = exoPlayer.G
        val internalPlayer = exoPlayer.j
        val message = f0_2.a_2(sourceHolders, shuffleOrder, firstWindowIndex, startPositionUs)
        internalPlayer.j.d(17, message).a()
        exoPlayer.J(
                newPlaybackInfo,
                0,
                !exoPlayer.X.b.a.equals(newPlaybackInfo.b.a) && !exoPlayer.X.a.q(),
                4,
                exoPlayer.w(newPlaybackInfo)
        )
    }

    override fun setSurfaceTexture(surfaceTexture: SurfaceTexture) {
        val surface = Surface(surfaceTexture)
        exoPlayer.M()
        exoPlayer.E(surface)
        exoPlayer.B(-1, -1)
    }

    override fun setShuffleEnabled(shuffleEnabled: Boolean) {
        exoPlayer.M()
        val repeatMode = if (shuffleEnabled) 1 else 0
        if (exoPlayer.B != repeatMode) {
            exoPlayer.B = repeatMode
            exoPlayer.j.j.f(11, repeatMode, 0).a()
            val event = t_2(repeatMode)
            val listenerSet = exoPlayer.k
            listenerSet.c(8, event)
            exoPlayer.H()
            listenerSet.b()
        }
    }

    override fun prepare(startPlayback: () -> Unit) {
        prepareCallback = startPlayback

        exoPlayer.D(true)
        exoPlayer.M()
        val playWhenReady = exoPlayer.j()
        val focusState = exoPlayer.x.e(2, playWhenReady)
        exoPlayer.I(focusState, if (focusState == -1) 2 else 1, playWhenReady)

        // Only an idle player has to be moved into buffering
        val playbackInfo = exoPlayer.X
        if (playbackInfo.e == 1) {
            val clearedInfo = playbackInfo.e(null)
            val preparingInfo = clearedInfo.f(if (clearedInfo.a.q()) 4 else 2)
            exoPlayer.C++
            exoPlayer.j.j.b(29).a()
            exoPlayer.J(preparingInfo, 1, false, 5, -9223372036854775807L)
        }
    }

    override fun play() {
        exoPlayer.D(true)
    }

    override fun pause() {
        exoPlayer.D(false)
    }

    override fun release() {
        exoPlayer.F()
        val releaseMessage = StringBuilder("Release ").append(Integer.toHexString(System.identityHashCode(exoPlayer)))
                .append(" [AndroidXMedia3/1.4.1] [").append(b0_2.e).append("] [")
        val registeredModules = synchronized(p_2::class.java) {
            p_2.b
        }
        t5.m_2.e("ExoPlayerImpl", releaseMessage.append(registeredModules).append("]").toString())
        exoPlayer.M()
        if (b0_2.a_5 < 21) {
            val track = exoPlayer.K
            if (track != null) {
                track.release()
                exoPlayer.K = null
            }
        }
        exoPlayer.w.a()
        val audioFocusManager = exoPlayer.x
        audioFocusManager.c = null
        audioFocusManager.a()
        audioFocusManager.d(0)

        // Ask the playback thread to release and wait for it
        val internalPlayer = exoPlayer.j
        val released = synchronized(internalPlayer) {
            if (!internalPlayer.C && internalPlayer.l.thread.isAlive) {
                internalPlayer.j.k(7)
                internalPlayer.j0(n_2(internalPlayer, 1), internalPlayer.x)
                internalPlayer.C
            } else {
                true
            }
        }
        if (!released) {
            exoPlayer.k.e(10, a0_2(0))
        }
        exoPlayer.k.d()
        exoPlayer.i.c()
        exoPlayer.s.g(exoPlayer.q)
        val playbackInfo = exoPlayer.X
        if (playbackInfo.p) {
            exoPlayer.X = playbackInfo.a()
        }
        val idleInfo = exoPlayer.X.f(1)
        exoPlayer.X = idleInfo
        val resetInfo = idleInfo.b(idleInfo.b)
        exoPlayer.X = resetInfo
        resetInfo.q = resetInfo.s
        exoPlayer.X.r = 0L
        exoPlayer.q.release()
        exoPlayer.h.c()
        val surface = exoPlayer.M
        if (surface != null) {
            surface.release()
            exoPlayer.M = null
        }
    }

    override fun clearSources() {
        exoPlayer.F()
        exoPlayer.M()
        val holders = exoPlayer.n
        val size = holders.size
        val removeCount = Math.min(Int.MAX_VALUE, size)
        if (size > 0 && removeCount != 0) {
            val oldPlaybackInfo = exoPlayer.X
            val currentWindowIndex = exoPlayer.x(oldPlaybackInfo)
            val contentPosition = exoPlayer.v(oldPlaybackInfo)
            val oldSize = holders.size
            exoPlayer.C++
            for (i in removeCount - 1 downTo 0) {
                holders.removeAt(i)
            }
            exoPlayer.G = exoPlayer.G.b(removeCount)
            val newTimeline = a1_2(holders, exoPlayer.G)
            val oldTimeline = oldPlaybackInfo.a

            // Work out where playback continues in the shortened timeline
            val periodPosition = if (!oldTimeline.q() && !newTimeline.q()) {
                val oldPosition = oldTimeline.j(exoPlayer.a, exoPlayer.m, currentWindowIndex, b0_2.E(contentPosition))
                val periodUid = oldPosition.first
                if (newTimeline.b(periodUid) == -1) {
                    val newWindowIndex = f0_2.H(exoPlayer.a, exoPlayer.m, exoPlayer.B, false, periodUid, oldTimeline, newTimeline)
                    if (newWindowIndex != -1) {
                        exoPlayer.A(newTimeline, newWindowIndex, b0_2.O(newTimeline.n(newWindowIndex, exoPlayer.a).l))
                    } else {
                        exoPlayer.A(newTimeline, -1, -9223372036854775807L)
                    }
                } else {
                    oldPosition
                }
            } else {
                val becameEmpty = !oldTimeline.q() && newTimeline.q()
                exoPlayer.A(
                        newTimeline,
                        if (becameEmpty) -1 else currentWindowIndex,
                        if (becameEmpty) -9223372036854775807L else contentPosition
                )
            }
            var newPlaybackInfo = exoPlayer.z(oldPlaybackInfo, newTimeline, periodPosition)
            val playbackState = newPlaybackInfo.e
            if (playbackState != 1 && playbackState != 4 && removeCount > 0 && removeCount == oldSize
                    && currentWindowIndex >= newPlaybackInfo.a.p()) {
                newPlaybackInfo = newPlaybackInfo.f(4)
            }
            val shuffleOrder = exoPlayer.G
            exoPlayer.j.j.g(removeCount, shuffleOrder).a()
            exoPlayer.J(newPlaybackInfo, 0, !newPlaybackInfo.b.a.equals(exoPlayer.X.b.a), 4, exoPlayer.w(newPlaybackInfo))
        }
    }

    private fun log(s: String) = Utils.log(StringDecoder.decode("", "") + s)
}
