/*
 * Asks the user to confirm a ticket refund, using the id, title and discount amount that
 * newInstance packs into the arguments. onViewCreated picks one of two layouts. A positive amount
 * shows sheba and full-name fields and leaves confirm disabled until updateConfirmEnabled accepts
 * both; otherwise the fields are hidden and confirm is enabled at once. Confirm runs refundEvent,
 * which sends a RefundEventRequest through ApiHelper.requestRefund in a coroutine tied to the
 * view. It then either posts event 3 and navigates the parent back, or reports the error and
 * re-enables confirm.
 */
package ir.sysara.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import ir.sysara.ApplicationLoader
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.data.model.RefundEventRequest
import ir.sysara.data.model.Ticket
import ir.sysara.fragments.base.navigateBack
import ir.sysara.events.EventBus
import ir.sysara.util.asString
import ir.sysara.util.bindPrice
import ir.sysara.util.doAfterTextChanged
import kotlinx.coroutines.launch

class RefundEventDialog : AppCompatDialogFragment() {

    private var ticketId: Int = 0
    private var eventTitle: String = ""
    private var discountAmount: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflating through a clone of the inflater bound to this wrapper applies the context's
        // current theme, and clipToOutline keeps children inside the root's outline.
        val contextThemeWrapper: Context =
            ContextThemeWrapper(context, requireContext().theme)

        return inflater.cloneInContext(contextThemeWrapper)
            .inflate(R.layout.dialog_refund_event, container, false).apply {
                clipToOutline = true
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if no arguments were set, and the title must be present in the
        // bundle for the non-null assertion to pass.
        ticketId = requireArguments().getInt(ARGUMENT_ID)
        eventTitle = requireArguments().getString(ARGUMENT_TITLE)!!
        discountAmount = requireArguments().getLong(ARGUMENT_DISCOUNT_AMOUNT);

        val eventTitleView = requireView().findViewById<MaterialTextView>(R.id.event_name)
        eventTitleView.text = eventTitle

        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            refundEvent()
        }

        // Any positive amount takes the paid path: 50000 shows the paid text, both inputs and the
        // amount through bindPrice, while 0 or less takes the free path.
        if (discountAmount > 0) {
            requireView().findViewById<MaterialTextView>(R.id.description).setText(R.string.description_refund_non_free_event)
            requireView().findViewById<TextInputLayout>(R.id.input_sheba_number).visibility = View.VISIBLE
            // Each watcher takes its own field's new text from the callback and reads the other
            // field from the view, so both apply the same check to the current pair of values.
            requireView().findViewById<TextInputEditText>(R.id.sheba_number).doAfterTextChanged {
                val shebaNumber = it?.toString() ?: ""
                val fullName = (requireView().findViewById<TextInputEditText>(R.id.full_name)).asString()
                updateConfirmEnabled(shebaNumber, fullName)
            }

            requireView().findViewById<TextInputLayout>(R.id.input_full_name).visibility = View.VISIBLE
            requireView().findViewById<TextInputEditText>(R.id.full_name).doAfterTextChanged {
                val shebaNumber = (requireView().findViewById<TextInputEditText>(R.id.sheba_number)).asString()
                val fullName = it?.toString() ?: ""
                updateConfirmEnabled(shebaNumber, fullName)
            }
            requireView().findViewById<MaterialTextView>(R.id.refundable_money).bindPrice(discountAmount)
            requireView().findViewById<MaterialButton>(R.id.btn_confirm).isEnabled = false

        } else {
            requireView().findViewById<MaterialTextView>(R.id.description).setText(R.string.description_refund_free_event)
            requireView().findViewById<TextInputLayout>(R.id.input_sheba_number).visibility = View.GONE
            requireView().findViewById<TextInputLayout>(R.id.input_full_name).visibility = View.GONE
            requireView().findViewById<MaterialTextView>(R.id.refundable_money).setText(R.string.label_free_event)
            requireView().findViewById<MaterialButton>(R.id.btn_confirm).isEnabled = true
        }
    }

    // The sheba number is entered without its "IR" prefix, leaving 24 characters
    private fun updateConfirmEnabled(sheba: String, name: String) {
        // A 23-character sheba or a name of only spaces keeps the button disabled, while exactly
        // 24 characters plus a non-blank name enables it. Only the length of the sheba is checked.
        val confirmButton = requireView().findViewById<MaterialButton>(R.id.btn_confirm)
        confirmButton.isEnabled = sheba.length == 24 && name.isNotBlank()
    }

    private fun refundEvent() {
        // Disabled before sending so a second tap cannot start another refund while this one runs;
        // only the failure branch enables it again.
        requireView().findViewById<Button>(R.id.btn_confirm).isEnabled = false

        // A blank field, as in the free case where it is hidden, sends an empty string; otherwise
        // "IR" is prefixed, so 24 typed characters become 26.
        val refundShebaNumber =
            (requireView().findViewById<TextInputEditText>(R.id.sheba_number)).asString()
                .isBlank().let {
                    if (it) "" else "IR" + (requireView().findViewById<TextInputEditText>(R.id.sheba_number)).asString()
                }

        val refundShebaOwnerName =
            (requireView().findViewById<TextInputEditText>(R.id.full_name)).asString()

        val requestBody = RefundEventRequest(
            refundSheba = refundShebaNumber, refundName = refundShebaOwnerName
        )
        // The view lifecycle scope is cancelled when the view is destroyed, so the branches below
        // run only while requireView can still succeed.
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = ApiHelper.requestRefund(
                ticketId,
                requestBody
            )) {
                is ApiResult.Success -> {
                    // The toast uses the application context, so it does not need this dialog to
                    // stay attached after the navigation that follows.
                    EventBus.post(3, Any())
                    Toast.makeText(
                        ApplicationLoader.getApp(), R.string.successful_refund, Toast.LENGTH_LONG
                    ).show()
                    // No navigation happens when this dialog has no parent fragment.
                    parentFragment?.navigateBack()
                }

                else -> {
                    handleErrors(activity, result)
                    requireView().findViewById<Button>(R.id.btn_confirm).isEnabled = true
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ARGUMENT_ID = "argument_id"
        private const val ARGUMENT_TITLE = "argument_title"
        private const val ARGUMENT_DISCOUNT_AMOUNT = "argument_discount_amount"

        /**
         * Stores the ticket's id, package title and discount amount under the keys that
         * onViewCreated reads back.
         */
        fun newInstance(ticket: Ticket): RefundEventDialog {
            return RefundEventDialog().apply {
                arguments = bundleOf(
                    ARGUMENT_ID to ticket.id,
                    ARGUMENT_TITLE to ticket.packageModel?.title,
                    ARGUMENT_DISCOUNT_AMOUNT to ticket.discountAmount
                )
            }
        }
    }
}
