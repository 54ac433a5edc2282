package ir.sysara.fragments

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.github.razir.progressbutton.DrawableButton
import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.fragments.base.SoftInputBottomSheetFragment
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.model.LoginPrompt
import ir.sysara.util.AnalyticsTracker
import ir.sysara.util.UxEventSender
import ir.sysara.util.createTermsSpannable
import ir.sysara.util.doOnTextChanged
import ir.sysara.util.hideKeyboardForView
import ir.sysara.util.isPhoneNumber
import ir.sysara.util.normalizePhoneNumber
import ir.sysara.util.setOnClick
import ir.sysara.util.asString
import kotlinx.coroutines.launch

/**
 * Bottom sheet that collects a phone number for account login/registration.
 */
internal class LoginFragment : SoftInputBottomSheetFragment() {

    /** Login prompt the sheet was opened for, or null for the generic one. */
    private var loginType: LoginPrompt? = null

    /** Read the login type argument so the UI copy matches the calling context. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            if (containsKey("LOGIN_TYPE")) {
                // Ordinals map to LoginPrompt by position, so reordering the enum changes which
                // prompt a saved value means. A value at or beyond the enum size would throw here.
                val typeOrdinal = requireArguments().getInt("LOGIN_TYPE")
                // -1 is what newInstance stores for a null prompt, so any negative ordinal leaves
                // loginType null and the generic copy is used.
                if (typeOrdinal < 0) return@apply
                loginType = LoginPrompt.values()[typeOrdinal]
            }
        }
    }

    /** Inflate the layout shared by all login prompts. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_login_dialog, container, false)
        return setupBehavior(view)
    }

    /** Wire buttons, input validation, and analytics once the view hierarchy exists. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.context.setupViews()

        AnalyticsTracker.trackOpenLoginBottomSheet()
    }

    /**
     * Applies the title/hint copy that matches the entry point and styles the
     * terms link.
     */
    private fun Context.setupViews() {
        // With a prompt, the title comes from the prompt and the hint is login_phone_hint. Without
        // one, login_phone_hint becomes the title and login_phone the hint.
        loginType?.also {
            requireView().findViewById<TextView>(R.id.loginTitle).setText(it.titleRes)
            requireView().findViewById<TextInputLayout>(R.id.phoneTextInput).apply { hint = getString(R.string.login_phone_hint) }
        } ?: run {
            requireView().findViewById<TextView>(R.id.loginTitle).setText(R.string.login_phone_hint)
            requireView().findViewById<TextInputLayout>(R.id.phoneTextInput).apply { hint = getString(R.string.login_phone) }
        }
        requireView().findViewById<MaterialTextView>(R.id.textTermsAndPrivacy).setLinkTextColor(
            ContextCompat.getColor(this, R.color.textColorLightBlue)
        )

        setupProgressButton()

        setupTermsText()

        // This listener and the checkbox listener below compute the same condition, so a change in
        // either input updates the button.
        requireView().findViewById<TextInputEditText>(R.id.phoneEditText).doOnTextChanged { _, _, _, _ ->
            requireView().findViewById<MaterialButton>(R.id.nextButton).isEnabled = isNextEnabled()
        }

        requireView().findViewById<MaterialCheckBox>(R.id.checkbox)
            .setOnCheckedChangeListener { _, _ ->
                requireView().findViewById<MaterialButton>(R.id.nextButton).isEnabled = isNextEnabled()
            }

        requireView().findViewById<MaterialButton>(R.id.nextButton).setOnClick { it.handleNextClick() }
        requireView().findViewById<MaterialButton>(R.id.loginCancelButton).setOnClick { dismiss() }
    }

    /** Binds the next button to the progress button helpers with a 300 ms text animation. */
    private fun setupProgressButton() {
        bindProgressButton(requireView().findViewById<MaterialButton>(R.id.nextButton))
        requireView().findViewById<MaterialButton>(R.id.nextButton).attachTextChangeAnimator {
            fadeInMills = 300L
            fadeOutMills = 300L
        }
    }

    /** True when a valid phone number is entered and the terms are accepted. */
    private fun isNextEnabled(): Boolean {
        val phoneNumber = requireView().findViewById<TextInputEditText>(R.id.phoneEditText).asString()
        return isPhoneNumber(phoneNumber) && requireView().findViewById<MaterialCheckBox>(R.id.checkbox)
            .isChecked
    }

    /** Attach the clickable "terms & policy" spans created by the helper. */
    private fun setupTermsText() {
        val termsView = requireView().findViewById<MaterialTextView>(R.id.textTermsAndPrivacy)
        termsView.text = createTermsSpannable(requireContext())

        // Configure link movement method
        termsView.movementMethod = LinkMovementMethod.getInstance()
    }

    /** Move to the OTP verification sheet and pass along the normalized phone number. */
    private fun openVerification(phoneNumber: String) {
        VerifyPhoneBottomSheetFragment().apply {
            arguments = bundleOf("PHONE_NUMBER_KEY" to phoneNumber)
            this@LoginFragment.openBottomSheet(this)
        }
    }

    /**
     * Sends the entered phone number to the backend and opens the verification
     * sheet on success.
     */
    private fun Context.requestVerificationCode() {
        // Normalize the number before calling the API.
        val phoneNumber =
            requireView().findViewById<TextInputEditText>(R.id.phoneEditText).text.toString().normalizePhoneNumber()
        // The normalized number is tracked and passed to the verification sheet, so both see the
        // same format.
        UxEventSender.trackPhoneNumberEntered(phoneNumber)

        SmsRetriever.getClient(this).startSmsRetriever()

        // Both branches re-enable the next button, which handleNextClick disabled before the
        // request. The view lookups are null-safe because the view may already be destroyed when
        // the call returns.
        lifecycleScope.launch {
            val result = ApiHelper.sendVerificationCode(phoneNumber)
            if (result is ApiResult.Success) {
                // The loading state is cleared before the sheet is dismissed and the verification
                // sheet opened.
                resetNextButtonState()
                // dismissAllowingStateLoss avoids an exception if the result arrives after the
                // fragment's state was saved.
                dismissAllowingStateLoss()
                openVerification(phoneNumber)
                view?.findViewById<MaterialButton>(R.id.nextButton)?.isEnabled = true
            } else {
                resetNextButtonState()
                handleErrors(activity, result)
                view?.findViewById<MaterialButton>(R.id.nextButton)?.isEnabled = true
            }
        }
    }

    private fun View.handleNextClick() {
        hideKeyboardForView(this)

        // Disabled before the request is sent so repeated taps cannot start a second request while
        // one is pending.
        requireView().findViewById<MaterialButton>(R.id.nextButton).isEnabled = false
        setNextButtonLoading()
        context.requestVerificationCode()
    }

    private fun setNextButtonLoading() {
        val button = view?.findViewById<MaterialButton>(R.id.nextButton)
        button?.run {
            showProgress {
                progressColor = ResourcesCompat.getColor(this@LoginFragment.resources, R.color.textColorOnPrimary, null)
                gravity = DrawableButton.GRAVITY_CENTER
            }
        }
        view?.findViewById<MaterialButton>(R.id.nextButton)?.isEnabled = false
    }

    private fun resetNextButtonState() {
        // With no attached activity the button is left in its loading state.
        activity?.runOnUiThread {
            view?.findViewById<MaterialButton>(R.id.nextButton)?.isEnabled = true
            view?.findViewById<MaterialButton>(R.id.nextButton)?.run {
                hideProgress(R.string.next)
            }
        }
    }

    override fun getScreenName(): String {
        return "LoginBottomSheet"
    }

    /** Factory helpers for creating the sheet with or without a login prompt. */
    companion object Factory {
        fun newInstance(loginType: LoginPrompt?) = LoginFragment().apply {
            // A null prompt is stored as -1, which onCreate treats as no prompt.
            arguments = bundleOf("LOGIN_TYPE" to (loginType?.ordinal ?: -1))
        }
    }
}
