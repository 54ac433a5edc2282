package ir.sysara.ui.ticket.detail

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.data.model.RatePackageRequest
import ir.sysara.ui.base.BaseDialogFragment
import ir.sysara.widgets.RatingBarSvg
import kotlinx.coroutines.launch

/**
 * A dialog presented to give a rating to a given package.
 * - displays a rating bar and an edit text to enter a comment.
 * - confirm button is enabled when there is some rating value.
 * - once the rating is sent successfully, it will dismiss and set the result for its parent fragment:
 *   > USING KEY: RATE_PACKAGE_RESULT
 *   * Only success is sent, errors are not.
 */
class RatePackageDialog : BaseDialogFragment() {

    private var packageId: Int = 0
    private var rating: Int = 0
    private var comment: String = ""

    override val layoutResId: Int get() = R.layout.dialog_rate_ticket

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Comes from the arguments set by newInstance. getInt yields 0 if the key is absent.
        packageId = requireArguments().getInt("argument_package_id")
        val btnConfirm: Button = view.findViewById(R.id.btn_confirm)
        val btnCancel: Button = view.findViewById(R.id.btn_cancel)
        val editText: EditText = view.findViewById(R.id.edit_text)

        view.findViewById<RatingBarSvg>(R.id.ratingBar)
            .setOnRatingBarChangeListener { _, rating, _ ->
                btnConfirm.isEnabled = rating > 0
                // The float rating is truncated, so 3.5 is sent as 3.
                this@RatePackageDialog.rating = rating.toInt()
            }

        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Stored trimmed, so "  good " is sent as "good". It stays empty if nothing is
                // typed.
                comment = editable.toString().trim()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        btnConfirm.setOnClickListener { v ->
            ratePackage(v)
        }

        btnCancel.setOnClickListener { dismiss() }
    }

    private fun ratePackage(view: View) {
        // Disabled before the request so repeated taps can't send more than one rating. It is
        // re-enabled only on a non-success result, so the user can retry.
        view.isEnabled = false
        val request = RatePackageRequest(packageId, comment, rating)
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = ApiHelper.ratePackage(request)) {
                is ApiResult.Success -> {
                    // Only success reaches the parent, under "RATE_PACKAGE_RESULT". A failure
                    // keeps the dialog open.
                    parentFragmentManager.setFragmentResult(
                        "RATE_PACKAGE_RESULT",
                        bundleOf("RATE_PACKAGE_SUCCESS" to true)
                    )
                    dismiss()
                }
                else -> view.isEnabled = true
            }
        }
    }

    companion object {

        /**
         * The package id is kept in arguments so it survives the dialog being recreated.
         */
        fun newInstance(packageId: Int): RatePackageDialog {
            return RatePackageDialog().also {
                it.arguments = bundleOf("argument_package_id" to packageId)
            }
        }
    }
}
