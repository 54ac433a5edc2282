/*
 * Compares dotted version strings numerically, part by part.
 */
package ir.sysara.util

/**
 * Blank input compares equal and unparseable parts are skipped; when shared parts match, the
 * longer wins, so "1.10" vs "1.9" gives 1 and "1.0" vs "1" gives 1.
 */
fun compareVersions(version1: String?, version2: String?): Int {
    if (version1.isNullOrBlank() || version2.isNullOrBlank()) {
        return 0
    }

    val parts1 = version1.split("\\.".toRegex())
    val parts2 = version2.split("\\.".toRegex())

    for (i in 0 until minOf(parts1.size, parts2.size)) {
        val num1 = parseVersionNumber(parts1[i])
        val num2 = parseVersionNumber(parts2[i])

        if (num1 != null && num2 != null) {
            if (num1 < num2) return -1
            if (num1 > num2) return 1
        }
    }

    if (parts1.size != parts2.size) {
        return if (parts1.size > parts2.size) 1 else -1
    }

    return 0
}

fun parseVersionNumber(part: String?): Int? {
    if (part.isNullOrBlank()) {
        return null
    }

    return try {
        // Non-digits are stripped first, so "3b" gives 3; all-letter or too-large parts throw and
        // give null.
        part.replace("[^0-9]".toRegex(), "").toInt()
    } catch (e: NumberFormatException) {
        null
    }
}
