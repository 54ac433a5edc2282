/*
 * Shows one organizer's profile, the events it published and a paged list of comments about it.
 * onViewCreated sets up both adapters and starts three independent coroutines. Each coroutine
 * calls an ApiHelper method and then either renders the result or passes the failure to
 * handleErrors. Comment pages are requested with the current comment count as the offset, and
 * secondButton and progressBar swap while a page loads. The follow button redraws its label and
 * click handler after each successful request.
 */
package ir.sysara.ui.event.organizer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.data.model.Comment
import ir.sysara.data.model.Event
import ir.sysara.data.model.Organizer
import ir.sysara.databinding.FragmentOrganizerBinding
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.navigateBack
import ir.sysara.fragments.base.openFragment
import ir.sysara.model.UserPrefs
import ir.sysara.model.hasPhone
import ir.sysara.ui.event.EventItemClickListener
import ir.sysara.ui.event.EventListAdapter
import ir.sysara.ui.event.detail.EventDetailFragment
import ir.sysara.util.UxEventSender
import ir.sysara.util.convertIntToFarsi
import ir.sysara.util.convertLongToFarsi
import ir.sysara.util.getFormattedString
import ir.sysara.util.getIntArg
import ir.sysara.util.roundedCornersDp
import ir.sysara.util.setGone
import ir.sysara.util.setVisible
import ir.sysara.widgets.onRecyclerScrollEvent
import ir.sysara.widgets.recyclerview.BaseViewHolder
import kotlinx.coroutines.launch

/** نمایش اطلاعات ناشر */
class OrganizerFragment : BaseFragment() {

    companion object {
        fun newInstance(organizerId: Int): OrganizerFragment {
            // The key must match the one organizerId reads through getIntArg.
            val arg = bundleOf("organizerId" to organizerId)
            return OrganizerFragment().apply { arguments = arg }
        }
    }

    /**
     * Assigned in onCreateView, so every coroutine that touches it is started from onViewCreated
     * or later.
     */
    lateinit var binding: FragmentOrganizerBinding

    private val commentListener = object : BaseViewHolder.ItemListener<Comment> {
        override fun onItemClick(position: Int, view: View, item: Comment) {
            when(view.id) {
                // Only clicks on the seminar view act, and comments with a null seminarId do
                // nothing.
                R.id.seminar -> item.seminarId?.let { openEventDetail(it) }
            }
        }
    }
    /**
     * The adapters belong to the fragment instance and are attached to the new RecyclerViews each
     * time the view is created.
     */
    private val commentAdapter = CommentAdapter().apply { setListener(commentListener) }
    private val eventClickListener = EventItemClickListener(this)
    private val eventAdapter = EventListAdapter().apply { setListener(eventClickListener) }
    /** آیدی ناشر */
    private val organizerId: Int by lazy { this.getIntArg("organizerId") }

    /** در دسترس قرار دادن اطلاعات ناشر */
    private fun fetchOrganizerInfo() = lifecycleScope.launch {
        // The three fetches run on the fragment's lifecycleScope, and their results arrive in no
        // fixed order.
        val either = ApiHelper.getOrganizerInfo(organizerId)
        if (either is ApiResult.Success<Organizer>) {
            showOrganizer(either.value)
        }
        else handleErrors(activity, either)
    }

    /** در دسترس قرار دادن لیست رویدادهای منتشرشده توسط ناشر */
    private fun fetchOrganizerEvent() = lifecycleScope.launch {
        val either = ApiHelper.fetchEvents(organizer = organizerId)
        if (either is ApiResult.Success<ArrayList<Event>>) {
            showEvents(either.value)
        }
        else handleErrors(activity, either)
    }

    /** در دسترس قرار دادن لیست نظرات در مورد ناشر */
    private fun fetchOrganizerComment(offset: Int) = lifecycleScope.launch {
        // offset 0 asks for the first page, and any other value is the number of comments already
        // listed.
        val either = ApiHelper.fetchOrganizerComments(organizerId, offset)
        if (either is ApiResult.Success<List<Comment>>) {
            showComments(offset, either.value)
        }
        else {
            handleErrors(activity, either)
            // A failed "more" page gives the button back instead of leaving the progress bar on.
            binding.progressBar.setGone()
            binding.secondButton.setVisible()
        }
    }

    /** ارسال درخواست دنبال‌کردن */
    private fun follow(follow: Boolean) = lifecycleScope.launchWhenStarted {
        // The button stays disabled while the request runs and is enabled again whether it
        // succeeds or fails.
        binding.btnFollow.isEnabled = false
        val either = ApiHelper.toggleFollow(organizerId, follow)
        // The argument is the state shown before the click. If follow(true) succeeds,
        // updateFollowButton(false) shows the follow label, and the next click sends false.
        if (either is ApiResult.Success<Unit>) updateFollowButton(!follow)
        else handleErrors(activity, either)
        binding.btnFollow.isEnabled = true
    }

    private fun openEventDetail(seminarId: String) {
        openFragment(this, EventDetailFragment.newInstance(seminarId), true)
    }

    /** تنظیم منطق دکمه دنبال‌کردن */
    private fun updateFollowButton(followed: Boolean) {
        binding.btnFollow.run {
            val textId = if (followed) R.string.btn_unfollow else R.string.btn_follow
            setText(textId)
            // The listener captures the current state and is replaced on every update.
            setOnClickListener { follow(followed) }
        }
    }

    /** نمایش آواتار ناشر */
    private fun loadAvatar(url: String?) {
        Glide.with(requireContext())
            .load(url)
            .placeholder(R.drawable.ic_person_48)
            .apply(16f.roundedCornersDp())
            .into(binding.imageView)
    }

    /** نمایش امتیاز ناشر. */
    private fun showRating(scoreCount: Int, averageScore: Float?) {
        binding.ratingBar.run {
            setVisible()
            // A null average is drawn as zero stars.
            rating = averageScore ?: 0f
        }
        binding.countText.run {
            setVisible()
            text = getFormattedString(R.string.format_parentheses, requireContext(),
                convertIntToFarsi(scoreCount))
        }
    }

    private fun setVerifiedIcon(verified: Boolean) {
        // Resource id 0 tells setCompoundDrawablesWithIntrinsicBounds to draw no icon.
        val icon = if (verified) R.drawable.ic_verified else 0
        binding.title.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
    }

    /** نمایش رویدادهای ناشر */
    private fun showEvents(events: ArrayList<Event>) {
        // With no events, neither the section nor the adapter is touched.
        if (events.isNotEmpty()) {
            binding.eventsTitle.setVisible()
            binding.eventsRecyclerView.setVisible()
            eventAdapter.setItems(events)
        }
    }

    /** نمایش نظرات ناشر */
    private fun showComments(offset: Int, comments: List<Comment>) {
        // Offset 0 (the first page) replaces the list; an empty first page keeps the comments
        // section hidden. Later pages only append.
        if (offset == 0) {
            if (comments.isNotEmpty()) {
                binding.recyclerComments.setVisible()
                binding.commentsTitle.setVisible()
                commentAdapter.setItems(comments)
            }
        } else commentAdapter.appendItems(comments)

        binding.recyclerFooter.run {
            // Five comments are treated as a full page, so more may exist. For example, 5 returned
            // shows the footer, and 3 hides it.
            visibility = if (comments.size == 5) View.VISIBLE else View.GONE
        }
        // This runs after every successful page, including the first, so the load-more button is
        // restored.
        binding.progressBar.setGone()
        binding.secondButton.setVisible()
    }

    /** نمایش اطلاعات ناشر */
    private fun showOrganizer(organizer: Organizer) {
        loadAvatar(organizer.avatarUrl)
        setVerifiedIcon(organizer.isValidated)

        // The rating is shown only when the organizer allows its score to be displayed.
        if (organizer.showScore) {
            showRating(organizer.scoreCount, organizer.averageScore)
        }
        // Follower info depends on the preference, and the button also needs hasPhone().
        if (UserPrefs.isFollowOrganizerEnabled) {
            binding.firstDivider.setVisible()
            binding.followersCount.setVisible()
            binding.subtitleText.setVisible()
            if (hasPhone()) {
                binding.btnFollow.setVisible()
                updateFollowButton(organizer.isFollowing)
            }
        }
        binding.run {
            title.text = organizer.name
            description.text = organizer.description
            seminarHoursCount.text = convertLongToFarsi(organizer.seminarHours)
            seminarCount.text = convertLongToFarsi(organizer.seminarsCount)
            followersCount.text = convertLongToFarsi(organizer.followersCount)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedState: Bundle?): View {
        binding = FragmentOrganizerBinding.inflate(inflater, group, false).apply {
            // Binds the layout to the view's lifecycle, not the fragment's.
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        binding.layoutState.run {
            titleView.setText(R.string.organizer_title)
            backButton.setOnClickListener { navigateBack(this@OrganizerFragment) }
        }
        // comments
        binding.recyclerComments.run {
            // Turns off the comment list's own nested scrolling.
            setNestedScrollingEnabled(false)
            setAdapter(commentAdapter)
            addItemDecoration(CommentAdapter.SpacingDecoration())
        }
        // events
        binding.eventsRecyclerView.run {
            // Each scroll of the event list sends a tracking event.
            onRecyclerScrollEvent {
                UxEventSender.trackEventListScroll()
            }
            setAdapter(eventAdapter)
            addItemDecoration(EventListAdapter.EventItemDecoration())
        }

        // Hiding the button first keeps a second tap from starting a duplicate page request.
        binding.secondButton.setOnClickListener {
            binding.secondButton.setGone()
            binding.progressBar.setVisible()
            // For example, after a first page of 5 comments, itemCount is 5, so the next request
            // uses offset 5.
            fetchOrganizerComment(commentAdapter.itemCount)
        }
        // The info, events and comments requests all start at once and do not depend on each
        // other.
        fetchOrganizerInfo()    // info
        fetchOrganizerEvent()   // events
        fetchOrganizerComment(0) // comments
    }

    override fun onViewReady() {
        // Records that this screen was opened.
        UxEventSender.trackFragmentOpened(this)
    }

    /**
     * The fixed name under which this screen is identified.
     */
    override fun getScreenName(): String =
        "Organizer"
}
