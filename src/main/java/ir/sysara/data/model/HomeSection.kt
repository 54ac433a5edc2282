/*
 * Lists the home screen section kinds, each tied to a wire string.
 */
package ir.sysara.data.model

/**
 * Each constant's value holds the exact lowercase string that stands for it in data.
 */
enum class HomeSection(val value: String) {
    ORGANIZER_LIST("organizer_list"), SEMINAR_BANNER("seminar_banner"), SEMINAR_LIST("seminar_list")
}
