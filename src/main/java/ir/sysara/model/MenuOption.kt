/*
 * Models the rows of a room menu as a sealed hierarchy with three kinds: a section header, a plain
 * action row, and a row that also loads a user count by calling a suspending function. Each row
 * has a title, a drawable id, a RoomAction, and flags for a pro label, a help icon and visibility.
 */
package ir.sysara.model

sealed class MenuOption(
    open val title: String,
    open val drawableId: Int,
    open val itemType: RoomAction,
    open val hasProLabel: Boolean = false,
    open val hasHelpIcon: Boolean = false,
    open val isVisible: Boolean = true,
) {
    /**
     * Headers have drawable id 0 and the HEADER action. The three flags keep the base defaults:
     * false, false, true.
     */
    data class HeaderOption(override val title: String) : MenuOption(
        title = title,
        drawableId = 0,
        itemType = RoomAction.HEADER,
    )
    data class NormalOption(
        override val title: String,
        override val drawableId: Int,
        override val itemType: RoomAction,
        override val hasProLabel: Boolean = false,
        override val hasHelpIcon: Boolean = false,
        override val isVisible: Boolean = true,
    ) : MenuOption(title, drawableId, itemType, hasProLabel, hasHelpIcon, isVisible)

    /**
     * fetchUserCount is a suspend lambda, so it can only be called from a coroutine. Because it is
     * part of the data class, equals and hashCode compare it as an object reference.
     */
    data class ManageUsersOption(
        override val title: String,
        override val drawableId: Int,
        override val itemType: RoomAction,
        val fetchUserCount: suspend () -> Int,
        override val hasProLabel: Boolean = false,
        override val hasHelpIcon: Boolean = false,
        override val isVisible: Boolean = true,
    ) : MenuOption(title, drawableId, itemType, hasProLabel, hasHelpIcon, isVisible)
}
