/*
 * Holds one shared Uri for the whole process; each set replaces the previous value, including with
 * null.
 */
package ir.sysara.fragments

import android.net.Uri

object SharedUriHolder {
    private var sharedUri: Uri? = null

    @JvmStatic
    fun getSharedUri(): Uri? = sharedUri

    @JvmStatic
    fun setSharedUri(uri: Uri?) {
        sharedUri = uri
    }
}
