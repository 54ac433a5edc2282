/*
 * Shows the purchase screen for one package: fetches it by the id in the arguments, displays its
 * title, sessions, refund note and prices, then either opens an external payment URL or registers
 * the user for a free event. onViewCreated sets up the session list and the discount result
 * listener before fetchTickets runs. A successful fetch feeds bindEvent, which calls showRefund
 * and showPrices. The discount bottom sheet is opened with the invoice reference number and
 * reports back through a fragment result, and showDiscount then replaces the price texts.
 */
package ir.sysara.fragments

import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import ir.sysara.R
import ir.sysara.adapters.SessionListAdapter
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.data.model.BuyPackageModel
import ir.sysara.data.model.DiscountCodeResponse
import ir.sysara.data.model.PackageModel
import ir.sysara.data.model.RefundMessage
import ir.sysara.data.model.discountPercentage
import ir.sysara.data.model.hasDiscount
import ir.sysara.databinding.FragmentBuyPackageBinding
import ir.sysara.events.EventBus
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.navigateBack
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.helpers.livedata.Event
import ir.sysara.util.UxEventSender
import ir.sysara.util.convertIntToFarsi
import ir.sysara.util.convertLongToFarsi
import ir.sysara.util.formatNumberWithSeparators
import ir.sysara.util.getIntArg
import ir.sysara.util.getString2
import ir.sysara.util.openInChromeOrFallback
import ir.sysara.util.setGone
import ir.sysara.util.setInvisible
import ir.sysara.util.setVisible
import ir.sysara.util.setVisibleOrGone
import kotlinx.coroutines.launch
import okhttp3.internal.format

class BuyPackageFragment : BaseFragment() {
    companion object {
        /**
         * Stores the id under "packageId", the same key packageIdLazy reads through getIntArg.
         */
        fun newInstance(packageId: Int) = BuyPackageFragment().apply {
            arguments = bundleOf("packageId" to packageId)
        }
    }

    private lateinit var binding: FragmentBuyPackageBinding

    /**
     * Lazy so the arguments are read on first use, which happens inside fetchTickets after the
     * view exists.
     */
    private val packageIdLazy = lazy { getIntArg("packageId") }
    private val sessionAdapter = SessionListAdapter()

    private fun buyOrRegister(model: BuyPackageModel) {
        // A positive discountPrice counts as paid and opens the payment URL; zero or less goes to
        // free registration. A missing packageModel, price, invoice, paymentUrl or context returns
        // without doing anything.
        if ((model.packageModel?.discountPrice ?: return) > 0)
            openInChromeOrFallback(model.invoice?.paymentUrl ?: return, context ?: return)
        else
            registerFreeEvent(model)
    }

    private fun registerFreeEvent(model: BuyPackageModel) {
        // Reads the payment URL as a deep link: for ".../abc?skip_to_gateway=true", roomHash is
        // "abc" and skipToGateway is "true".
        val deepLink = Uri.parse(model.invoice?.paymentUrl ?: return)
        val roomHash = deepLink.lastPathSegment.toString()
        val skipToGateway = deepLink.getQueryParameter("skip_to_gateway").toString()

        lifecycleScope.launch {
            val result = ApiHelper.registerForFreeEvent(roomHash, skipToGateway)
            if (result is ApiResult.Success) {
                Toast.makeText(context, R.string.successful_buy_event, Toast.LENGTH_SHORT).show()
                // Posts to channel 4 with the ticket id, or 0 when the model has none.
                EventBus.post(4, Event(model.ticketId ?: 0))
            } else
                handleErrors(activity, result)
        }
    }

    private fun bindEvent(model: BuyPackageModel) {
        binding.eventNameText.text = model.packageModel?.title
        binding.enterDiscountCodeButton.setOnClickListener {
            // The button does nothing if the invoice has no reference number.
            openInvoice(model.invoice?.refNumber ?: return@setOnClickListener)
        }
        binding.buyPackageButton.setOnClickListener {
            buyOrRegister(model)
            UxEventSender.trackBuyPackageClick(model)
        }
        // Only an exact zero is treated as free. A null packageModel fails this check and so shows
        // the paid layout.
        if (model.packageModel?.discountPrice == 0L) {
            binding.paymentLayout.setGone()
            binding.guaranteeLayout.setGone()
            binding.buyPackageButton.text = getString2(R.string.register_event)
        } else {
            binding.paymentLayout.setVisible()
            binding.guaranteeLayout.setVisible()
            binding.buyPackageButton.text = getString2(R.string.buy_event)
        }
        val sessions = model.packageModel?.sessions
        // The session title and list are shown or hidden together; null and empty are treated the
        // same.
        if (sessions.isNullOrEmpty()) {
            binding.eventTimeTitle.setGone()
            binding.sessionRecyclerView.setGone()
        } else {
            binding.eventTimeTitle.setVisible()
            binding.sessionRecyclerView.setVisible()
            sessionAdapter.setSessions(sessions)
        }
        // Refund and price views change only when the model carries that data, so otherwise they
        // keep their layout defaults.
        model.refundMessage?.let { showRefund(it) }
        model.packageModel?.let { showPrices(it) }
    }

    private fun showPrices(packageModel: PackageModel) = with(binding) {
        if (packageModel.discountPrice != 0L) {
            priceLayout.setVisible()
            freePrice.setGone()

            completePrice.let {
                // OR-ing the strike-through flag leaves any existing flags in place and has no
                // extra effect if it is already set.
                it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            // The percent and the struck original price appear only when hasDiscount is true, but
            // their texts are filled either way.
            discountPercent.setVisibleOrGone(packageModel.hasDiscount())
            completePrice.setVisibleOrGone(packageModel.hasDiscount())
            discountPercent.text = format(
                getString2(R.string.discount_percent),
                convertIntToFarsi(packageModel.discountPercentage())
            )
            finalPrice.text = formatNumberWithSeparators(packageModel.discountPrice)
            completePrice.text = formatNumberWithSeparators(packageModel.price)
        } else {
            priceLayout.setGone()
            freePrice.setVisible()
        }
    }

    private fun fetchTickets() = lifecycleScope.launch {
        when (val result = ApiHelper.buyPackage(getPackageId())) {
            is ApiResult.Success -> bindEvent(result.value)
            is ApiResult.GenericError -> {
                // A 406 response means the package is already owned, so the screen shows a toast
                // and closes itself. Nothing happens if the fragment has no activity.
                if (result.code == 406) {
                    activity?.runOnUiThread {
                        Toast.makeText(context, R.string.already_bought_package, Toast.LENGTH_SHORT)
                            .show()
                        navigateBack()
                    }
                } else {
                    handleErrors(activity, result)
                }
            }
            else -> {
                handleErrors(activity, result)
            }
        }
    }

    private fun showRefund(refund: RefundMessage) = with(binding) {
        // The title and text share the isVisible flag, and their texts are set even while hidden.
        refundText.visibility = if (refund.isVisible) View.VISIBLE else View.GONE
        refundTitle.visibility = if (refund.isVisible) View.VISIBLE else View.GONE
        refundText.text = refund.text
        refundTitle.text = refund.title
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBuyPackageBinding.inflate(inflater, container, false)
        // Ties binding updates to the view lifecycle rather than the fragment lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.sessionRecyclerView.adapter = sessionAdapter
        binding.sessionRecyclerView.addItemDecoration(SessionListAdapter.SpacingDecoration())

        binding.toolbar.apply {
            titleView.setText(R.string.buy_package_title)
            backButton.setOnClickListener { navigateBack() }
        }

        // Registered before the fetch starts. The bundle must contain a DiscountCodeResponse under
        // "discountCodeResultKey", or the !! throws.
        setFragmentResultListener("discountCodeRequestKey") { _, bundle ->
            val result = bundle.getParcelable<DiscountCodeResponse>("discountCodeResultKey")!!
            showDiscount(result)
        }

        fetchTickets()
    }

    override fun onViewReady() {
        UxEventSender.trackFragmentOpened(this)
    }

    override fun getScreenName(): String {
        return "BuyPackage"
    }

    private fun getPackageId() = packageIdLazy.value

    /**
     * Overwrites the texts that showPrices set but leaves their visibility alone, so if
     * hasDiscount was false the new percent and original price stay hidden. setInvisible hides the
     * code button but keeps its layout space.
     */
    private fun showDiscount(result: DiscountCodeResponse) = with(binding) {
        enterDiscountCodeButton.setInvisible()
        discountResultTextView.setVisible()

        discountResultTextView.text = getString2(R.string.discount_code_applied)
        discountPercent.text = format(
            getString2(R.string.discount_percent),
            convertLongToFarsi(result.finalDiscountPercentage)
        )
        finalPrice.text = formatNumberWithSeparators(result.finalDiscountedPrice)
        completePrice.text = formatNumberWithSeparators(result.amount)
    }

    private fun openInvoice(referenceNumber: String) {
        val sheet = EnterDiscountCodeBottomSheet()
        // Gives the sheet the invoice reference number under INVOICE_REFERENCE_NUMBER_KEY.
        sheet.arguments = bundleOf("INVOICE_REFERENCE_NUMBER_KEY" to referenceNumber)
        openBottomSheet(sheet)
    }
}
