/*
 * Shows the details of one ticket: it fetches the ticket by id, then fills the title, tracking
 * code, session list, summary rows, refund, rate and enter or watch buttons from the ticket's
 * package. The flow runs from onViewCreated, which wires the list and toolbar and starts
 * fetchTicketInfo, to bindTicketInfo once the API succeeds, which in turn calls bindActionButtons.
 * Rating goes through RatePackageDialog shown on childFragmentManager, whose success result,
 * caught by the listener registered in onViewCreated, hides the rate button and shows a snackbar.
 */
package ir.sysara.ui.ticket.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import ir.sysara.R
import ir.sysara.activities.DialogHelper
import ir.sysara.activities.runRoom
import ir.sysara.adapters.SessionListAdapter
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.data.model.PackageModel
import ir.sysara.data.model.Ticket
import ir.sysara.api.handleErrors
import ir.sysara.databinding.FragmentTicketDetailsBinding
import ir.sysara.fragments.HelpBottomSheet
import ir.sysara.fragments.RefundEventDialog
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.navigateBack
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.fragments.base.openFragment
import ir.sysara.model.HelpTopic
import ir.sysara.ui.event.detail.EventDetailFragment
import ir.sysara.ui.ticket.files.RecordedFilesFragment
import ir.sysara.util.UxEventSender
import ir.sysara.util.addEventInfoRow
import ir.sysara.util.convertNumbersToFarsi
import ir.sysara.util.setGone
import ir.sysara.util.setInvisible
import ir.sysara.util.setVisible
import kotlinx.coroutines.launch

class TicketDetailsFragment : BaseFragment() {
    companion object {
        /**
         * The bundle keys written here are the ones fetchTicketInfo and bindTicketInfo read back;
         * showRate asks for the rate dialog to open as soon as the ticket loads.
         */
        fun newInstance(ticketId: Int, showRate: Boolean = false) = TicketDetailsFragment().apply {
            arguments = bundleOf("ticketId" to ticketId, "showRate" to showRate)
        }
    }

    lateinit var binding: FragmentTicketDetailsBinding

    /**
     * Created with the fragment and attached to ticketList in onViewCreated, before any sessions
     * are set.
     */
    private val sessionAdapter = SessionListAdapter(true)

    /**
     * Runs the request in the fragment's lifecycleScope; a Success result is bound, and any other
     * result is passed to handleErrors with the host activity.
     */
    private fun fetchTicketInfo() {
        val ticketId: Int = arguments?.getInt("ticketId")!!
        lifecycleScope.launch {
            when (val result = ApiHelper.fetchTicket(ticketId)) {
                is ApiResult.Success -> bindTicketInfo(result.value)
                else -> handleErrors(activity, result)
            }
        }
    }

    /**
     * Does nothing when the event id is null.
     */
    private fun navigateToEventDetail(eventId: String?) {
        openFragment(EventDetailFragment.newInstance(eventId ?: return), true)
    }

    /**
     * Offline packages get the watch label and open the recorded files; others get the enter label
     * and join the room. The action button is shown for offline packages or unfinished ones, and
     * the share button takes its place only for a finished package that is not offline.
     */
    private fun bindActionButtons(packageInfo: PackageModel) {
        binding.actionButton.setText(if (packageInfo.isOffline) R.string.btn_watch_event else R.string.enter_event)
        if (packageInfo.isOffline || !packageInfo.isFinished) {
            binding.actionButton.setVisible()
            binding.shareButton.setInvisible()
        } else {
            binding.actionButton.setInvisible()
            binding.shareButton.setVisible()
        }

        // Each branch returns without navigating when the value it needs, organizer or room path,
        // is null.
        binding.actionButton.setOnClickListener {
            if (packageInfo.isOffline) {
                openFragment(
                    RecordedFilesFragment.newInstance(
                        packageInfo.id,
                        packageInfo.organizer ?: return@setOnClickListener
                    ), true
                )
            } else {
                runRoom(
                    activity,
                    packageInfo.roomInfo?.roomPath ?: return@setOnClickListener,
                    false,
                    liveUrl = packageInfo.roomInfo.liveUrl
                )
            }
        }

        // The seat text and its divider appear together only when recorded files are enabled.
        for (v in arrayOf(binding.seatText, binding.divider3)) {
            v.isVisible = packageInfo.isRecordedFileEnable
        }

        binding.seatText.setOnClickListener {
            openFragment(RecordedFilesFragment.newInstance(packageInfo.id, packageInfo.organizer ?: return@setOnClickListener), true)
        }
    }

    /**
     * A ticket without a package binds nothing, leaving the views as inflated.
     */
    private fun bindTicketInfo(ticket: Ticket) {
        val packageInfo = ticket.packageModel ?: return
        binding.eventTitle.text = packageInfo.title
        binding.organizerTitle.text = packageInfo.organizer?.name
        binding.trackingCodeText.text = ticket.refNumber?.convertNumbersToFarsi()

        // The date label changes meaning: offline packages label it as a session count, others as
        // the event time.
        binding.dateText.setText(
            if (packageInfo.isOffline) R.string.label_session_count
            else R.string.event_time
        )

        packageInfo.sessions.let {
            if (it.isNullOrEmpty()) {
                binding.ticketList.setGone()
            } else {
                binding.ticketList.setVisible()
                sessionAdapter.setSessions(it)
            }
        }

        // Appends one info row per summary entry to eventInfoLayout; a null summary adds none.
        for (it in packageInfo.sessionSummary.orEmpty()) {
            addEventInfoRow(it, binding.eventInfoLayout)
        }

        binding.titleText.setOnClickListener(EventDetailClickListener(
            packageInfo,
            this@TicketDetailsFragment,
            ticket
        ))

        binding.refundDivider.isVisible = ticket.isRefundable
        binding.refundEventText.isVisible = ticket.isRefundable
        // A discountAmount above zero picks the non-free refund label, zero or less the free one.
        binding.refundEventText.setText(
            if (ticket.discountAmount > 0) R.string.btn_refund_non_free_event
            else R.string.btn_refund_free_event
        )
        binding.refundEventText.setOnClickListener {
            RefundEventDialog.newInstance(ticket).show(childFragmentManager, "RefundEventDialog")
        }

        // A null isCommentable is treated as false and hides the rate button.
        binding.btnRate.isVisible = packageInfo.isCommentable ?: false
        binding.btnRate.setOnClickListener {
            showRateDialog(packageInfo.id)
        }

        bindActionButtons(packageInfo)

        // The `showRate` argument opens the rate dialog only after the ticket has loaded, since
        // the dialog needs the package id from the response. It is cleared once used, so a rebuilt
        // view does not open the dialog again.
        if (arguments?.getBoolean("showRate", false) == true) {
            arguments?.remove("showRate")
            showRateDialog(packageInfo.id)
        }
    }

    private fun showRateDialog(packageId: Int) {
        val dialog = RatePackageDialog.newInstance(packageId)
        dialog.show(childFragmentManager, "RateTicketDialog")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTicketDetailsBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is attached before fetchTicketInfo starts, so the sessions set in
        // bindTicketInfo reach a list that already has it.
        binding.ticketList.adapter = sessionAdapter
        binding.ticketList.addItemDecoration(SessionListAdapter.SpacingDecoration())

        binding.toolbar.apply {
            titleView.setText(R.string.event_status)
            backButton.setOnClickListener { navigateBack() }
            leftButton1.setVisible()
            leftButton1.setImageResource(R.drawable.ic_help_outline)
            leftButton1.setOnClickListener {
                showEventStatusHelp()
            }
        }

        fetchTicketInfo()

        // Registered with viewLifecycleOwner, so results only arrive while this view exists; a
        // result without RATE_PACKAGE_SUCCESS set to true is ignored.
        childFragmentManager.setFragmentResultListener(
            "RATE_PACKAGE_RESULT",
            viewLifecycleOwner) { requestKey, result ->

            if (requestKey == "RATE_PACKAGE_RESULT" &&
                result.getBoolean("RATE_PACKAGE_SUCCESS", false)) {
                this@TicketDetailsFragment.binding.btnRate.setGone()
                DialogHelper.showSuccessRateSnackbar(
                    requireView()
                )
            }
        }
    }

    override fun onViewReady() {
        UxEventSender.trackFragmentOpened(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getScreenName(): String {
        return "TicketDetails"
    }

    private fun showEventStatusHelp() {
        openBottomSheet(HelpBottomSheet.newInstance(HelpTopic.EVENT_STATUS))
    }

    /**
     * Only the package's seminarId is used on click; a null id leaves the screen in place.
     */
    private class EventDetailClickListener(
        private val packageInfo: PackageModel,
        private val fragment: TicketDetailsFragment,
        private val ticket: Ticket
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            fragment.navigateToEventDetail(packageInfo.seminarId)
        }
    }
}
