/*
 * Covers the calls tab's contact list. The tests read the phone book after the READ_CONTACTS
 * prompt, sync with the server, store and search the contacts, and call a stored contact. They
 * also cover the ways back to the permission after a refusal. A fake contacts provider stands in
 * for the phone book, and UserPrefs decides whether a sync is due. The application and activity
 * shadows record permission requests and started activities.
 */
package ir.sysara.fragments

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.sysara.AppRun
import ir.sysara.R
import ir.sysara.activities.DialogHelper
import ir.sysara.activities.MainActivity
import ir.sysara.contact.Contact
import ir.sysara.contact.ContactProvider
import ir.sysara.database.ContactRepository
import ir.sysara.model.UserPrefs
import kotlinx.coroutines.runBlocking
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.velrotia.call.CallManager
import org.velrotia.call.model.CallState

@RunWith(RobolectricTestRunner::class)
class ContactListTest {

    /** The phone's contacts: one number the server knows (written the international way), one it does not. */
    class PhoneBook : ContentProvider() {
        override fun onCreate() = true
        /**
         * Fills the requested columns by position, so the reader must ask for four columns, with
         * the number third and the name fourth.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(p).apply {
            addRow(arrayOf(1, "a", "0935 111 2233", "Bahar"))
            addRow(arrayOf(2, "b", "+98 935 123 4567", "Sara"))
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @After
    fun forgetPhoneBook() = ContactProvider.contacts.clear()

    /** Logs in, opens the app and taps the calls tab; returns the activity and the list's views. */
    private fun openContacts(): Pair<MainActivity, View> {
        AppRun.login()
        val activity = AppRun.launch().get()
        lateinit var nav: BottomNavigationView
        // Waits for the bottom navigation, selects the calls tab by its item id, then waits for
        // the list to exist.
        AppRun.idleUntil { activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)?.also { nav = it } != null }
        nav.selectedItemId = 15
        lateinit var list: View
        AppRun.idleUntil { activity.findViewById<RecyclerView>(R.id.contactRecyclerView)?.also { list = it } != null }
        return activity to list
    }

    @Test
    fun asksPermissionReadsAndSyncsContactsThenSearches() {
        ContactProvider.contacts.clear()
        // A zero sync time makes a sync due when the list opens.
        UserPrefs.lastSyncContactTime = 0
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        val (activity, list) = openContacts()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), request.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        // Grants the permission and reports the grant back to the activity, as the system would
        // after the prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        // Registered contacts (the server matched the hash of the normalised number) come first.
        assertTrue(AppRun.idleUntil { AppRun.texts(list).containsAll(listOf("Sara", "Bahar")) })
        assertTrue(AppRun.texts(list).run { indexOf("Sara") < indexOf("Bahar") })
        // The fragment stores them on the IO dispatcher, after the list shows them.
        val stored = { runBlocking { ContactRepository.getAll() }.associate { it.phoneNumber to it.hasSysara } }
        AppRun.idleUntil { stored().size == 2 }
        // The +98 number is stored in local form and marked as registered, while the other number
        // is stored as unregistered. The sync time is set afterwards.
        assertEquals(mapOf("09351234567" to true, "09351112233" to false), stored())
        assertTrue(UserPrefs.lastSyncContactTime > 0)

        val search = activity.findViewById<EditText>(R.id.searchEditText)
        // Search by name ignores case and matches part of a name.
        search.setText("bahar")
        assertTrue(AppRun.idleUntil { AppRun.texts(list).let { "Sara" !in it && "Bahar" in it } })
        search.setText("bah")
        assertTrue(AppRun.idleUntil { AppRun.texts(list).let { "Sara" !in it && "Bahar" in it } })
        // Persian digits are matched against the numbers: this prefix appears in one stored number
        // but not in the other.
        search.setText("۰۹۳۵۱۲")
        assertTrue(AppRun.idleUntil { AppRun.texts(list).let { "Sara" in it && "Bahar" !in it } })
    }

    /** Whether the app's settings page was opened, as the system opens it for this package. */
    private fun settingsOpened() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.any {
        it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS && it.data?.schemeSpecificPart == RuntimeEnvironment.getApplication().packageName
    }

    @Test
    fun grantButtonOpensSettingsAfterADontAskAgainDenial() {
        val (activity, _) = openContacts()
        val request = shadowOf(activity).lastRequestedPermission
        // Denied with "don't ask again": the system shows no rationale from then on.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // With no rationale due after the denial, the grant button goes to the settings page
        // instead of asking again.
        AppRun.click(activity.findViewById(R.id.grantPermissionButton))
        assertTrue(settingsOpened())
    }

    @Test
    fun contactPermissionDialogOpensSettingsOnceThePromptWasRefused() {
        // Marks the prompt as never asked, so the dialog's first confirm requests the permission.
        UserPrefs.isContactPermissionAsked = false
        AppRun.login()
        val activity = AppRun.launch().get()
        repeat(2) {
            DialogHelper.showContactPermission(activity)
            AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton))
        }
        // The first tap asks; the second, with no rationale due after that, opens the settings page.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        assertTrue(settingsOpened())
    }

    @Test
    fun showsStoredContactsWithinADayAndCallsEachWay() {
        runBlocking { ContactRepository.insertAll(listOf(Contact("09191234567", "Reza", hasSysara = true), Contact("09351234567", "Sara", hasSysara = true))) }
        // A sync time of now keeps the stored list in use.
        UserPrefs.lastSyncContactTime = System.currentTimeMillis()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val (activity, list) = openContacts()
        // No phone book and no sync: the list is the stored one.
        assertTrue(AppRun.idleUntil { AppRun.texts(list).containsAll(listOf("Reza", "Sara")) })

        // Reza uses the call SDK: the call is made on the call server and rings out.
        fun callButton(name: String) = (list as RecyclerView).let { rv ->
            (0 until rv.childCount).map { rv.getChildAt(it) }.first { name in AppRun.texts(it) }.findViewById<View>(R.id.callContact)
        }
        // Finds the row showing the name among the RecyclerView's attached children and taps its
        // call button.
        callButton("Reza").performClick()
        assertTrue(AppRun.idleUntil { CallManager.exists() && CallManager.get().callContext.currentCall?.state == CallState.OutgoingRinging })
        // Ends the outgoing call before the second contact is called.
        CallManager.get().terminateCurrentCall()

        // Sara does not: her phone is rung through a call room, then the conference opens on it.
        callButton("Sara").performClick()
        assertTrue(AppRun.idleUntil {
            // Peeks so the same started intent can still be taken on the next line.
            shadowOf(activity).peekNextStartedActivityForResult()?.intent?.component?.className == JitsiMeetActivity::class.java.name
        })
        val options = shadowOf(activity).nextStartedActivityForResult.intent.getParcelableExtra<JitsiMeetConferenceOptions>("JitsiMeetConferenceOptions")!!
        // The room name starts with call- and the options carry the callee's number.
        assertEquals("call-" to "09351234567", options.room.take(5) to options.props.getString("contactPhoneNumber"))
    }
}
