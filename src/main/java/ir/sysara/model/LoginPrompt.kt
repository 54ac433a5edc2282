/*
 * Enumerates login prompt kinds, each holding only a title string resource and no description,
 * unlike HelpTopic.
 */
package ir.sysara.model

import androidx.annotation.StringRes
import ir.sysara.R

enum class LoginPrompt(@StringRes val titleRes: Int) {
    UPGRADE_ACCOUNT(R.string.upgrade_account_login_title),
    CALL_CONTACTS(R.string.call_contacts_login_title),
    ENTER_GROUP(R.string.enter_group_login_title),
    CREATE_ROOM(R.string.create_room_login_title),
    CREATE_GROUP(R.string.create_group_login_title),
    CREATE_EVENT(R.string.create_event_login_title),
    MY_EVENTS(R.string.my_events_login_title),
    BUY_EVENT(R.string.buy_event_login_title)
}
