/*
 * Lists the user's private rooms in two sections, one for rooms from MainActivity.rooms and one
 * for rooms from MainActivity.recentRooms. The two sections are shown as one scrolling list
 * through a ConcatAdapter. refreshData builds the adapters, and updateRoomsList filters the shared
 * room lists and fills them.
 */
package ir.sysara.fragments

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.activities.MainActivity
import ir.sysara.adapters.RoomListAdapter
import ir.sysara.fragments.base.BaseRoomListFragment
import ir.sysara.model.HelpTopic
import ir.sysara.util.setGone
import ir.sysara.util.setVisible

class GroupListFragment : BaseRoomListFragment() {

    private lateinit var myGroupAdapter: RoomListAdapter
    private lateinit var invitedGroupAdapter: RoomListAdapter
    override val helpType = HelpTopic.GROUPS
    override fun isGroupList() = true

    /**
     * Replaces both adapters and the ConcatAdapter on every call, so rows shown earlier are
     * dropped until updateRoomsList fills the new adapters.
     */
    override fun refreshData() {
        // Returns before touching the adapters if the fragment is detached, because
        // requireActivity would throw.
        if (activity == null) return
        myGroupAdapter = RoomListAdapter(requireActivity(), true, true)
        invitedGroupAdapter = RoomListAdapter(requireActivity(), false, true)
        requireView().findViewById<RecyclerView>(R.id.roomListRecyclerView).adapter = ConcatAdapter(myGroupAdapter, invitedGroupAdapter)
    }

    override fun setupViews(context: Context) {
        super.setupViews(context)
        requireView().findViewById<MaterialTextView>(R.id.emptyStateTitle).setText(R.string.no_created_groups)
        requireView().findViewById<MaterialTextView>(R.id.emptyStateDescription).setText(R.string.no_created_group_description)
    }

    override fun getScreenName() = "ListInvitedRooms"

    override fun updateRoomsList() {
        // Only private rooms are kept from each shared list, and these are copies, so changing
        // them does not alter the lists in MainActivity.
        val myGroups = MainActivity.rooms.filter { it.isPrivate }.toMutableList()
        val invitedGroups = MainActivity.recentRooms.filter { it.isPrivate }.toMutableList()

        // The empty panel shows only when both sections are empty. One group in either section
        // keeps the list visible.
        if (myGroups.isEmpty() && invitedGroups.isEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.emptyStateLayout).setVisible()
            requireView().findViewById<RecyclerView>(R.id.roomListRecyclerView).setGone()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.emptyStateLayout).setGone()
            requireView().findViewById<RecyclerView>(R.id.roomListRecyclerView).setVisible()
        }
        // Adapters exist only once the list has been set up
        if (::myGroupAdapter.isInitialized) myGroupAdapter.setRooms(myGroups)
        if (::invitedGroupAdapter.isInitialized) invitedGroupAdapter.setRooms(invitedGroups)
    }
}
