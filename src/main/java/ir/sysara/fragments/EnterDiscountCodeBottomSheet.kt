/*
 * Asks for a discount code for the invoice whose reference number arrives in the arguments, checks
 * it with the server and reports back through the fragment result API. Typing hides the previous
 * message and enables the verify button only for non-blank text. Tapping the button sends the text
 * as typed, without trimming. A success closes the sheet and returns the server value under
 * discountCodeRequestKey. Not-found and bad-request replies show an inline error, and any other
 * failure restores the button and defers to handleErrors.
 */
package ir.sysara.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.fragments.base.SoftInputBottomSheetFragment
import ir.sysara.util.asString
import ir.sysara.util.doAfterTextChanged
import ir.sysara.util.getString2
import ir.sysara.util.getStringArg
import ir.sysara.util.setInvisible
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisible
import ir.sysara.util.startLoading
import ir.sysara.util.stopLoading
import kotlinx.coroutines.launch
import org.json.JSONObject

class EnterDiscountCodeBottomSheet : SoftInputBottomSheetFragment() {
  /**
   * Read from the arguments only on first use, which is the first verify request.
   */
  private val referenceNumber by lazy {
    getStringArg("INVOICE_REFERENCE_NUMBER_KEY")
  }

  /**
   * Shared by both rejection paths: it shows the message, marks the input layout as in error, and
   * takes the button out of its loading state with its verify label back.
   */
  private fun showError(text: String) {
    val errorLabel = requireView().findViewById<TextView>(R.id.discountCodeResultTextView)
    errorLabel.setVisible()
    errorLabel.text = text
    requireView().findViewById<TextInputLayout>(R.id.enterDiscountCodeLayout).isErrorEnabled = true
    requireView().findViewById<MaterialButton>(R.id.verifyCodeButton).stopLoading(getString2(R.string.verify_code))
  }

  private fun setupListeners() {
    val verifyCodeButton = requireView().findViewById<MaterialButton>(R.id.verifyCodeButton)
    requireView().findViewById<MaterialButton>(R.id.closeButton).setOnClickListener {
      dismiss()
    }
    val discountCodeEditText = requireView().findViewById<TextInputEditText>(R.id.discountCodeInput)
    verifyCodeButton.setOnClick {
      verifyCode(discountCodeEditText.asString())
    }
    discountCodeEditText.doAfterTextChanged {
      requireView().findViewById<TextView>(R.id.discountCodeResultTextView).setInvisible()
      verifyCodeButton.isEnabled = !it.isNullOrBlank()
    }
  }

  private fun verifyCode(text: String) {
    val verifyCodeButton = requireView().findViewById<MaterialButton>(R.id.verifyCodeButton)
    verifyCodeButton.startLoading()
    lifecycleScope.launch {
      val result = ApiHelper.verifyDiscountCode(referenceNumber, text)
      // The success branch leaves the button loading, since the sheet is dismissed right away.
      if (result is ApiResult.Success) {
        dismiss()
        setFragmentResult(
            "discountCodeRequestKey",
            bundleOf("discountCodeResultKey" to result.value)
        )
      } else if (result is ApiResult.RequestNotFoundError) {
        showError(getString(R.string.invalid_discount_code))
      } else if (result is ApiResult.BadRequestError) {
        val jObjError = JSONObject(result.throwable.response()?.errorBody()!!.charStream().readText())
        showError(jObjError.getString("reason"))
      } else {
        verifyCodeButton.stopLoading(getString2(R.string.verify_code))
        activity.handleErrors(result)
      }
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    val root = inflater.inflate(R.layout.fragment_enter_discount_code_dialog, container, false)
    return root.setupBehavior()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupListeners()
  }

  override fun getScreenName() = "EnterDiscountCodeBottomSheet"
}
