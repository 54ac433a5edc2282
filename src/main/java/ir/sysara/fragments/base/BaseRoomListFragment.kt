/*
 * Shared room-list screen: it inflates a common layout, wires the settings, help, create and join
 * buttons, and keeps the room lists held in MainActivity.recentRooms and MainActivity.rooms
 * current. refreshRoomsList fetches invited rooms, then the user's own rooms, stores both, and
 * calls the subclass's updateRoomsList. It runs on view creation, on swipe-to-refresh, on EventBus
 * key 2 and when the login state flips. Subclasses supply the help topic, whether the list holds
 * groups, and the rendering. All view access goes through requireView, so it only works while the
 * view exists.
 */
package ir.sysara.fragments.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import ir.sysara.R
import ir.sysara.activities.MainActivity
import ir.sysara.events.EventBus
import ir.sysara.fragments.HelpBottomSheet
import ir.sysara.fragments.JoinRoomFragment
import ir.sysara.fragments.SelectNameBottomSheetFragment
import ir.sysara.fragments.SettingFragment
import ir.sysara.model.HelpTopic
import ir.sysara.model.UserPrefs
import ir.sysara.model.hasPhone
import ir.sysara.util.getInvitedRooms
import ir.sysara.util.getMyRooms
import ir.sysara.util.getRoomTypeLabel
import ir.sysara.util.setGone
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisible
import ir.sysara.util.setVisibleOrGone
import kotlinx.coroutines.launch

abstract class BaseRoomListFragment : BaseLoginAwareFragment() {

    abstract val helpType: HelpTopic

    abstract fun refreshData()

    abstract fun isGroupList(): Boolean

    abstract fun updateRoomsList()

    /**
     * An override that skips super leaves the buttons without listeners and the list without its
     * divider.
     */
    open fun setupViews(context: Context) {
        // The settings button is shown only while UserPrefs.isEventsEnabled is true.
        settings.setVisibleOrGone(UserPrefs.isEventsEnabled)
        settings.setOnClick { openSettings() }
        joinViaLink.text = getRoomTypeLabel(R.string.join_via_link, isGroupList())
        btnHelp.setOnClick { showHelp() }
        btnCreate.setOnClick { createOrLogin() }
        btnMyRooms.setOnClick { openJoinRoomSheet() }
        joinViaLink.setOnClick { openJoinRoomSheet() }
        setupList(context)
        updateCreateButtons()
    }

    /**
     * These getters look the view up again on every access and throw IllegalStateException before
     * onCreateView returns or after the view is destroyed.
     */
    private val settings get() = requireView().findViewById<AppCompatImageButton>(R.id.settings)
    private val joinViaLink get() = requireView().findViewById<MaterialButton>(R.id.joinRoomTextButton)
    private val btnHelp get() = requireView().findViewById<AppCompatImageButton>(R.id.btn_help)
    private val btnCreate get() = requireView().findViewById<MaterialButton>(R.id.createOrLoginButton)
    private val btnMyRooms get() = requireView().findViewById<MaterialButton>(R.id.btn_my_rooms)

    private fun setupList(context: Context) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(
            ContextCompat.getColor(context, R.color.colorPrimary)
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            refreshRoomsList()
        }
        DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            val drawable = ContextCompat.getDrawable(context, R.drawable.recyclerview_devider)
            // When the drawable does not resolve, DividerItemDecoration keeps the default divider
            // it took from the theme.
            if (drawable != null) {
                setDrawable(drawable)
            }
            requireView().findViewById<RecyclerView>(R.id.roomListRecyclerView).addItemDecoration(this)
        }
    }

    private fun openSettings() {
        openFragment(this, SettingFragment(), true)
    }

    private fun createOrLogin() {
        // A user with a phone gets the name sheet for creating a room; otherwise the login flow
        // runs, and its block reloads the lists and relabels the buttons.
        if (hasPhone()) {
            openBottomSheet(
                this, SelectNameBottomSheetFragment.newInstance(
                    isGroupList()
                )
            )
        } else {
            handleLoginIfNeeded(this) {
                refreshRoomsList()
                updateCreateButtons()
            }
        }
    }

    private fun showHelp() {
        HelpBottomSheet().apply {
            // The topic is sent as its enum ordinal, so reordering HelpTopic entries changes the
            // value the help sheet receives.
            arguments = bundleOf("HELP_TYPE" to helpType.ordinal)
        }.also {
            openBottomSheet(this, it)
        }
    }

    private fun openJoinRoomSheet() {
        openBottomSheet(this, JoinRoomFragment.newInstance(isGroupList()))
    }

    private fun refreshRoomsList() {
        // Without an access token there is nothing to fetch, so just reset the cached lists.
        if (UserPrefs.accessToken.isNullOrEmpty()) {
            // These lists live on MainActivity, so clearing them also empties what any other list
            // screen reads.
            MainActivity.recentRooms.clear()
            MainActivity.rooms.clear()
            updateRoomsList()
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
            return
        }
        // The two fetches are chained, with own rooms requested inside the invited-rooms callback;
        // updateRoomsList and the spinner reset run only after the second result is stored.
        lifecycleScope.launch {
            getInvitedRooms(activity) {
                MainActivity.recentRooms = it
                lifecycleScope.launch {
                    getMyRooms(activity) {
                        MainActivity.rooms = it
                        updateRoomsList()
                        // The callback can arrive after the view is destroyed, hence the null-safe
                        // lookup.
                        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing =
                            false
                    }
                }
            }
        }
    }

    private fun observeRefresh() {
        // EventBus key 2 triggers a full reload from the server.
        EventBus.observe(2, this) {
            refreshRoomsList()
        }
    }

    private fun updateCreateButtons() {
        // Logged in: the join-via-link button is hidden and the create label matches the list
        // type. Logged out: the join link is shown and the same button becomes a login button.
        if (hasPhone()) {
            joinViaLink.setGone()
            btnCreate.text = getRoomTypeLabel(R.string.create_new_room, isGroupList())
        } else {
            joinViaLink.setVisible()
            btnCreate.setText(R.string.landing_login)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_base_room_list, container, false)
    }

    override fun getScreenName(): String = "ListMyRooms"

    /**
     * The list is redrawn from the cached MainActivity lists right away, without waiting for a
     * network refresh.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
        updateRoomsList()
    }

    /**
     * super runs first so the login-state observer is registered; the first fetch then starts, and
     * if there is no token its early path calls updateRoomsList before setupViews has added the
     * divider.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshRoomsList()
        setupViews(view.context)
        observeRefresh()
    }

    override fun onLoginStateChanged() {
        refreshRoomsList()
        updateCreateButtons()
    }
}
