/*
 * Shows a room's admins or invitees, chosen by a flag in the arguments, and lets the user remove
 * one or open a screen to add more. newInstance puts the Room and the flag into the arguments.
 * onCreateView reads them back, and onViewCreated then sets the titles, wires the buttons and the
 * list, and starts the first load. loadMembers and the fragment result listener both fill the
 * shared members list through displayMembers. Removal goes from accept through a confirmation
 * dialog to deleteUser, which reloads the list afterwards.
 */
package ir.sysara.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.activities.ActivityActions
import ir.sysara.activities.DialogHelper
import ir.sysara.adapters.MemberAdapter
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.navigateBack
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.fragments.base.openFragment
import ir.sysara.model.HelpTopic
import ir.sysara.model.Room
import ir.sysara.model.User
import ir.sysara.util.UxEventSender
import ir.sysara.util.setOnClick
import ir.sysara.widgets.ValueCallback2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * memberAdapter is built with this fragment as its ValueCallback2, so accept below is the callback
 * that starts a removal.
 */
class MemberListFragment : BaseFragment(), ValueCallback2<User> {

    companion object {

        private const val MEMBER_LIST_ROOM = "MEMBER_LIST_ROOM"
        private const val IS_ADMIN_LIST = "IS_ADMIN_LIST"
        /**
         * Public key. The listener in onViewCreated expects a String array of phone numbers under
         * RESULT_MEMBERS in a result posted with this key.
         */
        const val MEMBER_LIST_REQUEST_KEY = "MEMBER_LIST_REQUEST_KEY"
        const val RESULT_MEMBERS = "RESULT_MEMBERS"

        /**
         * The Room is read back with getParcelable. isAdmin selects the titles, the help topic,
         * the screen name and the flag sent to every ApiHelper call.
         */
        fun newInstance(isAdmin: Boolean, room: Room): MemberListFragment {
            val args = bundleOf(MEMBER_LIST_ROOM to room, IS_ADMIN_LIST to isAdmin)
            return MemberListFragment().apply { arguments = args }
        }
    }

    /**
     * Set only in onCreateView when the arguments carry a Room. Reading it before then, or when it
     * is absent, throws UninitializedPropertyAccessException.
     */
    private lateinit var room: Room
    private var isAdmin: Boolean = false
    /**
     * The single list backing the adapter and handed to AddMemberListFragment. displayMembers
     * refills it in place instead of replacing it.
     */
    private var members: ArrayList<User> = arrayListOf()
    private val memberAdapter = MemberAdapter(this, true)

    /**
     * Runs on GlobalScope, so the request is not cancelled when the fragment is destroyed. A
     * Success or a KotlinNpeError result reloads the list, and every other result goes to
     * handleErrors.
     */
    private fun deleteUser(phone: String) {
        GlobalScope.launch(Dispatchers.Main) {
            when (val resp = ApiHelper.removeRoomMember(room.path, phone, isAdmin)) {
                is ApiResult.Success -> loadMembers()
                is ApiResult.KotlinNpeError -> loadMembers()
                else -> handleErrors(activity, resp)
            }
        }
    }

    private fun showHelp() {
        HelpBottomSheet().apply {
            arguments = bundleOf("HELP_TYPE" to getHelpType())
        }.also {
            openBottomSheet(it)
        }
    }

    /**
     * Sent as the HELP_TYPE ordinal, so reordering HelpTopic changes the value the help sheet
     * receives.
     */
    private fun getHelpType(): Int = if (isAdmin) {
        HelpTopic.MANAGE_ADMIN
    } else {
        HelpTopic.MANAGE_INVITEE
    }.ordinal

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The arguments are read before inflation so that setupButtons already sees the flag. If
        // IS_ADMIN_LIST is missing, getBoolean returns false and the invitee list is shown.
        arguments?.getBoolean(IS_ADMIN_LIST)?.let {
            this.isAdmin = it
        }
        arguments?.getParcelable<Room>(MEMBER_LIST_ROOM)?.also {
            this.room = it
        }
        return inflater.inflate(R.layout.fragment_member_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons(view)
        // A matching result replaces the shown list with Users built from the phone numbers alone,
        // without a refetch. A null array leaves the list unchanged.
        setFragmentResultListener(
            MEMBER_LIST_REQUEST_KEY
        ) { requestKey: String, bundle: Bundle ->
            if (requestKey == MEMBER_LIST_REQUEST_KEY && bundle.containsKey(RESULT_MEMBERS)) {
                val phones = bundle.getStringArray(RESULT_MEMBERS)

                if (phones != null) {
                    val mapped: List<User> = phones.map {
                        User(it)
                    }
                    displayMembers(mapped)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Pull-to-refresh reruns loadMembers. The adapter and the divider are attached to the existing
     * RecyclerView.
     */
    private fun setupList(context: Context) {

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).setColorSchemeColors(
            ContextCompat.getColor(context, R.color.colorPrimary)
        )

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            loadMembers()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = memberAdapter
        val did = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val devider = ContextCompat.getDrawable(
            requireView().findViewById<RecyclerView>(R.id.recyclerView).context, R.drawable.recyclerview_devider
        )
        did.setDrawable(devider!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(did)

    }

    private fun setupButtons(view: View) {
        if (isAdmin) {
            requireView().findViewById<MaterialTextView>(R.id.tvManage).setText(R.string.manage_admins)
            requireView().findViewById<MaterialTextView>(R.id.tvMembers).setText(R.string.admins)
        } else {
            requireView().findViewById<MaterialTextView>(R.id.tvManage).setText(R.string.manage_invitees)
            requireView().findViewById<MaterialTextView>(R.id.tvMembers).setText(R.string.invitees)
        }
        requireView().findViewById<AppCompatImageButton>(R.id.help).setOnClick {
            showHelp()
        }
        // setupList runs before loadMembers so that the adapter and the refresh listener exist
        // before the first response arrives.
        setupList(view.context)
        loadMembers()
        requireView().findViewById<MaterialButton>(R.id.backButton).setOnClick {
            navigateBack()
        }

        requireView().findViewById<MaterialButton>(R.id.addMember).setOnClick {
            showAddMember()
        }

    }

    /**
     * Passes the members list object itself, holding whatever was last loaded.
     */
    private fun showAddMember() {
        openFragment(
            AddMemberListFragment.newInstance(room, members, isAdmin), true
        )
    }

    /**
     * The spinner is turned on first. The request runs in lifecycleScope, so it is cancelled with
     * the fragment. On success it stops early if there is no activity; otherwise it shows
     * resp.value and hides the spinner. Any other result hides the spinner and goes to
     * handleErrors.
     */
    private fun loadMembers() {
        view?.findViewById<SwipeRefreshLayout>(R.id.srl)?.isRefreshing = true
        lifecycleScope.launch {
            when (val resp = ApiHelper.fetchMembers(room.path, isAdmin)) {
                is ApiResult.Success -> {
                    if(activity == null){
                        return@launch
                    }
                    this@MemberListFragment.displayMembers(resp.value)
                    view?.findViewById<SwipeRefreshLayout>(R.id.srl)?.isRefreshing = false
                }
                else -> {
                    view?.findViewById<SwipeRefreshLayout>(R.id.srl)?.isRefreshing = false
                    handleErrors(activity, resp)
                }
            }
        }
    }

    /**
     * Clears and then refills the field, so the adapter always receives the same list instance.
     */
    private fun displayMembers(members: List<User>) {
        this.members.clear()
        this.members.addAll(members)
        this.memberAdapter.setMembers(this.members)
    }

    /**
     * The removal is tracked as soon as the dialog opens. The user is deleted only when the dialog
     * calls onAcceptClicked.
     */
    override fun accept(data: User) {
        // The phone number is the key for both the tracking event and the later removeRoomMember
        // call.
        val phone = data.phone
        UxEventSender.trackInviteeRemoved(room, phone)
        DialogHelper.showRemoveInvite(
            requireActivity(),
            room.title,
            phone,
            object : ActivityActions {
                override fun onAcceptClicked() {
                    deleteUser(phone)
                }
            },
            isAdmin
        )
    }

    /**
     * Until onCreateView reads the arguments, isAdmin is false, so this returns "ManageInvitees".
     */
    override fun getScreenName(): String {
        return if (isAdmin) {
            "ManageAdmins"
        } else {
            "ManageInvitees"
        }
    }

    override fun onViewReady() {
        UxEventSender.trackFragmentOpened(this)
    }
}
