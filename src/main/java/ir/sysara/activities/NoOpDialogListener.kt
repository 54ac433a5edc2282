/*
 * Default showDialog listener whose accept callback does nothing at all.
 */
package ir.sysara.activities

object NoOpDialogListener : ActivityActions {
    override fun onAcceptClicked() = Unit
}
