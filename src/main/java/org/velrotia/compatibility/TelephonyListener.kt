/*
 * Declares only a private log tag constant for this file.
 */
package org.velrotia.compatibility

private const val TAG = "TelephonyListener"
