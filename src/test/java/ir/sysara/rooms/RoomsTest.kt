/*
 * Drives the home screen of MainActivity under Robolectric against the backend behind ApiHelper.
 * Each test logs in, launches the activity, and walks bottom-navigation tabs, list rows, sheets
 * and dialogs with AppRun clicks. It then checks both the visible text and the server state read
 * back through ApiHelper. Every launch reassigns the activity field, and wait, row and the
 * fragment lookups resolve against it, so each test launches before using them. Tests that create
 * rooms append System.nanoTime to the title, keeping names apart from earlier runs and from rooms
 * the tests expect to exist already, such as the standup room.
 */
package ir.sysara.rooms

import android.Manifest
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import ir.sysara.AppRun
import ir.sysara.R
import ir.sysara.activities.LiveActivity
import ir.sysara.activities.MainActivity
import ir.sysara.activities.PreJoinFragment
import ir.sysara.contact.Contact
import ir.sysara.database.ContactRepository
import ir.sysara.activities.frontCamera
import ir.sysara.adapters.RoomDetailHeaderItem
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.ApiUrls
import ir.sysara.fragments.AddMemberListFragment
import ir.sysara.fragments.CloudFilesFragment
import ir.sysara.fragments.EditDescriptionBottomSheetFragment
import ir.sysara.fragments.GroupListFragment
import ir.sysara.fragments.JoinRoomFragment
import ir.sysara.fragments.MainFragment
import ir.sysara.fragments.MemberListFragment
import ir.sysara.fragments.RoomDetailFragment
import ir.sysara.fragments.RoomListFragment
import ir.sysara.fragments.RoomTypeBottomSheet
import ir.sysara.fragments.SelectNameBottomSheetFragment
import ir.sysara.model.Room
import ir.sysara.model.UserPrefs
import ir.sysara.util.convertNumbersToFarsi
import ir.sysara.util.getRoomTypeLabel
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Rooms and groups driven from the home screen's tabs, as the user reaches them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp") // tall enough for every option of the room screen
class RoomsTest {
    /**
     * wait() looks fragments up in this activity, so it must point at the latest launch before any
     * wait.
     */
    private lateinit var activity: MainActivity

    @Test
    fun listsOwnRoomsAndInvitedGroupsUnderTheirTabs() {
        home()
        val rooms = open<RoomListFragment>(12).requireView()
        // The standup room must show among own rooms and not among groups, and the family group
        // the other way round, so a list mixing both fails.
        check(AppRun.idleUntil { "Team Standup" in AppRun.texts(rooms) })
        assertFalse("Family" in AppRun.texts(rooms))
        val groups = open<GroupListFragment>(14).requireView()
        check(AppRun.idleUntil { "Family" in AppRun.texts(groups) })
        val texts = AppRun.texts(groups)
        // The invited-groups header must sit above the family row. Its index has to be at least 0
        // and below that row's index, which also fails when the header is missing and indexOf
        // gives -1.
        assertTrue(texts.indexOf(activity.getString(R.string.invited_groups)) in 0 until texts.indexOf("Family"))
        assertFalse("Team Standup" in texts)
    }

    @Test
    fun createsARoomButNotUnderATakenName() {
        val sheet = nameSheet()
        val input = sheet.v<EditText>(R.id.createRoomInput)
        // Differs from the existing standup title only in case, and the sheet must still report it
        // as taken.
        input.setText("team standup")
        AppRun.click(sheet.v(R.id.createRoomButton))
        val layout = sheet.v<TextInputLayout>(R.id.createRoomInputLayout)
        // The error arrives asynchronously, so the test idles until the layout has one before
        // comparing its text.
        check(AppRun.idleUntil { layout.error != null })
        assertEquals(activity.getString(R.string.duplicate_room_error), layout.error)

        // The nanoTime suffix keeps this name apart from any existing room, so this second attempt
        // must succeed and reach pre-join.
        val name = "Retro ${System.nanoTime()}"
        input.setText(name)
        AppRun.click(sheet.v(R.id.createRoomButton))
        assertEquals(name, wait<PreJoinFragment>().v<TextView>(R.id.toolbarTitle).text)
        // Creation is also checked on the server: some own room must carry the new title and not
        // be private. The dialog title uses the label built with false, matching that non-private
        // room.
        assertTrue(api { ApiHelper.fetchMyRooms() }.any { it.title == name && !it.isPrivate })
        assertEquals(getRoomTypeLabel(R.string.room_created, false), dialogTitle())
    }

    @Test
    fun failedCreationLeavesTheButtonForAnotherTry() {
        val sheet = nameSheet()
        sheet.v<EditText>(R.id.createRoomInput).setText("Retro")
        // From here requests fail; the test passes once the button is enabled again after the
        // failed creation.
        AppRun.offline()
        AppRun.click(sheet.v(R.id.createRoomButton))
        check(AppRun.idleUntil { sheet.v<View>(R.id.createRoomButton).isEnabled })
    }

    @Test
    fun joinsByLinkAndRefusesABadLink() {
        home()
        val list = open<RoomListFragment>(12)
        // The join sheet is reached from this button of the room list.
        AppRun.click(list.v(R.id.btn_my_rooms))
        var sheet = wait<JoinRoomFragment>()
        sheet.v<EditText>(R.id.joinRoomInput).setText("https://meetapp.example/r/no-room")
        // The hyphenated code is rejected before any tap: the button is disabled as soon as the
        // text is set.
        assertFalse(sheet.v<View>(R.id.joinRoomButton).isEnabled)
        sheet.v<EditText>(R.id.joinRoomInput).setText("https://meetapp.example/r/noroom1")
        // A well-formed code naming no room gets past the sheet's check and ends in the not-found
        // dialog.
        AppRun.click(sheet.v(R.id.joinRoomButton))
        check(AppRun.idleUntil { dialogTitle() == activity.getString(R.string.room_not_found_alert_title) })

        // The sheet has closed by now, so it is opened again and the new instance is waited for.
        AppRun.click(list.v(R.id.btn_my_rooms))
        sheet = wait()
        sheet.v<EditText>(R.id.joinRoomInput).setText("https://meetapp.example/r/kotlin_live")
        AppRun.click(sheet.v(R.id.joinRoomButton))
        assertEquals("Kotlin Coroutines Bootcamp", wait<PreJoinFragment>().v<TextView>(R.id.toolbarTitle).text)
    }

    @Test
    fun sharedLinkOfARoomBringsOneToItsPreJoin() {
        val room = home("Sync ${System.nanoTime()}", false)!!
        // The shareable link of a room just created must route straight to that room's pre-join
        // screen, titled with its name.
        activity = AppRun.launch(room.shareableLink).get()
        assertEquals(room.title, wait<PreJoinFragment>().v<TextView>(R.id.toolbarTitle).text)
    }

    @Test
    fun ownerEntersTheirOwnGroup() {
        AppRun.login("09351234567")
        // Logged in as the group's owner, the group's own link must still lead to its pre-join
        // screen.
        activity = AppRun.launch("https://meetapp.example/r/family_group").get()
        assertEquals("Family", wait<PreJoinFragment>().v<TextView>(R.id.toolbarTitle).text)
    }

    @Test
    fun memberListShowsTheOwnerOnce() {
        AppRun.login("09351234567")
        activity = AppRun.launch().get()
        val detail = detail(open<GroupListFragment>(14), "Family")
        AppRun.click(row(detail.v(R.id.roomDetailRecyclerView), activity.getString(R.string.manage_invitee)))
        val rv = wait<MemberListFragment>().v<RecyclerView>(R.id.recyclerView)
        // Waits for a known member's row first, so the owner is counted on a loaded list. Phones
        // are compared in Farsi digits, as the rows show them.
        check(AppRun.idleUntil { "09121234567".convertNumbersToFarsi() in AppRun.texts(rv) })
        // Exactly one row may carry the owner's phone, even though the owner is also part of the
        // member data.
        assertEquals(1, AppRun.texts(rv).count { it == "09351234567".convertNumbersToFarsi() })
    }

    @Test
    fun memberListStopsRefreshingWhenItsRequestFails() {
        AppRun.login("09351234567")
        activity = AppRun.launch().get()
        val detail = detail(open<GroupListFragment>(14), "Family")
        // Requests fail from here on, so the member list's load fails and its refresh indicator
        // must still stop.
        AppRun.offline()
        AppRun.click(row(detail.v(R.id.roomDetailRecyclerView), activity.getString(R.string.manage_invitee)))
        val srl = wait<MemberListFragment>().v<SwipeRefreshLayout>(R.id.srl)
        check(AppRun.idleUntil { !srl.isRefreshing })
    }

    @Test
    fun deepLinkLeadsThroughPreJoinToTheConference() {
        AppRun.login()
        activity = AppRun.launch("https://meetapp.example/r/kotlin_live").get()
        val prejoin = wait<PreJoinFragment>()
        // The display name comes from the server. Pre-join must show it, and the conference
        // options must carry it later.
        val name = api { ApiHelper.fetchUserInfo() }.name
        check(AppRun.idleUntil { prejoin.v<TextView>(R.id.usernameText).text == name })
        // mic and camera start off, and their buttons say so before any tap
        assertEquals(listOf("Camera off", "Microphone off"), listOf(R.id.videoButton, R.id.audioButton).map { prejoin.v<View>(it).contentDescription.toString() })
        // Only the microphone permission is granted, so only the audio tap turns a device on; the
        // camera stays off for the first join.
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        AppRun.click(prejoin.v(R.id.audioButton))
        AppRun.click(prejoin.v(R.id.joinRoomButton))

        // The join starts JitsiMeetActivity for result. Building that activity from the same
        // intent exposes the conference options the app passed.
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        val options = Robolectric.buildActivity(JitsiMeetActivity::class.java, intent).setup().get().conferenceOptions
        assertEquals("kotlin_live", options.room)
        // Server URL and token must be the app's room server and the stored access token.
        assertEquals(ApiUrls.ROOM_SERVER_URL, options.serverURL.toString())
        assertEquals(UserPrefs.accessToken, options.token)
        assertEquals(name, options.displayName)
        // Audio was switched on above and video never was, so audio is unmuted and video muted.
        assertEquals(false, options.audioMuted)
        assertEquals(true, options.videoMuted)

        // camera on, joined, back without OK: one tap turns it on again
        frontCamera()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val preview = prejoin.v<View>(R.id.previewView)
        // Waits for the button's description to change, proving the camera is on before the join.
        AppRun.click(prejoin.v(R.id.videoButton))
        check(AppRun.idleUntil { prejoin.v<View>(R.id.videoButton).contentDescription == "Camera on" })
        AppRun.click(prejoin.v(R.id.joinRoomButton))
        AppRun.click(prejoin.v(R.id.videoButton))
        assertTrue(AppRun.idleUntil { preview.visibility == View.VISIBLE })
        // joined again right after a video tap, before the camera came: nothing binds after the join
        AppRun.click(prejoin.v(R.id.joinRoomButton))
        // performClick instead of AppRun.click, so neither tap is followed by idling and the join
        // is handled before the camera has bound.
        prejoin.v<View>(R.id.videoButton).performClick()
        prejoin.v<View>(R.id.joinRoomButton).performClick()
        // Only now does the queued work run. The preview must stay gone because the join came
        // after the tap.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, preview.visibility)
    }

    @Test
    fun headerShowsADescriptionSetAfterAnEmptyOne() {
        // Binds the same holder twice, as a recycled row would. An empty description hides the
        // field, and a later non-empty one must show it again.
        val header = RoomDetailHeaderItem(null, false)
        val holder = header.onCreateViewHolder(FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.SysaraTheme)), 0)
        header.bindItem(holder, Room("Ops", "ops_room", description = ""))
        assertFalse(holder.itemView.findViewById<View>(R.id.roomDescription).isVisible)
        header.bindItem(holder, Room("Ops", "ops_room", description = "Mondays at 10"))
        assertTrue(holder.itemView.findViewById<View>(R.id.roomDescription).isVisible)
    }

    @Test
    fun editsMutesAndDeletesItsRoom() {
        val room = home("Ops ${System.nanoTime()}", false)!!
        val detail = detail(open<RoomListFragment>(12), room.title)
        val rv = detail.v<RecyclerView>(R.id.roomDetailRecyclerView)
        // The header is the first child of the detail list; tapping its description opens the edit
        // sheet.
        AppRun.click(rv.getChildAt(0).findViewById(R.id.roomDescription))
        val edit = wait<EditDescriptionBottomSheetFragment>()
        edit.v<EditText>(R.id.descriptionInput).setText("Mondays at 10")
        AppRun.click(edit.v(R.id.saveButton))
        check(AppRun.idleUntil { "Mondays at 10" in AppRun.texts(rv) })
        // The saved description is confirmed on the server as well as in the list.
        assertEquals("Mondays at 10", api { ApiHelper.fetchRoomInfo(room.path) }.description)

        AppRun.click(row(rv, activity.getString(R.string.disable_notification)))
        // The row's label flips to the enable text, and the server's notification flag must now
        // read false.
        check(AppRun.idleUntil { activity.getString(R.string.enable_notification) in AppRun.texts(rv) })
        assertEquals(false, api { ApiHelper.fetchRoomInfo(room.path) }.isNotificationEnabled)

        // Delete asks for confirmation. After the positive button, the detail screen must go away.
        AppRun.click(row(rv, getRoomTypeLabel(R.string.room_delete, false)))
        AppRun.click(dialog().findViewById(R.id.positiveButton))
        check(AppRun.idleUntil { AppRun.find(activity.supportFragmentManager, RoomDetailFragment::class.java) == null })
        // api() would fail its cast on a non-Success result, so the not-found result is fetched
        // with runBlocking directly.
        assertTrue(runBlocking { ApiHelper.fetchRoomInfo(room.path) } is ApiResult.RequestNotFoundError)
    }

    @Test
    fun failedDescriptionSaveLeavesTheButtonForAnotherTry() {
        val room = home("Desk ${System.nanoTime()}", false)!!
        val rv = detail(open<RoomListFragment>(12), room.title).v<RecyclerView>(R.id.roomDetailRecyclerView)
        AppRun.click(rv.getChildAt(0).findViewById(R.id.roomDescription))
        val edit = wait<EditDescriptionBottomSheetFragment>()
        edit.v<EditText>(R.id.descriptionInput).setText("Mondays at 10")
        // Requests fail only after the sheet is open and filled, so the save request alone fails
        // and the button must come back enabled.
        AppRun.offline()
        AppRun.click(edit.v(R.id.saveButton))
        check(AppRun.idleUntil { edit.v<View>(R.id.saveButton).isEnabled })
    }

    @Test
    fun addsAndRemovesAGroupMember() {
        // Created as private, the room is listed under the groups tab, where member management is
        // offered.
        val group = home("Crew ${System.nanoTime()}", true)!!
        val detail = detail(open<GroupListFragment>(14), group.title)
        AppRun.click(row(detail.v(R.id.roomDetailRecyclerView), activity.getString(R.string.manage_invitee)))
        AppRun.click(wait<MemberListFragment>().v(R.id.addMember))
        val add = wait<AddMemberListFragment>()
        // The number is typed in Farsi digits, added through its row, then confirmed.
        add.v<EditText>(R.id.editText).setText("09351234567".convertNumbersToFarsi())
        AppRun.click(add.v(R.id.addPhoneNumberText))
        AppRun.click(add.v(R.id.confirmButton))
        // Reads the group's member phones from the server on each call, so the idle loops below
        // poll the live state.
        val members = { api { ApiHelper.fetchMembers(group.path, false) }.map { it.phone } }
        check(AppRun.idleUntil { "09351234567" in members() })

        val rv = wait<MemberListFragment>().v<RecyclerView>(R.id.recyclerView)
        check(AppRun.idleUntil { "09351234567".convertNumbersToFarsi() in AppRun.texts(rv) })
        // Each member row has its own action button; the one on the added phone's row opens the
        // removal dialog.
        AppRun.click(row(rv, "09351234567".convertNumbersToFarsi()).findViewById(R.id.memberActionButton))
        AppRun.click(dialog().findViewById(R.id.positiveButton))
        check(AppRun.idleUntil { "09351234567" !in members() })
    }

    @Test
    fun findsAContactByPartOfItsName() {
        val group = home("Band ${System.nanoTime()}", true)!!
        // Two contacts are stored locally and the contacts permission granted, so the add screen
        // can list them.
        runBlocking { ContactRepository.insertAll(listOf(Contact("09351112233", "Bahar Karimi"), Contact("09121112233", "Sara"))) }
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        val detail = detail(open<GroupListFragment>(14), group.title)
        AppRun.click(row(detail.v(R.id.roomDetailRecyclerView), activity.getString(R.string.manage_invitee)))
        AppRun.click(wait<MemberListFragment>().v(R.id.addMember))
        val add = wait<AddMemberListFragment>()
        // A lowercase part of one stored name: the search must find that contact despite the case
        // and leave the other out.
        add.v<EditText>(R.id.editText).setText("bahar")
        val rv = add.v<RecyclerView>(R.id.recyclerView)
        check(AppRun.idleUntil { "Bahar Karimi" in AppRun.texts(rv) })
        assertFalse("Sara" in AppRun.texts(rv))
    }

    @Test
    fun leavesAGroupItWasInvitedTo() {
        AppRun.login("09351234567")
        // Another account creates the group and adds a member. home() then logs in again, and the
        // group must appear under the groups tab to be left.
        val group = api { ApiHelper.createRoom("Choir ${System.nanoTime()}", true) }
        api { ApiHelper.addRoomMembers(group.path, listOf("09121234567"), false) }
        home()
        val detail = detail(open<GroupListFragment>(14), group.title)
        AppRun.click(row(detail.v(R.id.roomDetailRecyclerView), activity.getString(R.string.leave_group)))
        AppRun.click(dialog().findViewById(R.id.positiveButton))
        check(AppRun.idleUntil { AppRun.find(activity.supportFragmentManager, RoomDetailFragment::class.java) == null })
        // Leaving is checked on the server: the invited rooms no longer include the group's path.
        assertFalse(api { ApiHelper.fetchInvitedRooms() }.any { it.path == group.path })
    }

    @Test
    fun listsAndDeletesACloudRecording() {
        home()
        val detail = detail(open<RoomListFragment>(12), "Team Standup")
        AppRun.click(row(detail.v(R.id.roomDetailRecyclerView), getRoomTypeLabel(R.string.room_delete, false)))
        // The delete dialog's text button leads to the cloud files screen, where the room's
        // recording is listed.
        AppRun.click(dialog().findViewById(R.id.dialogTextButton))
        val rv = wait<CloudFilesFragment>().v<RecyclerView>(R.id.cloudFilesRecyclerView)
        // The standup room is expected to hold exactly one recording.
        check(AppRun.idleUntil { rv.childCount == 1 })
        AppRun.click(rv.getChildAt(0).findViewById(R.id.deleteButton))
        AppRun.click(dialog().findViewById(R.id.positiveButton))
        check(AppRun.idleUntil { rv.adapter!!.itemCount == 0 })
        // After the adapter empties, the server's recording list for the room must be empty too.
        assertTrue(api { ApiHelper.fetchRoomRecordings("team_standup") }.recordings!!.isEmpty())
    }

    @Test
    fun cloudFilesStopRefreshingWhenTheirRequestFails() {
        home()
        val detail = detail(open<RoomListFragment>(12), "Team Standup")
        AppRun.click(row(detail.v(R.id.roomDetailRecyclerView), getRoomTypeLabel(R.string.room_delete, false)))
        AppRun.offline()
        AppRun.click(dialog().findViewById(R.id.dialogTextButton))
        val srl = wait<CloudFilesFragment>().v<SwipeRefreshLayout>(R.id.refreshLayout)
        check(AppRun.idleUntil { !srl.isRefreshing })
    }

    @Test
    fun liveLinkOpensTheStreamAndSaysWhenItHasNotStarted() {
        AppRun.login("09191234567")
        runBlocking { ApiHelper.closeRoom("finance_live") } // the owner closes the room (its screen's Close): the live stops
        try {
            activity = AppRun.launch("https://meetapp.example/r/live/finance_live").get()
            // The live link starts another activity asynchronously; the test waits until one is
            // queued before taking it.
            check(AppRun.idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(LiveActivity::class.java.name, intent.component!!.className)
            val live = Robolectric.buildActivity(LiveActivity::class.java, intent).setup().get()
            // the player's retries wait on the clock, which runs only as the main looper moves it
            check(AppRun.idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); dialogTitle() == live.getString(R.string.live_dialog_title) })
        } finally {
            // Reopens the room even when an assertion fails, so later tests find it open.
            runBlocking { ApiHelper.openClosedRoom("finance_live") }
        }
    }

    /**
     * Logs in and, when create is given, makes the room through the API before launching, so the
     * home lists already include it. private decides room or group. Returns the new room, or null
     * when none was asked for.
     */
    private fun home(create: String? = null, private: Boolean = false): Room? {
        AppRun.login()
        val room = create?.let { api { ApiHelper.createRoom(it, private) } }
        activity = AppRun.launch().get()
        wait<MainFragment>()
        return room
    }

    /** Home, the create tab, a room type chosen: the sheet that names the new room. */
    private fun nameSheet(): SelectNameBottomSheetFragment {
        home()
        // The create tab opens the room-type sheet rather than a list fragment.
        tab(13)
        val type = wait<RoomTypeBottomSheet>()
        AppRun.click(type.v(R.id.roomLayout))
        AppRun.click(type.v(R.id.submitButton))
        return wait()
    }

    private fun tab(id: Int) {
        // idleFor runs everything scheduled within the next 1100 ms before the tab is switched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // Setting selectedItemId acts like a tap on that item and fires its selection listener.
        wait<MainFragment>().v<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = id
    }

    /**
     * tab returns Unit; let only orders the switch before the wait for the fragment of type T.
     */
    private inline fun <reified T : Fragment> open(id: Int): T = tab(id).let { wait() }

    /** Taps the list row of the named room and waits for its detail screen with its options. */
    private fun detail(list: Fragment, title: String): RoomDetailFragment {
        val rv = list.v<RecyclerView>(R.id.roomListRecyclerView)
        // The list loads asynchronously, so the row is tapped only once the title is among its
        // texts.
        check(AppRun.idleUntil { title in AppRun.texts(rv) })
        AppRun.click(row(rv, title))
        // More than three children means the options below the header are bound, so callers can
        // search them with row.
        return wait<RoomDetailFragment>().also { d -> check(AppRun.idleUntil { d.v<RecyclerView>(R.id.roomDetailRecyclerView).childCount > 3 }) }
    }

    private fun row(list: RecyclerView, text: String): View {
        // Recomputed on each call because rows bind later; only children currently laid out are
        // searched, so the row must be on screen.
        val rows = { (0 until list.childCount).map { list.getChildAt(it) }.filter { text in AppRun.texts(it) } }
        check(AppRun.idleUntil { rows().isNotEmpty() })
        // When several rows contain the text, the first one wins.
        return rows().first()
    }

    /**
     * Throws if no dialog has been shown; the decor view lets its buttons be found by id.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog()!!.window!!.decorView

    /**
     * Gives null when the latest dialog is no longer showing or has no title view, so polling
     * loops never compare against a dismissed dialog's title.
     */
    private fun dialogTitle(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.dialogTitle)?.text?.toString()

    private fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)

    /**
     * Unwraps a successful result; any other ApiResult fails the cast with ClassCastException and
     * ends the test.
     */
    private fun <T> api(call: suspend () -> ApiResult<T>): T = (runBlocking { call() } as ApiResult.Success).value

    /**
     * Always resolves against the activity field, so it follows the last launch.
     */
    private inline fun <reified T : Fragment> wait(): T = AppRun.await(activity)
}
