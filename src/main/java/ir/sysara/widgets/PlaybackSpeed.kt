/*
 * Changes only an ExoPlayer's speed, building new PlaybackParameters from the given speed and the
 * player's current pitch.
 */
package ir.sysara.widgets

import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SimpleExoPlayer

fun SimpleExoPlayer.setPlaybackSpeed(playbackSpeed: Float) {
    // The value read into pitch is passed back unchanged with the new speed.
    val pitch = playbackParameters.pitch
    setPlaybackParameters(PlaybackParameters(playbackSpeed, pitch))
}
