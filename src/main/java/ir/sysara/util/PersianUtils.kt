/*
 * Text helpers for Persian-localized input: ASCII and Persian digit conversion, phone number
 * validation and normalization, grouped number formatting, six-digit code extraction and
 * dp-to-pixel conversion.
 */
package ir.sysara.util

import android.util.TypedValue

import ir.sysara.ApplicationLoader

import java.util.Locale

/**
 * Each row pairs an ASCII digit at index 0 with its Persian digit at index 1.
 */
private val digitMap = arrayOf(
    arrayOf("0", "۰"),
    arrayOf("1", "۱"),
    arrayOf("2", "۲"),
    arrayOf("3", "۳"),
    arrayOf("4", "۴"),
    arrayOf("5", "۵"),
    arrayOf("6", "۶"),
    arrayOf("7", "۷"),
    arrayOf("8", "۸"),
    arrayOf("9", "۹"),
)

fun String.convertNumbersToEnglish(): String {
    var modified = this
    digitMap.forEach {
        modified = modified.replace(it[1], it[0])
    }
    return modified
}

fun convertIntToFarsi(int: Int): String = int.toString().convertNumbersToFarsi()

fun convertLongToFarsi(long: Long): String = long.toString().convertNumbersToFarsi()

fun String.convertNumbersToFarsi(): String {
    var modified = this
    digitMap.forEach {
        modified = modified.replace(it[0], it[1])
    }
    return modified
}


fun dpToPx(pixel: Float) = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    pixel,
    ApplicationLoader.getAppContext().resources.displayMetrics
)

/**
 * Java regex \d matches only ASCII digits, so Persian digits must be converted first; empty or
 * signed strings fail.
 */
fun String.isInteger() = "\\d+".toRegex().matches(this)

fun isPhoneNumber(input: String?): Boolean {
    return input?.matches(
        ("(\\+?98-?9|09|9)([0-9][0-9])-?" +
                "[0-9]{3}-?[0-9]{2}-?[0-9]{2}").toRegex()
    ) == true
}


/**
 * Example: "+98 912..." loses spaces, plus and dashes to "98912...", then the leading 98 becomes
 * 0; a bare "912..." gains a leading 0.
 */
fun String.normalizePhoneNumber(): String {
    return this
        .replace("[ +-]".toRegex(), "")
        .run {
            when {
                startsWith("0098") -> replaceFirst("0098", "0")
                startsWith("98") -> replaceFirst("98", "0")
                !startsWith("0") -> "0${this}"
                else -> this
            }
        }
}

fun formatNumberWithSeparators(price: Long): String {
    val locale = Locale("fa")

    // The value is divided by 10 before grouping, so 1234560 becomes 123456, separated by the fa
    // locale's rules.
    return String.format(
        locale, "%,d", price / 10
    )
}

/**
 * The six digits must sit on their own line between newlines; trim drops those newlines from the
 * result.
 */
fun extractSixDigitCode(message: String): String? {
    val regex = "\n[0-9]{6}\n".toRegex()
    val matchResult = regex.find(message)
    return matchResult?.value?.trim()
}
