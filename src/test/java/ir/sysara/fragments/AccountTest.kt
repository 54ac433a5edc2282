/*
 * Walks the account screens against the stub server. The tests cover logging in from settings with
 * the code the server sent or the code an SMS carries, logging out, renaming, removing the avatar,
 * and buttons coming back after network failures. Each test launches the main activity, waits for
 * fragments with AppRun.await and taps through AppRun.click, then reads UserPrefs to see the
 * session change. The reset in @Before makes every test start logged out.
 */
package ir.sysara.fragments

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import ir.sysara.AppRun
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.fragments.base.openFragment
import ir.sysara.model.UserPrefs
import ir.sysara.ui.event.mine.MyEventsFragment
import ir.sysara.util.extractSixDigitCode
import ir.sysara.util.replace
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sysara.stub.StubServer

/** Log in with phone and code, log out, settings and profile. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * The account most tests log in as; once it is logged in, the settings screen shows its
     * server-side name.
     */
    private val phone = "09121234567"

    /** UserPrefs keeps the first test's preferences object: start each test logged out. */
    @Before
    fun loggedOut() = UserPrefs.clearSession()

    @Test
    fun logsInFromSettingsWithTheCodeTheServerSent() {
        val activity = settings()
        tap(activity.await<SettingFragment>(), R.id.changeLoginButton)
        val login = activity.await<LoginFragment>()
        // next needs a mobile number and the terms accepted
        type(login, R.id.phoneEditText, "0912123456")
        login.requireView().findViewById<CheckBox>(R.id.checkbox).isChecked = true
        // Nine digits after the 0 is not a mobile number, so next stays disabled even with the
        // terms accepted.
        assertFalse(login.requireView().findViewById<View>(R.id.nextButton).isEnabled)
        // Separators and a +98 prefix are accepted once the number is normalised.
        type(login, R.id.phoneEditText, "+98-912-123-45-67")
        tap(login, R.id.nextButton)

        val verify = activity.await<VerifyPhoneBottomSheetFragment>()
        // Reads the code the stub server last issued for this number, so the login goes through
        // the real verify call.
        type(verify, R.id.verifyCodeInput, StubServer.lastCodeFor(phone)!!)
        tap(verify, R.id.nextButton)

        val setting = activity.await<SettingFragment>()
        assertTrue(AppRun.idleUntil { text(setting, R.id.usernameText) == "Ali Rezaei" })
        assertEquals(phone, UserPrefs.phone)
        // The new session works against the server, not just in the prefs.
        assertTrue(runBlocking { ApiHelper.fetchUserInfo() } is ApiResult.Success)
        assertTrue(setting.requireView().findViewById<View>(R.id.logOutButton).isShown)
    }

    @Test
    fun answersAWrongCodeWithTheAppsMessageThenTakesTheCodeFromTheSms() {
        val activity = home()
        runBlocking { ApiHelper.sendVerificationCode(phone) }
        activity.openBottomSheet(VerifyPhoneBottomSheetFragment().apply { arguments = bundleOf("PHONE_NUMBER_KEY" to phone) })
        val verify = activity.await<VerifyPhoneBottomSheetFragment>()
        val code = StubServer.lastCodeFor(phone)!!
        // Picks a code that cannot be right: if the real code is 000000 the test types 111111,
        // otherwise it types 000000.
        type(verify, R.id.verifyCodeInput, if (code == "000000") "111111" else "000000")
        tap(verify, R.id.nextButton)
        assertTrue(AppRun.idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.wrong_verification_code) })
        // A wrong code leaves the session empty.
        assertEquals("", UserPrefs.phone)

        // as Play services sends it (the receiver takes only senders holding its permission)
        shadowOf(activity.application).grantPermissions(SmsRetriever.SEND_PERMISSION)
        // A success status with the code on a line of its own. Once the receiver picks it up, the
        // login completes without any typing.
        activity.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(bundleOf(
            SmsRetriever.EXTRA_STATUS to Status(CommonStatusCodes.SUCCESS),
            SmsRetriever.EXTRA_SMS_MESSAGE to "<#> Sysara code:\n$code\nFA+9qCX9VSu")))
        assertTrue(AppRun.idleUntil { UserPrefs.phone == phone })
    }

    @Test
    fun findsTheCodeOnItsOwnLineOfTheSms() {
        assertEquals("123456", extractSixDigitCode("<#> code:\n123456\nFA+9qCX9VSu"))
        // The code must stand alone on its line. Sharing the line with other text, or being seven
        // digits long, gives null.
        assertNull(extractSixDigitCode("<#> code: 123456\nFA+9qCX9VSu"))
        assertNull(extractSixDigitCode("<#> code:\n1234567\nFA+9qCX9VSu"))
    }

    @Test
    fun logsOut() {
        AppRun.login(phone)
        val setting = settings().await<SettingFragment>()
        tap(setting, R.id.logOutButton)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
        AppRun.idleUntil { true }
        // Logging out empties the phone and drops the access token, hides the log-out button and
        // relabels the login entry.
        assertEquals("", UserPrefs.phone)
        assertNull(UserPrefs.accessToken)
        assertFalse(setting.requireView().findViewById<View>(R.id.logOutButton).isShown)
        assertEquals(setting.getString(R.string.login_to_account), text(setting, R.id.changeLoginButton))
    }

    @Test
    fun editsTheName() {
        AppRun.login("09351234567")
        val activity = settings()
        val setting = activity.await<SettingFragment>()
        assertTrue(AppRun.idleUntil { text(setting, R.id.usernameText) == "Sara Ahmadi" })
        tap(setting, R.id.changeLoginButton)
        tap(activity.await<ChangeProfilePhotoBottomSheetFragment>(), R.id.editUsername)
        val edit = activity.await<EditUsernameBottomSheet>()
        // Surrounding spaces are ignored, so this equals the current name and save stays disabled.
        // The next value is saved trimmed.
        type(edit, R.id.nameInput, "  Sara Ahmadi  ")
        assertFalse(edit.requireView().findViewById<View>(R.id.saveNameButton).isEnabled)
        type(edit, R.id.nameInput, " Sara A. ")
        tap(edit, R.id.saveNameButton)

        assertTrue(AppRun.idleUntil { text(setting, R.id.usernameText) == "Sara A." })
        assertEquals("Sara A.", (runBlocking { ApiHelper.fetchUserInfo() } as ApiResult.Success).value.name)
    }

    @Test
    fun givesTheNextButtonItsLabelBackWhenTheCodeCannotBeRequested() {
        val activity = settings()
        tap(activity.await<SettingFragment>(), R.id.changeLoginButton)
        val login = activity.await<LoginFragment>()
        type(login, R.id.phoneEditText, phone)
        login.requireView().findViewById<CheckBox>(R.id.checkbox).isChecked = true
        // With the network cut, the code request fails and a network dialog comes up, distinct
        // from the login sheet's own dialog.
        AppRun.offline()
        tap(login, R.id.nextButton)
        assertTrue(AppRun.idleUntil { ShadowDialog.getLatestDialog() != login.dialog }) // the network issue dialog
        // After a second of main-looper time, the next button shows its label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(login.getString(R.string.next), text(login, R.id.nextButton))
    }

    @Test
    fun givesTheSaveButtonBackWhenTheNameCannotBeSaved() {
        AppRun.login(phone)
        val activity = settings()
        tap(activity.await<SettingFragment>(), R.id.changeLoginButton)
        tap(activity.await<ChangeProfilePhotoBottomSheetFragment>(), R.id.editUsername)
        val edit = activity.await<EditUsernameBottomSheet>()
        type(edit, R.id.nameInput, "Ali R.")
        AppRun.offline()
        tap(edit, R.id.saveNameButton)
        val save = edit.requireView().findViewById<TextView>(R.id.saveNameButton)
        // Save comes back enabled, with its label, once the failed request ends.
        assertTrue(AppRun.idleUntil { save.isEnabled })
        assertEquals(edit.getString(R.string.save), save.text.toString())
    }

    @Test
    fun takesTheUserInfoThatComesWhileTheSettingsWaitOnTheBackStack() {
        AppRun.login(phone)
        val activity = home()
        // Collects any exception thrown on this thread while the hidden settings receive their
        // data, since on a phone such an exception closes the app. The handler is removed before
        // the checks.
        val crashes = mutableListOf<Throwable>() // what closes the app on a phone
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        activity.openFragment(SettingFragment(), true)
        activity.supportFragmentManager.executePendingTransactions()
        // opened as addAndHide opens a screen while none is shown: settings wait on the back stack without a view
        activity.supportFragmentManager.replace(R.id.container, MyEventsFragment(), true)
        activity.supportFragmentManager.executePendingTransactions()
        // Gives the background request real time to return; the main looper then runs the reply
        // against the viewless fragment.
        Thread.sleep(1000) // the user info comes back meanwhile
        shadowOf(Looper.getMainLooper()).idle()
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(emptyList<Throwable>(), crashes)
        // Back brings settings up again, and it must show the name that arrived while it was
        // hidden.
        activity.onBackPressed()
        val setting = activity.await<SettingFragment>()
        assertTrue(AppRun.idleUntil { text(setting, R.id.usernameText) == "Ali Rezaei" })
    }

    @Test
    fun deletesTheAvatar() {
        AppRun.login("09191234567")
        // A few bytes sent as the avatar file, enough for an avatar URL to come back.
        val png = byteArrayOf(-119, 80, 78, 71).toRequestBody()
        runBlocking { ApiHelper.updateProfile(MultipartBody.Part.createFormData("avatar", "me.png", png)) }
        val activity = settings()
        val setting = activity.await<SettingFragment>()
        assertTrue(AppRun.idleUntil { UserPrefs.avatarUrl != null })
        tap(setting, R.id.changeLoginButton)
        // Deleting clears the avatar both in the prefs and on the server.
        tap(activity.await<ChangeProfilePhotoBottomSheetFragment>(), R.id.deleteProfilePhoto)

        assertTrue(AppRun.idleUntil { UserPrefs.avatarUrl == null })
        assertNull((runBlocking { ApiHelper.fetchUserInfo() } as ApiResult.Success).value.avatarUrl)
    }

    /**
     * Starts the stub server before launching and returns once the main fragment is up; every test
     * begins here.
     */
    private fun home(): FragmentActivity {
        AppRun.server()
        val activity = AppRun.launch().get()
        activity.await<MainFragment>()
        return activity
    }

    private fun settings(): FragmentActivity = home().apply { tap(this, R.id.btn_account) }

    private inline fun <reified T : Fragment> FragmentActivity.await(): T = AppRun.await(this)

    private fun type(fragment: Fragment, id: Int, text: String) =
        fragment.requireView().findViewById<TextView>(id).setText(text)

    private fun text(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    /** A tap on an enabled view, a second after the last (the app drops taps that come quicker). */
    private fun tap(fragment: Fragment, id: Int) = tap(fragment.requireActivity(), id, fragment.requireView())

    /**
     * Fails the test on a disabled view or on one without a click listener, instead of tapping a
     * view that would ignore the tap.
     */
    private fun tap(activity: FragmentActivity, id: Int, root: View = activity.window.decorView) {
        val view = root.findViewById<View>(id)
        assertTrue(view.isEnabled && view.hasOnClickListeners())
        AppRun.click(view)
    }
}
