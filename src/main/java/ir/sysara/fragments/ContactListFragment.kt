/*
 * Shows the device's contacts split into those the server reports as registered and the rest, with
 * search, pull-to-refresh and a permission screen while contact reading is not granted. On start
 * the READ_CONTACTS permission is checked. Once it is granted, contacts come either from a server
 * sync (at most daily) or from the local database. Both paths refill the two shared lists and push
 * them to two adapters joined into one RecyclerView. A call, from a list item through
 * startContactCall or from a phone argument in onCreate, passes a login check, then asks the
 * server which call path to use, and either starts a call through CallManager or rings a room and
 * opens the meeting or pre-join screen.
 */
package ir.sysara.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.activities.ActivityActions
import ir.sysara.activities.DialogHelper
import ir.sysara.activities.showPreJoinScreen
import ir.sysara.activities.startJitsiMeet
import ir.sysara.adapters.ContactListAdapter
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.api.model.RoomStatusModel
import ir.sysara.api.model.ShouldUseVelrotiaModel
import ir.sysara.api.model.TokenModel
import ir.sysara.ApplicationLoader
import ir.sysara.contact.Contact
import ir.sysara.contact.ContactProvider
import ir.sysara.database.ContactRepository
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.handleLoginIfNeeded
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.fragments.base.openFragment
import ir.sysara.model.HelpTopic
import ir.sysara.model.LoginPrompt
import ir.sysara.model.Room
import ir.sysara.model.UserPrefs
import ir.sysara.util.ContactCallHandler
import ir.sysara.util.UxEventSender
import ir.sysara.util.convertNumbersToEnglish
import ir.sysara.util.hideKeyboardForView
import ir.sysara.util.isPhoneNumber
import ir.sysara.util.normalizePhoneNumber
import ir.sysara.util.setGone
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisible
import ir.sysara.util.setVisibleOrGone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.velrotia.call.CallManager

class ContactListFragment : BaseFragment(),
    ContactCallHandler {

    /**
     * Full, unfiltered lists shared by sync, database load and search. Each sync or database load
     * clears and refills them; search only reads them and hands filtered copies to the adapters.
     */
    val registeredContacts = ArrayList<Contact>()
    val unregisteredContacts = ArrayList<Contact>()
    /**
     * The boolean marks which adapter shows registered contacts; the fragment is passed as the
     * ContactCallHandler through which items start calls.
     */
    private val unregisteredAdapter = ContactListAdapter(this, false)
    private val registeredAdapter = ContactListAdapter(this, true)

    /**
     * Registered as a field initialiser so the launcher exists before the fragment starts, as the
     * Activity Result API requires; every result goes straight to setPermissionState.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            setPermissionState(granted)
        }

    /**
     * Dialog callback for the confirm-first path: accepting continues to the login check and call
     * request for the bound contact.
     */
    private inner class CallContactListener(private val contact: Contact) : ActivityActions {
        override fun onAcceptClicked() = callContactWithPermission(contact)
    }

    // Contacts are built from normalised numbers (ContactProvider): the stored number is the one to call.
    private val Contact.normalizedPhone: String get() = phoneNumber

    override fun getScreenName() = "ContactList"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A phone number passed in the arguments starts a call flow at once; strings that fail
        // isPhoneNumber are ignored. The call itself waits until the fragment is resumed, in
        // callContactByPhone.
        arguments?.getString("CONTACT_PHONE_NUMBER")?.let { phone ->
            if (isPhoneNumber(phone))
                callContactByPhone(phone.normalizePhoneNumber())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_contact_list, container, false)
    }

    override fun onPause() {
        super.onPause()
        view?.let {
            hideKeyboardForView(it)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from the system settings page after granting the
        // permission loads the list without any further action.
        activity?.let(::checkReadContactsPermission)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onViewReady() {
        UxEventSender.trackFragmentOpened(this)
    }

    private fun setupViews() {
        // The settings button's visibility is read from UserPrefs.isEventsEnabled only when the
        // view is set up.
        requireView().findViewById<AppCompatImageButton>(
            R.id.settingsButton
        ).setVisibleOrGone(UserPrefs.isEventsEnabled)

        requireView().findViewById<AppCompatImageButton>(R.id.helpButton).setOnClick {
            openHelpFragment()
        }

        requireView().findViewById<AppCompatImageButton>(R.id.settingsButton).setOnClick {
            openSettingsFragment()
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.contactRecyclerView)
        // ConcatAdapter shows every registered contact above the unregistered ones in a single
        // list.
        recyclerView.adapter = ConcatAdapter(registeredAdapter, unregisteredAdapter)

        with(DividerItemDecoration(context, DividerItemDecoration.VERTICAL)) {
            recyclerView.addItemDecoration(this)

            // Without the divider drawable the rest of the screen is left unwired
            ContextCompat.getDrawable(
                recyclerView.context, R.drawable.recyclerview_devider
            )?.let {
                setDrawable(it)
            } ?: return
        }

        requireView().findViewById<TextInputEditText>(R.id.searchEditText).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Names and phones match on any substring, names ignoring case and phones
                    // after the query's digits are converted to English ones. An empty query is
                    // contained in every name and phone, so clearing the search shows every
                    // contact again.
                    val text = s?.toString() ?: ""
                    val filteredRegisteredItems = ArrayList<Contact>()
                    registeredContacts.forEach {
                        val nameMatches = it.name.contains(text, true)
                        val phoneMatches = it.normalizedPhone.contains(
                            text.convertNumbersToEnglish()
                        )
                        // Booleans joined with `or` evaluate both checks; the result is the same
                        // as with ||.
                        val isOk = nameMatches or phoneMatches
                        if (isOk) {
                            filteredRegisteredItems.add(it)
                        }
                    }

                    val filteredItems = ArrayList<Contact>()
                    unregisteredContacts.forEach {
                        val nameMatches = it.name.contains(text, true)
                        val phoneMatches = it.normalizedPhone.contains(
                            text.convertNumbersToEnglish()
                        )
                        val isOk = nameMatches or phoneMatches
                        if (isOk) {
                            filteredItems.add(it)
                        }
                    }

                    // Only the adapters receive the filtered lists; the shared lists keep every
                    // contact, so each keystroke filters the full set again. Example: with
                    // contacts named "Ali" and "Sara", the query "ali" keeps "Ali" (case ignored)
                    // and drops "Sara" unless her phone contains that text.
                    updateAdapters(
                        filteredRegisteredItems, filteredItems
                    )
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            }
        )

        // Pull-to-refresh always syncs with the server, whatever isSyncDue would say.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { syncContacts() }
    }

    /**
     * Granted: load contacts (sync or database) and swap the permission layout for the list.
     * Denied: hide the list and the empty text, show the hint and the permission layout, and make
     * the grant button call checkContactsPermission with openSettings true.
     */
    private fun setPermissionState(isGranted: Boolean) = if (isGranted) {
        loadContactsIfStale()
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setVisible()
        view?.findViewById<ConstraintLayout>(R.id.permissionLayout).setGone()
    } else {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setGone()
        view?.findViewById<MaterialTextView>(R.id.emptyListTextView).setGone()
        view?.findViewById<MaterialTextView>(R.id.contactsHintTextView).setVisible()
        view?.findViewById<ConstraintLayout>(R.id.permissionLayout).setVisible()
        view?.findViewById<MaterialButton>(R.id.grantPermissionButton)?.setOnClick {
            activity?.let {
                checkContactsPermission(
                    it, true
                )
            }
        }
    }

    private fun openHelpFragment() {
        val fragment = HelpBottomSheet().apply {
            // The help sheet gets the topic as its ordinal int under "HELP_TYPE".
            arguments = bundleOf(
                "HELP_TYPE" to HelpTopic.CONTACTS.ordinal,
            )
        }
        openBottomSheet(this, fragment)
    }

    private fun openSettingsFragment() {
        openFragment(this, SettingFragment(), true)
    }

    private fun callContactWithPermission(contact: Contact) {
        // requestCallContact runs only inside the block passed to the login check for
        // LoginPrompt.CALL_CONTACTS.
        handleLoginIfNeeded(this, LoginPrompt.CALL_CONTACTS) {
            requestCallContact(contact)
        }
    }

    // The server decides whether the call goes through VelroTia or the legacy room flow
    private fun requestCallContact(contact: Contact) {
        lifecycleScope.launch {
            val result = ApiHelper.fetchShouldUseVelrotia(contact.normalizedPhone)
            if (result is ApiResult.Success) {
                val value: ShouldUseVelrotiaModel = result.value
                if (value.shouldUseVelrotia) {
                    startVelrotiaCall(contact)
                } else {
                    requestLegacyCall(contact)
                }
            } else if (result is ApiResult.RequestNotFoundError) {
                requestLegacyCall(contact)
            } else {
                handleErrors(
                    activity, result
                )
            }
        }
    }

    private fun requestLegacyCall(contact: Contact) {
        lifecycleScope.launch {
            // A successful response can still carry an error code in RoomStatusModel.error, which
            // handleCallContactResponse checks before any room is opened.
            val result = ApiHelper.ringCallRoom(contact.normalizedPhone)
            if (result is ApiResult.Success) {
                val value: RoomStatusModel = result.value
                handleCallContactResponse(value, contact)
            } else {
                handleErrors(
                    activity, result
                )
            }
        }
    }

    private fun startVelrotiaCall(contact: Contact) {
        lifecycleScope.launch {
            val tokenResult = ApiHelper.fetchVelrotiaToken()
            if (tokenResult is ApiResult.Success) {
                val value: TokenModel = tokenResult.value
                // The token is set on CallManager before startCall, so the call is placed with it;
                // without a token neither step runs.
                value.token?.let {
                    CallManager.required(ApplicationLoader.getApp()).setAuthToken(it)
                    CallManager.required(ApplicationLoader.getApp()).startCall(contact.normalizedPhone)
                }
            }
        }
    }

    /**
     * Entry point of ContactCallHandler. With confirmFirst a dialog asks first and its accept
     * button leads to callContactWithPermission; otherwise the call goes there directly.
     */
    override fun startContactCall(context: Context, contact: Contact, confirmFirst: Boolean) {
        if (confirmFirst) {
            DialogHelper.showCallContact(
                context, contact, CallContactListener(contact)
            )
        } else {
            callContactWithPermission(contact)
        }
    }

    private fun handleCallContactResponse(response: RoomStatusModel, contact: Contact) {
        // "user_busy" and "over_limit" each show a dialog and stop; any other value, null
        // included, goes on to fetch the room at roomPath.
        when (response.error) {
            "user_busy" -> DialogHelper.showCalleeBusy(activity)
            "over_limit" -> DialogHelper.showAnotherRoomOpen(activity)
            else -> lifecycleScope.launch(Dispatchers.Main) {
                when (val result = ApiHelper.fetchRoom(response.roomPath)) {
                    is ApiResult.Success -> onCallResult(response.ringed, result.value, contact)
                    else -> handleErrors(activity, result)
                }
            }
        }
    }

    /**
     * When ringed is true the meeting starts directly and trackFcmCallContact is logged; otherwise
     * the pre-join screen opens with the callee's number and trackCallContact is logged.
     */
    private fun onCallResult(isFcmMessageSent: Boolean, room: Room, contact: Contact) {
        when (isFcmMessageSent) {
            true -> startJitsiMeet(activity, room, false, true, contact).also {
                UxEventSender.trackFcmCallContact(contact)
            }

            else -> activity.showPreJoinScreen(room, true, false, contact.normalizedPhone).also {
                UxEventSender.trackCallContact(contact)
            }
        }
    }

    private fun callContactByPhone(phone: String) {
        // Waits until the fragment is resumed, so a call started from onCreate shows its dialog
        // once the screen is visible. A stored contact supplies the name; otherwise a Contact
        // holding only the number is used. Confirmation is always asked, and if no context is left
        // the block returns without calling.
        lifecycleScope.launchWhenResumed {
            val contact = ContactRepository.findByPhone(phone) ?: Contact(
                phoneNumber = phone
            )
            startContactCall(
                context ?: return@launchWhenResumed,
                contact, true
            )
        }
    }

    /**
     * Granted goes straight to setPermissionState(true); any other answer goes to
     * checkContactsPermission with openSettings false.
     */
    private fun checkReadContactsPermission(activity: Activity) = when (ContextCompat.checkSelfPermission(
        activity, Manifest.permission.READ_CONTACTS
    )) {
        PackageManager.PERMISSION_GRANTED -> setPermissionState(true)
        else -> checkContactsPermission(activity, false)
    }

    /**
     * Launching the system request also records UserPrefs.isContactPermissionAsked as true.
     */
    private fun checkContactsPermission(activity: Activity, openSettings: Boolean) {
        // The grant button, shown only after a denial, opens the app's system settings page (after
        // a "don't ask again" denial no rationale is due and a new request is refused unasked).
        // While a rationale is due the automatic check only shows the permission layout.
        // Otherwise the system permission request is launched.
        when (openSettings || DialogHelper.shouldShowContactRationale(activity)) {
            true -> when (openSettings) {
                true -> activity.startActivity(Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", activity.packageName, null)
                })

                else -> setPermissionState(false)
            }

            else -> permissionLauncher.launch(Manifest.permission.READ_CONTACTS).also { UserPrefs.isContactPermissionAsked = true }
        }
    }

    /**
     * Membership is exact string equality between the server's list and each contact's
     * phoneNumber, so both sides must use the same normalised form. Each contact's hasSysara is
     * set here and saved, and loadContactsFromDb later splits the lists by that flag.
     */
    private suspend fun splitContactsByRegistration(phoneNumbers: List<String>) {
        registeredContacts.clear()
        unregisteredContacts.clear()

        ContactProvider.getAllContacts().forEach {
            if (phoneNumbers.contains(it.phoneNumber)) {
                it.hasSysara = true
                registeredContacts.add(it)
            } else {
                it.hasSysara = false
                unregisteredContacts.add(it)
            }
        }

        saveContactsInDb(registeredContacts, unregisteredContacts)
        updateAdapters(registeredContacts, unregisteredContacts)
    }

    /**
     * Runs on the IO dispatcher in its own coroutine, so the adapters update without waiting for
     * it. The table is wiped and fully rewritten each time, registered contacts first.
     */
    private fun saveContactsInDb(
        registeredContacts: ArrayList<Contact>,
        unregisteredContacts: ArrayList<Contact>
    ) {
        lifecycleScope.launch(Dispatchers.IO) {
            ContactRepository.deleteAll()
            ContactRepository.insertAll(registeredContacts)
            ContactRepository.insertAll(unregisteredContacts)
        }
    }

    /**
     * Syncs with the server when the last sync is more than a day old; otherwise reads the
     * database.
     */
    private fun loadContactsIfStale() {
        if (isSyncDue()) {
            syncContacts()
        } else {
            loadContactsFromDb()
        }
    }

    // Contacts are synced with the server at most once a day (86400000 ms)
    private fun isSyncDue() =
        UserPrefs.lastSyncContactTime + 86400000L < System.currentTimeMillis()

    /**
     * Splits the stored rows by the hasSysara flag saved during the last sync. An empty database
     * leaves both lists empty, so the empty text and hint appear.
     */
    private fun loadContactsFromDb() {
        lifecycleScope.launch {
            val contacts = ContactRepository.getAll()
            registeredContacts.clear()
            unregisteredContacts.clear()

            contacts.forEach {
                if (it.hasSysara) {
                    registeredContacts.add(it)
                } else {
                    unregisteredContacts.add(it)
                }
            }

            updateAdapters(registeredContacts, unregisteredContacts)
        }
    }

    /**
     * Sends every device contact, and the server answers with the numbers it knows; a null answer
     * counts as empty, so every contact lands in the unregistered list. The sync time is saved
     * only on success, so a failed sync runs again on the next load. The refresh spinner is
     * stopped in both cases.
     */
    private fun syncContacts() {
        lifecycleScope.launch {
            val localContacts = ContactProvider.getAllContacts()
            val result = ApiHelper.sendCallableContacts(localContacts)
            if (result is ApiResult.Success) {
                splitContactsByRegistration(result.value.result.orEmpty())
                UserPrefs.lastSyncContactTime = System.currentTimeMillis()
            } else {
                handleErrors(
                    activity, result
                )
            }
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.let {
                it.isRefreshing = false
            }
        }
    }

    /**
     * The empty text and hint show only when both lists are empty, as with no contacts at all or a
     * search that matches nothing.
     */
    private fun updateAdapters(
        registeredContacts: List<Contact>,
        unregisteredContacts: List<Contact>
    ) {
        this.registeredAdapter.setItems(registeredContacts)
        this.unregisteredAdapter.setItems(unregisteredContacts)
        val isEmpty = registeredContacts.isEmpty() && unregisteredContacts.isEmpty()
        view?.findViewById<MaterialTextView>(R.id.emptyListTextView).setVisibleOrGone(isEmpty)
        view?.findViewById<MaterialTextView>(R.id.contactsHintTextView).setVisibleOrGone(isEmpty)
    }
}
