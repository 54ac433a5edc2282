/*
 * Returns an EditText's current text as an immutable String snapshot.
 */
package ir.sysara.util

import android.widget.EditText

fun EditText.asString(): String {
    return text.toString()
}
