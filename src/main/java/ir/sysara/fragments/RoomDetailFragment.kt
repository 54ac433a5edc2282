/*
 * Shows one room's details as a header row followed by a list of action options, and carries out
 * whatever action the user picks. On view creation it fetches the room by the path passed in its
 * arguments, fills the header, then fetches the user's account type and only then builds the
 * option list. Owners (isMyRoom) get the share, management and deletion options, while other users
 * get notification and leave options. Each action calls the API, updates the fetched room object
 * in place on success and rebuilds the header or option list from it. Leave, delete, close and
 * type change also post an event so other screens can react.
 */
package ir.sysara.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import ir.sysara.R
import ir.sysara.activities.ActivityActions
import ir.sysara.activities.DialogHelper
import ir.sysara.adapters.RoomDetailAdapter
import ir.sysara.adapters.RoomDetailHeaderItem
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.events.EventBus
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.navigateBack
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.fragments.base.openFragment
import ir.sysara.model.MenuOption
import ir.sysara.model.MenuOption.HeaderOption
import ir.sysara.model.MenuOption.ManageUsersOption
import ir.sysara.model.MenuOption.NormalOption
import ir.sysara.model.Room
import ir.sysara.model.RoomAction
import ir.sysara.model.UserPrefs
import ir.sysara.util.AnalyticsTracker
import ir.sysara.util.UxEventSender
import ir.sysara.util.copyRoomLink
import ir.sysara.util.getRoomTypeLabel
import ir.sysara.util.getString2
import ir.sysara.util.openUrl
import ir.sysara.util.setOnClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * Both adapters and the room are lateinit, so anything touching them before setupRecyclerView or
 * the first successful fetch throws UninitializedPropertyAccessException.
 */
class RoomDetailFragment : BaseFragment(), RoomDetailAdapter.RoomDetailListener {

    private lateinit var headerAdapter: RoomDetailHeaderItem
    private lateinit var optionAdapter: RoomDetailAdapter

    /**
     * Comes from the factory arguments; if that argument is absent it stays uninitialized and
     * fetchRoom fails on first access.
     */
    private lateinit var roomPath: String
    /**
     * Set only when fetchInfo succeeds; every action handler reads it, so actions are only
     * meaningful after that fetch.
     */
    private lateinit var room: Room
    private var isMyRoom: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("ROOM_DETAIL_ROOM")?.let {
            roomPath = it
        }
        // Bundle.getBoolean returns a non-null false when the key is missing, so the safe call
        // only guards against a null arguments bundle.
        arguments?.getBoolean("IS_MY_ROOM")?.let {
            isMyRoom = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_room_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fetch result is written into headerAdapter and optionAdapter, which only
        // setupRecyclerView creates, so the list is set up before the fetch starts.
        setupRecyclerView(view.context)
        fetchRoom()
        setupBackButton()
        registerDescriptionListener()
    }

    override fun onViewReady() {
        UxEventSender.trackRoomDetailOpened(roomPath)
    }

    override fun getScreenName(): String {
        return "RoomDetails"
    }

    /**
     * On success the header is filled first and the user fetch is chained after, so the option
     * list never appears unless both requests succeed; any failure goes to handleErrors and stops
     * the chain.
     */
    private fun fetchRoom() {
        lifecycleScope.launch {
            when (val response = ApiHelper.fetchRoomInfo(path = roomPath)) {
                is ApiResult.Success -> {
                    room = response.value
                    updateHeader()
                    fetchUserAccountType()
                }
                else -> handleErrors(activity, response)
            }
        }
    }

    /**
     * The account type is stored in UserPrefs before the list is built, so the options are built
     * after that value is updated.
     */
    private fun fetchUserAccountType() {
        lifecycleScope.launch {
            when (val response = ApiHelper.fetchUserInfo()) {
                is ApiResult.Success -> {
                    UserPrefs.accountType = response.value.accountType
                    updateOptionList()
                }
                else -> handleErrors(activity, response)
            }
        }
    }

    private fun refreshAll() {
        updateHeader()
        updateOptionList()
    }

    /**
     * Another screen returns an edited description under this request key; the new value replaces
     * room.description (it can be null if the bundle holds a null string) and the header is
     * redrawn.
     */
    private fun registerDescriptionListener() = "ROOM_DETAIL_REQUEST_KEY".let {
        setFragmentResultListener(it) { key: String, bundle: Bundle ->
            if (key == it && bundle.containsKey("DESCRIPTION")) {
                room.description = bundle.getString("DESCRIPTION")
                updateHeader()
            }
        }
    }

    private fun setupBackButton() = requireView().findViewById<MaterialButton>(R.id.backButton).setOnClick {
        navigateBack()
    }

    /**
     * ConcatAdapter shows the header adapter's rows first and the option rows after them in one
     * scrolling list; the divider drawable is applied only if the resource resolves.
     */
    private fun setupRecyclerView(ctx: Context) {
        headerAdapter = RoomDetailHeaderItem(activity, isMyRoom)
        optionAdapter = RoomDetailAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.roomDetailRecyclerView).apply {
            adapter = ConcatAdapter(headerAdapter, optionAdapter)
            addItemDecoration(DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL).apply {
                ContextCompat.getDrawable(ctx, R.drawable.recyclerview_devider)?.let {
                    setDrawable(it)
                }
            })
        }
    }

    private fun updateOptionList() {
        optionAdapter.updateItems(buildOptions())
    }

    /**
     * Asks for the admin members of room.path (the fetched room, not roomPath) and adds one to the
     * returned size, e.g. 3 returned members give 4; any failed result gives -1.
     */
    private suspend fun fetchAdminCount(): Int {
        val result = ApiHelper.fetchMembers(room.path, true)
        return if (result is ApiResult.Success) result.value.size + 1 else -1
    }

    /**
     * Same count rule for non-admin members: 0 returned members give 1, a failure gives -1.
     */
    private suspend fun fetchParticipantCount(): Int {
        val result = ApiHelper.fetchMembers(room.path, false)
        return if (result is ApiResult.Success) result.value.size + 1 else -1
    }

    private fun updateHeader() {
        headerAdapter.setItem(room)
    }

    /**
     * Always a new list, so flags changed in room (isPrivate, isActive, isNotificationEnabled) show
     * up on the next call.
     */
    private fun buildOptions() = ArrayList<MenuOption>().apply {
        // An owner gets twelve entries (three headers and nine items), and any other user gets
        // three: a header, the notification toggle and leave.
        if (isMyRoom) {
            buildAdminOptions()
        } else {
            buildLeaveOptions()
        }
    }

    private fun ArrayList<MenuOption>.buildLeaveOptions() {
        add(HeaderOption(getRoomTypeLabel(R.string.manage_room, room.isPrivate)))
        add(buildNotificationOption())
        val leaveGroup = getString2(R.string.leave_group)
        add(NormalOption(leaveGroup, R.drawable.ic_delete, RoomAction.LEAVE_ROOM))
    }

    private fun ArrayList<MenuOption>.buildAdminOptions() {
        // Share room section
        add(HeaderOption(getString2(R.string.invite_other_text)))
        add(NormalOption(getString2(R.string.send_link_to_others), R.drawable.ic_share, RoomAction.SHARE_LINK))
        add(NormalOption(getRoomTypeLabel(R.string.copy_link, room.isPrivate), R.drawable.ic_copy_blue, RoomAction.COPY_LINK))
        // Invitee management is flagged visible only for private rooms; its count is loaded later
        // through fetchParticipantCount.
        add(ManageUsersOption(
            getString2(R.string.manage_invitee),
            R.drawable.ic_groups,
            RoomAction.MANAGE_INVITEES,
            fetchUserCount = ::fetchParticipantCount,
            isVisible = room.isPrivate
        ))
        // Room management section
        add(HeaderOption(getRoomTypeLabel(R.string.manage_room, room.isPrivate)))
        // The label is looked up with the negated privacy flag, unlike the other labels here,
        // which pass room.isPrivate as is.
        add(NormalOption(
            getRoomTypeLabel(R.string.convert_to_room, !room.isPrivate),
            R.drawable.ic_convert_room,
            RoomAction.CONVERT_ROOM
        ))
        add(ManageUsersOption(
            getString2(R.string.manage_admins),
            R.drawable.ic_manage_admin,
            RoomAction.MANAGE_ADMINS,
            fetchUserCount = ::fetchAdminCount
        ))
        add(buildNotificationOption())
        // Shown, with its help icon, only while the room is active.
        add(NormalOption(
            getRoomTypeLabel(R.string.close_room, room.isPrivate),
            R.drawable.ic_close_room, RoomAction.CLOSE_ROOM, hasHelpIcon = true, isVisible = room.isActive
        ))
        add(HeaderOption(getString2(R.string.more_options)))
        add(NormalOption(getString2(R.string.room_history), R.drawable.ic_room_history, RoomAction.ROOM_HISTORY))
        add(NormalOption(
                getRoomTypeLabel(R.string.room_delete, room.isPrivate),
                R.drawable.ic_delete, RoomAction.DELETE_ROOM
            ))
    }

    private fun buildNotificationOption(): MenuOption {
        // A null isNotificationEnabled counts as disabled, so the enable option is shown.
        return if (room.isNotificationEnabled == true) {
            NormalOption(getString2(R.string.disable_notification), R.drawable.ic_notification_off, RoomAction.DISABLE_NOTIFICATION)
        } else {
            NormalOption(getString2(R.string.enable_notification), R.drawable.ic_notification_on, RoomAction.ENABLE_NOTIFICATION)
        }
    }

    /**
     * Maps the tapped option's action to its handler; CLOUD_VIDEOS and SHARE_SIP are handled here
     * although buildOptions never adds them, and any action not listed is ignored.
     */
    override fun onActionSelected(ctx: Context, type: RoomAction) {
        when(type) {
            RoomAction.SHARE_LINK -> openShareDialog()
            RoomAction.COPY_LINK -> copyLink(ctx)
            RoomAction.CONVERT_ROOM -> confirmRoomConversion(ctx)
            RoomAction.CLOSE_ROOM -> closeRoom()
            RoomAction.DELETE_ROOM -> confirmDeleteRoom()
            RoomAction.LEAVE_ROOM -> showLeaveRoomDialog(ctx)
            RoomAction.MANAGE_ADMINS -> openManageAdmins()
            RoomAction.MANAGE_INVITEES -> openMemberList(false)
            RoomAction.CLOUD_VIDEOS -> openCloudVideos()
            RoomAction.SHARE_SIP -> openShareSip()
            RoomAction.ROOM_HISTORY -> openRoomHistory()
            RoomAction.ENABLE_NOTIFICATION -> enableNotification()
            RoomAction.DISABLE_NOTIFICATION -> disableNotification()
            else -> Unit
        }
    }

    /**
     * Actions without a help topic do nothing when their help icon is tapped.
     */
    override fun onHelpRequested(type: RoomAction) {
        type.helpTopic?.let { helpOption ->
            openBottomSheet(HelpBottomSheet.newInstance(helpOption))
        }
    }

    /**
     * On success the local flag is flipped before the list is rebuilt, so buildNotificationOption
     * swaps the entry to the enable option.
     */
    private fun disableNotification() {
        lifecycleScope.launch {
            val result = ApiHelper.muteRoomNotifications(room.path)
            if (result is ApiResult.Success) {
                room.isNotificationEnabled = false
                Toast.makeText(context, R.string.disable_notification_toast, Toast.LENGTH_SHORT).show()
                updateOptionList()
            } else {
                handleErrors(activity, result)
            }
        }
    }

    /**
     * Mirror of disableNotification: sets the flag to true, shows a toast and rebuilds the list so
     * the disable option shows.
     */
    private fun enableNotification() {
        lifecycleScope.launch {
            val result = ApiHelper.unmuteRoomNotifications(room.path)
            if (result is ApiResult.Success) {
                room.isNotificationEnabled = true
                Toast.makeText(context, R.string.enable_notification_toast, Toast.LENGTH_SHORT).show()
                updateOptionList()
            } else {
                handleErrors(activity, result)
            }
        }
    }

    private fun showLeaveRoomDialog(ctx: Context) {
        DialogHelper.showLeaveGroup(
            ctx,
            room = room,
            listener = object : ActivityActions {
                // Leaving happens only after the user confirms; cancelling the dialog makes no
                // request.
                override fun onAcceptClicked() {
                    requestLeaveGroup()
                }
            }
        )
    }

    private fun confirmDeleteRoom() {
        activity?.let { activity ->
            DialogHelper.showRemoveRoom(
                activity = activity, room = room, listener = object : ActivityActions {
                    override fun onAcceptClicked() {
                        deleteTheRoom()
                    }

                    // The dialog's text button opens cloud files instead of deleting.
                    override fun onTextButtonClicked() {
                        openCloudFiles()
                    }
                }
            )
        }
    }

    /**
     * On success other screens are notified before this screen is popped, since it no longer
     * applies once the user has left.
     */
    private fun requestLeaveGroup() {
        lifecycleScope.launch {
            when (val response = ApiHelper.leaveRoom(room.path)) {
                is ApiResult.Success -> {
                    dispatchEvent()
                    navigateBack()
                }
                else -> handleErrors(activity, response)
            }
        }
    }

    /**
     * Runs in GlobalScope on the main thread, so the request and its follow-up are not cancelled
     * with the fragment's lifecycle. A KotlinNpeError result is handled the same way as success:
     * tracked, event posted and screen closed.
     */
    private fun deleteTheRoom() {
        GlobalScope.launch(Dispatchers.Main) {
            when (val result = ApiHelper.deleteRoom(room.path)) {
                is ApiResult.Success, is ApiResult.KotlinNpeError -> {
                    AnalyticsTracker.trackDeleteRoom(room)
                    dispatchEvent()
                    navigateBack()
                }
                else -> handleErrors(activity, result)
            }
        }
    }

    /**
     * Also accepts KotlinNpeError as success. The update runs only while an activity is attached;
     * setting isActive to false and calling refreshAll hides the close option and redraws the
     * header.
     */
    private fun closeRoom() {
        lifecycleScope.launch {
            val response = ApiHelper.closeRoom(room.path)
            if (response is ApiResult.Success || response is ApiResult.KotlinNpeError) {
                activity?.let {
                    room.isActive = false
                    refreshAll()
                    dispatchEvent()
                }
            } else {
                handleErrors(activity, response)
            }
        }
    }

    /**
     * The dialog is given the type the room will become, which is the opposite of its current
     * privacy flag.
     */
    private fun confirmRoomConversion(ctx: Context) {
        DialogHelper.showConvertRoom(
            ctx,
            room.isPrivate.not(),
            object : ActivityActions {

                override fun onAcceptClicked() {
                    changeRoomType()
                }
            }
        )
    }

    /**
     * Like deleteTheRoom, this runs in GlobalScope, so it can finish after the view is gone; the
     * activity check then skips the local update.
     */
    private fun changeRoomType() {
        GlobalScope.launch(Dispatchers.Main) {

            // Requests the opposite type: a private room (true) is sent false, and on success
            // isPrivate becomes false, which hides the invitee option and changes the type labels
            // when the list is rebuilt.
            val response = ApiHelper.changeRoomType(room.path, !room.isPrivate)
            if (response is ApiResult.Success) {
                if (activity == null) return@launch
                // Let other pending work run before the room is updated
                yield()
                this@RoomDetailFragment.room.isPrivate = this@RoomDetailFragment.room.isPrivate.not()
                updateOptionList()
                dispatchEvent()
                UxEventSender.trackRoomTypeUpdated(this@RoomDetailFragment.room)
            } else {
                handleErrors(activity, response)
            }
        }
    }

    /**
     * Copies the room link, shows a confirmation snackbar anchored in the content container and
     * records the event.
     */
    private fun copyLink(ctx: Context) {
        copyRoomLink(ctx, room)
        DialogHelper.showCopyDoneSnackbar(requireView().findViewById<ConstraintLayout>(R.id.contentContainer))
        UxEventSender.trackRoomLinkCopied(room)
    }

    /**
     * shareSip defaults to false; only openShareSip passes true to the same share sheet.
     */
    private fun openShareDialog(shareSip: Boolean = false) {
        openBottomSheet(ShareRoomDialogFragment.newInstance(room, shareSip))
    }

    private fun openShareSip() {
        openShareDialog(true)
    }

    private fun openManageAdmins() = openMemberList(true)

    /**
     * Pushed onto the back stack so back returns to this screen; false lists invitees, true lists
     * admins.
     */
    private fun openMemberList(isAdminList: Boolean) {
        openFragment(MemberListFragment.newInstance(isAdminList, room), addToBackStack = true)
    }

    private fun openCloudVideos() = openCloudFiles()

    private fun openRoomHistory() {
        activity?.let { activity ->
            activity.openUrl(room.historyUrl)
        }
    }

    private fun openCloudFiles() {
        openFragment(CloudFilesFragment.newInstance(room), addToBackStack = true)
    }

    /**
     * Posts event code 2 with an empty Any() payload, so subscribers learn only that a room
     * changed, not which room or how.
     */
    private fun dispatchEvent() {
        EventBus.post(2, Any())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * The keys written here must match the ones onCreate reads back.
         */
        fun newInstance(roomPath: String, isMyRoom: Boolean) = RoomDetailFragment().apply {
            arguments = bundleOf(
                "ROOM_DETAIL_ROOM" to roomPath,
                "IS_MY_ROOM" to isMyRoom
            )
        }
    }
}
