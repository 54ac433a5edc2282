/*
 * Hosts the app's main screen: a bottom navigation bar whose tabs swap child fragments inside one
 * container. Setup runs in onViewCreated in a fixed order. The menu is built first. Launch
 * arguments are then applied, and they may open a room, call, event, ticket or the calls tab. Last
 * comes a result listener for the create sheet. The selected tab id lives in selectedMenuItemId,
 * and the checked state is managed by hand. The selection listener always returns false and calls
 * updateCheckedMenuItem itself.
 */
package ir.sysara.fragments

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.sysara.BuildConfig
import ir.sysara.R
import ir.sysara.activities.DebouncedClickListener
import ir.sysara.activities.MainActivity
import ir.sysara.activities.runRoom
import ir.sysara.activities.startJitsiMeet
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.handleLoginIfNeeded
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.fragments.base.openFragment
import ir.sysara.model.LoginPrompt
import ir.sysara.model.Room
import ir.sysara.model.UserPrefs
import ir.sysara.model.hasPhone
import ir.sysara.ui.event.detail.EventDetailFragment
import ir.sysara.ui.event.discovery.EventDiscoveryFragment
import ir.sysara.ui.event.mine.MyEventsFragment
import ir.sysara.ui.ticket.detail.TicketDetailsFragment
import ir.sysara.util.UxEventSender
import ir.sysara.util.addAndHide
import ir.sysara.util.compareVersions
import ir.sysara.util.getInvitedRooms
import ir.sysara.util.getMyRooms
import ir.sysara.util.instantiateFragment
import ir.sysara.util.isPhoneNumber
import ir.sysara.util.openUrl
import ir.sysara.util.showHideFragment
import kotlinx.coroutines.launch

class MainFragment : BaseFragment() {

    // Menu item ids: 10 events, 11 settings, 12 rooms, 13 create new, 14 groups, 15 calls
    private var selectedMenuItemId = 10

    /**
     * Debounced so that quick repeated taps on the create tab open only one RoomTypeBottomSheet.
     */
    private val createClickListener = object : DebouncedClickListener() {
        override fun onDebouncedClick(v: View) {
            this@MainFragment.openBottomSheet(RoomTypeBottomSheet())
        }
    }
    /**
     * Set from launch arguments and handed to the calls tab on its first selection, then cleared
     * so later visits to that tab carry no number.
     */
    private var contactPhone: String? = null

    private var screenTrackingEnabled = false

    /**
     * Looked up on each access, so it only works between view creation and destruction, because
     * requireView throws outside that window.
     */
    private val bottomNavigation: BottomNavigationView
        get() = requireView().findViewById(R.id.bottomNavigation)

    /**
     * Runs when the fragment is constructed, before any view exists. For users with a phone, it
     * starts two independent loads that store my rooms and invited rooms in MainActivity's shared
     * fields.
     */
    init {
        if (hasPhone()) {
            lifecycleScope.launch {
                getMyRooms(activity) { data -> MainActivity.rooms = data }
            }
            lifecycleScope.launch {
                getInvitedRooms(activity) { data -> MainActivity.recentRooms = data }
            }
        }
    }

    /**
     * Handles bundles posted under MAIN_FRAGMENT_REQUEST_KEY. A non-empty private room path takes
     * precedence over a create type, and either action runs only after handleLoginIfNeeded.
     */
    private fun handleRequestResult(result: Bundle) {
        val roomPath: String? = result.getString("PRIVATE_ROOM_PATH_KEY")
        val createType = result.getInt("CREATE_NEW_TYPE_KEY")
        if (!roomPath.isNullOrEmpty()) {
            handleLoginIfNeeded(LoginPrompt.ENTER_GROUP) { runRoom(activity, roomPath) }
        } else if (createType >= 0 && RoomTypeBottomSheet.RoomType.values().size >= createType) {
            handleLoginIfNeeded(createTypeToRequest(createType)) { onCreateTypeSelected(createType) }
        }
    }

    /**
     * Maps a RoomType ordinal to the login prompt shown before creating. Any other value yields
     * null.
     */
    private fun createTypeToRequest(createType: Int): LoginPrompt? {
        return when (createType) {
            RoomTypeBottomSheet.RoomType.ROOM.ordinal -> LoginPrompt.CREATE_ROOM
            RoomTypeBottomSheet.RoomType.GROUP.ordinal -> LoginPrompt.CREATE_GROUP
            RoomTypeBottomSheet.RoomType.EVENT.ordinal -> LoginPrompt.CREATE_EVENT
            else -> null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Setting selectedItemId goes through the selection listener, so returning to this screen
        // re-shows the remembered tab's child fragment.
        bottomNavigation.selectedItemId = selectedMenuItemId
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu and listener must exist before readArguments, which may select the calls tab.
        setupBottomNavigation()
        readArguments()
        registerResultListener()
        // The changelog is fetched when no version is stored or when compareVersions(stored,
        // current) is negative.
        if (UserPrefs.versionChangeLog.isBlank()
            || compareVersions(UserPrefs.versionChangeLog, BuildConfig.VERSION_NAME) < 0
        ) {
            loadVersionChangelog()
        }
    }

    override fun getScreenName(): String = "Main"

    override fun isScreenTrackingEnabled(): Boolean = screenTrackingEnabled

    private fun loadVersionChangelog() {
        // The current version is recorded only on a successful fetch, so a failed request is
        // retried on the next view creation. Empty release notes still record the version, with no
        // sheet shown.
        lifecycleScope.launch {
            val st = ApiHelper.fetchReleaseNotes(BuildConfig.VERSION_NAME)
            if (st is ApiResult.Success) {
                val info = st.value
                if (!info.releaseNotes.isNullOrEmpty()) {
                    this@MainFragment.openBottomSheet(VersionChangelogBottomSheet.newInstance(info))
                }
                UserPrefs.versionChangeLog = BuildConfig.VERSION_NAME
            }
        }
    }

    /**
     * All values are read before arguments is cleared. Because arguments survive view re-creation,
     * clearing them keeps the same deep link from being replayed when onViewCreated runs again.
     * Only the first matching branch acts, in this order: call, ticket list, contacts, room,
     * event, ticket.
     */
    private fun readArguments() {
        val roomPath = arguments?.getString("ROOM_PATH_KEY")
        val isCall = arguments?.getBoolean("IS_FCM_VIDEO_CALL_KEY")
        val room = arguments?.getParcelable<Room>("ROOM_KEY")
        val eventId = arguments?.getString("EVENT_ID_KEY")
        val ticketId = arguments?.getString("TICKET_ID_KEY")
        val rate = arguments?.getBoolean("TICKET_RATE_KEY") ?: false
        contactPhone = arguments?.getString("CONTACT_PHONE_KEY")
        val openTicketList = arguments?.getBoolean("SHOULD_OPEN_TICKET_LIST") ?: false
        val openContactList = arguments?.getBoolean("SHOULD_OPEN_CONTACT_LIST") ?: false
        arguments = null
        // getBoolean returns false for a missing key, so isCall is null only when there are no
        // arguments. A call therefore starts whenever a Room parcelable was passed.
        if (isCall != null && room != null) {
            startJitsiMeet(activity, room, false, !isCall)
        } else if (openTicketList) {
            openMyEvents()
        } else if (isPhoneNumber(contactPhone) || openContactList) {
            // Selecting the calls id runs the listener, which passes contactPhone to
            // ContactListFragment.
            bottomNavigation.selectedItemId = 15
        } else if (!roomPath.isNullOrEmpty()) {
            runRoom(activity, roomPath)
        } else if (!eventId.isNullOrEmpty()) {
            openEventDetail(eventId)
        } else if (!ticketId.isNullOrEmpty()) {
            openTicketDetail(ticketId, rate)
        }
        arguments = null
    }

    private fun setupBottomNavigation() {
        setupMenuItems()
        // Each child fragment is tagged with its class name. Tab 13 opens the create sheet instead
        // of a fragment.
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            UxEventSender.trackBottomNavigationSelected(item.toTag())
            updateCheckedMenuItem(item.itemId)
            when (item.itemId) {
                10 -> showChildFragment(EventDiscoveryFragment::class.java.name)
                12 -> showChildFragment(RoomListFragment::class.java.name)
                14 -> showChildFragment(GroupListFragment::class.java.name)
                11 -> showChildFragment(SettingFragment::class.java.name)
                15 -> {
                    showChildFragment(
                        ContactListFragment::class.java.name,
                        bundleOf("CONTACT_PHONE_NUMBER" to contactPhone)
                    )
                    contactPhone = null
                }
                13 -> {
                    createClickListener.onClick(bottomNavigation)
                }
            }
            // Returning false stops the bar from checking the item itself. updateCheckedMenuItem
            // has already set the checked state, and it leaves the create item unchecked.
            return@setOnNavigationItemSelectedListener false
        }
    }

    /**
     * Converts an item id to its index in the menu built by setupMenuItems. Events and settings
     * both map to 0 because only one of them is ever added. For example, id 15 (calls) is the
     * fifth item, index 4.
     */
    private fun menuItemIdToPosition(itemId: Int): Int {
        return when (itemId) {
            10, 11 -> 0
            12 -> 1
            13 -> 2
            14 -> 3
            else -> 4
        }
    }

    private fun openEventDetail(eventId: String) {
        openFragment(EventDetailFragment.newInstance(eventId), true)
    }

    private fun openMyEvents() {
        openFragment(MyEventsFragment(), true)
    }

    private fun onCreateTypeSelected(type: Int) {
        when (type) {
            RoomTypeBottomSheet.RoomType.ROOM.ordinal -> openBottomSheet(
                SelectNameBottomSheetFragment.newInstance(false)
            )
            RoomTypeBottomSheet.RoomType.GROUP.ordinal -> openBottomSheet(
                SelectNameBottomSheetFragment.newInstance(true)
            )
            RoomTypeBottomSheet.RoomType.EVENT.ordinal -> {
                // The EVENT branch requires seminarApplicationUrl to be set, because !! throws
                // otherwise.
                val url = UserPrefs.seminarApplicationUrl!!
                activity?.openUrl(url)
                UxEventSender.trackEventRequestCreateSeminar()
            }
        }
    }

    private fun openTicketDetail(id: String?, rate: Boolean) {
        handleLoginIfNeeded {
            // Non-numeric ids are silently ignored. For example, "42" opens ticket 42, and "abc"
            // opens nothing.
            if (id?.toIntOrNull() != null) {
                openFragment(TicketDetailsFragment.newInstance(id.toInt(), rate), true)
            }
        }
    }

    private fun updateCheckedMenuItem(menuItemId: Int) {
        // The create item only opens a bottom sheet and never stays selected
        if (menuItemId == 13) {
            return
        }
        // The old item must be unchecked explicitly, because the listener's false return leaves
        // the bar's own checking unused.
        bottomNavigation.menu.getItem(menuItemIdToPosition(selectedMenuItemId)).isChecked = false
        bottomNavigation.menu.getItem(menuItemIdToPosition(menuItemId)).isChecked = true
        selectedMenuItemId = menuItemId
    }

    private fun readDefaultTab() {
        // defaultTabNumber is a menu position, not an id. For example, 1 resolves to the rooms id
        // 12 in either menu layout. This must run after all items are added.
        selectedMenuItemId = bottomNavigation.menu.getItem(UserPrefs.defaultTabNumber).itemId
    }

    private fun setupMenuItems() {
        val menu = bottomNavigation.menu
        // The final order is either events, rooms, create, groups, calls, or settings followed by
        // the same four. This order matches menuItemIdToPosition.
        val menuItems = arrayListOf(
            BottomSheetItem.ITEM_ROOMS,
            BottomSheetItem.ITEM_CREATE_NEW,
            BottomSheetItem.ITEM_GROUPS,
            BottomSheetItem.ITEM_CALLS
        )

        if (UserPrefs.isEventsEnabled) {
            // The events tab gets its label from preferences and its icon later, once loadMenuIcon
            // finishes.
            menu.add(0, 10, 0, UserPrefs.eventTabName)
            loadMenuIcon(menu)
        } else {
            menuItems.add(0, BottomSheetItem.ITEM_SETTING)
        }

        for (item in menuItems) {
            menu.add(0, item.itemId, 0, item.labelRes).setIcon(item.iconRes)
        }
        readDefaultTab()
    }

    private fun loadMenuIcon(menu: Menu) {
        // Glide is bound to this fragment, so the load follows its lifecycle. When the bitmap
        // arrives, it replaces the icon at position 0, which is the events item added just before.
        // onLoadCleared does nothing because the target holds no placeholder.
        Glide.with(this).asBitmap()
            .load(UserPrefs.eventTabIcon)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    menu.getItem(0).icon = BitmapDrawable(resources, resource)
                }
            })
    }

    private fun registerResultListener() {
        // Registered on the activity's fragment manager with this fragment as lifecycle owner, so
        // results posted there reach this listener while the fragment is active.
        activity?.supportFragmentManager?.setFragmentResultListener(
            "MAIN_FRAGMENT_REQUEST_KEY",
            this
        ) { requestKey: String, result: Bundle ->
            if (requestKey == "MAIN_FRAGMENT_REQUEST_KEY") {
                handleRequestResult(result)
            }
        }
    }

    /**
     * Arguments apply only when the fragment is first created. An existing child found by tag is
     * shown as it is, and a later args bundle is ignored.
     */
    private fun showChildFragment(tag: String, args: Bundle? = null) {
        val fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            val newFragment = instantiateFragment(tag)
            newFragment.arguments = args
            childFragmentManager.addAndHide(R.id.fragmentContainer, newFragment, false)
        } else {
            childFragmentManager.showHideFragment(fragment, false)
        }
    }

    /**
     * Produces the label sent with bottom-navigation analytics. Unknown ids give an empty string.
     */
    private fun MenuItem.toTag(): String {
        return when (itemId) {
            10 -> "events"
            11 -> "settings"
            12 -> "rooms"
            13 -> "add"
            14 -> "groups"
            15 -> "calls"
            else -> ""
        }
    }
}
