/*
 * Maps the two generic dialog buttons of ActivityActions onto sharing and permission requests, so
 * implementers supply only those two methods.
 */
package ir.sysara.activities

/**
 * A pre-join screen's answers to the room-created dialog (DialogHelper.showRoomCreated): inviting
 * others opens the share sheet, cancelling asks for the media permissions.
 */
interface ShareRoomListener : ActivityActions {

    fun requestMediaPermissions()

    fun showShareDialog()

    override fun onAcceptClicked() = showShareDialog()

    override fun onRejectClicked() = requestMediaPermissions()
}
