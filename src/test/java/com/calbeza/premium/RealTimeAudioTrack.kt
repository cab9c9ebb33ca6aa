package com.calbeza.premium

import android.media.AudioTrack
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * An audio output that plays at its sample rate while playing, and nothing while paused, as a device does.
 * Robolectric's own plays all it is given at once: a player then races through its stream, rebuffers at every
 * step, and may wait for ever for data that its full buffer keeps it from loading.
 */
@Implements(AudioTrack::class)
class RealTimeAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var playedNanos = 0L
    private var lastRead = System.nanoTime()

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val now = System.nanoTime()
        val written = super.getPlaybackHeadPosition().toLong()
        if (track.playState == AudioTrack.PLAYSTATE_PLAYING) {
            playedNanos = minOf(playedNanos + now - lastRead, written * 1_000_000_000 / track.sampleRate)
        }
        lastRead = now
        return (playedNanos * track.sampleRate / 1_000_000_000).toInt()
    }

    @Implementation
    override fun flush() {
        super.flush()
        playedNanos = 0
    }
}
