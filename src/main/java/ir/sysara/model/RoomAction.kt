package ir.sysara.model

/**
 * helpTopic is the help topic for an action. Null means the action has none.
 */
enum class RoomAction(val helpTopic: HelpTopic? = null) {
    HEADER(),
    CLOSE_ROOM(HelpTopic.CLOSE_ROOM),
    SHARE_LINK(),
    COPY_LINK(),
    SHARE_SIP(HelpTopic.ENTER_BY_PHONE),
    MANAGE_INVITEES(),
    CONVERT_ROOM(),
    MANAGE_ADMINS(),
    CLOUD_VIDEOS(),
    ROOM_HISTORY(),
    DELETE_ROOM(),
    LEAVE_ROOM(),
    DISABLE_NOTIFICATION(),
    ENABLE_NOTIFICATION(),
}
