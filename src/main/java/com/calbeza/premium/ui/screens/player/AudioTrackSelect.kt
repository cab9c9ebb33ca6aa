/*
 * Returns a deferred action that switches the player's audio to this track.
 */
package com.calbeza.premium.ui.screens.player

import org.videolan.libvlc.MediaPlayer

fun audioTrackSelect(mp: MediaPlayer, track: MediaPlayer.TrackDescription): () -> Unit = { mp.setAudioTrack(track.id) }
