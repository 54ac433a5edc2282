/*
 * Derives decisions from a Config; the sentry checks draw a new random number on each call.
 */
package ir.sysara.model

import kotlin.random.Random

fun Config.isForceUpdateNeeded(): Boolean {
    return lastForceUpdateVersion > 100802
}

/**
 * Random.nextInt(100) yields 0..99, so a rate of 30 passes on draws 0..30 (31 in 100), and a rate
 * of 99 or more always passes.
 */
fun Config.isSentryCrashEnabled(): Boolean {
    return sentryCrashRate >= Random.nextInt(100)
}

fun Config.isSentryLogEnabled(): Boolean {
    return sentryLogRate >= Random.nextInt(100)
}
