@file:JvmName("CallServiceKt")

package org.velrotia.call

/**
 * Private to this file, so it does not clash with sibling TAG constants.
 */
private const val TAG = "CallService"
