/*
 * Answers account questions from stored UserPrefs values, reading them afresh on each call.
 */
package ir.sysara.model

fun hasPhone(): Boolean = UserPrefs.phone.isNotEmpty()

fun hasAvatarUrl(): Boolean = !UserPrefs.avatarUrl.isNullOrBlank()

fun hasSupportUrl(): Boolean = !UserPrefs.supportUrl.isNullOrBlank()

fun isFreeAccount(): Boolean = UserPrefs.accountType == "0"

fun isProAccount(): Boolean = UserPrefs.accountType == "1"
