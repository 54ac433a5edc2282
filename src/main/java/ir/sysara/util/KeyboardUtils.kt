/*
 * Shows or hides the soft keyboard through the system InputMethodManager, for an activity, a
 * fragment's host activity, a given view or an EditText.
 */
package ir.sysara.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.Fragment

/**
 * Yields null when the fragment has no host activity, otherwise Unit.
 */
fun Fragment.hideKeyboard(): Unit? =
    activity?.let { it.hideKeyboard() }

fun Activity.hideKeyboard() {
    try {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        var view = currentFocus
        // With nothing focused, a new unattached View stands in so a window token can still be
        // read.
        if (view == null) view = View(this)
        inputManager.hideSoftInputFromWindow(
            view.windowToken,
            0
        )
    } catch (e: Exception) {
    }
}

fun hideKeyboardForView(view: View?) {
    view?.run {
        // A null view or a failed cast both make this a no-op.
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
    }
}

fun EditText.showKeyboard() {
    try {
        requestFocus()
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(
            this,
            0
        )
    } catch (e: Exception) {
    }
}
