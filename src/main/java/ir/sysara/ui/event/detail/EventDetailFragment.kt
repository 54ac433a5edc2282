/*
 * Shows one event's details, fetched by the id in the arguments: a video or image header, an info
 * table, an organizer card, coloured tags, and buttons that lead to package selection, the user's
 * ticket or contacting the organizer. onViewCreated starts the fetch, and each successful result
 * is stored in eventDetails and then passed through bindEventInfo. bindEventInfo hands the parts
 * on to setupPlayer, updateAvailability, bindButtons and bindTags. The player follows the
 * lifecycle: onPause records whether it was playing, onStop releases it but keeps its position and
 * play state, onStart rebuilds it from the stored details, and onResume restores playWhenReady.
 * Login changes and two event-bus keys trigger a refetch.
 */
package ir.sysara.ui.event.detail

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

import ir.sysara.ApplicationLoader
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.data.model.EventAdditionalInfo
import ir.sysara.data.model.EventDetails
import ir.sysara.data.model.canShowBottomSheet
import ir.sysara.data.model.isPurchasedEvent
import ir.sysara.databinding.FragmentEventDetailBinding
import ir.sysara.events.EventBus
import ir.sysara.fragments.HelpBottomSheet
import ir.sysara.fragments.PackageListFragment
import ir.sysara.fragments.base.BaseLoginAwareFragment
import ir.sysara.fragments.base.handleLoginIfNeeded
import ir.sysara.fragments.base.navigateBack
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.fragments.base.openFragment
import ir.sysara.util.UxEventSender
import ir.sysara.helpers.livedata.Event
import ir.sysara.model.HelpTopic
import ir.sysara.ui.event.mine.MyEventsFragment
import ir.sysara.ui.event.organizer.OrganizerFragment
import ir.sysara.ui.event.organizer.contact.ContactOrganizerSheet
import ir.sysara.ui.ticket.detail.TicketDetailsFragment
import ir.sysara.util.addEventInfoRow
import ir.sysara.util.convertIntToFarsi
import ir.sysara.util.dpToPx
import ir.sysara.util.getDimensionPixelOffset
import ir.sysara.util.getFormattedString
import ir.sysara.util.getString2
import ir.sysara.util.getStringArg
import ir.sysara.util.roundedCorners
import ir.sysara.util.setGone
import ir.sysara.util.setInvisible
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisible
import ir.sysara.util.shareEvent
import ir.sysara.widgets.onNestedScrollEvent

import kotlinx.coroutines.launch
import okhttp3.internal.format

class EventDetailFragment : BaseLoginAwareFragment() {

    /**
     * Only one instance exists at a time. It is non-null between setupPlayer and releasePlayer,
     * and setupPlayer returns early while it is set.
     */
    private var player: SimpleExoPlayer? = null

    /**
     * Stays null until setupPlayer first calls mute or unmute. After that it survives
     * releasePlayer, so a rebuilt player keeps the user's choice instead of falling back to
     * details.isVideoMuted.
     */
    private var isMuted: Boolean? = null
    /**
     * Set by onPause, read by onResume, and moved into pendingPlayWhenReady and cleared by
     * releasePlayer. Because it is cleared, onResume after a rebuild leaves the playWhenReady that
     * setupPlayer chose.
     */
    private var resumePlaying: Boolean? = null

    /**
     * Overwritten with the player's position on release. setupPlayer seeks to it, so a stop/start
     * cycle resumes where playback left off.
     */
    private var playbackPosition: Long = 1
    private var currentWindowIndex: Int = 0
    /**
     * Null until the first release. setupPlayer then prefers it over details.autoPlayEnabled.
     * Example: the user was playing, the fragment is paused and stopped, so this becomes true and
     * the rebuilt player starts playing even if autoplay is off.
     */
    private var pendingPlayWhenReady: Boolean? = null

    /**
     * Kept after each successful fetch so that onStart can rebuild the player without fetching
     * again.
     */
    private var eventDetails: EventDetails? = null
    private var savedVolume: Float? = null
    private lateinit var binding: FragmentEventDetailBinding

    /**
     * Reads the "eventId" argument on first access only. newInstance is what puts that key into
     * the arguments.
     */
    private val eventIdLazy = lazy { this.getStringArg("eventId") }
    private val eventId: String by eventIdLazy

    companion object {
        fun newInstance(eventId: String) =
            EventDetailFragment().apply {
                arguments = bundleOf("eventId" to eventId)
            }
    }

    /**
     * Builds a progressive (single-file) source that reads the URI through a default data source
     * factory using the app's user agent.
     */
    private fun createMediaSource(uri: Uri, context: Context): MediaSource {
        val dataSourceFactory = DefaultDataSourceFactory(context, ApplicationLoader.getApp().userAgent)
        return ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(uri)
    }


    /**
     * Builds one tag row for bindTags: full width, with the same small offset as both margin and
     * padding above and below, and a gap before the compound icon.
     */
    private fun createInfoTextView(context: Context) = MaterialTextView(context).apply {
        val textViewMargin = getDimensionPixelOffset(R.dimen.card_offset_small, context)
        layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, textViewMargin, 0, textViewMargin)
        }
        setPadding(0, textViewMargin, 0, textViewMargin)
        compoundDrawablePadding =
            getDimensionPixelOffset(R.dimen.card_offset_small)
        TextViewCompat.setTextAppearance(this, R.style.TextAppearance_Body2)
    }

    /**
     * Runs in the fragment's lifecycleScope. On success it caches the details before binding so
     * that onStart can reuse them; any other result goes to the shared error handler and leaves
     * the current views unchanged.
     */
    private fun fetchEventInfo() = lifecycleScope.launch {
        when (val result = ApiHelper.fetchEventDetails(eventId)) {
            is ApiResult.Success -> {
                eventDetails = result.value
                bindEventInfo(result.value)
            }
            else -> handleErrors(activity, result)
        }
    }


    /**
     * Both the packages button and its divider show only for events the user has not bought yet.
     * The click listener is attached only in that case.
     */
    private fun updateAvailability(details: EventDetails) {
        binding.let {
            it.packagesTimeButton.isVisible = !details.isPurchasedEvent
            it.packagesTimeDivider.isVisible = !details.isPurchasedEvent
            if (!details.isPurchasedEvent) {
                it.packagesTimeButton.setOnClickListener {
                    openPackageList()
                }
            }
        }
    }

    /**
     * Returns early while a player exists, so a refetch that calls bindEventInfo again does not
     * replace a running player. It also returns before building anything when videoUrl is null.
     */
    private fun setupPlayer(playerView: PlayerView, details: EventDetails) {
        if (player != null) return
        val trackSelector = DefaultTrackSelector(playerView.context)
        trackSelector.setParameters(
            trackSelector.buildUponParameters()
                .setMaxVideoSize(100, 100)
        )
        val uri = Uri.parse(details.videoUrl ?: return)
        val mediaSource = createMediaSource(uri, playerView.context)
        val player = SimpleExoPlayer.Builder(playerView.context)
            .setTrackSelector(trackSelector).build()
        playerView.player = player
        // A play state saved from an earlier release wins over the server's autoplay flag.
        player.playWhenReady = pendingPlayWhenReady ?: details.autoPlayEnabled
        player.seekTo(playbackPosition)
        player.prepare(mediaSource, false, false)
        this.player = player
        // Same precedence as for playWhenReady: the user's last mute choice wins over
        // details.isVideoMuted. Calling mute or unmute here also sets the icon and makes isMuted
        // non-null, which the toggle below depends on.
        if (isMuted ?: details.isVideoMuted) {
            mute()
        } else {
            unmute()
        }
        // The toggle flips whatever isMuted currently is. Because isMuted was just set above, it
        // is non-null by the time anyone clicks.
        requireView().findViewById<ImageView>(R.id.volume_control).setOnClickListener {
            isMuted?.apply {
                if (this) {
                    unmute()
                } else {
                    mute()
                }
            }
        }
    }

    /**
     * Stores the current volume before zeroing it so that unmute can restore it. The state flag
     * and the icon change even when no player exists.
     */
    private fun mute() {
        player?.let {
            savedVolume = it.volume
            it.volume = 0f
        }
        isMuted = true
        requireView().findViewById<ImageView>(R.id.volume_control)
            .setImageResource(R.drawable.ic_volume_off)
    }

    private fun openHelp() {
        openBottomSheet(
            this,
            HelpBottomSheet.newInstance(HelpTopic.EVENT_DETAIL)
        )
    }

    /**
     * Opens the organizer's page and adds it to the back stack.
     */
    private fun openOrganizer(id: Int) {
        openFragment(this, OrganizerFragment.newInstance(id), true)
    }

    /**
     * The package list gets this event's id under the key it reads for preselection, and the
     * screen is added to the back stack.
     */
    private fun openPackageList() {
        val fragment: Fragment = PackageListFragment()
        fragment.arguments = bundleOf("SELECT_PACKAGE_EVENT_ID" to eventId)
        openFragment(this, fragment, true)
    }

    private fun openTicketDetails(ticketId: Int) {
        openFragment(this, TicketDetailsFragment.newInstance(ticketId), true)
    }

    /**
     * Copies resumePlaying and the position out of the player before releasing it, so that
     * setupPlayer can restore them later. Clearing resumePlaying keeps onResume from overriding
     * the rebuilt player's play state.
     */
    private fun releasePlayer() {
        player?.let {
            pendingPlayWhenReady = resumePlaying
            playbackPosition = it.currentPosition
            currentWindowIndex = it.currentWindowIndex
            resumePlaying = null
            it.release()
        }
        player = null
    }

    /**
     * For private events, the primary slot holds the organizer-contact action and the secondary
     * slot is hidden. For public events, the primary slot opens either the user's ticket (if
     * already bought) or the package list, and the secondary slot holds the contact action.
     */
    private fun bindButtons(details: EventDetails) {
        binding.bottomBar.setVisible()
        if (details.isPrivate) {
            bindActionButton(binding.primaryButton, details)
            binding.secondaryButton.setGone()
        } else {
            binding.primaryButton.apply {
                setVisible()
                text = if (details.isPurchasedEvent) {
                    getString(R.string.show_my_event)
                } else {
                    getString(R.string.btn_continue_select_package)
                }
                setOnClickListener {
                    if (details.isPurchasedEvent) {
                        // For a purchased event this expects userTicketId to be set; a null value
                        // throws here.
                        openTicketDetails(details.userTicketId!!)
                    } else {
                        openPackageList()
                    }
                }
            }
            bindActionButton(binding.secondaryButton, details)
        }
    }

    /**
     * Picks the private or public label from the organizer contact. The button is shown only for a
     * non-blank label. Example: a label of "  " attaches a listener, but the button stays hidden.
     */
    private fun bindActionButton(button: MaterialButton, details: EventDetails) {
        val organizerContact = details.contactOrganizer
        val text = if (details.isPrivate) organizerContact?.privateEventButtonText else organizerContact?.publicEventButtonText
        val showContactButton = !text.isNullOrBlank()
        button.isVisible = showContactButton
        if (text != null) {
            button.text = text
            button.setOnClickListener {
                // The sheet opens only after the login handling runs the block, and only when the
                // contact data allows a bottom sheet.
                handleLoginIfNeeded {
                    if (organizerContact != null && organizerContact.canShowBottomSheet) {
                        openBottomSheet(this, ContactOrganizerSheet.newInstance(organizerContact))
                    }
                }
                // Tracking is sent on every click, whether or not the sheet opens.
                UxEventSender.trackOrganizerContactClick(details)
            }
        }
    }

    /**
     * Clears the layout before adding rows, so repeated fetches do not stack duplicate tags.
     */
    private fun bindTags(additionalInfoList: ArrayList<EventAdditionalInfo>) = binding.run {
        val iconSize = dpToPx(24f).toInt()
        additionalInfoLayout.setVisible()
        additionalInfoLayout.removeAllViews()
        additionalInfoList.forEach { info ->
            val textView = createInfoTextView(additionalInfoLayout.context).apply {
                // info.color must be a string Color.parseColor accepts; otherwise it throws
                // IllegalArgumentException. The same colour tints the text and, with SRC_IN, the
                // icon.
                setTextColor(Color.parseColor(info.color))
                text = info.text
                TextViewCompat.setCompoundDrawableTintList(
                    this,
                    ColorStateList.valueOf(Color.parseColor(info.color))
                )
                TextViewCompat.setCompoundDrawableTintMode(this, PorterDuff.Mode.SRC_IN)
            }
            // A null or blank icon clears all compound drawables. Any other value is loaded
            // asynchronously at a fixed 24dp square and placed at the end of the row when ready.
            if (info.icon == null || info.icon.isBlank()) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                Glide.with(additionalInfoLayout)
                    .`as`(Drawable::class.java)
                    .load(info.icon.toUri())
                    .into(object :
                        CustomTarget<Drawable>(iconSize, iconSize) {
                        override fun onLoadCleared(placeholder: Drawable?) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                placeholder,
                                null
                            )
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                null,
                                resource,
                                null
                            )
                        }

                    })
            }
            additionalInfoLayout.addView(textView)
        }
    }

    /**
     * Restores the volume that mute saved, or 100f when nothing was saved.
     */
    private fun unmute() {
        player?.let {
            it.volume = savedVolume ?: 100f
        }
        isMuted = false
        requireView().findViewById<ImageView>(R.id.volume_control)
            .setImageResource(R.drawable.ic_volume_on)
    }

    /**
     * Can run many times (after login changes and bus events). Every list it fills is cleared
     * first, and setupPlayer ignores calls while a player exists.
     */
    private fun bindEventInfo(details: EventDetails) = binding.run {
        if (details.videoUrl == null) {
            playerView.setGone()
            eventImage.setVisible()
            // Gray background shown while the image loads.
            val placeholder = ColorDrawable(ContextCompat.getColor(requireContext(), android.R.color.darker_gray))
            Glide.with(eventImage).load(details.imageUrl).placeholder(placeholder).into(eventImage)
        } else {
            playerView.setVisible()
            // Invisible rather than gone, so the image still takes up its layout space behind the
            // player.
            eventImage.setInvisible()
            setupPlayer(playerView, details)
        }

        // Event information table
        eventInfoList.removeAllViews()
        // When eventInfo is null, the table stays empty because the views were removed just above.
        details.eventInfo?.forEach {
            addEventInfoRow(it, eventInfoList)
        }

        updateAvailability(details)

        // Organizer card
        val organizer = details.organizer
        // With no organizer, the card's views are not touched.
        if (organizer != null) {
            organizerTitle.text = format(getString2(R.string.organizer_name), organizer.name)
            organizerInfoButton.setOnClick {
                openOrganizer(organizer.id)
                UxEventSender.trackAboutOrganizerClick(details)
            }

            val radius = resources.getDimensionPixelOffset(R.dimen.corner_radius_small)
            if (!organizer.avatarUrl.isNullOrEmpty()) {
                Glide.with(organizerImage).load(organizer.avatarUrl)
                    .apply(roundedCorners(radius))
                    .into(organizerImage)
            } else {
                organizerImage.setImageResource(R.drawable.ic_person_48)
            }
            // The score views are only made visible here, never hidden. A missing averageScore
            // shows as 0 stars.
            if (organizer.showScore) {
                organizerScore.setVisible()
                organizerScore.rating = organizer.averageScore ?: 0F
                organizerScoreCount.setVisible()
                organizerScoreCount.text = getFormattedString(
                    R.string.format_parentheses, requireContext(),
                    convertIntToFarsi(organizer.scoreCount)
                )
            }
        }

        // A null or blank description hides both its title and its body.
        listOf(aboutEventTitle, aboutEventDescription).forEach {
            it.isVisible = !details.description.isNullOrBlank()
        }
        aboutEventDescription.text = details.description
        toolbar.titleView.text = details.title
        toolbar.leftButton0.setVisible()
        toolbar.leftButton0.contentDescription = getString(R.string.content_description_help)
        // This toolbar slot is used as a share button.
        toolbar.leftButton0.setImageResource(R.drawable.ic_share)
        toolbar.leftButton0.setOnClickListener {
            shareEvent(requireContext(), details)
        }
        bindButtons(details)
        // Tags are rebuilt only when additionalInfo is present. When it is null, views from an
        // earlier bind stay in place.
        details.additionalInfo?.let { bindTags(it) }
        return@run
    }

    /**
     * Binds the layout to the view lifecycle. binding is lateinit and must be set here before any
     * other method touches it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEventDetailBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onPause() {
        player?.apply {
            // Counts as playing only when playWhenReady is set and the player has neither ended
            // nor gone idle. Example: a finished video gives false, so it will not restart on
            // resume.
            resumePlaying = playWhenReady && playbackState != Player.STATE_ENDED && playbackState != Player.STATE_IDLE
            playWhenReady = false
        }
        super.onPause()
    }

    /**
     * While the player lives, onResume reapplies the state saved by onPause. After a release,
     * resumePlaying is null and setupPlayer's choice stands.
     */
    override fun onResume() {
        super.onResume()
        player?.apply {
            if (resumePlaying != null) {
                playWhenReady = resumePlaying!!
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // On the first start, eventDetails is still null. The player is then built by bindEventInfo
        // once the fetch returns.
        eventDetails?.apply {
            videoUrl?.let {
                setupPlayer(binding.playerView, this)
            }
        }
    }

    /**
     * Releases the player on every stop. releasePlayer keeps the state that onStart needs to
     * rebuild it.
     */
    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.backButton.setOnClickListener {
            navigateBack(this)
        }
        binding.toolbar.titleView.setText(R.string.event_detail)
        binding.toolbar.leftButton1.setVisible()
        binding.toolbar.leftButton1.setImageResource(R.drawable.ic_help_outline)
        binding.toolbar.leftButton1.contentDescription =
            getString2(R.string.content_description_help, requireContext())
        binding.toolbar.leftButton1.setOnClickListener {
            openHelp()
        }
        binding.scrollView.onNestedScrollEvent {
            UxEventSender.trackEventDetailScroll()
        }
        // Any event on key 3 triggers a refetch.
        EventBus.observe(3, this) {
            fetchEventInfo()
        }
        // Each event's content is taken at most once. A ticket id above zero refetches the
        // details, pops the back stack up to and including the package list entry, and opens the
        // user's events screen for that ticket.
        EventBus.observe(4, this) { event ->
            val ticketId = (event as Event<*>).getContentIfNotHandled() as Int?
            if (ticketId != null && ticketId > 0) {
                fetchEventInfo()
                parentFragmentManager.popBackStackImmediate(PackageListFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                openFragment(this, MyEventsFragment.newInstance(ticketId), true)
            }
        }
        // First fetch for this view. It builds the header and also creates the player for the
        // first time.
        fetchEventInfo()
    }

    /**
     * Refetches so that the purchase state and the buttons match the new login.
     */
    override fun onLoginStateChanged() {
        fetchEventInfo()
    }

    override fun getScreenName() = "EventDetail"

    override fun onViewReady() {
        UxEventSender.trackFragmentOpened(this)
    }

}
