/*
 * Returns an action that turns subtitles off by selecting track -1.
 */
package com.calbeza.premium.ui.screens.player

import org.videolan.libvlc.MediaPlayer

fun subtitleTrackOff(mp: MediaPlayer): () -> Unit = { mp.setSpuTrack(-1) }
