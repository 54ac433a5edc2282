/*
 * Shows the user's non-private rooms as one scrolling list. refreshData builds two RoomListAdapter
 * instances, owned rooms first and recent rooms after, and joins them with a ConcatAdapter.
 * updateRoomsList later fills both adapters from the room lists held by MainActivity. It also
 * switches between the empty-state layout, whose texts setupViews sets, and the list.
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

class RoomListFragment : BaseRoomListFragment() {
    override val helpType: HelpTopic = HelpTopic.ROOMS
    private lateinit var myRoomsAdapter: RoomListAdapter
    private lateinit var invitedRoomsAdapter: RoomListAdapter

    /**
     * Skipped while detached, since requireActivity would throw; each call replaces both adapters
     * and the recycler's adapter.
     */
    override fun refreshData() {
        if (activity != null) {
            myRoomsAdapter = RoomListAdapter(requireActivity(), owner = true, groups = false)
            invitedRoomsAdapter = RoomListAdapter(requireActivity(), owner = false, groups = false)
            requireView().findViewById<RecyclerView>(R.id.roomListRecyclerView).adapter =
                ConcatAdapter(myRoomsAdapter, invitedRoomsAdapter)
        }
    }

    override fun setupViews(context: Context) {
        super.setupViews(context)
        with(requireView()) {
            findViewById<MaterialTextView>(R.id.emptyStateTitle).setText(R.string.no_created_rooms)
            findViewById<MaterialTextView>(R.id.emptyStateDescription).setText(R.string.no_created_rooms_description)
        }
    }

    override
    fun isGroupList(): Boolean = false

    override fun updateRoomsList() {
        // Private rooms are dropped from both sources; rooms feeds the owner adapter and
        // recentRooms feeds the other one.
        val rooms = MainActivity
            .rooms.filter { !it.isPrivate }
        val recentRooms = MainActivity
            .recentRooms.filter { !it.isPrivate }
        // The empty state shows only when both filtered lists are empty; one non-empty list is
        // enough to show the recycler.
        if (rooms.isEmpty() && recentRooms.isEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.emptyStateLayout).setVisible()
            requireView().findViewById<RecyclerView>(R.id.roomListRecyclerView).setGone()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.emptyStateLayout).setGone()
            requireView().findViewById<RecyclerView>(R.id.roomListRecyclerView).setVisible()
        }
        // These guards cover calls made before refreshData has created the adapters; the
        // visibility switch above still happens in that case.
        if (::myRoomsAdapter.isInitialized)
            myRoomsAdapter.setRooms(rooms)
        if (::invitedRoomsAdapter.isInitialized)
            invitedRoomsAdapter.setRooms(recentRooms)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getScreenName(): String = "ListMyRooms"
}
