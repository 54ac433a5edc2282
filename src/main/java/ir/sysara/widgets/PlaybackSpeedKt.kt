package ir.sysara.widgets

import com.google.android.exoplayer2.l0
import com.google.android.exoplayer2.x0

fun x0.setPlaybackSpeed(playbackSpeed: Float) {
    // The value read into pitch is passed back unchanged with the new speed.
    val pitch = c().c
    D0(l0(playbackSpeed, pitch))
}
