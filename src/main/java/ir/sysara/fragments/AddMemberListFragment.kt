/*
 * Lets the user build a room's member list by picking device contacts or typing a phone number,
 * then sends only the changes to the server. The invitees passed in arguments seed both
 * initialPhones and selectedPhones. The contact adapter and the manual-entry controls then change
 * selectedPhones through the PhoneSelectionListener callbacks. The confirm button, the back button
 * and system back all call publishResult, which computes additions and removals as set
 * differences, launches the matching API calls and posts the selected phones as a fragment result.
 * The contact list is shown only while READ_CONTACTS is granted, and that is checked again on each
 * resume.
 */
package ir.sysara.fragments

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.activities.DialogHelper
import ir.sysara.activities.runRoom
import ir.sysara.adapters.ContactSelectionAdapter
import ir.sysara.api.ApiHelper
import ir.sysara.contact.Contact
import ir.sysara.database.ContactRepository
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.navigateBack
import ir.sysara.model.Room
import ir.sysara.model.User
import ir.sysara.util.AnalyticsTracker
import ir.sysara.util.PhoneSelectionListener
import ir.sysara.util.UxEventSender
import ir.sysara.util.convertNumbersToEnglish
import ir.sysara.util.convertNumbersToFarsi
import ir.sysara.util.getString2
import ir.sysara.util.hideKeyboard
import ir.sysara.util.isInteger
import ir.sysara.util.isPhoneNumber
import ir.sysara.util.normalizePhoneNumber
import ir.sysara.util.setGone
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisible
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AddMemberListFragment : BaseFragment(), PhoneSelectionListener {

    override fun getScreenName(): String = "InviteContactToRoom"

    /**
     * Assigned only when the room parcelable is present in arguments, and read later by addUsers,
     * removeUsers and confirm, so callers must create the fragment through newInstance with a
     * room.
     */
    private lateinit var room: Room
    private var isNewRoom = false
    private var isAdmin = false
    /**
     * The adapter gets this fragment as its PhoneSelectionListener, so row taps call selectPhone
     * and deselectPhone, and rows query isPhoneSelected.
     */
    private val memberAdapter = ContactSelectionAdapter(this)
    /**
     * Full device contact list, filled once by loadContacts; filterMembers builds a new list from
     * it and never changes it.
     */
    private val members = ArrayList<Contact>()
    /**
     * Phones of the members the screen opened with; this is the baseline that publishResult
     * compares against.
     */
    private val initialPhones = HashSet<String>()
    /**
     * Current selection, starting equal to initialPhones so that an untouched screen adds and
     * removes nobody.
     */
    private val selectedPhones = HashSet<String>()

    companion object {
        // The bundle keys written here must match the ones read back in onViewCreated.
        fun newInstance(
            room: Room,
            members: ArrayList<User> = ArrayList(),
            isRoomAdmin: Boolean = false,
            isNewRoom: Boolean = false,
        ): AddMemberListFragment {
            return AddMemberListFragment().apply {
                arguments = bundleOf(
                    "ADD_MEMBER_LIST_ROOM" to room,
                    "ADD_MEMBER_LIST_INVITEES" to members,
                    "ADD_MEMBER_LIST_IS_ADMIN" to isRoomAdmin,
                    "ADD_MEMBER_LIST_IS_NEW_ROOM" to isNewRoom,
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_member_list, container, false)
    }

    override fun onViewReady() {
        UxEventSender.trackFragmentOpened(this)
        AnalyticsTracker.trackOpenInviteContactToRoom()
    }

    override fun onPause() {
        super.onPause()
        this.hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.getParcelable<Room>("ADD_MEMBER_LIST_ROOM")?.let { room = it }
        isNewRoom = arguments?.getBoolean("ADD_MEMBER_LIST_IS_NEW_ROOM") ?: false
        isAdmin = arguments?.getBoolean("ADD_MEMBER_LIST_IS_ADMIN") ?: false

        // Pre-fill group members
        arguments?.getParcelableArrayList<User>("ADD_MEMBER_LIST_INVITEES")?.also {
            // Each prefilled phone goes into both sets, so publishResult sees no difference for it
            // unless the user deselects it.
            initialPhones.addAll(it.map { it.phone })
            selectedPhones.addAll(initialPhones)
        }

        requireView().findViewById<MaterialButton>(R.id.keyboardTypeButton).setOnClickListener {
            toggleKeyboardType()
        }

        // The whole row and its text button both add the typed number.
        requireView().findViewById<ConstraintLayout>(R.id.addPhoneNumberLayout).setOnClickListener {
            addPhoneFromInput()
        }

        requireView().findViewById<MaterialButton>(R.id.addPhoneNumberText).setOnClickListener {
            addPhoneFromInput()
        }

        requireView().findViewById<TextInputEditText>(R.id.editText)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Null text becomes an empty string, which makes filterMembers return every
                    // contact and updatePhoneDisplay hide the add row.
                    val phoneNumber = s?.toString()?.convertNumbersToEnglish() ?: ""

                    filterMembers(phoneNumber)
                    updatePhoneDisplay(phoneNumber)
                }
            })

        requireView().findViewById<MaterialButton>(R.id.confirmButton).setOnClick {
            confirm()
        }

        // The diff is published before navigating, so the caller gets the result and the server
        // calls start before the screen closes.
        requireView().findViewById<MaterialButton>(R.id.backButton).setOnClickListener {
            publishResult()
            navigateBack(this@AddMemberListFragment)
        }

        requireView().findViewById<MaterialButton>(R.id.contactPermissionButton).setOnClickListener {
            // Does nothing when the fragment is detached from its activity.
            DialogHelper.showContactPermission(activity ?: return@setOnClickListener)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = memberAdapter
            val dividerItemDecoration =
                DividerItemDecoration(this@AddMemberListFragment.context, DividerItemDecoration.VERTICAL)
            // The divider is added only if the drawable resolves; otherwise the list has no
            // divider.
            ContextCompat.getDrawable(context, R.drawable.recyclerview_devider)?.let {
                dividerItemDecoration.setDrawable(it)
                addItemDecoration(dividerItemDecoration)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The check runs on every resume, so a permission granted in the dialog or in settings
        // shows the list when the user comes back.
        view?.context?.let { checkContactsPermission(it) }
    }

    /**
     * System back publishes the same result as the back button, then returns false.
     */
    override fun shouldInterceptBack(): Boolean {
        publishResult()
        return false
    }

    /**
     * Only input that passes isPhoneNumber is added. It is stored normalized, which matches the
     * normalized lookup in updatePhoneDisplay, and the button then turns disabled and shows the
     * added label.
     */
    private fun addPhoneFromInput() {
        val phoneNumber = requireView().findViewById<TextInputEditText>(R.id.editText).text.toString().convertNumbersToEnglish()
        if (isPhoneNumber(phoneNumber)) {
            selectPhone(phoneNumber.normalizePhoneNumber())
            updateAddButton(true)
        }
    }

    /**
     * Nothing is sent for an empty list. The request runs in GlobalScope, so it is not cancelled
     * when the fragment goes away.
     */
    private fun addUsers(phones: List<String>) {
        if (phones.isEmpty())
            return

        GlobalScope.launch {
            ApiHelper.addRoomMembers(room.path, phones, isAdmin = isAdmin)
        }
    }

    /**
     * There are three outcomes: granted shows the list, denied with a rationale shows the
     * permission button, and any other denial opens the permission dialog.
     */
    private fun checkContactsPermission(context: Context) {
        val permissionCheck = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CONTACTS
        )

        // Permission was not granted
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Permission was denied before
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                // After an earlier denial the list stays hidden and the permission button is shown
                // instead.
                showContacts(false)
            }
            // request permission from the user
            else {
                // With no activity attached it returns without changing any view.
                DialogHelper.showContactPermission(activity ?: return)
            }
        } else {
            // Permission was already granted
            showContacts(true)
        }
    }

    /**
     * Always disables the button and greys it out. The label only reports whether the typed number
     * is already selected.
     */
    private fun updateAddButton(phoneNumberSelected: Boolean) {
        requireView().findViewById<MaterialButton>(R.id.addPhoneNumberText).isEnabled = false
        requireView().findViewById<MaterialButton>(R.id.addPhoneNumberText).setTextColor(Color.GRAY)

        requireView().findViewById<MaterialButton>(R.id.addPhoneNumberText).text =
            getString2(if (phoneNumberSelected) R.string.added_contact else R.string.add_contact)
    }

    /**
     * Contacts are read at most once while members is non-empty. If the repository returns
     * nothing, the next call tries again.
     */
    private fun loadContacts() = lifecycleScope.launch {
        if (members.isNotEmpty())
            return@launch

        members.addAll(ContactRepository.getAll())

        // If the activity is gone, members is still filled but the adapter is not updated.
        activity?.runOnUiThread {
            memberAdapter.setContacts(members)
        }
    }

    /**
     * There are three cases. Non-integer input hides the row. A valid phone that is not yet
     * selected enables the button. An integer that fails isPhoneNumber, or a number already
     * selected, goes to updateAddButton and leaves the button disabled.
     */
    private fun updatePhoneDisplay(phoneNumber: String) {
        // Hide add buttons if there is no phone number
        if (phoneNumber.isInteger()) {
            requireView().findViewById<ConstraintLayout>(R.id.addPhoneNumberLayout).setVisible()
            // The icon shows the raw text, while the label shows it after convertNumbersToFarsi.
            requireView().findViewById<MaterialTextView>(R.id.phoneNumberIcon).text = phoneNumber
            requireView().findViewById<MaterialTextView>(R.id.phoneNumberText).text =
                phoneNumber.convertNumbersToFarsi()

            val phoneNumberSelected =
                isPhoneSelected(phoneNumber.normalizePhoneNumber())

            // Show that the add button is enabled if there is a phone number input
            if (isPhoneNumber(phoneNumber) && !phoneNumberSelected) {
                requireView().findViewById<MaterialButton>(R.id.addPhoneNumberText).isEnabled = true
                requireView().findViewById<MaterialButton>(R.id.addPhoneNumberText).text =
                    getString2(R.string.add_contact)
                // Without a context it returns after enabling the button, so the button keeps its
                // previous color.
                requireView().findViewById<MaterialButton>(R.id.addPhoneNumberText).setTextColor(
                    ContextCompat.getColor(context ?: return, R.color.colorPrimary)
                )
            } else {
                updateAddButton(phoneNumberSelected)
            }
        } else {
            // Hide add buttons when there is no phone number
            requireView().findViewById<ConstraintLayout>(R.id.addPhoneNumberLayout).setGone()
        }
    }

    /**
     * Any input type other than TYPE_CLASS_TEXT switches to text. The icon and content description
     * then point to the other mode.
     */
    private fun toggleKeyboardType() {
        if (requireView().findViewById<TextInputEditText>(R.id.editText).inputType != InputType.TYPE_CLASS_TEXT) {
            requireView().findViewById<TextInputEditText>(R.id.editText).inputType = InputType.TYPE_CLASS_TEXT
            requireView().findViewById<MaterialButton>(R.id.keyboardTypeButton).setIconResource(R.drawable.ic_dialpad)
            requireView().findViewById<MaterialButton>(R.id.keyboardTypeButton).contentDescription =
                getString2(R.string.content_description_keyboard)
        } else {
            requireView().findViewById<TextInputEditText>(R.id.editText).inputType = InputType.TYPE_CLASS_NUMBER
            requireView().findViewById<MaterialButton>(R.id.keyboardTypeButton).setIconResource(R.drawable.ic_keyboard)
            requireView().findViewById<MaterialButton>(R.id.keyboardTypeButton).contentDescription =
                getString2(R.string.content_description_numpad)
        }
    }

    /**
     * The result is published before leaving, so both paths start the server changes and post the
     * selection.
     */
    private fun confirm() {
        publishResult()

        if (isNewRoom) {
            // A new room opens the room itself instead of going back to the previous screen.
            runRoom(activity, room.path, false, true, true)
        } else {
            navigateBack(this)
        }
    }

    /**
     * Also sets the input hint so it tells the user whether contacts can be searched.
     */
    private fun showContacts(showContacts: Boolean) {
        if (showContacts) {
            // Load device contacts and populate recycler view
            loadContacts()
            requireView().findViewById<RecyclerView>(R.id.recyclerView).setVisible()
            requireView().findViewById<MaterialButton>(R.id.contactPermissionButton).setGone()
            requireView().findViewById<TextInputEditText>(R.id.editText).hint = getString2(R.string.add_contact_hint)
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).setGone()
            requireView().findViewById<MaterialButton>(R.id.contactPermissionButton).setVisible()
            requireView().findViewById<TextInputEditText>(R.id.editText).hint =
                getString2(R.string.add_contact_hint_without_permission)
        }
    }

    /**
     * Mirrors addUsers: empty lists are skipped, and the request runs in GlobalScope on the room
     * path.
     */
    private fun removeUsers(phones: List<String>) {
        if (phones.isEmpty())
            return

        GlobalScope.launch {
            ApiHelper.removeRoomMembers(room.path, phones, isAdmin = isAdmin)
        }
    }

    override fun selectPhone(phoneNumber: String) {
        selectedPhones.add(phoneNumber)
    }

    override fun deselectPhone(phoneNumber: String) {
        selectedPhones.remove(phoneNumber)
    }

    /**
     * Membership is an exact string match, so a phone only counts as selected when it has the same
     * form in which it was stored.
     */
    override fun isPhoneSelected(phoneNumber: String) = selectedPhones.contains(phoneNumber)

    private fun publishResult() {
        // Example: initial {A, B} and selected {B, C} give phonesToDelete {A} and phonesToAdd {C},
        // while the result bundle carries {B, C}.
        val phonesToDelete = initialPhones.minus(selectedPhones)
        val phonesToAdd = selectedPhones.minus(initialPhones)

        addUsers(phonesToAdd.toList())
        removeUsers(phonesToDelete.toList())

        // The listener registered for this key receives the full current selection as a string
        // array, not the diff.
        setFragmentResult(
            "MEMBER_LIST_REQUEST_KEY", bundleOf(
                "RESULT_MEMBERS" to selectedPhones.toTypedArray()
            )
        )
    }

    /**
     *
     * Filter the list of members by their name and phone number
     *
     *  */
    private fun filterMembers(query: String) {
        // The query arrives already converted by convertNumbersToEnglish from afterTextChanged.
        val filteredList = ArrayList<Contact>()

        for (item in members) {
            // Names and phones match on any substring, names ignoring case. An empty query
            // matches every contact, since every string contains "".
            if (item.name.contains(query, ignoreCase = true)
                or item.phoneNumber.contains(query.convertNumbersToEnglish())
            ) {
                filteredList.add(item)
            }
        }

        // This replaces the adapter's rows but leaves members intact, so clearing the query brings
        // back all contacts.
        memberAdapter.setContacts(filteredList)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // Only request code 10 is handled. An empty grantResults array counts as denied, so
            // the list stays hidden.
            10 -> {
                showContacts(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            }
        }
    }
}
