@file:JvmName("NotificationsManagerKt")

package org.velrotia.notification

/**
 * Log tag for NotificationsManager, internal to this module.
 */
internal const val TAG = "NotificationsManager"
