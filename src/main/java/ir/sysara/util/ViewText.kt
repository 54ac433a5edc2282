/*
 * Kotlin extensions that wire optional lambdas into a TextView TextWatcher and render a price.
 * Each registration returns its watcher so the caller can remove it later.
 */
package ir.sysara.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import ir.sysara.R
import okhttp3.internal.format

fun TextView.addTextChangedListener(
    beforeTextChanged: ((s: CharSequence?, start: Int, count: Int, after: Int) -> Unit)? = null,
    onTextChanged: ((s: CharSequence?, start: Int, before: Int, count: Int) -> Unit)? = null,
    afterTextChanged: ((Editable?) -> Unit)? = null,
): TextWatcher {
    // Any callback whose lambda is null does nothing.
    val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged?.invoke(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            beforeTextChanged?.invoke(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChanged?.invoke(s, start, before, count)
        }
    }
    // Member functions win over extensions, so this calls TextView's own
    // addTextChangedListener(TextWatcher) instead of recursing into this extension.
    this.addTextChangedListener(textWatcher)
    return textWatcher
}

fun TextView.bindPrice(price: Long) {
    // The separated number is inserted into the price_rial format string.
    this.text =
        format(getString(R.string.price_rial), formatNumberWithSeparators(price))
}

fun TextView.doOnTextChanged(
    action: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit
): TextWatcher {
    // The named argument leaves the other two callbacks null, so only this one fires.
    return addTextChangedListener(onTextChanged = action)
}

fun TextView.doAfterTextChanged(
    action: (text: Editable?) -> Unit
): TextWatcher {
    return addTextChangedListener(afterTextChanged = action)
}
